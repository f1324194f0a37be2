/*
 * Runs on its own thread to copy the current native frame into a width*height*4 byte buffer, save
 * it through StorageUtil with the global frame orientation, register the new Uri in MediaLibrary's
 * cache, and report the outcome to the callback.
 */
package com.beltazo.tourvids.util;

import android.net.Uri;

import com.beltazo.tourvids.JniProcessing.JNIControl;
import com.beltazo.tourvids.beans.GlobalBean;

import java.nio.ByteBuffer;

final class FrameCaptureThread extends Thread {
	final int width;
	final int height;
	final MediaLibrary.CaptureCallback callback;
	
	FrameCaptureThread(int width, int height, MediaLibrary.CaptureCallback callback){
		this.width = width;
		this.height = height;
		this.callback = callback;
	}
	
	@Override
	public void run(){
		Uri newUri = null;
		ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);
		final byte[] frameData = JNIControl.getFrameData();
		buffer.put(frameData);
		if(buffer != null){
			newUri = StorageUtil.saveFrame(buffer, width, height, true, GlobalBean.getFrameOrientation());
			if(newUri != null){
				try {
					MediaLibrary.addToCache(newUri, false);
				} catch (Exception e) {
					Logger.error(e.getMessage());
				}
			}
		}
		if(callback != null){
			// Success means only that saving returned a Uri; a cache failure is logged but still
			// counts as captured.
			callback.onCaptured(newUri != null);
		}
	}
}
