// Stand-in for the Weibo SDK (com.sina.weibo.sdk.exception): WeiboException, an error answered by Weibo or by the network.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
