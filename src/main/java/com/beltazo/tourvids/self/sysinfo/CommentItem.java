package com.beltazo.tourvids.self.sysinfo;

import com.beltazo.tourvids.map.item.MapItemParams;

public class CommentItem extends MapItemParams {

}
