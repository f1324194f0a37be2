// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): PhotoUploadTask stores a photo under a new unique name in its bucket.
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

import java.util.UUID;

public class PhotoUploadTask extends UploadTask {
    public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
        super(Const.FileType.Photo, null, filePath, "/" + UUID.randomUUID().toString().replace("-", "")
                + (filePath.lastIndexOf('.') > filePath.lastIndexOf('/') ? filePath.substring(filePath.lastIndexOf('.')) : ""),
                listener);
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }
}
