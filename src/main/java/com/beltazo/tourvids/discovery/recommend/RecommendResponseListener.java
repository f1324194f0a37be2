/*
 * Turns a recommendation response into the cache's model lists. On status 1 it empties all four
 * lists and copies each article, item, tag and user entry field by field into new model objects.
 * It then reports 1 to the callback. For any other status it reports 0, but only when the response
 * code is 0.
 */
package com.beltazo.tourvids.discovery.recommend;

import com.beltazo.tourvids.callback.DataCallback;
import com.beltazo.tourvids.requestBean.recommend.RecommendRequest;

import java.util.ArrayList;

class RecommendResponseListener implements
                com.android.volley.Response.Listener {

    final RecommendCache cache;
    final DataCallback callback;

    RecommendResponseListener(RecommendCache cache,
            DataCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // A null response returns without invoking the callback.
        if (response == null) {
            return;
        }

        RecommendRequest res = (RecommendRequest) response;
        if (res.getStatus() == 1) {
            // Clearing first makes each success replace earlier data rather than append to it. The
            // callback fires only after all four lists are rebuilt.
            cache.articles.clear();
            cache.items.clear();
            cache.tags.clear();
            cache.users.clear();

            // articles
            ArrayList<RecommendRequest.atyList> items = res.getAtyList();
            // Articles are built as RecommendArticle so they fit the typed articles list;
            // otherwise the mapping matches the items loop below.
            for(int i = 0; i<items.size(); i++) {
                RecommendArticle article = new RecommendArticle();
                article.setId(items
                        .get(i).getId());
                article.setHtmlUrl(items
                        .get(i).getHtmlUrl());
                article.setImageUrl(items
                        .get(i).getImageUrl());
                cache.articles.add(article);
            }

            // items
            ArrayList<RecommendRequest.remList> remList = res.getRemList();
            for(int i = 0;i < remList.size(); i++) {
                RecommendItem item = new RecommendItem();
                item.setId(remList.get(i)
                        .getId());
                item.setHtmlUrl(remList
                        .get(i).getHtmlUrl());
                item.setImageUrl(remList
                        .get(i).getImageUrl());
                cache.items.add(item);
            }

            // tags
            ArrayList<RecommendRequest.tagList> tl = res.getTagList();
            // Tags keep only their id and name.
            for(int i= 0; i < tl
                    .size(); i++) {
                RecommendTag tag = new RecommendTag();
                tag.setId(tl.get(i).getId());
                tag.setName(tl.get(i)
                        .getTagName());
                cache.tags.add(tag);
            }
            // users
            ArrayList<RecommendRequest.userList> userList = res.getUserList();
            // The user's head image field maps to headImageUrl.
            for (int i = 0; i < userList.size(); i++) {
                RecommendUser u = new RecommendUser();
                u.setId(userList.get(i).getId());
                u.setUserName(userList.get(i).getUserName());
                u.setHeadImageUrl(userList.get(i)
                        .getUserHeadImage());
                cache.users.add(u);
            }

            if(callback != null) {
                callback.onResult(1);
            }


        } else {
            // On a failed status the previous lists stay as they were. A code other than 0 leaves
            // the callback uncalled.
            if(res.getCode() == 0 && callback != null) {
                callback.onResult(0);
            }
        }
    }
}
