/*
 * Click callback that receives the selected RecommendUser object and nothing else.
 */
package com.beltazo.tourvids.callback;

import com.beltazo.tourvids.discovery.recommend.RecommendUser;

public interface UserClickListener {
    void onUserClick(RecommendUser user);
}
