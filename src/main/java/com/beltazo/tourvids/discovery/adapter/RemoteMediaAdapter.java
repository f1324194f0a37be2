/*
 * Reuses VideoGridAdapter for RemoteMedia lists, passing the context and items straight to it.
 */
package com.beltazo.tourvids.discovery.adapter;

import android.content.Context;
import android.view.View;

import com.beltazo.tourvids.beans.RemoteMedia;
import com.beltazo.tourvids.map.adapter.VideoGridAdapter;

import java.util.ArrayList;

public class RemoteMediaAdapter extends VideoGridAdapter implements View.OnClickListener {
	
	public RemoteMediaAdapter(Context context, ArrayList<RemoteMedia> items) {
		super(context, items);
	}

}
