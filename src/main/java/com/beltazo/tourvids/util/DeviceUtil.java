/*
 * Supplies a device identifier: the platform's ANDROID_ID when it is non-empty, and otherwise a
 * random 32-hex-character id generated once and kept in the "device" preferences.
 */
package com.beltazo.tourvids.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.beltazo.tourvids.VidgoApplication;

import java.util.UUID;

public class DeviceUtil {

    /** 每次安装固定的 id (guid) */
    public static synchronized String getGuid() {
        SharedPreferences preferences = VidgoApplication.getAppContext().getSharedPreferences("device", Context.MODE_PRIVATE);
        String guid = preferences.getString("guid", null);
        // commit() writes synchronously and the method is synchronized, so concurrent first calls
        // all return the same stored id.
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("guid", guid).commit();
        }
        return guid;
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(VidgoApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? getGuid() : id;
    }
}
