/*
 * Bound service that creates one MediaScanBinder on the first bind and returns that same binder to
 * every later bind. The static helpers wrap bindService with BIND_AUTO_CREATE and unbinding.
 * unbind first clears the binder's listener, so a scan finishing afterwards does not call the
 * departed client.
 */
package com.beltazo.tourvids.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/** A bound service that scans the phone's local media (see MediaScanBinder). */
public class MediaScanService extends Service {
    private MediaScanBinder binder;

    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, MediaScanService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public static void unbind(Context context, MediaScanBinder binder, ServiceConnection connection) {
        // binder may be null if the connection never delivered it; the service is unbound either
        // way.
        if (binder != null) {
            binder.setScanListener(null);
        }
        context.unbindService(connection);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new MediaScanBinder(getApplicationContext());
        }
        return binder;
    }
}
