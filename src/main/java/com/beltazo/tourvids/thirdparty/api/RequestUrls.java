/*
 * Builds the signed request URLs the app sends to its backend, plus one bare signed parameter
 * string and a few network and reachability checks. Each builder reads the session's tokens
 * through getAccount, takes the current time in milliseconds once, and appends parameters in a
 * fixed order. It then appends a check value from getUrlCheck, which digests the concatenated
 * parameter names, the TOKEN_KEY constant and the parameter values, with the timestamp last.
 * resignUrl re-signs an existing URL with the current token and a fresh timestamp, and
 * buildRegisterUrl assembles its signature by hand. BASE_URL and its siblings are fixed when the
 * class loads, after host has applied any tourvids.server override.
 */
package com.beltazo.tourvids.thirdparty.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.beltazo.tourvids.VidgoApplication;
import com.beltazo.tourvids.beans.MediaItemBean;
import com.beltazo.tourvids.session.SessionManager;
import com.beltazo.tourvids.session.interfaces.LoginType;
import com.beltazo.tourvids.thirdparty.LoginAccount;
import com.beltazo.tourvids.util.DeviceUtil;
import com.beltazo.tourvids.util.FileDigest;
import com.beltazo.tourvids.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stateless holder of static builders. In every builder the key-name string passed to getUrlCheck
 * must list the signed parameter names in the same order as the values that follow it. The key
 * string never includes "timestamp", but the timestamp is always the last value. Adding a
 * parameter therefore means changing the URL, the key string and the value list together.
 */
public class RequestUrls {
    /**
     * Picks the method code from itemType and converts the score with rankFromScore before both
     * sending and signing it. For example, itemRank 9.5 truncates to 9, so rank=3 is sent and "3"
     * is signed.
     */
    public static String buildNearbyVideosUrl(float itemRank, double latitude, double longitude, int itemType) {
        long timestamp = System.currentTimeMillis();
        String methodType;
        // Only 4 and 1 are special-cased; any other itemType, including 0 or negatives, falls
        // through to v2_041.
        if (itemType == 4) {
            methodType = "v2_037";
        } else if (itemType == 1) {
            methodType = "v2_040";
        } else {
            methodType = "v2_041";
        }
        // Doubles are appended with Java's default string form, and getUrlCheck appends the same
        // boxed doubles, so the latitude and longitude text in the URL and in the signature match.
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&rank=" + rankFromScore(itemRank)
                + "&latitude=" + latitude + "&longitude=" + longitude + "&timestamp=" + timestamp;
        // The names here are concatenated into "mtdtokenranklatitudelongitude". The values follow
        // in that order, with the timestamp appended last.
        return url + "&check=" + getUrlCheck("mtdtoken" + "rank" + "latitude" + "longitude", methodType, getAccount().getAccessToken(), rankFromScore(itemRank), latitude, longitude, timestamp);
    }

    /**
     * Worked signature: for page 3 the check is the digest of "mtdtokenpage_num" + TOKEN_KEY +
     * "v2_016" + token + "3" + timestamp. The URL carries the same timestamp because it is read
     * once into a local.
     */
    public static String buildPageListUrl(int page) {
        String methodType = "v2_016";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&page_num=" + page + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "page_num", methodType, getAccount().getAccessToken(), page, timestamp);
    }

    /**
     * Same layout as buildPageListUrl; only the method code differs, so the signed key string is
     * identical.
     */
    public static String buildPageRecordUrl(int page) {
        String methodType = "v2_017";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&page_num=" + page + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "page_num", methodType, getAccount().getAccessToken(), page, timestamp);
    }

    /**
     * Same page_num layout as the two builders above, with its own method code.
     */
    public static String buildPageFeedUrl(int page) {
        String methodType = "v2_018";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&page_num=" + page + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "page_num", methodType, getAccount().getAccessToken(), page, timestamp);
    }

    /**
     * Same page_num layout; only the method code sets it apart from the other paged list builders.
     */
    public static String buildPageSearchUrl(int page) {
        String methodType = "v2_015";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&page_num=" + page + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "page_num", methodType, getAccount().getAccessToken(), page, timestamp);
    }

    /**
     * Adds a fixed num=2 to the paged request. The constant is signed as the string "2", which is
     * the same text the URL carries.
     */
    public static String buildPageUrl(int page) {
        String methodType = "v2_053";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&page_num=" + page + "&num=2&timestamp=" + timestamp;
        // "page_numnum" is the two key names page_num and num run together, matching the two
        // values page and "2".
        return url + "&check=" + getUrlCheck("mtdtoken" + "page_numnum", methodType, getAccount().getAccessToken(), page, "2", timestamp);
    }

    /**
     * Parameter order in the URL (video_id, then page_num) is the order the signature expects.
     */
    public static String buildVideoPageUrl(int videoId, int pageNum) {
        String methodType = "v2_019";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&video_id=" + videoId + "&page_num=" + pageNum + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "video_idpage_num", methodType, getAccount().getAccessToken(), videoId, pageNum, timestamp);
    }

    /**
     * The URL places type before query_user_id even though userId is the first argument. The key
     * string and value list follow the URL order, not the argument order.
     */
    public static String buildUserVideosUrl(int userId, int type, int pageNum) {
        String methodType = "v2_020";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&type=" + type + "&query_user_id=" + userId + "&page_num=" + pageNum + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "typequery_user_idpage_num", methodType, getAccount().getAccessToken(), type, userId, pageNum, timestamp);
    }

    /**
     * The videoId argument is sent and signed as the type parameter, and channel as value.
     */
    public static String buildValueUrl(int videoId, int channel) {
        String methodType = "v2_021";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&type=" + videoId + "&value=" + channel + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "typevalue", methodType, getAccount().getAccessToken(), videoId, channel, timestamp);
    }

    /**
     * status is sent as type and the videoId string as ids. The ids string is inserted without URL
     * encoding, so it must already be safe to place in a query.
     */
    public static String buildIdsUrl(String videoId, int status) {
        String methodType = "v2_022";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&type=" + status + "&ids=" + videoId + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "typeids", methodType, getAccount().getAccessToken(), status, videoId, timestamp);
    }

    /**
     * The comment text is URL-encoded once for the URL and again, identically, for the signature.
     * This works because getUrlCheck signs encoded values, not raw text.
     */
    public static String buildVideoCommentUrl(int videoId, String comment) {
        String methodType = "v2_023";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&video_id=" + videoId + "&comment=" + urlEncode(comment) + "&os=Android&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "video_idcommentos", methodType, getAccount().getAccessToken(), videoId, urlEncode(comment), "Android", timestamp);
    }

    /**
     * Builds the signed URL first, then logs only the method and ids; the token and check are left
     * out of the log line.
     */
    public static String buildIdsQueryUrl(String userId) {
        String methodType = "v2_039";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&ids=" + userId + "&timestamp=" + timestamp;
        String finalUrl = url + "&check=" + getUrlCheck("mtdtoken" + "ids", methodType, getAccount().getAccessToken(), userId, timestamp);
        // 日志中不输出token
        Logger.log(BASE_URL + "?mtd=" + methodType + "&ids=" + userId);
        // The returned URL still contains the token; only the logged copy omits it.
        return finalUrl;
    }

    /**
     * Sends the integer id under the ids key, the same key buildIdsQueryUrl uses for a string.
     */
    public static String buildIdUrl(int id) {
        String methodType = "v2_054";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&ids=" + id + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "ids", methodType, getAccount().getAccessToken(), id, timestamp);
    }

    /**
     * Single video_id request; buildVideoQueryUrl, buildVideoStatusUrl and buildVideoFlagUrl
     * repeat this layout with other method codes.
     */
    public static String buildVideoDetailUrl(int videoId) {
        String methodType = "v2_025";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&video_id=" + videoId + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "video_id", methodType, getAccount().getAccessToken(), videoId, timestamp);
    }

    public static String buildVideoQueryUrl(int videoId) {
        String methodType = "v2_026";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&video_id=" + videoId + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "video_id", methodType, getAccount().getAccessToken(), videoId, timestamp);
    }

    /**
     * Same video_id layout as buildVideoDetailUrl, under a different method code.
     */
    public static String buildVideoStatusUrl(int videoId) {
        String methodType = "v2_050";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&video_id=" + videoId + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "video_id", methodType, getAccount().getAccessToken(), videoId, timestamp);
    }

    public static String buildVideoFlagUrl(int videoId) {
        String methodType = "v2_051";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&video_id=" + videoId + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "video_id", methodType, getAccount().getAccessToken(), videoId, timestamp);
    }

    /**
     * Signed key string "mtdtokentag_idpage_num" matches the tag_id then page_num order in the
     * URL.
     */
    public static String buildTagVideosUrl(int tagId, int page) {
        String methodType = "v2_045";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&tag_id=" + tagId + "&page_num=" + page + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "tag_idpage_num", methodType, getAccount().getAccessToken(), tagId, page, timestamp);
    }

    /**
     * Method code chosen from itemType as in buildNearbyVideosUrl: 4 gives v2_038, 1 gives v2_043,
     * anything else v2_044. userId is sent as id, totalLoc as dotnum and pageSize as nump.
     */
    public static String buildRankedItemUrl(float itemRank, int userId, int itemType, int totalLoc, int pageSize) {
        String methodType;
        if (itemType == 4) {
            methodType = "v2_038";
        } else if (itemType == 1) {
            methodType = "v2_043";
        } else {
            methodType = "v2_044";
        }
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&rank=" + rankFromScore(itemRank) + "&id=" + userId
                + "&dotnum=" + totalLoc + "&nump=" + pageSize + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "rank" + "id" + "dotnum" + "nump", methodType, getAccount().getAccessToken(), rankFromScore(itemRank), userId, totalLoc, pageSize, timestamp);
    }

    /**
     * Looks up a user by user_id with the caller's token.
     */
    public static String buildUserInfoUrl(int userId) {
        String methodType = "v2_042";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&user_id=" + userId + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken" + "user_id", methodType, getAccount().getAccessToken(), userId, timestamp);
    }

    /**
     * Reports whether the Wi-Fi network is connected, using the per-type NetworkInfo lookup. A
     * missing ConnectivityManager or a missing Wi-Fi entry both yield false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) VidgoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    /**
     * Only the mobile entry is consulted first. If it exists, the result is true when either
     * mobile or Wi-Fi is connected.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) VidgoApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                return info.isConnected() || isWifiConnected();
            }
        }
        // This default also covers a device with no mobile entry at all; Wi-Fi is not checked in
        // that case.
        return true; //没有判断出有网无网，默认为有网
    }

    /**
     * Anonymous registration passes null account, nickname, password and code, so buildRegisterUrl
     * takes its ANONYMOUS branch and omits the optional code parameter.
     */
    public static String buildAnonymousRegisterUrl() {
        return buildRegisterUrl(null, null, null, LoginType.ANONYMOUS, DeviceUtil.getGuid(), "Android", null);
    }

    /**
     * Signs with the refresh token in place of the access token; the key string is
     * "mtdrefresh_token".
     */
    public static String buildRefreshTokenUrl() {
        String methodType = "v2_003";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&refresh_token=" + getAccount().getRefreshToken() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdrefresh_token", methodType, getAccount().getRefreshToken(), timestamp);
    }

    /**
     * Returns only a signed parameter string, with no base URL and no mtd parameter. The signature
     * still begins with mtd and v2_004. Several values are fixed: public_status 1, device 1 and
     * app_type 0. media_time is the duration for videos and 0 otherwise, and type is "0" for
     * videos and "1" otherwise.
     */
    public static String buildUploadParams(MediaItemBean mediaItem, String videoType, String itemTitle, String videoUrl, String videoThumb, String videoCover, String videoTag) {
        String methodType = "v2_004";
        long timestamp = System.currentTimeMillis();
        // file_md5 carries mediaItem.getSHA1(), and video_time is getLastModifyTime() multiplied
        // by 1000. The key spelled longtitude must keep that spelling in both the string and the
        // signed key list.
        String urlParams = "token=" + getAccount().getAccessToken() + "&" +
                "title" + "=" + urlEncode(itemTitle) + "&" + "file_size" + "=" + mediaItem.getSize() + "&" + "file_md5" + "=" + mediaItem.getSHA1() + "&" + "width" + "=" + mediaItem.getWidth() + "&" + "height" + "=" + mediaItem.getHeight() + "&" +
                "public_status" + "=" + "1" + "&" + "locale" + "=" + urlEncode(Locale.getDefault().getLanguage()) + "&" + "video_time" + "=" + (mediaItem.getLastModifyTime() * 1000L) + "&" + "media_time" + "=" + (mediaItem.isVideo() ? mediaItem.getDuration() : 0L) + "&" +
                "device" + "=" + "1" + "&" + "app_type" + "=" + "0" + "&" + "aspect" + "=" + mediaItem.getPosition() + "&" +
                "longtitude" + "=" + mediaItem.getLongitude() + "&" + "latitude" + "=" + mediaItem.getLatitude() + "&" + "altitude" + "=" + mediaItem.getAltitude() + "&" +
                "file_url" + "=" + urlEncode(videoUrl) + "&" + "thumb" + "=" + urlEncode(videoThumb) + "&" + "cover" + "=" + urlEncode(videoCover) + "&" + "type" + "=" + (mediaItem.isVideo() ? "0" : "1") + "&" +
                "tag_id" + "=" + videoTag + "&" + "timestamp" + "=" + timestamp;
        // The value list repeats every expression from the parameter string in the same order.
        // Text fields are URL-encoded, so the signed form equals the sent form; changing one list
        // without the other breaks the check.
        String url = urlParams + "&check=" + getUrlCheck(("mtdtoken" + "title" + "file_size" + "file_md5" + "width" + "height" + "public_status" + "locale" + "video_time" + "media_time" + "device" + "app_type" + "aspect" + "longtitude" +
                        "latitude" + "altitude" + "file_url" + "thumb" + "cover" + "type" + "tag_id"), methodType, getAccount().getAccessToken(), urlEncode(itemTitle), mediaItem.getSize(), mediaItem.getSHA1(), mediaItem.getWidth(), mediaItem.getHeight(), "1",
                urlEncode(Locale.getDefault().getLanguage()), (mediaItem.getLastModifyTime() * 1000L), (mediaItem.isVideo() ? mediaItem.getDuration() : 0L), "1", "0", mediaItem.getPosition(),
                mediaItem.getLongitude(), mediaItem.getLatitude(), mediaItem.getAltitude(), urlEncode(videoUrl), urlEncode(videoThumb), urlEncode(videoCover), (mediaItem.isVideo() ? "0" : "1"), videoTag, timestamp);
        return url;
    }

    /**
     * Rebuilds a URL against BASE_URL with the current access token, a fresh timestamp and a new
     * check. Any old check and timestamp are dropped. All other parameters keep their order, and
     * their names and values are concatenated as in the builders. A string with no '?', or one
     * starting with '?', yields "".
     */
    public static String resignUrl(String url) { //重新签名
        String resignedUrl = "";
        // startIndex must be greater than 0, so a bare query string such as the one from
        // buildUploadParams is not re-signed.
        int startIndex = url.indexOf("?");
        if (startIndex > 0) {
            long timestamp = System.currentTimeMillis();
            // Values are split out still encoded, which is the same form the builders signed.
            String[] args = url.substring(startIndex + 1).split("&");
            String keys = "";
            String values = "";
            List<String> keyLists = new ArrayList<String>();
            List<String> valueLists = new ArrayList<String>();
            for (String arg : args) {
                // The -1 limit keeps a trailing empty value, so "title=" splits into ["title", ""]
                // and is kept with an empty value.
                String[] key_value = arg.split("=", -1);
                // Old check and timestamp pairs are skipped; a new timestamp and check are
                // appended below.
                if (!(key_value[0].equals("check") || key_value[0].equals("timestamp"))) {
                    // Only pairs with exactly one '=' are kept. "flag" (length 1) and "a=b=c"
                    // (length 3) are dropped from both the URL and the signature.
                    if (key_value.length == 2) {
                        // Swaps in the session's current access token so a request built before a
                        // token refresh is signed with the new one.
                        if (key_value[0].equals("token")) {
                            key_value[1] = getAccount().getAccessToken(); //替换为当前token
                        }
                        keyLists.add(key_value[0]);
                        valueLists.add(key_value[1]);
                        keys = keys + key_value[0];
                        values = values + key_value[1];
                    }
                    // The URL is rebuilt from all pairs kept so far after every non-check,
                    // non-timestamp argument. The result left after the loop reflects every kept
                    // pair.
                    resignedUrl = BASE_URL + "?";
                    for (int i = 0; i < keyLists.size(); i++) {
                        resignedUrl = resignedUrl + keyLists.get(i) + "=" + valueLists.get(i) + "&";
                    }
                    resignedUrl = resignedUrl + "timestamp" + "=" + timestamp;
                    // Because mtd is the first kept pair, keys starts with "mtd" and values with
                    // the method code. getUrlCheck then digests keys + TOKEN_KEY + values +
                    // timestamp, which is the same layout the builders produce.
                    resignedUrl = resignedUrl + "&" + "check" + "=" + getUrlCheck(keys, values, timestamp);
                }
            }
        }
        // Stays "" if the query held only check and timestamp arguments.
        return resignedUrl;
    }

    /**
     * Token-only request: the signature covers just mtd and token. The next four builders and
     * buildTokenCheckUrl repeat this layout with other method codes.
     */
    public static String buildSessionCheckUrl() {
        String methodType = "v2_033";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken", methodType, getAccount().getAccessToken(), timestamp);
    }

    /**
     * Identical to buildSessionCheckUrl apart from the method code; reached through
     * buildTokenRefreshUrl.
     */
    public static String buildTokenRequestUrl030() {
        String methodType = "v2_030";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken", methodType, getAccount().getAccessToken(), timestamp);
    }

    public static String buildTokenRequestUrl046() {
        String methodType = "v2_046";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken", methodType, getAccount().getAccessToken(), timestamp);
    }

    public static String buildTokenRequestUrl048() {
        String methodType = "v2_048";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken", methodType, getAccount().getAccessToken(), timestamp);
    }

    public static String buildTokenRequestUrl055() {
        String methodType = "v2_055";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken", methodType, getAccount().getAccessToken(), timestamp);
    }

    public static String buildTokenRequestUrl056() {
        String methodType = "v2_056";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken", methodType, getAccount().getAccessToken(), timestamp);
    }

    /**
     * Each wrapper below forwards to a builder above with its arguments unchanged, so their URLs
     * and signatures are exactly those builders' output.
     */
    public static String buildTokenRefreshUrl() { return buildTokenRequestUrl030(); }  // user info
    public static String buildTokenLogoutUrl() { return buildTokenRequestUrl046(); }   // tag catalogue
    public static String buildTokenOnlyUrl() { return buildTokenRequestUrl048(); }     // discovery recommend
    public static String buildConfigUrl() { return buildTokenRequestUrl055(); }        // video-cloud sign
    public static String buildTokenNoticeUrl() { return buildTokenRequestUrl056(); }   // photo-cloud sign
    public static String buildVideoUrl(int videoId) { return buildVideoQueryUrl(videoId); }  // unlike
    public static String buildIdsStatusUrl(int id) { return buildIdUrl(id); }          // delete own media

    /**
     * Token-only layout, like buildSessionCheckUrl, with method code v2_058.
     */
    public static String buildTokenCheckUrl() {
        String methodType = "v2_058";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken", methodType, getAccount().getAccessToken(), timestamp);
    }

    /**
     * Sends no token; the device GUID from DeviceUtil is sent and signed with the code. code is
     * inserted without encoding.
     */
    public static String buildCodeUrl(String code) {
        String methodType = "v2_057";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&code=" + code + "&guid=" + DeviceUtil.getGuid() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdcodeguid", methodType, code, DeviceUtil.getGuid(), timestamp);
    }

    /**
     * Sends no token, so the whole signed URL, including the phone number, is logged.
     */
    public static String buildSmsCodeUrl(String telephone, int type) {
        String methodType = "v2_008";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&phone=" + telephone + "&type=" + type + "&timestamp=" + timestamp;
        String finalUrl = url + "&check=" + getUrlCheck("mtdphonetype", methodType, telephone, type, timestamp);
        Logger.log(finalUrl);
        return finalUrl;
    }

    /**
     * The password is passed through FileDigest.digest and only the digest is sent; the signature
     * uses that same digest value.
     */
    public static String buildPhoneSignupUrl(String telephone, String smsCode, String telephonePsw) {
        String methodType = "v2_009";
        long timestamp = System.currentTimeMillis();
        // os is fixed to "Android" and sits before phone in both the URL and the signed key list.
        String url = BASE_URL + "?mtd=" + methodType + "&os=Android" + "&phone=" + telephone + "&val_code=" + smsCode + "&password=" + FileDigest.digest(telephonePsw) + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdosphoneval_codepassword", methodType, "Android", telephone, smsCode, FileDigest.digest(telephonePsw), timestamp);
    }

    public static String buildPhoneVerifyUrl(String telephone, String smsCode, String password) {
        String methodType = "v2_010";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&os=Android" + "&phone=" + telephone + "&val_code=" + smsCode + "&password=" + FileDigest.digest(password) + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdosphoneval_codepassword", methodType, "Android", telephone, smsCode, FileDigest.digest(password), timestamp);
    }

    /**
     * The accessToken argument is sent as thd_id, not as token. The nickname and head are encoded,
     * and the login type's index is sent as type together with the device GUID.
     */
    public static String buildProfileUpdateUrl(LoginType loginType, String accessToken, String nickname, String useHead) {
        String methodType = "v2_011";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&os=Android" + "&thd_id=" + accessToken + "&nickname=" + urlEncode(nickname) + "&user_head=" + urlEncode(useHead) + "&type=" + loginType.getIndex()
                + "&guid=" + DeviceUtil.getGuid() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdosthd_idnicknameuser_headtypeguid", methodType, "Android", accessToken, urlEncode(nickname), urlEncode(useHead), loginType.getIndex(), DeviceUtil.getGuid(), timestamp);
    }

    /**
     * Like buildPhoneSignupUrl without the SMS code: the password digest is sent and signed.
     */
    public static String buildPhonePasswordLoginUrl(String telephone, String telephonePsw) {
        String methodType = "v2_012";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&os=Android" + "&phone=" + telephone + "&password=" + FileDigest.digest(telephonePsw) + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdosphonepassword", methodType, "Android", telephone, FileDigest.digest(telephonePsw), timestamp);
    }

    /**
     * user_id is filled from getAccount().getLocation(). nickname and gender are encoded before
     * sending and signing.
     */
    public static String buildUserProfileUrl(String nickName, String gender) {
        String methodType = "v2_013";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&user_id=" + getAccount().getLocation() + "&nickname=" + urlEncode(nickName) + "&gender=" + urlEncode(gender) + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtokenuser_idnicknamegender", methodType, getAccount().getAccessToken(), getAccount().getLocation(), urlEncode(nickName), urlEncode(gender), timestamp);
    }

    /**
     * Shares method code v2_013 with buildUserProfileUrl but signs a different key list: user_head
     * in place of nickname and gender.
     */
    public static String buildUserHeadUrl(String filename) {
        String methodType = "v2_013";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&user_id=" + getAccount().getLocation() + "&user_head=" + urlEncode(filename) + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtokenuser_iduser_head", methodType, getAccount().getAccessToken(), getAccount().getLocation(), urlEncode(filename), timestamp);
    }

    /**
     * isSubscribe picks v2_027, otherwise v2_028. The ids are joined with commas, for example {5,
     * 9, 12} becomes "5,9,12", and that joined string is sent and signed as user_id_be.
     */
    public static String buildUserIdsUrl(int[] userIdbe, boolean isSubscribe) {
        String methodType;
        if (isSubscribe) {
            methodType = "v2_027";
        } else {
            methodType = "v2_028";
        }
        // Reads index 0 unconditionally, so an empty array throws ArrayIndexOutOfBoundsException;
        // callers must pass at least one id.
        String userIds = userIdbe[0] + "";
        for (int i = 1; i < userIdbe.length; i++) {
            userIds = userIds + "," + userIdbe[i];
        }
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&user_id_be=" + userIds + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtokenuser_id_be", methodType, getAccount().getAccessToken(), userIds, timestamp);
    }

    /**
     * The account value comes from the stored LoginAccount field that matches the login type.
     */
    public static String buildAccountUrl(LoginType loginType) {
        LoginAccount loginAccount = getAccount();
        String account = "";
        // Types not listed here, such as ANONYMOUS, leave account as "", which is then sent and
        // signed as an empty value.
        switch (loginType) {
            case WECHAT:
                account = loginAccount.getWechatId();
                break;
            case QQ:
                account = loginAccount.getQqId();
                break;
            case SINABLOG:
                account = loginAccount.getSinaBlogId();
                break;
            case PHONE:
                account = loginAccount.getPhoneId();
                break;
        }

        String methodType = "v2_032";
        long timestamp = System.currentTimeMillis();
        // The URL names v2_032 while the signature value list starts with v2_031, so the two
        // method codes differ here.
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + loginAccount.getAccessToken() + "&account=" + account + "&platform_type=" + loginType.getIndex() + "&guid=" + DeviceUtil.getGuid() + "&timestamp=" + timestamp;
        // 签名使用 v2_031
        return url + "&check=" + getUrlCheck("mtdtokenaccountplatform_typeguid", "v2_031", loginAccount.getAccessToken(), account, loginType.getIndex(), DeviceUtil.getGuid(), timestamp);
    }

    /**
     * anthKey is sent as account without encoding; nickname and head are encoded for both URL and
     * signature.
     */
    public static String buildAccountUpdateUrl(LoginType loginType, String anthKey, String nickname, String useHead) {
        String methodType = "v2_031";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&account=" + anthKey + "&nickname=" + urlEncode(nickname) + "&user_head=" + urlEncode(useHead) + "&platform_type=" + loginType.getIndex()
                + "&guid=" + DeviceUtil.getGuid() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtokenaccountnicknameuser_headplatform_typeguid", methodType, getAccount().getAccessToken(), anthKey, urlEncode(nickname), urlEncode(useHead), loginType.getIndex(), DeviceUtil.getGuid(), timestamp);
    }

    /**
     * Token-only layout with a t2_ method code; signed like the v2_ ones.
     */
    public static String buildTempTokenUrl() {
        String methodType = "t2_001";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtoken", methodType, getAccount().getAccessToken(), timestamp);
    }

    /**
     * The loc argument is sent and signed as nump.
     */
    public static String buildNumpUrl(int loc) {
        String methodType = "t2_002";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&nump=" + loc + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtokennump", methodType, getAccount().getAccessToken(), loc, timestamp);
    }

    /**
     * The loc argument is sent and signed as comment_id.
     */
    public static String buildCommentUrl(int loc) {
        String methodType = "v2_029";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&comment_id=" + loc + "&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtokencomment_id", methodType, getAccount().getAccessToken(), loc, timestamp);
    }

    /**
     * commentId is sent as reply_id. The content is encoded and os is fixed to "Android", in that
     * order for both URL and signature.
     */
    public static String buildReplyUrl(int commentId, String content) {
        String methodType = "v2_024";
        long timestamp = System.currentTimeMillis();
        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&reply_id=" + commentId + "&comment=" + urlEncode(content) + "&os=Android&timestamp=" + timestamp;
        return url + "&check=" + getUrlCheck("mtdtokenreply_idcommentos", methodType, getAccount().getAccessToken(), commentId, urlEncode(content), "Android", timestamp);
    }

    /**
     * Builds the registration URL and its signature separately: names first, then TOKEN_KEY, then
     * values, then a digest. The base address depends on the type: BASE_URL_ZI2 for PHONE,
     * BASE_URL with mtd=v2_002 for ANONYMOUS, and BASE_URL_ZI for WECHAT, QQ and SINABLOG. code is
     * optional and included only when non-empty.
     */
    public static String buildRegisterUrl(String anthKey, String nickName, String accountPsw, LoginType loginType, String guid, String os, String code) {
        StringBuilder url = new StringBuilder("");
        StringBuilder urlCheck = new StringBuilder("");
        // Each branch ends the URL with '&' so the shared parameters below can be appended
        // directly.
        switch (loginType) {
            case PHONE:
                url.append(BASE_URL_ZI2);
                url.append("?");
                url.append("account").append("=").append(urlEncode(nickName));
                url.append("&");
                // For PHONE, accountPsw is appended exactly as passed; no digest is applied here.
                url.append("password").append("=").append(accountPsw);
                urlCheck.append("account").append("password");
                url.append("&");
                break;
            case ANONYMOUS:
                url.append(BASE_URL).append("?mtd=v2_002");
                url.append("&");
                break;
            case WECHAT:
            case QQ:
            case SINABLOG:
                url.append(BASE_URL_ZI);
                url.append("?");
                url.append("user_id").append("=").append(anthKey);
                url.append("&");
                url.append("nickname").append("=").append(urlEncode(nickName));
                urlCheck.append("user_id").append("nickname");
                url.append("&");
                break;
        }

        // platform_type, guid and os are added for every login type. guid and os are not
        // URL-encoded.
        url.append("platform_type").append("=").append(loginType.getIndex()).append("&");
        url.append("guid").append("=").append(guid).append("&");
        url.append("os").append("=").append(os).append("&");

        // TextUtils.isEmpty treats null and "" alike, so anonymous registration with a null code
        // adds no code parameter.
        if (!TextUtils.isEmpty(code)) {
            url.append("code").append("=").append(code).append("&");
        }

        long timestamp = System.currentTimeMillis();
        url.append("timestamp").append("=").append(timestamp);

        // The names mtd through os are appended for every type, including PHONE and the social
        // types, whose URLs carry no mtd parameter.
        urlCheck.append("mtd").append("platform_type").append("guid").append("os");
        if (!TextUtils.isEmpty(code)) {
            urlCheck.append("code");
        }

        // TOKEN_KEY separates the name part from the value part, mirroring getUrlCheck's layout.
        urlCheck.append(TOKEN_KEY);

        // Values follow the same order as the names above: type-specific values first, then the
        // shared ones.
        switch (loginType) {
            case PHONE:
                urlCheck.append(urlEncode(nickName));
                urlCheck.append(accountPsw);
                break;
            case ANONYMOUS:
                break;
            case SINABLOG:
            case QQ:
            case WECHAT:
                urlCheck.append(anthKey);
                urlCheck.append(urlEncode(nickName));
                break;
        }

        // The literal v2_002 is signed as the mtd value for every login type, followed by the type
        // index, guid and os.
        urlCheck.append("v2_002").append(loginType.getIndex()).append(guid).append(os);
        if (!TextUtils.isEmpty(code)) {
            urlCheck.append(code);
        }
        urlCheck.append(timestamp);

        // Example for ANONYMOUS with no code: the digest covers "mtdplatform_typeguidos" +
        // TOKEN_KEY + "v2_002" + index + guid + os + timestamp.
        url.append("&").append("check").append("=").append(FileDigest.digest(urlCheck.toString()));
        return url.toString();
    }

    /**
     * Phone login through the v2_031 account method. It sends the current (possibly anonymous)
     * token together with the phone number as account and the SMS code as val_code.
     */
    public static String buildPhoneLoginUrl(String phone, String smsCode) {
        String methodType = "v2_031";
        String account = phone;
        LoginType type = LoginType.PHONE;
        long timestamp = System.currentTimeMillis();

        String url = BASE_URL + "?mtd=" + methodType + "&token=" + getAccount().getAccessToken() + "&account=" + account + "&val_code=" + smsCode + "&platform_type=" + type.getIndex() +
                "&guid=" + DeviceUtil.getGuid() + "&timestamp=" + timestamp;
        url += "&check=" + getUrlCheck("mtdtokenaccountval_codeplatform_typeguid", methodType, getAccount().getAccessToken(), account, smsCode, type.getIndex(), DeviceUtil.getGuid(), timestamp);

        return url;
    }

    /**
     * Fetched from SessionManager on every call, so each builder signs with whatever account the
     * session holds at that moment.
     */
    private static LoginAccount getAccount(){
        return SessionManager.getInstance().getAccount();
    }

    /**
     * Resolved once during class initialization, so a tourvids.server property set after the class
     * is first used does not change these three addresses.
     */
    private static String BASE_URL = host("https://client.travelclips.example/accessServer_test/index.php");
    private static String BASE_URL_ZI = host("https://client.travelclips.example/accessServer_test/index.php/muse/si/users/regist_userid.php");
    private static String BASE_URL_ZI2 = host("https://client.travelclips.example/accessServer_test/index.php/muse/si/users/regist_account.php");

    // the server setting: where the system property tourvids.server (scheme://host:port) is set, it replaces the scheme and host of a backend address
    public static String host(String url) {
        // Java system property; null or empty leaves the address unchanged.
        String server = System.getProperty("tourvids.server");
        return server == null || server.isEmpty() ? url : server + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    // reachability of the backend (primary) and of the upload-notify host (secondary): any HTTP answer counts
    public static boolean checkPrimary() {
        // Probes BASE_URL exactly as resolved at class load.
        return probe(BASE_URL);
    }

    /**
     * Unlike checkPrimary, this applies host on each call, so a later property change is honoured
     * here.
     */
    public static boolean checkSecondary() {
        return probe(host("https://client.videoapp.example/accessServer_test/index.php"));
    }

    /**
     * Opens a connection and waits for a status line. Any exception returns false and is logged:
     * unknown host, timeout or other I/O error, or network use on the Android main thread.
     */
    private static boolean probe(String url) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // Both limits are 5 seconds, so one probe can block the calling thread for roughly ten
            // seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Returns -1 when the response is not valid HTTP, which the check below treats as
            // unreachable.
            int code = connection.getResponseCode();
            connection.disconnect();
            // Any positive status, including 4xx or 5xx, counts as reachable.
            return code > 0;
        } catch (Exception e) {
            Logger.log("unreachable " + url + " " + e);
            return false;
        }
    }
    /**
     * Shared by getUrlCheck and buildRegisterUrl. The server must hold the same value or every
     * check fails.
     */
    private static String TOKEN_KEY = "YOUR_CHECK_SALT";

    /**
     * Null or "" is returned as is. A null result later concatenates as the text "null" in both
     * the URL and the signature, so the two still agree. URLEncoder encodes spaces as '+'.
     */
    public static String urlEncode(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                content = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    /**
     * Same as urlEncode except that an encoding failure is ignored silently and the original
     * content is returned.
     */
    public static String urlEncodeQuietly(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                content = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return content;
    }

    /**
     * Maps a score to a rank bucket: 5–6 gives 1, 7–8 gives 2, 9–10 gives 3, 11–12 gives 4, 13–14
     * gives 5, and 15–19 gives 6. Any other value, including scores below 5, 20 and above, or
     * negatives, gives 0.
     */
    public static int rankFromScore(float rank_score) {
        int rank_type = 0;
        // The cast truncates toward zero, so 8.99 becomes 8 and bucket 2, and 4.99 becomes 4 and
        // bucket 0.
        int rank_serial = (int) rank_score;
        switch (rank_serial) {
            case 5:
            case 6:
                rank_type = 1;
                break;
            case 7:
            case 8:
                rank_type = 2;
                break;
            case 9:
            case 10:
                rank_type = 3;
                break;
            case 11:
            case 12:
                rank_type = 4;
                break;
            case 13:
            case 14:
                rank_type = 5;
                break;
            case 15:
            case 16:
                rank_type = 6;
                break;
            // 17 through 19 share bucket 6 with 15 and 16.
            case 17:
            case 18:
            case 19:
                rank_type = 6;
                break;
        }
        return rank_type;
    }

    // 签名：参数名 + 密钥 + 各参数值依次拼接
    private static String getUrlCheck(String methodToCheck, Object... value) {
        // Objects are appended with their string forms, so ints, longs, doubles and strings are
        // signed exactly as they were concatenated into the URL.
        StringBuilder sb = new StringBuilder();
        for (Object object : value) {
            sb.append(object);
        }
        // Names come first, then TOKEN_KEY, then all values run together without separators, the
        // timestamp being the last value passed by every builder.
        return FileDigest.digest(methodToCheck + TOKEN_KEY + sb.toString());
    }

}
