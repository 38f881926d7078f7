package com.norrinix.localmobile.tools;

import android.util.Log;

import com.omniture.AppMeasurement;
import com.norrinix.localmobile.LocalDotComActivity;

import java.util.LinkedList;

/**
 * Queues tracking calls and sends them one at a time on a single background thread, which starts
 * when the first task is queued.
 */
public class OmnitureLazySender {
	
	LocalDotComActivity mActivity;
	
	private TaskLoader taskLoaderThread = new TaskLoader();	
	private TaskQueue taskQueue = new TaskQueue();
			
	public OmnitureLazySender(LocalDotComActivity activity){
		mActivity=activity;
		// One step below normal priority, so sending tracking calls yields to normal-priority
		// threads such as the UI.
		taskLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}
	
	public void sendOmniture(AppMeasurement omniture,String AnalyticVisit)
	{
		if(omniture!=null)
		{
			queueTask(omniture,AnalyticVisit);
			Log.v("OFF","Omniture.sendOmniture");
		}
	}
	
	public void destroyOmnitureLazySender(){
		try{
			// Interrupting ends the loader either inside wait(), through InterruptedException, or
			// at the Thread.interrupted() check after a task. Tasks still queued are dropped by
			// CleanAll.
			taskLoaderThread.interrupt();
			taskQueue.CleanAll();
			taskLoaderThread = null;
			taskQueue = null;

		}catch(Exception err){
			
		}	
		
	}
	
	//This method places the tracking call in a queue to be sent by the Loader thread
	private void queueTask(AppMeasurement omniture,String AnalyticVisit){
		
		//Create task object and place in Queue
		TaskToLoad taskToLoad = new TaskToLoad(omniture,AnalyticVisit);
		
		// The add and the notifyAll share the list's lock, so a loader waiting on the list wakes
		// and sees the new task.
		synchronized(taskQueue.tasksToLoad){
			taskQueue.tasksToLoad.add(taskToLoad);
			taskQueue.tasksToLoad.notifyAll();
		}
		
		//Determine if thread has started and start it if it hasn't. Thread starts with the first queued task.
		if(taskLoaderThread.getState() == Thread.State.NEW) taskLoaderThread.start();								
	}
	
	class TaskLoader extends Thread{
		
		@Override
		public void run(){		
			
			// The loader keeps its own reference to the queue, so destroyOmnitureLazySender
			// nulling the field does not fail a pass already under way.
			TaskQueue taskQueue = OmnitureLazySender.this.taskQueue;
			try{
				TaskToLoad taskToLoad;
									
					
				while(true){
					
					//Thread waits here until there is something to load, checked under the lock
					//that queueTask adds and notifies under, so no task is missed
					synchronized(taskQueue.tasksToLoad){
						
						if (taskQueue.tasksToLoad.size()==0){
							taskQueue.tasksToLoad.wait();
						}
					}	
					
					// Checked again because wait() can return while the list is still empty.
					if (taskQueue.tasksToLoad.size()!=0){
							
						synchronized (taskQueue.tasksToLoad) {
						
							taskToLoad = taskQueue.tasksToLoad.getFirst();
							
							//Remove this task from tasksToLoad
							taskQueue.tasksToLoad.removeFirst();
						}
					
						// A failing send is swallowed so one bad call cannot stop the loop.
						try{
							
							if(taskToLoad.omniture!=null){
								
								// Debug tracking is turned off for every call sent from here.
								taskToLoad.omniture.debugTracking=false;
								taskToLoad.omniture.track();
								Log.v("OFF","OmnitureLazySender.run track "+ taskToLoad.omniture.prop50+" "+taskToLoad.omniture.prop51);
								// An explicit visit name takes precedence; otherwise prop6 is
								// reported as the visited view.
								if(taskToLoad.AnalyticVisit!=null) 
								{
									mActivity.AnalyticsViewVisited(taskToLoad.AnalyticVisit);
								}else{
									mActivity.AnalyticsViewVisited(taskToLoad.omniture.prop6);
								}
							}
						}catch (Exception err){							
						
						}
					}
					
					//Check for interruption 
					if (Thread.interrupted()){
						break;
					}
				}
			}catch(InterruptedException e){
				//Allow thread to exit
			}
		}
	}
	
	class TaskQueue{
		private LinkedList<TaskToLoad> tasksToLoad = new LinkedList<TaskToLoad>();
		
		public void CleanAll(){
			tasksToLoad.clear();
		}
	}
	
		
	private class TaskToLoad{
		public AppMeasurement omniture;
		public String AnalyticVisit;
		
		public TaskToLoad(AppMeasurement sendomniture,String visit){
			omniture=sendomniture;
			AnalyticVisit=visit;
		}
	}
		
}
