/*
 * Adapts push handling: custom messages are handed to MessageClickTask, and notifications with
 * builder id 1 get a custom layout, while every other id uses the library default.
 */
package com.beltazo.tourvids;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

class PushMessageHandler extends UmengMessageHandler
{
	final VidgoApplication application;
	
	PushMessageHandler( final VidgoApplication application )
	{
		this.application = application;
	}
	
	@Override
	public void dealWithCustomMessage( final Context context, final UMessage message )
	{
		// The task is posted through a Handler on the calling thread's looper, so tracking and the
		// toast run after this callback returns; that thread must have a looper.
		new Handler().post( new MessageClickTask( this, message, context ) );
	}
	
	@Override
	public Notification getNotification( final Context context, final UMessage message )
	{
		final Notification result;
		switch ( message.builder_id )
		{
			case 1:
			{
				final NotificationCompat.Builder builder = new NotificationCompat.Builder( context );
				// The layout shows the title, text and both icons; the small icon is also set on
				// the builder, since a notification needs one.
				final RemoteViews remoteViews = new RemoteViews( context.getPackageName(), R.layout.notification_view );
				remoteViews.setTextViewText( R.id.notification_title, message.title );
				remoteViews.setTextViewText( R.id.notification_text, message.text );
				remoteViews.setImageViewBitmap( R.id.notification_large_icon, getLargeIcon( context, message ) );
				remoteViews.setImageViewResource( R.id.notification_small_icon, getSmallIconId( context, message ) );
				builder.setContent( remoteViews )
				.setSmallIcon( getSmallIconId( context, message ) )
				.setTicker( message.ticker )
				.setAutoCancel( true );
				// setAutoCancel makes a tap on the notification dismiss it.
				result = builder.build();
				break;
			}
			default:
			{
				result = super.getNotification( context, message );
				break;
			}
		}
		return result;
	}
	
}
