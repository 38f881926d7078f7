/*
 * A plain subclass of the platform's absolute layout and its LayoutParams, so callers place
 * children at pixel coordinates through this package's names.
 */
package com.norrinix.tools;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * Places each child at the x and y of its LayoutParams.
 */
public class RDAbsoluteLayout extends AbsoluteLayout 
{
	public RDAbsoluteLayout(Context context) 
	{
		super(context);		
	}

	public static class LayoutParams extends AbsoluteLayout.LayoutParams 
	{
		public LayoutParams(int width, int height, int x, int y) 
		{
			super(width, height, x, y);
		}
	}
}
