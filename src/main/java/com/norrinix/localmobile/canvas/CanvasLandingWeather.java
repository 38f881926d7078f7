/*
 * Draws the landing weather strip: a shaded band, the current weather icon, a
 * condition-and-temperature line and today's date, all read from LocalDotComActivity.ldc. init
 * measures a sample icon to fix the strip height and text positions, then calls update, which
 * rebuilds the text line and invalidates. onDraw fetches the icon and date fresh on each draw but
 * uses the line cached by update, so update must run after the weather data changes.
 */
package com.norrinix.localmobile.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.tools.LogsUtils;

public class CanvasLandingWeather extends View
{
	// global object(s)
	private LocalDotComActivity mActivity = null;
	private Paint mPaint = new Paint();
	
	// variable(s)
	private int FONT_SIZE = -1;
	
	private int[] img_weather_position = {-1,-1};
	private int Txt_position_x = -1;
	private int Txt_weather_position_y = -1;
	private int Txt_date_position_y = -1;
	
	private int CanvasLandingDisplayWidth = 0;
	private int CanvasHeight = 0;
	
	/**
	 * Static, so every instance shares and overwrites the same line.
	 */
	private static String DisplayString = null;
	
	// ---------------------------------------------------------------
	// constructor(s)
	public CanvasLandingWeather(LocalDotComActivity my_activity, int landingwidth)
	{
		super(LocalDotComActivity.context);
		this.mActivity = my_activity;
		this.CanvasLandingDisplayWidth = landingwidth;

		// to allow key presses (keyboard buttons)
		setFocusableInTouchMode(true);

		init();
	}
	
	// ---------------------------------------------------------------
	// basic canvas class maintenance method(s)
	public void init()
	{
		FONT_SIZE = mActivity.getResources().getDimensionPixelSize(R.dimen.FONTSIZE_MAIN_MENU_TITLE);
		Log.v("OFF", "CanvasLandingWeather.init "+mActivity.getDeviceType()+" font size:"+FONT_SIZE);
		
		final int BaseSpaceMaxTemplate = FONT_SIZE>>2;
		
		try{
			Bitmap Temp_img_weather = LocalDotComActivity.mResTool.getImage(R.drawable.weather_clodynight);
			
			// Height is the sample icon's height plus half a font size: a 100px icon with font 40
			// gives 120.
			CanvasHeight = Temp_img_weather.getHeight() + (FONT_SIZE>>1);
			// Splits what is left below the top quarter after two text lines into three gaps: (120
			// - 30 - 80) / 3 = 3 with integer division.
			int YDelta = (CanvasHeight - (CanvasHeight>>2) - (FONT_SIZE<<1))/3;
							
			img_weather_position[0] = FONT_SIZE>>1;
			img_weather_position[1] = BaseSpaceMaxTemplate;
			Txt_position_x = img_weather_position[0]+Temp_img_weather.getWidth()+FONT_SIZE;
			// With those numbers the condition line sits at y 30 + 3 + 40 = 73 and the date at 120
			// - 3 = 117.
			Txt_weather_position_y = (CanvasHeight>>2)+YDelta+FONT_SIZE;
			Txt_date_position_y = CanvasHeight - YDelta;
						
			// Only the sample's size is kept; the icon actually drawn comes from getWeatherImg.
			Temp_img_weather.recycle();
			
			update();
		}catch(Exception ex){
			LogsUtils.error("CanvasLandingWeather error:"+ex.getMessage());
		}
	}

	public void deinit()
	{
		// if anything, set it to null
		this.mPaint = null;
	}

	public void update()
	{
		// anything that needs to be done before repainting, do it here
		DisplayString = null;
		
		if(LocalDotComActivity.ldc.getWeatherCond() != null)
			DisplayString = LocalDotComActivity.ldc.getWeatherCond()+" ";
		
		// Condition and temperature give "cond temp" plus the degree string, temperature alone
		// gives just that, and neither leaves null so no line is drawn.
		if(LocalDotComActivity.ldc.getWeatherTemp() != null)
			DisplayString = (DisplayString != null ? DisplayString : "")+LocalDotComActivity.ldc.getWeatherTemp()+mActivity.getString(R.string.weather_degree);
		
		Log.v("OFF", "CanvasLandingWeather update DisplayString: "+DisplayString);
		
		repaint();
	}

	public void repaint()
	{
		this.invalidate();
	}

	// ---------------------------------------------------------------
	// paint-related method(s)
	@Override protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The shade starts a quarter of the way down, so the icon drawn at y = FONT_SIZE / 4 can
		// rise above it.
		try
		{
			// draw for weather informations top region
			LocalDotComActivity.mCanvasTool.drawFillRect(canvas, 0,(CanvasHeight>>2), CanvasLandingDisplayWidth, CanvasHeight, LocalDotComActivity.res.getColor(R.color.WeatherBar_Shade), mPaint);
			
			if(LocalDotComActivity.ldc.getWeatherImg() != null)
				LocalDotComActivity.mCanvasTool.drawImage(canvas, LocalDotComActivity.ldc.getWeatherImg(), img_weather_position[0], img_weather_position[1], mPaint);
			
			if(DisplayString != null)
				LocalDotComActivity.mCanvasTool.drawColorTextLeftAlign(canvas, DisplayString, Color.WHITE, FONT_SIZE, Txt_position_x, Txt_weather_position_y, mPaint);
			
			if(LocalDotComActivity.ldc.getTodaysDateString() != null)
				LocalDotComActivity.mCanvasTool.drawColorTextLeftAlign(canvas, LocalDotComActivity.ldc.getTodaysDateString(), Color.WHITE, FONT_SIZE, Txt_position_x, Txt_date_position_y, mPaint);
			
			Log.v("OFF", "CanvasLandingWeather ondraw text:"+DisplayString);
		}
		catch(Exception e)
		{}
	}
	
	public int getCanvasHeight()
	{
		return CanvasHeight;
	}
}
