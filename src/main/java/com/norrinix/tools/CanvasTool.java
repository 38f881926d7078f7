/*
 * Draws images, text, lines and rectangles onto an Android Canvas through a caller-supplied Paint,
 * and resizes or samples bitmaps from memory, files, app resources and content URIs. Most text and
 * shape helpers set up the given Paint, draw, then call reset(), so any settings the caller had
 * put on that Paint are gone afterwards. The static Paint and color filter are shared by all
 * instances, and every constructor call reconfigures them. The file and URI loaders read the image
 * bounds first and then decode with a power-of-two inSampleSize, so large images are not decoded
 * at full size.
 */
package com.norrinix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CanvasTool {
	/**
	 * Shared by all instances. The constructor sets a 1px stroke, anti-aliasing and the color
	 * rgb(0,128,255). getTextWidthInPixels falls back to this Paint when it is given none.
	 */
	public static Paint mPaint = new Paint(); //Draw use paint
	/**
	 * Used only during construction: it is filled, turned into the filter and then set back to
	 * null.
	 */
	public static ColorMatrix colorMatrix;//used to build colorMatrixColorFilter
	/**
	 * Rebuilt by every constructor call from contrast, which replaces the previous filter for all
	 * instances.
	 */
	public static ColorMatrixColorFilter colorMatrixColorFilter;//contrast filter built in the constructor
	private Context context = null;
	/**
	 * With 0.8 the filter shifts every RGB channel by (-0.5*1.8+0.5)*255 = -102.
	 */
	float contrast = 0.8f;
	private int iTextbox_type = -1;
	
	public CanvasTool(Context context)
	{
		this.context = context;		
		colorMatrix = new ColorMatrix();
		setContrastTranslateOnly(colorMatrix, contrast);
		colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
		colorMatrix=null;
		mPaint.setStrokeWidth(1);
		mPaint.setAntiAlias(true);      
		mPaint.setColor(Color.rgb(0, 128, 255));
	}
	
	/**
	 * Builds an identity color matrix plus a constant offset on red, green and blue, and leaves
	 * alpha unchanged. It applies only the brightness shift that a contrast scale of 1+contrast
	 * would cause around mid-gray, and does not scale the channels. Example: contrast 0.8 gives
	 * scale 1.8 and translate -102, so the pixel (200,150,50) becomes (98,48,-52), and the color
	 * filter clamps the negative channel to 0.
	 */
	private static void setContrastTranslateOnly(ColorMatrix cm, float contrast)
	{
	//      The matrix has the following form:

	//      {1, 0, 0, 0, tr,
	//       0, 1, 0, 0, tr,
	//       0, 0, 1, 0, tr
	//       0, 0, 0, 1, 0}

	//      When applied to a color [r, g, b, a], it will produce the color:
	//      [r + tr, g + tr, b + tr, a]
	    float translate, scale;

	    scale = 1 + contrast;
	    // Only the offset that a contrast scale would cause is applied,
	    // over the full range of color values (0-255).
	    translate = (-.5f * scale + .5f) * 255.0f;

	    cm.set(new float[] {
	            1, 0, 0, 0, translate,
	            0, 1, 0, 0, translate,
	            0, 0, 1, 0, translate,
	            0, 0, 0, 1, 0 });
	}
	
	/**
	 * Draws the bitmap at alpha 100 of 255, about 39% opacity. The parameter mPaint shadows the
	 * static field, so it is the caller's Paint that gets altered. It is then fully reset, which
	 * clears its color, filters and other settings, even when Image is null.
	 */
	public void drawTransparentImage(Canvas canvas, Bitmap Image, int x, int y, Paint mPaint)
		{
		mPaint.setAlpha(100);
		if(Image != null)
			drawImage(canvas, Image, x, y, mPaint);
		mPaint.reset();
		}
	
	/**
	 * (x, y) is the bitmap's top-left corner. A null bitmap draws nothing and leaves the Paint
	 * untouched.
	 */
	public void drawImage(Canvas canvas, Bitmap Image, int x, int y, Paint paint)
	{
	if(Image != null)
		canvas.drawBitmap( Image, x, y, paint); 
	}
	/**
	 * The trailing setUnderlineText(false) matters only when text is null, because otherwise
	 * drawColorTextLeftAlign has already reset the Paint.
	 */
	public void drawColorUnderlineTextLeftAlign(Canvas canvas, String text, int color, int fontSize, int x, int y, Paint pt)
	{
		pt.setUnderlineText(true);
		drawColorTextLeftAlign(canvas, text, color,  fontSize,  x,  y,  pt);
		pt.setUnderlineText(false);
	}
	
	/**
	 * As with the left-aligned variant, the final reset of underline only takes effect for null
	 * text, since the inner call resets the Paint otherwise.
	 */
	public void drawColorUnderlineTextCenterAlign(Canvas canvas, String text, int color, int fontSize, int x, int y, Paint pt)
	{
		pt.setUnderlineText(true);
		drawColorTextCenterAlign(canvas, text, color,  fontSize,  x,  y,  pt);
		pt.setUnderlineText(false);
	}
	
	
	/**
	 * y is the text baseline, not its top, and x is its left edge. After drawing, the Paint is
	 * reset, which clears size, color, alignment and every other setting. With null text nothing
	 * is drawn and the Paint keeps the settings it came with.
	 */
	public void drawColorTextLeftAlign(Canvas canvas, String text, int color, int fontSize, int x, int y, Paint pt)
	{
		if(text != null)
		{
			pt.setTextSize(fontSize);
			pt.setAntiAlias(true);
			pt.setDither(true);
			pt.setColor(color);
			pt.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(text, x, y, pt);
			pt.setAntiAlias(false);
			pt.setDither(false);	
			pt.reset();
		}
	}
	
	/**
	 * Same as the left-aligned version, except that CENTER alignment makes centerX the horizontal
	 * middle of the drawn string.
	 */
	public void drawColorTextCenterAlign(Canvas canvas, String text, int color, int fontSize, int centerX, int y, Paint pt)
	{
		if(text != null)
		{
			pt.setTextSize(fontSize);
			pt.setAntiAlias(true);
			pt.setDither(true);
			pt.setColor(color);
			pt.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, centerX, y, pt);
			pt.setAntiAlias(false);
			pt.setDither(false);
			pt.reset();
		}
	}
	
	/**
	 * Fake bold thickens the glyph strokes in software instead of choosing a bold typeface.
	 * Otherwise this behaves like drawColorTextLeftAlign, including the reset.
	 */
	public void drawColorBoldTextLeftAlign(Canvas canvas, String text, int color, int fontSize, int x, int y, Paint pt)
	{
		if(text != null)
		{
			pt.setFakeBoldText(true);
			pt.setTextSize(fontSize);
			pt.setAntiAlias(true);
			pt.setDither(true);
			pt.setColor(color);
			pt.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(text, x, y, pt);
			pt.setFakeBoldText(false);
			pt.setAntiAlias(false);
			pt.setDither(false);
			pt.reset();
		}
	}
	
	/**
	 * Centered bold text: x here is the horizontal middle of the string, not its left edge.
	 */
	public void drawColorBoldTextCenterAlign(Canvas canvas, String text, int color, int fontSize, int x, int y, Paint pt)
	{
		if(text != null)
		{
			pt.setFakeBoldText(true);
			pt.setTextSize(fontSize);
			pt.setAntiAlias(true);
			pt.setDither(true);
			pt.setColor(color);
			pt.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, x, y, pt);
			pt.setFakeBoldText(false);
			pt.setAntiAlias(false);
			pt.setDither(false);
			pt.reset();
		}
	}
	
	/**
	 * Whether this fills or only outlines depends on the incoming Paint's style, which is not set
	 * here. FILL is the default after a reset.
	 */
	public void drawFillRect(Canvas canvas, int x1, int y1, int x2, int y2, int color,Paint pt)
	{
		pt.setColor(color);
		canvas.drawRect(x1, y1, x2, y2, pt);
		pt.reset();
	}
	
	/**
	 * Outlines the rectangle with four separate lines at the Paint's stroke width, so the Paint's
	 * style has no effect here. Adjacent lines share their corner endpoints.
	 */
	public void drawRect(Canvas canvas, int x1, int y1, int x2, int y2, int color, Paint pt)
	{
		pt.setColor(color);
		canvas.drawLine(x1, y1, x2, y1,pt);
		canvas.drawLine(x2, y1, x2, y2,pt);
		canvas.drawLine(x1, y2, x2, y2,pt);
		canvas.drawLine(x1, y1, x1, y2,pt);
		pt.reset();
	}
	
	/**
	 * rx and ry are the corner radii along x and y. As in drawFillRect, the Paint's existing style
	 * decides between fill and outline.
	 */
	public void drawRoundFillRect(Canvas canvas, int x1, int y1, int x2, int y2, int rx, int ry, int color,Paint pt)
	{
		RectF mDstR = new RectF();
		mDstR.set(x1, y1, x2, y2);
		pt.setColor(color);
		canvas.drawRoundRect(mDstR,rx,ry,pt);
		pt.reset();
	}
	
	
	/**
	 * Returns the advance width from measureText, truncated to int, and 0 for null text. Setting
	 * the size changes the Paint passed in, or the shared static Paint when none is given. That
	 * size stays set afterwards.
	 */
	public int getTextWidthInPixels(String targetText,int FontSize, Paint paint)
		{
		int text_width = 0;
		// This local shadows the static field of the same name, which is why the fallback names
		// CanvasTool.mPaint explicitly.
		Paint mPaint;
		if(paint==null)
			mPaint = CanvasTool.mPaint;
		else		
		mPaint=paint;
		mPaint.setTextSize(FontSize);
		if(targetText !=null)
			{
				text_width = (int)mPaint.measureText(targetText);
			}		
		return text_width;
		}
	
	/**
	 * Stretches the bitmap to exactly targetWidth x targetHeight without keeping its aspect ratio.
	 * For example, 200x100 to 100x100 uses scales 0.5 and 1.0. Returns null for a null input or
	 * when scaling throws.
	 */
	public Bitmap getBitmapResized(Bitmap tempBitmap, int targetWidth, int targetHeight)
	{
	Bitmap resizedBitmap = null;
	if(tempBitmap!=null)
	{
		try {
		        int width = tempBitmap.getWidth();
		        int height = tempBitmap.getHeight();
		        
		        // Here the input object itself is returned, so the caller may end up holding one
		        // bitmap under two references.
		        if(width == targetWidth && height == targetHeight)
					return tempBitmap;
		        
		        float scaleWidth = ((float) targetWidth) / width;
		        float scaleHeight = ((float) targetHeight) / height;
		        
		        Matrix matrix = new Matrix();
		        matrix.postScale(scaleWidth, scaleHeight);
		        // The final true turns on filtering, which smooths pixels while scaling.
		        resizedBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,width, height, matrix, true);
		} catch(Exception e)
		{
			
		}
	}
	return resizedBitmap;
	}
	
	/**
	 * Scale the bitmap to fit the max width and calculate height proportionaly
	 * 
	 * @param originalBitmap
	 *            bitmap you want to scale
	 * @param maxWidth
	 *            maximum width of the scaled image
	 * 
	 * @return scaled bitmap
	 */
	public Bitmap getBitmapScaledToWidth(Bitmap originalBitmap, int maxWidth)
	{
		// The height follows the width ratio: 800x600 with maxWidth 400 gives ratio 0.5 and
		// destHeight 300. A maxWidth larger than the bitmap enlarges it, and a null input returns
		// null.
		Bitmap bitmap = null;
		if(originalBitmap != null) 
		{
			int heightofBitMap = originalBitmap.getHeight();
			int widthofBitMap = originalBitmap.getWidth();
			float ratio = (float)maxWidth/widthofBitMap; 
			int destHeight = Math.round(heightofBitMap * ratio);
			
			Log.v("OFF", "CanvasTool.scale originalsize:"+widthofBitMap+","+heightofBitMap+" Destwidth:"+maxWidth+" ratio:"+ratio+" destHeigh:"+destHeight);
			bitmap = Bitmap.createScaledBitmap(originalBitmap, maxWidth, destHeight, true);
		}
		return bitmap;
	}
	
	
	/**
	 * Fits the bitmap inside MaxWidth x MaxtHeight while keeping its aspect ratio, and compares
	 * width/height ratios as integers scaled by 1000. Example: box 400x300 gives targetRatio 1333.
	 * An 800x400 image has imageRatio 2000, so it is width-limited and becomes 400x200. A 300x600
	 * image (ratio 500) is height-limited and becomes 150x300. Smaller images are enlarged the
	 * same way. Exceptions, including integer division by zero from a zero MaxtHeight, are logged
	 * and yield null.
	 */
	public Bitmap getBitmapResizedByRatio(Bitmap tempBitmap, int MaxWidth, int MaxtHeight)
	{
	Bitmap resizedBitmap = null;
	try
	{
	if(tempBitmap!=null)
	{
		        int width = tempBitmap.getWidth();
		        int height = tempBitmap.getHeight();
		        if(width == MaxWidth && height == MaxtHeight)
					return tempBitmap; //no scaling needed
		        int targetRatio = (MaxWidth*1000)/MaxtHeight;
		        int imageRatio = (width*1000)/height;
		        int targetHeight, targetWidth;
		        if(imageRatio > targetRatio)
		        	{
		        	targetWidth = MaxWidth;
		        	targetHeight = (targetWidth * height)/width;
		        	}
		        else
		        	{
		        	targetHeight = MaxtHeight;
		        	targetWidth = (targetHeight*width)/height;
		        	}
		        float scaleWidth = ((float) targetWidth) / width;
		        float scaleHeight = ((float) targetHeight) / height;
		        
		        Matrix matrix = new Matrix();
		        matrix.postScale(scaleWidth, scaleHeight);
		        resizedBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,width, height, matrix, true);
		
	}
	}
	catch(Exception ex)
	{		
		LogsUtils.error("CanvasTool.getBitmapResizedByRatio exception :"+ex.getMessage());
	}
	return resizedBitmap;
	}
	
	
	/**
	 * Images wider than 3:4 (imageRatio above 750) always get MaxWidth. Their height is
	 * proportional only when the image is also wider than the box; otherwise it is set to
	 * MaxtHeight and the aspect ratio is not kept. With box 400x300, a 900x1000 image (ratio 900)
	 * becomes 400x300, while a 600x1000 image (ratio 600) is height-limited to 180x300. Exceptions
	 * are swallowed and give null.
	 */
	public Bitmap getBitmapResizedByRatioToFitWidth(Bitmap tempBitmap, int MaxWidth, int MaxtHeight)
	{
	Bitmap resizedBitmap = null;
	try
	{
	if(tempBitmap!=null)
	{
		        int width = tempBitmap.getWidth();
		        int height = tempBitmap.getHeight();
		        
		        if(width == MaxWidth && height == MaxtHeight)
					return tempBitmap; //no scaling needed
		        
		        // 750 stands for width/height 0.75, on the same thousandths scale as both ratios.
		        final int MaxRatio=750;
		        int targetRatio = (MaxWidth*1000)/MaxtHeight;
		        int imageRatio = (width*1000)/height;
		        
		        int targetHeight, targetWidth;
		        if(imageRatio > MaxRatio)
		        	{
		        	targetWidth = MaxWidth;
		        	
		        	if(imageRatio > targetRatio)
		        		targetHeight = (targetWidth * height)/width;
		        	else
		        		targetHeight = MaxtHeight;
		        	
		        	}
		        else
		        	{
		        	targetHeight = MaxtHeight;
		        	targetWidth = (targetHeight*width)/height;		        	
		        	}
		        
		        float scaleWidth = ((float) targetWidth) / width;
		        float scaleHeight = ((float) targetHeight) / height;
		        
		        Matrix matrix = new Matrix();
		        matrix.postScale(scaleWidth, scaleHeight);
		        resizedBitmap = Bitmap.createBitmap(tempBitmap, 0, 0,width, height, matrix, true);
		
	}
	}
	catch(Exception ex)
	{		
	}
	return resizedBitmap;
	}
	
	
	/**
	 * Decodes an image file downsampled so that its longer side ends up near targetMaxSize,
	 * without first loading it at full size. Returns null for a null path, an unreadable file or
	 * any exception.
	 */
	public Bitmap getBitmapResizedFromBigFile(String PathString, int targetMaxSize)
	{
	Bitmap resizedBitmap=null;
	if(PathString != null)
	{
	try {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag the decode fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(PathString, options);
		int scaleFactor=1;
		int bHeight = options.outHeight;
		int bWidth = options.outWidth;
		if ((bHeight > targetMaxSize) || (bWidth > targetMaxSize)) 
		{
		    	// log(target/max)/log(0.5) equals log2(max/target), and it is rounded to the
		    	// nearest whole power of two. Example: 4000x3000 with target 1000 gives log2(4) =
		    	// 2, factor 4, about 1000x750. For 3000x2000, log2(3) ≈ 1.58 rounds to 2, factor
		    	// 4, so the result of 750x500 is below the target.
		    	scaleFactor = (int) Math.pow(2, (int) Math.round(Math.log(targetMaxSize/ (double) Math.max(bHeight, bWidth)) / Math.log(0.5)));
		}
		// A fresh Options object drops inJustDecodeBounds, so the second decode returns real
		// pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = scaleFactor;
		resizedBitmap = BitmapFactory.decodeFile(PathString, options);	    
		
		} catch (Exception e) 
		{
			
		}
	}
	return resizedBitmap;
	}
	
	/**
	 * Reads only the resource's bounds, so no bitmap is allocated. Returns 0 if decoding throws.
	 */
	public int getImageHeight(int imageID)
	{
	int height=0;
	try
	{
	BitmapFactory.Options bounds = new BitmapFactory.Options();
	bounds .inJustDecodeBounds = true;
	BitmapFactory.decodeResource(context.getResources(), imageID, bounds);
	height=bounds.outHeight;
	}
	catch(Exception ex)
	{
		
	}
	return height;
	}
	
	/**
	 * Returns {width, height}. The {-1,-1} defaults remain only if an exception is thrown before
	 * they are overwritten.
	 */
	public int[] getImageSize(int imageIndex)
	{
	int[] ret = {-1,-1};
	try
	{
	BitmapFactory.Options bounds = new BitmapFactory.Options();
	bounds .inJustDecodeBounds = true;
	BitmapFactory.decodeResource(context.getResources(), imageIndex, bounds);	
	ret[0]=bounds.outWidth;
	ret[1]=bounds.outHeight;
	}
	catch(Exception ex)
	{		
	}
	return ret;
	}
	/**
	 * Does the same bounds-only decode. Returns the width when bGetWidth is true and the height
	 * otherwise, or 0 if an exception is thrown.
	 */
	public int getImageSize(int imageIndex, boolean bGetWidth)
	{
	int ret = 0;
	try
		{
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds .inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), imageIndex, bounds);
		if(bGetWidth)
			ret=bounds.outWidth;
		else
			ret=bounds.outHeight;
		}
	catch(Exception ex)
		{
		}
	return ret;
	}	
	
	/**
	 * File-based counterpart of getBitmapResizedFromBigFile, using the same power-of-two sample
	 * rule. Returns null on any exception.
	 */
	private Bitmap decodeFile(File file, int IMAGE_MAX_SIZE) {
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        // Each pass opens its own stream because the bounds pass consumes the first one.
	        FileInputStream stream1 = new FileInputStream(file);
	        BitmapFactory.decodeStream(stream1, null, o);
	        stream1.close();

	        //Find the correct scale value. It should be the power of 2.
	        int width_tmp = o.outWidth, height_tmp = o.outHeight;
	        int scale = 1;
	        if (height_tmp > IMAGE_MAX_SIZE || width_tmp > IMAGE_MAX_SIZE) {
	        	scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE/
	                    (double) Math.max(height_tmp, width_tmp)) / Math.log(0.5)));
	        }

	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        FileInputStream stream2 = new FileInputStream(file);
	        Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
	        stream2.close();
	        return bitmap;
	    } catch (FileNotFoundException e) {
	    } catch (IOException e) {
	    }catch(Exception ex)
	    {
	    }
	    return null;
	}
	
	public boolean createScreenShotAndSave()
	{
		return false;
	}
	
	
	/**
	 * Loads a thumbnail from a content URI, shrinking its longer side by a power-of-two sample
	 * factor relative to THUMBNAIL_SIZE. Throws if the URI cannot be opened. Returns null when the
	 * bounds pass reports a width or height of -1, meaning the stream could not be decoded.
	 */
	public static Bitmap getThumbnail(Context context, Uri uri, int THUMBNAIL_SIZE) throws FileNotFoundException, IOException
	{
	    Bitmap bitmap = null;	    
	    InputStream input = context.getContentResolver().openInputStream(uri);

	    BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
	    onlyBoundsOptions.inJustDecodeBounds = true;
	    onlyBoundsOptions.inDither=true;//optional
	    onlyBoundsOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;//optional
	    BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
	    input.close();

	    if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
	        return null;

	    int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

	    // originalSize / THUMBNAIL_SIZE is integer division done before widening to double, so
	    // 1000 over 300 gives 3, not 3.33.
	    double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;

	    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
	    // Continuing the example, ratio 3.0 becomes inSampleSize 2, so a 1000-pixel side decodes
	    // to 500.
	    bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
	    bitmapOptions.inDither = true; //optional
	    bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//
	    // The URI is opened again because the bounds pass consumed the first stream.
	    input = context.getContentResolver().openInputStream(uri);
	    bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
	    input.close();
	    return bitmap;
	}
	
	/**
	 * Rounds the ratio down to a power of two: 5.0 gives 4 and 3.0 gives 2. Anything below 1
	 * floors to 0, and 1 is returned for it.
	 */
	private static int getPowerOfTwoForSampleRatio(double ratio)
	{
	    int k = Integer.highestOneBit((int)Math.floor(ratio));
	    if(k==0) return 1;
	    else return k;
	}
}
