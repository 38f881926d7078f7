/*
 * A plain Activity subclass whose only override passes onRestart to the platform.
 */
package com.norrinix.localmobile;

import android.app.Activity;

public class LocalBaseActivity extends Activity
{
	public LocalBaseActivity() { }
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();		
	}
}
