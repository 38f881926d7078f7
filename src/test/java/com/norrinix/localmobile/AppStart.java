/*
 * Starts the app to its landing page with native graphics and saves the window as drawn.
 */
package com.norrinix.localmobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start on this machine: Robolectric hosts LocalDotComActivity until the landing page shows, then writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		View screen = AppDriver.start().getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the PNG holds the whole window; PNG
		// is lossless, so the quality of 100 changes nothing.
		Bitmap bitmap = Bitmap.createBitmap( screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888 );
		screen.draw( new Canvas( bitmap ) );
		try( FileOutputStream out = new FileOutputStream( "target/screen.png" ) )
		{
			bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
		}
	}
}
