/*
 * Click callback that carries the clicked RemoteMedia, its index and a Bitmap together.
 */
package com.beltazo.tourvids.callback;

import android.graphics.Bitmap;

import com.beltazo.tourvids.beans.RemoteMedia;

public interface ItemClickListener  {
    public void onItemClick( RemoteMedia media, int index, Bitmap bmp);
}
