// Stand-in for the Umeng push 2.x SDK (com.umeng.message): PushAgent registers the device (a generated token), keeps
// aliases and the enabled flag (SharedPreferences "umeng_push"), and hands pushed messages to the registered handlers:
// dispatch(UMessage) plays the push server; a tapped notification reaches the click handler.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Unlike the real Umeng SDK, this stub never contacts a push server: the enabled flag, device
 * token and aliases live only in SharedPreferences, and messages arrive only through dispatch.
 */
public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final SharedPreferences prefs;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    int playSound;

    private PushAgent(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        BroadcastReceiver clicks = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                try {
                    clickHandler.handleMessage(PushAgent.this.context,
                            new UMessage(new JSONObject(intent.getStringExtra("body"))));
                } catch (Exception e) {
                    Log.e("PushAgent", "bad message " + e.getMessage());
                }
            }
        };
        IntentFilter filter = new IntentFilter(clickAction(context));
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(clicks, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(clicks, filter);
        }
    }

    static String clickAction(Context context) {
        return context.getPackageName() + ".umeng.message.NOTIFICATION_CLICK";
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void setNotificationPlaySound(int playSound) {
        this.playSound = playSound;
    }

    public void onAppStart() {
        Log.i("PushAgent", "app start, enabled=" + prefs.getBoolean("enabled", false));
    }

    public void enable(final IUmengRegisterCallback callback) {
        enable();
        String token = prefs.getString("device_token", null);
        if (token == null) {
            // The token is made from local random bytes and kept across runs, whereas the real SDK
            // gets its device token by registering with the Umeng push service.
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
            prefs.edit().putString("device_token", token).apply();
        }
        final String registrationId = token;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.onRegistered(registrationId);
                }
            });
        }
    }

    public void enable() {
        prefs.edit().putBoolean("enabled", true).apply();
    }

    public void disable() {
        prefs.edit().putBoolean("enabled", false).apply();
    }

    public boolean setAlias(String alias, String type) {
        // The alias is only stored locally and success is always reported, while the real SDK
        // sends the alias to the Umeng server.
        prefs.edit().putString("alias_" + type, alias).apply();
        return true;
    }

    public boolean removeAlias(String alias, String type) {
        if (alias == null || !alias.equals(prefs.getString("alias_" + type, null))) {
            return false;
        }
        prefs.edit().remove("alias_" + type).apply();
        return true;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    /** Hands a pushed message to the message handler on the main thread, as the push channel does; dropped while disabled. */
    public void dispatch(final UMessage message) {
        if (!prefs.getBoolean("enabled", false)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                messageHandler.handleMessage(context, message);
            }
        });
    }
}
