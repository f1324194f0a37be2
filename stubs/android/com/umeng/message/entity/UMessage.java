// Stand-in for the Umeng push 2.x SDK (com.umeng.message.entity): UMessage, a push message built from the push JSON
// {"msg_id","display_type":"notification"|"custom","body":{"ticker","title","text","after_open","url","activity","custom","builder_id"},"extra":{...}}.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String ticker;
    public String title;
    public String text;
    public String after_open;
    public String url;
    public String activity;
    public String custom;
    public int builder_id;
    public Map<String, String> extra = new HashMap<String, String>();
    private final JSONObject raw;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type", "notification");
        JSONObject body = json.getJSONObject("body");
        ticker = body.optString("ticker");
        title = body.optString("title");
        text = body.optString("text");
        after_open = body.optString("after_open", "go_app");
        url = body.optString("url");
        activity = body.optString("activity");
        custom = body.optString("custom");
        builder_id = body.optInt("builder_id", 0);
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext();) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
