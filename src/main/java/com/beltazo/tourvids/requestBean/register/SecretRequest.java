/*
 * Bundles three String values, app_secret, app_secretkey and appid, with getters and chainable
 * setters that return this. Nothing is validated, and unset fields read as null.
 */
package com.beltazo.tourvids.requestBean.register;

import com.beltazo.tourvids.requestBean.Request;

/**
 * get secret request
 */
public class SecretRequest extends Request {
    private String app_secret;
    private String app_secretkey;
    private String appid;

    public String getApp_secret() {
        return app_secret;
    }

    public String getApp_secretkey() {
        return app_secretkey;
    }

    public String getAppid() {
        return appid;
    }

    /**
     * Assigns without checking, so a null or empty value is stored as given.
     */
    public SecretRequest setApp_secret(String app_secret) {
        this.app_secret = app_secret;
        return this;
    }

    public SecretRequest setApp_secretkey(String app_secretkey) {
        this.app_secretkey = app_secretkey;
        return this;
    }

    public SecretRequest setAppid(String appid) {
        this.appid = appid;
        return this;
    }
}
