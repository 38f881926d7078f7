/*
 * Supplies two storage paths for the app: a fixed camera photo folder and the app's own folder
 * under external storage.
 */
package com.norrinix.localmobile.tools;

import android.os.Environment;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.tools.FileUtils;

import java.io.FileFilter;

public class LdcFileTool extends FileUtils{
    
    private LocalDotComActivity mActivity = null;
    private FileFilter fileFilter = null;
    
    public LdcFileTool(LocalDotComActivity activity) {
    	this.mActivity = activity;
	}
       
    public String getPhotoPath() {
    	return "/sdcard/DCIM/Camera/";
    }  
    
    public String getFileDir() {
    	// Yields the external storage root, then /Android/data/, then the package name, with no
    	// trailing slash, unlike getPhotoPath.
    	return Environment.getExternalStorageDirectory() + "/Android/data/" + LocalDotComActivity.mBaseTool.getPackageName();
    }
}
