// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): Dentry, a directory (type 0) or file entry in a bucket.
package com.tencent.upload.task;

import java.io.Serializable;

public class Dentry implements Serializable {
    public int type;
    public String path;
    public String name;
    public String accessUrl;
    public String attribute;
    public long fileSize;

    public Dentry(int type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }
}
