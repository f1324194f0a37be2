// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): FileInfo, the stored file's download URL.
package com.tencent.upload.task.data;

public class FileInfo {
    public String url;
}
