// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net): WeiboParameters, the parameters of a Weibo open API call.
package com.sina.weibo.sdk.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    String encode() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }
}
