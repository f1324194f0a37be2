// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): FileUploadTask stores a file at a given path of a bucket.
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

public class FileUploadTask extends UploadTask {
    public FileUploadTask(String bucket, String srcFilePath, String destFilePath, String bizAttr,
            IUploadTaskListener listener) {
        super(Const.FileType.File, bucket, srcFilePath, destFilePath, listener);
    }
}
