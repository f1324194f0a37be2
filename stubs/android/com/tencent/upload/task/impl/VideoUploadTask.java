// Stand-in for the Tencent cloud upload SDK (com.tencent.upload): VideoUploadTask stores a video at a given path of a bucket.
package com.tencent.upload.task.impl;

import com.tencent.upload.Const;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.VideoAttr;

public class VideoUploadTask extends UploadTask {
    public VideoUploadTask(String bucket, String srcFilePath, String destFilePath, String bizAttr,
            VideoAttr videoAttr, IUploadTaskListener listener) {
        super(Const.FileType.Video, bucket, srcFilePath, destFilePath, listener);
    }
}
