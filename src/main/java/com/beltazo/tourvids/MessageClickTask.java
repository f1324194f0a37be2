/*
 * Handles a custom push message by recording a click for it with the push library's tracker, then
 * showing its custom text as a long toast.
 */
package com.beltazo.tourvids;

import android.content.Context;
import android.widget.Toast;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

class MessageClickTask implements Runnable
{
	final PushMessageHandler handler;
	final UMessage message;
	final Context context;
	
	MessageClickTask( final PushMessageHandler handler, final UMessage message, final Context context )
	{
		this.handler = handler;
		this.message = message;
		this.context = context;
	}
	
	@Override
	public void run()
	{
		// Tracking uses the application context from the handler, while the toast uses the context
		// passed in.
		UTrack.getInstance( handler.application.getApplicationContext() ).trackMsgClick( message );
		Toast.makeText( context, message.custom, Toast.LENGTH_LONG ).show();
	}
	
}
