/*
 * Base bean holding three integer fields, access, status and code, that both comment beans
 * inherit; each setter returns this so calls chain, and a field never set reads as 0.
 */
package com.beltazo.tourvids.requestBean;

public class Request {

    private int access;

    private int status;

    private int code;

    public int getAccess() {
        return access;
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public Request setAccess(int access) {
        this.access = access;
        return this;
    }

    public Request setCode(int code) {
        this.code = code;
        return this;
    }

    public Request setStatus(int status) {
        this.status = status;
        return this;
    }
}
