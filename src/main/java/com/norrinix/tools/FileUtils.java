/*
 * Reads and writes files by path: bitmaps, text and raw streams, plus existence checks, recursive
 * deletes, free-space checks and downsampled image decoding. Most methods take a directory and a
 * name, add a trailing slash to the directory when it lacks one and join the two, so "a" and "a/"
 * name the same place. Failures are caught and turned into a null, false or message result rather
 * than thrown. The bitmap loaders check existence through bFileExistInSDCard before decoding.
 */
package com.norrinix.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class FileUtils
{
	/**
	 * Returns the decoded bitmap, or null when the joined path is missing, cannot be decoded, or a
	 * null argument makes the join throw; "pics" and "a.png" are read from "pics/a.png".
	 */
	public Bitmap loadBitmapFromFile(String DirName, String FileName)
	{
		Bitmap loadedBitmap = null;
		try
		{
			if(!DirName.endsWith("/"))
				DirName = DirName + "/";
			DirName = DirName + FileName;
			if(bFileExistInSDCard(DirName))
			{
				loadedBitmap = BitmapFactory.decodeFile(DirName);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			loadedBitmap = null;
		} 
		return loadedBitmap;
	}
	
	public Bitmap loadBitmapFromFile(String FileName)
	{
		Bitmap loadedBitmap = null;
		try
		{
			if(bFileExistInSDCard(FileName))
			{
				loadedBitmap = BitmapFactory.decodeFile(FileName);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			loadedBitmap = null;
			return loadedBitmap;
		}
		return loadedBitmap;
	}
	
	/**
	 * Writes the bitmap as PNG, creating missing directories and replacing any existing file, and
	 * returns true once the stream is closed. A null argument returns false without touching disk.
	 * PNG is lossless, so the quality value 100 has no effect.
	 */
	public boolean saveBitmapToFile(Bitmap bm, String DirName, String FileName)
	{
		boolean ret = false;
		try
		{
			if((bm != null)&&(DirName != null)&&(FileName != null))
			{
				if(!DirName.endsWith("/"))
					DirName += "/";
				File FileDirName = new File(DirName);
				if(!FileDirName.exists())
				{
					ret = FileDirName.mkdirs();					
				}
				File file = new File(DirName, FileName);
				if(file.exists())
				{
					file.delete();
				}
				file.createNewFile();
				OutputStream outStream = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();
				ret = true;
			}
			else
			{
				ret = false;
			}
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
	
	
	/**
	 * Copies the stream in 1024-byte chunks and returns null on success, "File Already Exist" when
	 * the target is present (it is never overwritten), or the exception's text on an I/O error.
	 * The input stream is read to its end but not closed here, so the caller still owns it.
	 */
	public String saveInputstreamToSDCard(InputStream inputStream, String directory, String fileLink)
	{
		String ret = null;
		try 
		{
			if(!directory.endsWith("/"))
				directory = directory + "/";
			File FileDirName = new File(directory);
			File FileName = new File(directory + fileLink);
			if(!FileDirName.exists())
			{
				FileDirName.mkdirs();
			}
			if(!FileName.exists())
			{
				OutputStream outputStream = new FileOutputStream(FileName);
				byte[] bytes = new byte[1024];
				int len;				
				try
				{
					while ((len = inputStream.read(bytes)) != -1) 
					{
						outputStream.write(bytes, 0, len);
					}
				}
				catch (IOException e)
				{
					// a partial file would later count as already saved
					outputStream.close();
					FileName.delete();
					throw e;
				}
				outputStream.flush();
				outputStream.close();       
			}
			else
			{
				ret = "File Already Exist";
			}
		} 
		catch (IOException e) 
		{
			ret = "" + e;
		}
		return ret;
	}
	
	/**
	 * Returns true whenever the file existed, whether or not delete succeeded; a missing file or
	 * null name gives false.
	 */
	public boolean deleteFileFromDevice(String dirPath, String fileName)
	{
		boolean ret = false;
		try
		{
			if(fileName!=null)
			{
				if(!dirPath.endsWith("/"))
					dirPath = dirPath + "/";
				File targetFile = new File(dirPath + fileName);
				if(targetFile.exists())
				{
					targetFile.delete();
					ret = true;
				}
			}		
		}
		catch(Exception e)
		{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Unlike the two-argument form, the result is delete's own, so a file that exists but cannot
	 * be removed gives false.
	 */
	public boolean deleteFileFromDevice(String fileName)
	{
		boolean ret = false;
		try
		{
			if(fileName!=null)
			{	
				File targetFile = new File(fileName);
				if(targetFile.exists())
				{
					ret = targetFile.delete();
				}				
			}
		}
		catch(Exception e)
		{
			ret = false;
		}
		return ret;
	}
	
	public boolean deleteDirectoryFromDevice(String targetPath)
	{
		boolean ret = false;
		try
		{
			File targetDir = new File(targetPath);
			if(targetDir.isDirectory())
			{
				ret = deleteDirectoryFromDevice(targetDir);				
			}
		}
		catch(Exception e)
		{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Deletes depth-first, every child and each subdirectory's contents before the directory
	 * itself, because a directory that still holds entries cannot be deleted. Child results are
	 * ignored; the return value is only the final delete, which is false if anything inside
	 * survived.
	 */
	public boolean deleteDirectoryFromDevice(File dirPath)
	{
		boolean ret = false;
		try
		{
			if(dirPath.isDirectory())
			{
				String[] children = dirPath.list();
				for (int i=0; i<children.length; i++) 
				{
					File temp = new File(dirPath, children[i]);
					if(temp.isDirectory())
						deleteDirectoryFromDevice(temp);
					else
						temp.delete();
				}
				
				ret = dirPath.delete();				
			}
		}
		catch(Exception e)
		{
			ret = false;
		}
		return ret;
	}
	
	public boolean isFileExistInSDCard(String dir_Name, String file_Name)
	{
		boolean ret = false;
		try
		{
			if(file_Name!=null)
			{	
				if(!dir_Name.endsWith("/"))
					dir_Name = dir_Name + "/";
				File FileName = new File(dir_Name + file_Name);
				ret = FileName.exists();
			}
		}
		catch(Exception e)
		{
			ret = false;
		}
		return ret;
	}
	
	public boolean bFileExistInSDCard(String file_Name)
	{
		boolean ret = false;
		try
		{
			if(file_Name!=null)
			{	
				File FileName = new File(file_Name);	
				ret = FileName.exists();
			}
		}
		catch(Exception e)
		{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Writes the string's bytes in the platform's default charset over any existing file. Returns
	 * false when the directory cannot be written or an I/O error occurs.
	 */
	public boolean saveStringToDevice(String Target_String, String DestDir, String FileName)
	{
		boolean saved = false;
		try
		{
			if(!DestDir.endsWith("/"))
				DestDir = DestDir + "/";
			File FileDir = new File(DestDir);
			if(!FileDir.exists())
			{
				FileDir.mkdirs();
			}
			if(FileDir.canWrite())
			{
				File DataFile = new File(DestDir + FileName);
				if(DataFile.exists())
				{
					DataFile.delete();
				}
				DataFile.createNewFile();
				FileOutputStream fileOutputStream = new FileOutputStream(DataFile);
				fileOutputStream.write(Target_String.getBytes());
				fileOutputStream.close();
				saved = true;
			}
		}
		catch(IOException e)
		{
			
		}
		return saved;
	}
	
	/**
	 * Joins the lines with no separator, since readLine drops line endings: a file holding "a",
	 * newline, "b" comes back as "ab". An empty file gives an empty string; a missing directory or
	 * file, or an I/O error, gives null.
	 */
	public String LoadStringFromDevice(String path, String FileName)
	{
		String s = null;
		try
		{
			String Result_String = "";
			if(!path.endsWith("/"))
				path = path + "/";
			File FileDir = new File(path);
			if(FileDir.exists())
			{
				File tempFile = new File(path + FileName);
				if(tempFile.exists())
				{
					BufferedReader br = new BufferedReader(new FileReader(tempFile));
					String line = null;
					while((line = br.readLine()) != null)
					{
						Result_String += line;
					}
					br.close();
					return Result_String;
				}
			}
		}
		catch(IOException e)
		{
		
		}
		return s;
	}
	
	/**
	 * Free bytes on the data partition are block size times available blocks, both widened to long
	 * first so the product cannot overflow int. The test is strict: with 4096-byte blocks and 1000
	 * free blocks (4,096,000 bytes), a request of 4,096,000 gives false and 4,095,999 gives true.
	 */
	public boolean isEnoughSpaceAvailable(int MinSpaceSize)
	{
		boolean ret = false;
		
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
	    long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
		
		if(MinSpaceSize<bytesAvailable)
			ret = true;
		else
			ret = false;
		return ret;
	}
	
	public boolean isEnoughSpaceAvailable(long MinSpaceSize)
	{
		boolean ret = false;
		
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
	    long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
		
		if(MinSpaceSize<bytesAvailable)
			ret = true;
		else
			ret = false;
		return ret;
	}
	
	
	/**
	 * Reads the raw resource as UTF-8 and adds a newline after every line, the last included, so
	 * "a", newline, "b" becomes "a\nb\n". Any failure gives null.
	 */
	public String loadStringFromRawFolder(Context context, int resource)
	{
		String ret = null;
		try
		{
			InputStream inputStream = context.getResources().openRawResource(resource);
		    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    while ((line = reader.readLine()) != null)
		    {
		        sb.append(line + "\n");
		    }
		    inputStream.close();
		    ret = sb.toString();
		}
		catch(Exception e)
		{
			
		}
		return ret;
	}
	
	/**
	 * Decodes the image downsampled so its pixel count, weighted by screen density, lands near
	 * 1024×1024; a first pass with inJustDecodeBounds reads only the size. Example: a 4000×3000
	 * photo at density 2 gives 24,000,000; divided by 1,048,576 that is 22 by integer division,
	 * whose square root truncates to 4, so each side is quartered to about 1000×750. The density
	 * is truncated to int, so 1.5 counts as 1.
	 */
	public static Bitmap scaledPicture(int targetW, int targetH, String path, Activity activity)
	{
	    Bitmap bitmap = null;
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    
	    // Get the dimensions of the bitmap
	    
	    bmOptions.inJustDecodeBounds = true;
	    bmOptions.inPurgeable = true;   
	    BitmapFactory.decodeFile(path, bmOptions);	    
	    int photoW = bmOptions.outWidth;
	    int photoH = bmOptions.outHeight;	    
	    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);	    
	    int sizeCalculate = photoW * photoH * (int)(metrics.density);    // Determine how much to scale down the image
	    
	    bmOptions.inJustDecodeBounds = false;
	    bmOptions.inSampleSize = 1;
	    
	    int wishfulSize = 1024*1024;
	    
	    // inSampleSize divides each side, so the area shrinks by its square
	    int scaleFactor = (int) Math.sqrt(sizeCalculate / wishfulSize);
	    // Images already below the wished size are decoded whole; otherwise the quotient 0 would
	    // give a scale of 0.
	    if (wishfulSize > sizeCalculate) 
	    	scaleFactor = 1;
	    
	        
	    // Decode the image file into a Bitmap of roughly the wished size
	    bmOptions.inJustDecodeBounds = false;	    			
		bmOptions.inSampleSize = scaleFactor;
	    bmOptions.inPurgeable = true;
	    
	    bitmap = BitmapFactory.decodeFile(path, bmOptions);
	    
	  
	    return bitmap;
	}


	/**
	 * Taking the smaller of the width and height ratios keeps both sides at or above the view: a
	 * 4000×3000 photo in an 800×400 view gives min(5, 7) = 5 and decodes to 800×600. A photo
	 * smaller than the view yields 0, which the decoder treats as 1.
	 */
	public static Bitmap scaledPicture(ImageView mImageView, String path)
	{
		int targetW = mImageView.getWidth();
	    int targetH = mImageView.getHeight();

	    // Get the dimensions of the bitmap
	    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
	    bmOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, bmOptions);
	    int photoW = bmOptions.outWidth;
	    int photoH = bmOptions.outHeight;

	    // Determine how much to scale down the image
	    // A view not laid out yet has no size: the image is then decoded whole
	    int scaleFactor = (targetW > 0 && targetH > 0) ? Math.min(photoW/targetW, photoH/targetH) : 1;

	    // Decode the image file into a Bitmap sized to fill the view
	    bmOptions.inJustDecodeBounds = false;
	    bmOptions.inSampleSize = scaleFactor;
	    bmOptions.inPurgeable = true;

	    Bitmap bitmap = BitmapFactory.decodeFile(path, bmOptions);
	    
	    if(bitmap != null)
	    	Log.v("OFF","FileTool.scaledPicture w:"+bitmap.getWidth()+", h:"+bitmap.getHeight());
	    
	    return bitmap;
	}

}
