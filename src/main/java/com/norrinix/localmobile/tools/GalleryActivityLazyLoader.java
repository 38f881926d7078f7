/*
 * Loads gallery images from the web one at a time on a single background thread. addTask queues an
 * index and an address, and the first queued task starts the thread. The thread takes tasks in
 * order, downloads each bitmap and stores it in the activity's image list at that index. It then
 * posts an Updater to the UI thread to refresh the gallery adapter. destroyLazyLoader interrupts
 * the thread and drops the queue.
 */
package com.norrinix.localmobile.tools;

import android.graphics.Bitmap;
import android.util.Log;

import com.norrinix.localmobile.LdcGalleryActivity;
import com.norrinix.tools.NetworkHandlingTool;

import java.util.LinkedList;

public class GalleryActivityLazyLoader {
	
	/**
	 * Static, so each new loader replaces the tool that every instance and its thread then use.
	 */
	public static NetworkHandlingTool mNetworkTool = null;
    LdcGalleryActivity mActivity;
    private String Tag = null;

	/**
	 * Built here but started only when the first task is queued.
	 */
	private TaskLoader taskLoaderThread = new TaskLoader();
	private TaskQueue taskQueue = new TaskQueue();
	
	public GalleryActivityLazyLoader(LdcGalleryActivity activity) {
		mActivity = activity;
		mNetworkTool = new NetworkHandlingTool(LdcGalleryActivity.context);
		// MIN_PRIORITY + 3 is 4, one below the normal priority of 5, so downloads run at a lower
		// priority than normal threads.
		taskLoaderThread.setPriority(Thread.MIN_PRIORITY + 3);
	}
	
    /**
     * Any exception is caught here, such as the one from the null queue after destroyLazyLoader.
     * It is logged only when Tag is set, and Tag starts null.
     */
    public void addTask(int TargetIndex, String targetString) {	
    	try {
            if (Tag != null) {
            	Log.e (Tag, "*** " + Tag + " addTask :  " + TargetIndex + " " + targetString);
            }
    		queueTask(TargetIndex, targetString);	
    	}
    	catch (Exception e) {    		
            if (Tag != null) {
            	Log.e (Tag, "*** " + Tag + " addTask : e " + e);
            }    		
    	}
	}
    
    /**
     * After this both fields are null, so the loader cannot be reused; a later addTask fails
     * inside its own catch.
     */
    public void destroyLazyLoader() {
    	try {
			taskLoaderThread.interrupt();
			taskQueue.CleanAll();
			taskLoaderThread = null;
    		taskQueue = null;
    	}
    	catch (Exception e) {
            if (Tag != null) {
            	Log.e (Tag, "*** " + Tag + " destroyLazyLoader : " + e);
            }
    	}
    }  
    
    private void queueTask(int TargetIndex, String targetString) {
		TaskToLoad taskToLoad = new TaskToLoad(TargetIndex, targetString);
		// Adding and notifying under the list's lock is what wakes a loader waiting in run.
		synchronized (taskQueue.tasksToLoad) {
			taskQueue.tasksToLoad.add(taskToLoad);
			taskQueue.tasksToLoad.notifyAll();
		}
		// A Thread can start only once, so later tasks just join the queue that the running thread
		// drains.
		if (taskLoaderThread.getState() == Thread.State.NEW) {
			taskLoaderThread.start();
		}
	}	
		
	class TaskLoader extends Thread {
		@Override
		public void run() {
			// The loader keeps its own reference to the queue, so destroyLazyLoader nulling the
			// field does not fail a pass already under way.
			TaskQueue taskQueue = GalleryActivityLazyLoader.this.taskQueue;
			try {
				while (true) {
					// The loader waits only while the queue is empty, checked under the lock that
					// queueTask adds and notifies under, so no task is missed. After waking it
					// checks the size again before taking a task.
					synchronized (taskQueue.tasksToLoad) {
						if (taskQueue.tasksToLoad.size() == 0) {
							taskQueue.tasksToLoad.wait();
						}
					}
					if (taskQueue.tasksToLoad.size() != 0) {
						TaskToLoad taskToLoad;
						synchronized (taskQueue.tasksToLoad) {
							taskToLoad = taskQueue.tasksToLoad.getFirst();
							taskQueue.tasksToLoad.removeFirst();
						}
						if (mActivity.getImageDataList() != null) {
							if (taskToLoad.TargetString != null) {								
								Bitmap tempBitmap = mNetworkTool.getBitmapImageFromWeb(taskToLoad.TargetString);
								if (tempBitmap != null) {
									// Drops the image if the list has shrunk: with three items,
									// index 3 is skipped.
									if (taskToLoad.TargetIndex < mActivity.getImageDataList().size()) {										
										mActivity.getImageDataList().get(taskToLoad.TargetIndex).setImage(tempBitmap);									
										// Adapters must be told of changes on the UI thread, so
										// the refresh is posted there.
										Updater updater = new Updater();
										mActivity.runOnUiThread(updater);	
									}
								}								
							}
						}
					}
					// Thread.interrupted clears the flag. An interrupt during wait instead ends
					// the loop through the catch below.
					if (Thread.interrupted()) {
						break;
					}
				}			
			} catch (InterruptedException e) {
	            if (Tag != null) {
	            	Log.e (Tag, "*** " + Tag + " TaskLoader e : " + e);
	            }	
			}
		}
	}

	class TaskQueue {
        private LinkedList<TaskToLoad> tasksToLoad = new LinkedList<TaskToLoad>();
        
        public void CleanAll() {
           tasksToLoad.clear();
        }	
	}

	private class TaskToLoad {
		public int TargetIndex;
		public String TargetString;
		public TaskToLoad(int TargetIndex, String TargetString) {			
			this.TargetIndex = TargetIndex;
			this.TargetString = TargetString;
		}
	}
	
	class Updater implements Runnable {
		public Updater() {
		}
		@Override
		public void run() {
			try {
	            if (Tag != null) {
	            	Log.e (Tag, "*** " + Tag + " Updater run : ");
	            }
				if (mActivity.mGalleryViewAdapter != null) {			
	        		mActivity.mGalleryViewAdapter.notifyDataSetChanged();
				}
			}
			catch (Exception e) {
	            if (Tag != null) {
	            	Log.e (Tag, "*** " + Tag + " Updater e : " + e);
	            }
			}
		}
	}	
}
