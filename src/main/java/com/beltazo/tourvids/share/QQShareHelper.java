package com.beltazo.tourvids.share;

import com.tencent.tauth.IUiListener;

import java.io.File;

// QQ share answers for the gallery, reported as QQShareListener does; remembers the file being shared
public class QQShareHelper extends QQShareListener {

    File file;

    public IUiListener getListener(File shared) {
        file = shared;
        return this;
    }
}
