package com.beltazo.tourvids.thirdparty.api;

import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.thirdparty.UploadSession;
import com.tencent.upload.task.Dentry;

// the backend requests of the older upload screen, as signed URLs (the session's token is the account's)
public class UploadRequestFactory {

    private static final String UPLOAD_URL = "https://client.videoapp.example/accessServer_test/index.php?mtd=v2_004&";

    // checks the token: the user info answers access 1 while it is valid
    public static String createTokenRequest(String token) {
        return RequestUrls.buildTokenRefreshUrl();
    }

    // registers the media (v2_004), the answer holds its video_id
    public static String createShareRequest(UploadSession session, MediaItemBean bean, String uploadId, String desc) {
        return RequestUrls.host(UPLOAD_URL) + RequestUrls.buildUploadParams(bean, "0", desc, "", "", "", "");
    }

    // the cloud path of the media's thumbnail
    public static String createThumbnailRequest(UploadSession session, MediaItemBean bean) {
        return "/" + session.getPlatform().getDescription() + "/" + session.getUserId() + "/" + bean.getDisplayName() + ".jpg";
    }

    // registers the uploaded file's address with the media
    public static String createCommitRequest(UploadSession session, MediaItemBean bean, Dentry dentry, int videoId) {
        return RequestUrls.host(UPLOAD_URL) + RequestUrls.buildUploadParams(bean, "0", bean.getDisplayName(), dentry.accessUrl, "", "", "");
    }

    // the media's details (v2_039)
    public static String createQueryRequest(UploadSession session, int videoId) {
        return RequestUrls.buildIdsQueryUrl(String.valueOf(videoId));
    }

    public static boolean isWifiConnected() {
        return RequestUrls.isWifiConnected();
    }

    public static boolean isMobileConnected() {
        return RequestUrls.isNetworkAvailable();
    }
}
