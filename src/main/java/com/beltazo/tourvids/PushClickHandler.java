/*
 * Decides what a tapped push notification opens. A push_type number is read from the raw message's
 * extra JSON string. If the app is running, a message URL opens WebAtyActivity, and otherwise
 * NoticesActivity receives the index. If the app is not running, its launch intent is started with
 * the URL or the index as extras. The remaining callbacks either do nothing or keep the library's
 * default handling.
 */
package com.beltazo.tourvids;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.beltazo.tourvids.discovery.activity.WebAtyActivity;
import com.beltazo.tourvids.self.activity.NoticesActivity;
import com.beltazo.tourvids.util.Logger;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

class PushClickHandler extends UmengNotificationClickHandler
{
	private final VidgoApplication application;
	
	PushClickHandler( final VidgoApplication application )
	{
		this.application = application;
	}
	
	@Override
	public void openActivity( final Context context, final UMessage message )
	{
		// This stays 0 when the extra field is missing or is not JSON holding an integer
		// push_type; for example, an extra of {"push_type":3} yields 3.
		int itemIndex = 0;
		try
		{
			itemIndex = new JSONObject( message.getRaw().getString( "extra" ) ).getInt( "push_type" );
		}
		catch ( Exception e )
		{
			Logger.error( e.getMessage() );
		}
		if ( application.isAppRunning() )
		{
			if ( !TextUtils.isEmpty( message.url ) )
			{
				final Intent intent = new Intent( VidgoApplication.appContext, WebAtyActivity.class );
		        // NEW_TASK is required because the activity is started from the application
		        // context, not from an activity.
		        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				intent.putExtra( "WEB_URL", message.url );
				application.startActivity( intent );
			}
			else if ( message.getRaw() != null )
			{
				// With no URL but a raw payload, the notices screen gets the push flag and the
				// parsed index; a null raw payload starts nothing.
				final Intent intent = new Intent();
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				intent.setClass( VidgoApplication.appContext, NoticesActivity.class );
				intent.putExtra( "SYS_ITEM_PUSH", true );
				intent.putExtra( "SYS_ITEM_INDEX", itemIndex );
				application.startActivity( intent );
			}
		}
		else
		{
			final PackageManager packageManager = context.getPackageManager();
			final Intent launchIntent = packageManager.getLaunchIntentForPackage( "com.beltazo.tourvids" );
			launchIntent.setFlags( Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK );
			launchIntent.putExtra( "SYS_ITEM_PUSH", true );
			// The launch carries the same data as the running case, but in one bundle: the URL
			// when present, or else the index, never both.
			final Bundle bundle = new Bundle();
			if ( !TextUtils.isEmpty( message.url ) )
			{
				bundle.putString( "WEB_URL", message.url );
			}
			else
			{
				bundle.putInt( "SYS_ITEM_INDEX", itemIndex );
			}
			launchIntent.putExtras( bundle );
			application.startActivity( launchIntent );
		}
	}
	
	@Override
	public void dealWithCustomAction( final Context context, final UMessage message )
	{
	}
	
	@Override
	public void launchApp( final Context context, final UMessage message )
	{
		// Delegates to the library's default behavior.
		super.launchApp( context, message );
	}
	
	@Override
	public void openUrl( final Context context, final UMessage message )
	{
		// Delegates to the library's default behavior.
		super.openUrl( context, message );
	}
	
}
