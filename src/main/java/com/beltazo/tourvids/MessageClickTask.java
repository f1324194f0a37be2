package com.beltazo.tourvids;

import android.content.Context;
import android.widget.Toast;

import com.umeng.message.UTrack;
import com.umeng.message.a.a;

class MessageClickTask implements Runnable
{
	final PushMessageHandler handler;
	final a message;
	final Context context;
	
	MessageClickTask( final PushMessageHandler handler, final a message, final Context context )
	{
		this.handler = handler;
		this.message = message;
		this.context = context;
	}
	
	@Override
	public void run()
	{
		UTrack.getInstance( handler.application.getApplicationContext() ).trackMsgClick( message );
		Toast.makeText( context, message.n, Toast.LENGTH_LONG ).show();
	}
	
}
