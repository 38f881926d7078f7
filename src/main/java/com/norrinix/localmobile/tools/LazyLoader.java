/*
 * Runs one background worker thread that takes queued tasks from a linked list and does network
 * and data work for the activity: image downloads into business profile data, review posting,
 * avatar upload, e-mail sending, favorites, and a one-time startup load of weather and login data.
 * Callers add tasks through addTask or the specialised add methods, and queueTask orders or
 * de-duplicates them, wakes the worker and starts it on first use. The worker waits on the list's
 * monitor when it is empty, takes the head, dispatches on the task type, and for most types posts
 * an Updater that refreshes the matching view on the UI thread. Review and e-mail payloads live in
 * two separate lists, while their tasks carry none. The worker always uses the item at index 0, so
 * payload order and task order must stay in step.
 */
package com.norrinix.localmobile.tools;

import android.graphics.Bitmap;
import android.util.Log;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.dataClass.EmailData;
import com.norrinix.localmobile.dataClass.ReviewData;
import com.norrinix.localmobile.dataClass.WriteReviewData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

/**
 * Background queue for image loading and other network tasks
 */
public class LazyLoader {
	
	/**
	 * Used to post Updater runs to the UI thread and for analytics, screen width and toast
	 * messages.
	 */
	LocalDotComActivity mActivity;
	/**
	 * Created with the loader but not started here; queueTask starts it when the first task
	 * arrives.
	 */
	private TaskLoader taskLoaderThread = new TaskLoader();
	private TaskQueue taskQueue = new TaskQueue();
	/**
	 * Private and never assigned in this class, so it stays null and every guarded Log.e call is
	 * skipped.
	 */
	private String Tag = null;
	
	/**
	 * Pending review payloads, created lazily by the first add and null until then; type 5 tasks
	 * read index 0.
	 */
	public ArrayList<WriteReviewData> WriteReviewDataList = null;
	/**
	 * Pending e-mail payloads, created lazily like the review list; type 7 tasks read index 0.
	 */
	public ArrayList<EmailData> EmailDataList = null;
	

	/**
	 * Only stores the activity and lowers the worker to one step below normal priority; the thread
	 * itself starts later.
	 */
	public LazyLoader(LocalDotComActivity mActivity) {
		this.mActivity = mActivity;
		taskLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	/**
	 * Add a new task to the queue
	 */
	public void addTask(byte CurrentTaskType, int TargetIndex, String TargetString, byte TargetState) {
		// After destroyLazyLoader the queue is null, so queueTask throws and the exception is
		// swallowed here, which drops the task.
		try {
			
			if(Tag!=null) Log.e(Tag, "*** "+Tag+" addTask : "+CurrentTaskType+" "+TargetIndex+" "+TargetString);	
			
			queueTask(CurrentTaskType, TargetIndex, TargetString, TargetState);
			
			
		} catch(Exception e) { 
			if(Tag!=null) Log.e(Tag, "*** "+Tag+" addTask : e "+e);
		}
		
	}
	
	/**
	 * Stores the payload first and then queues a type 5 task, so reviews are posted in the order
	 * of these calls; any exception is logged at most and swallowed.
	 */
	public void addPostReviewTask(String ListingID, String ListingTitle, String ReviewTitle, String ReviewBody, int rating, Bitmap Image) {
		try {			
			if(Tag!=null) Log.e(Tag, "*** "+Tag+" addPostReviewTask : "+ListingID+" "+ListingTitle+"  "+ReviewBody+" "+Image);	
			
			addWriteReviewDataListItem(ListingID, ListingTitle, ReviewTitle,  ReviewBody,  rating, Image);
			// The review is stored before the task is queued, so it is already in the list when
			// the worker picks the task up. The task keeps the state it was written in (14 or 21).
			queueTask((byte) 5, 0, null, LocalDotComActivity.ldc.getAppState());

		} catch(Exception e) { 
			if(Tag!=null) Log.e(Tag, "*** "+Tag+" addTask : e "+e);
		}
	}
	
	/**
	 * Same pattern as the review post: the payload goes to EmailDataList, then a type 7 task with
	 * state 0 is queued so the worker sends the oldest stored e-mail.
	 */
	public void addSendEmailTask(String RecipientEmailAddress, String EmailTitle, String EmailContent) {
		try {			
			if(Tag!=null) Log.e(Tag, "*** "+Tag+" addSendEmailTask : "+RecipientEmailAddress);	
			
			addEmailDataListItem(RecipientEmailAddress, EmailTitle,  EmailContent);
			queueTask((byte) 7, 0, null, (byte) 0);

		} catch(Exception e) { 
			if(Tag!=null) Log.e(Tag, "*** "+Tag+" addTask : e "+e);
		}
	}
	
	/**
	 * Queues a type 6 task with state 0. queueTask first removes pending type 6 tasks in that
	 * state, so at most one avatar upload waits at a time.
	 */
	public void addUpdateUserProfileAvatarTask() {
		try {
			
			if(Tag!=null) Log.e(Tag, "*** "+Tag+" addUpdateUserProfileAvatarTask : ");	
			
			queueTask((byte) 6, 0, null, (byte) 0);
		} catch(Exception e) { 
			if(Tag!=null) Log.e(Tag, "*** "+Tag+" addTask : e "+e);
		}
		
	}
	
	/**
	 * If the worker is waiting, the interrupt makes wait throw and run ends. If it is busy, the
	 * Thread.interrupted check at the end of its loop ends it after the current task.
	 */
	public void destroyLazyLoader() {
		try {
			taskLoaderThread.interrupt();
			
			taskQueue.CleanAll();
			
			// With both fields null, later add calls fail inside their try blocks and queue
			// nothing.
			taskLoaderThread = null;
			taskQueue = null;
		} catch(Exception e) { 
			if(Tag!=null) Log.e(Tag, "*** "+Tag+" destroyLazyLoader : "+e);
		}
	}
	
	/**
	 * Removes pending tasks only where both the type and the state match; the queue does this
	 * under the list's lock.
	 */
	public void RemoveAllTasksForTaskType(byte TaskType, byte State){
		try {
			taskQueue.RemoveAllTasksForTaskType(TaskType, State);
		} catch(Exception e) {
			if(Tag!=null) Log.e(Tag, "*** "+Tag+" RemoveAllTasksForTaskType : ");
		}
		
	}

	/**
	 * Post-review and e-mail tasks are always appended, an avatar update replaces pending ones,
	 * other tasks are skipped when an equal one is already queued (type 1 goes to the front).
	 * The worker thread is started on the first queued task.
	 */
	private void queueTask(byte CurrentTaskType, int TargetIndex, String TargetString, byte TargetState) {
		// Each type 5 task consumes one stored review, so these tasks are never de-duplicated; a
		// duplicate check could strand a stored review.
		if(CurrentTaskType == 5) {
			TaskToLoad tempTaskToLoad = new TaskToLoad(CurrentTaskType, TargetIndex, TargetString, TargetState);
			synchronized (taskQueue.tasksToLoad) {
				taskQueue.tasksToLoad.add(tempTaskToLoad);
				taskQueue.tasksToLoad.notifyAll();
				Log.v("OFF", "LazyLoader.queueTask task finished!!!");
			}
		} else if(CurrentTaskType == 7) {
			TaskToLoad tempTaskToLoad = new TaskToLoad(CurrentTaskType, TargetIndex, TargetString, TargetState);
			synchronized (taskQueue.tasksToLoad) {
				taskQueue.tasksToLoad.add(tempTaskToLoad);
				taskQueue.tasksToLoad.notifyAll();
			}
		} else if(CurrentTaskType == 6) {
			// Removing pending type 6 tasks in the same state before appending keeps only the
			// newest avatar request queued.
			taskQueue.RemoveAllTasksForTaskType(CurrentTaskType, TargetState);
			TaskToLoad tempTaskToLoad = new TaskToLoad(CurrentTaskType, TargetIndex, TargetString, TargetState);
			synchronized (taskQueue.tasksToLoad) {
				if(CurrentTaskType == 1) {
					taskQueue.tasksToLoad.add(0, tempTaskToLoad);
				} else {
					taskQueue.tasksToLoad.add(tempTaskToLoad);
				}
				taskQueue.tasksToLoad.notifyAll();
			}
		} else if(!taskQueue.CheckIfExists(TargetIndex, TargetString, TargetState)) {
			TaskToLoad tempTaskToLoad = new TaskToLoad(CurrentTaskType, TargetIndex, TargetString, TargetState);
			synchronized (taskQueue.tasksToLoad) {
				// Type 1 goes to the head, so the worker takes it before older tasks; among
				// several type 1 tasks the newest runs first.
				if(CurrentTaskType == 1) {
					taskQueue.tasksToLoad.add(0, tempTaskToLoad);
				} else {
					taskQueue.tasksToLoad.add(tempTaskToLoad);
				}
				taskQueue.tasksToLoad.notifyAll();
			}
		}
		
		// A thread's state is NEW only before its first start, so this starts the worker once, on
		// whichever thread queues first. A worker that has ended is not started again.
		if (taskLoaderThread.getState() == Thread.State.NEW) {
			taskLoaderThread.start();
		}
	}

	/**
	 * Worker thread that processes the queued tasks
	 */
	class TaskLoader extends Thread {
		/**
		 * Loops until interrupted: it waits for work, takes one task, and runs the branch for its
		 * type on this background thread.
		 */
		@Override
		public void run() {
			// An interrupt during wait throws InterruptedException, which leaves the loop through
			// the catch below.
			try {
				while (true) {
					// The size is read under the lock that queueTask adds and notifies under, so a
					// task queued just before the wait is not missed. The check after the wait
					// covers waking up with nothing left to take.
					synchronized (taskQueue.tasksToLoad) {
						if (taskQueue.tasksToLoad.size() == 0)
							taskQueue.tasksToLoad.wait();
					}
					if (taskQueue.tasksToLoad.size() != 0) {
						TaskToLoad tempTaskToLoad;
						synchronized (taskQueue.tasksToLoad) {
							// The head is read and removed in one locked block, so queueTask
							// cannot insert at index 0 between the two calls.
							tempTaskToLoad = taskQueue.tasksToLoad.getFirst();
							taskQueue.tasksToLoad.removeFirst();
						}
						
						// Type 8 work runs only while the initialized flag is false. The flag is
						// set before the work, so further type 8 tasks are skipped, and it is
						// reset on an exception so a later type 8 task tries again.
						if(tempTaskToLoad.CurrentTaskType == 8) {
							if (!LocalDotComActivity.ldc.getInitializedNetworkData()) {
								try {
									
									LocalDotComActivity.ldc.setInitializedNetworkData(true);
									
									Log.v("OFF", "LazyLoader getUpdateWeatherInfo");
									LocalDotComActivity.ldc.getUpdateWeatherInfo();
									
									mActivity.AnalyticsSetSesionStarted();
									
									// Login is tried only when both an e-mail and a password are
									// stored. On success, user info and the user's reviews are
									// fetched, and each is parsed only if its response is not
									// null.
									if (LocalDotComActivity.mUserInfoData.getUserEmail() != null && LocalDotComActivity.mUserInfoData.getUserPwd() != null) {
										boolean bLoadingResult = LocalDotComActivity.mNetworkTool.requestLogin(LocalDotComActivity.mUserInfoData.getUserEmail(), LocalDotComActivity.mUserInfoData.getUserPwd());
										if (bLoadingResult) {
											LocalDotComActivity.mUserInfoData.setLoggedIn(true);
											mActivity.set_eVar1(true);
											String RequestUserInfoResult = LocalDotComActivity.mNetworkTool.RequestUserInfo(LocalDotComActivity.mUserInfoData.getUserGUID());
	
											if (RequestUserInfoResult != null) {
												JsonTool mJsonTool = new JsonTool(mActivity);
												mJsonTool.parseUserInfoJson(RequestUserInfoResult);
											}
											
											RequestUserInfoResult = LocalDotComActivity.mNetworkTool.RequestReviewsByUser(LocalDotComActivity.mUserInfoData.getUserGUID());
	
											if (RequestUserInfoResult != null) {
												JsonTool mJsonTool = new JsonTool(mActivity);
												mJsonTool.parseUserPostedReviewJson(RequestUserInfoResult);
											}
										} else {
											LocalDotComActivity.mUserInfoData.setLoggedIn(false);
										}
									}
								} catch(Exception e) {
									LocalDotComActivity.ldc.setInitializedNetworkData(false);
								}
								
								// Posted after success and after failure alike, so the landing
								// page is refreshed either way.
								Updater updater = new Updater(tempTaskToLoad.CurrentTaskType, tempTaskToLoad.TargetIndex, tempTaskToLoad.TargetString, tempTaskToLoad.TargetState);
								mActivity.runOnUiThread(updater);
								
							} 
						} else if(tempTaskToLoad.CurrentTaskType == 0) {
							// The profile data is looked up by the task's state. The bitmap is
							// stored only if TargetIndex is still below the image list's current
							// count; otherwise the download is discarded and no Updater is posted.
							if (LocalDotComActivity.ldc.getBusinessProfileData(tempTaskToLoad.TargetState) != null && tempTaskToLoad.TargetString!=null) {
								Bitmap tempBitmap = LocalDotComActivity.mNetworkTool.getBitmapImageFromWeb(tempTaskToLoad.TargetString);
								
								if (tempBitmap != null && tempTaskToLoad.TargetIndex < LocalDotComActivity.ldc.getBusinessProfileData(tempTaskToLoad.TargetState).getImageDataListCount()) {
									
									LocalDotComActivity.ldc.getBusinessProfileData(tempTaskToLoad.TargetState).getImageDataList(tempTaskToLoad.TargetIndex).setImage(tempBitmap);
									
									Updater updater = new Updater(tempTaskToLoad.CurrentTaskType, tempTaskToLoad.TargetIndex, tempTaskToLoad.TargetString, tempTaskToLoad.TargetState);
									mActivity.runOnUiThread(updater);
								}
							}
						} else if(tempTaskToLoad.CurrentTaskType == 2) {
							// Same as type 0, but against the user-profile business data.
							// TargetState is not used for the lookup and is only passed on to the
							// Updater.
							if (LocalDotComActivity.ldc.getUserProfileBusinessProfileData() != null && tempTaskToLoad.TargetString!=null) {
								Bitmap tempBitmap = LocalDotComActivity.mNetworkTool.getBitmapImageFromWeb(tempTaskToLoad.TargetString);
								
								if (tempBitmap != null && tempTaskToLoad.TargetIndex < LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getImageDataListCount()) {									
									LocalDotComActivity.ldc.getUserProfileBusinessProfileData().getImageDataList(tempTaskToLoad.TargetIndex).setImage(tempBitmap);
									
									Updater updater = new Updater(tempTaskToLoad.CurrentTaskType, tempTaskToLoad.TargetIndex, tempTaskToLoad.TargetString, tempTaskToLoad.TargetState);
									mActivity.runOnUiThread(updater);
								}
							}
						} else if(tempTaskToLoad.CurrentTaskType == 1) {
	
							if (LocalDotComActivity.ldc.getBusinessProfileData(tempTaskToLoad.TargetState) != null && tempTaskToLoad.TargetString!=null) {
								Bitmap tempBitmap = LocalDotComActivity.mNetworkTool.getBitmapImageFromWeb(tempTaskToLoad.TargetString);                                 
								// Each side is bounded by a quarter of the screen width; for
								// example, a width of 1080 gives 1080 >> 2 = 270.
								Bitmap tempBitmap2 = LocalDotComActivity.mCanvasTool.getBitmapResizedByRatio(tempBitmap, mActivity.getScreenWidth()>>2, mActivity.getScreenWidth()>>2);
								if(tempBitmap2 != null) {
									// Only states 12 and 19 have an avatar holder. For any other
									// state, the resized bitmap is discarded and nothing is
									// refreshed.
									if(tempTaskToLoad.TargetState == 12) {
										if(LocalDotComActivity.mReviewDetailViewHolder != null) {
											LocalDotComActivity.mReviewDetailViewHolder.setAvatarImage(tempBitmap2);
											Updater updater = new Updater(tempTaskToLoad.CurrentTaskType, tempTaskToLoad.TargetIndex, tempTaskToLoad.TargetString, tempTaskToLoad.TargetState);
											mActivity.runOnUiThread(updater);
										}
									} else if(tempTaskToLoad.TargetState == 19) {
										if(LocalDotComActivity.mUserProfileReviewDetailViewHolder != null) {
											LocalDotComActivity.mUserProfileReviewDetailViewHolder.setAvatarImage(tempBitmap2);
											Updater updater = new Updater(tempTaskToLoad.CurrentTaskType, tempTaskToLoad.TargetIndex, tempTaskToLoad.TargetString, tempTaskToLoad.TargetState);
											mActivity.runOnUiThread(updater);
										}
									}						
								}
							}
						} else if(tempTaskToLoad.CurrentTaskType == 4) {
							// Favorite tasks post no Updater, and any exception is swallowed.
							try {
								if(LocalDotComActivity.ldc.getUserProfileBusinessProfileData()!=null) {									
									LocalDotComActivity.ldc.addToFavoriteBusiness(LocalDotComActivity.ldc.getUserProfileBusinessProfileData());			
								}
							} catch(Exception e) {}
						} else if(tempTaskToLoad.CurrentTaskType == 3) {
							try {
								if(LocalDotComActivity.ldc.getBusinessProfileData()!=null) {								
									LocalDotComActivity.ldc.addToFavoriteBusiness(LocalDotComActivity.ldc.getBusinessProfileData());										
								}
							} catch(Exception e) {}							
						} else if(tempTaskToLoad.CurrentTaskType == 5) {
							
							try {
								// The size is -1 when the list was never created, so this test
								// also skips that case.
								if(getWriteReviewDataListSize()>0) {									
									ReviewData tempReviewData = new ReviewData();
									
									// The pattern uses the default locale; the formatted text goes
									// through ReviewData.getPostedTime before it is stored.
									SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
									Date date = new Date();
									
									String postedTime = ReviewData.getPostedTime(sdf.format(date));
									tempReviewData.setPostedOn(postedTime);
									tempReviewData.setTitle(getWriteReviewDataList(0).getTitle());
									tempReviewData.setContent(getWriteReviewDataList(0).getContent());
									tempReviewData.setPostedBy(LocalDotComActivity.mUserInfoData.getUserDisplayName());
									tempReviewData.setRate(getWriteReviewDataList(0).getRating());
									tempReviewData.setBusinessTitle(getWriteReviewDataList(0).getListingTitle());
									tempReviewData.setBusinessId(getWriteReviewDataList(0).getListingId());
									
									tempReviewData.setAvatarUrl(null);
									
									// With an image, the multipart request returns the image URL
									// stored on the review; otherwise the text-only request is
									// used. Both receive tempReviewData, whose review id is
									// checked right after.
									if(getWriteReviewDataList(0).getImage() != null) {
										String imageUrl = LocalDotComActivity.mNetworkTool.requestPostingReview(getWriteReviewDataList(0).getListingId(), getWriteReviewDataList(0).getListingTitle(), getWriteReviewDataList(0).getTitle(), getWriteReviewDataList(0).getContent(), getWriteReviewDataList(0).getRating(), getWriteReviewDataList(0).getImage(), tempReviewData);
										tempReviewData.setUrlImage(imageUrl);
									} else {
										LocalDotComActivity.mNetworkTool.requestPostingReviewTextOnly(getWriteReviewDataList(0).getListingId(), getWriteReviewDataList(0).getListingTitle(), getWriteReviewDataList(0).getTitle(), getWriteReviewDataList(0).getContent(), getWriteReviewDataList(0).getRating(), tempReviewData);
									}
									
									// A review the server gave no key for was not posted. The
									// catch below drops it and tells the writer.
									if(tempReviewData.getReviewId() == null)
										throw new Exception("review not posted");
									
									// The payload is removed only after the post succeeded; on
									// failure the catch below removes it instead.
									ReviewData.recentReviewsLeft.add(tempReviewData);
									removeWriteReviewDataListItem(0);
									
									String RequestUserInfoResult = LocalDotComActivity.mNetworkTool.RequestReviewsByUser(LocalDotComActivity.mUserInfoData.getUserGUID());
									
									// one retry if the first request failed
									if(RequestUserInfoResult == null) {
										RequestUserInfoResult = LocalDotComActivity.mNetworkTool.RequestReviewsByUser(LocalDotComActivity.mUserInfoData.getUserGUID());
									}
									
									if (RequestUserInfoResult != null) {
										JsonTool mJsonTool = new JsonTool(mActivity);
										mJsonTool.parseUserPostedReviewJson(RequestUserInfoResult);
									}
									Updater updater = new Updater(tempTaskToLoad.CurrentTaskType, tempTaskToLoad.TargetIndex, tempTaskToLoad.TargetString, tempTaskToLoad.TargetState);
									mActivity.runOnUiThread(updater);
								}
							} catch(Exception e) {
								// The review that was not posted is dropped, so the next type 5
								// task takes the next one. The writer is told, and the business
								// is shown again as after a post.
								removeWriteReviewDataListItem(0);
								mActivity.ShowToastMsg("Cannot post the review at this moment. Please try again later.");
								mActivity.runOnUiThread(new Updater(tempTaskToLoad.CurrentTaskType, tempTaskToLoad.TargetIndex, tempTaskToLoad.TargetString, tempTaskToLoad.TargetState));
							}							
						} else if(tempTaskToLoad.CurrentTaskType == 6) {
							// The Updater is posted even when the null checks skip the upload, so
							// the profile view still refreshes.
							try {
								if(LocalDotComActivity.mNetworkTool!=null && LocalDotComActivity.mUserInfoData!=null) {									
									LocalDotComActivity.mNetworkTool.UpdateUserProfileAvatar(LocalDotComActivity.mUserInfoData.getUserAvatarImage());
								}
								
								Updater updater = new Updater(tempTaskToLoad.CurrentTaskType, tempTaskToLoad.TargetIndex, tempTaskToLoad.TargetString, tempTaskToLoad.TargetState);
								mActivity.runOnUiThread(updater);
							} catch(Exception e) {
							
							}		
						} else if(tempTaskToLoad.CurrentTaskType == 7) {
							try {
								// The item is removed only after sending returns. If sending
								// throws, it stays at index 0 and the next type 7 task sends it
								// again before newer e-mails. No Updater is posted for e-mail.
								if(getEmailDataListSize()>0) {
									LocalDotComActivity.ldc.sendHTMLEmailUsingJavaxMail(getEmailDataList(0).getRecipientEmailAddress(), getEmailDataList(0).getEmailTitle(), getEmailDataList(0).getEmailContent());
									removeEmailDataListItem(0);
								}
								
							
							} catch(Exception e) {
							
							}		
						}
					}
					// Thread.interrupted also clears the flag, and it is checked once per task, so
					// an interrupt during a task ends the loop after that task finishes.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
				
				if(Tag!=null) Log.e(Tag, "*** "+Tag+" TaskLoader e : "+e);
			}
		}
	}

	
	

	/**
	 * Queue of pending tasks, also used as the lock object for the worker thread
	 */
	class TaskQueue {
		/**
		 * Both the task list and the monitor that queueTask notifies and the worker waits on.
		 */
		private LinkedList<TaskToLoad> tasksToLoad = new LinkedList<TaskToLoad>();

		public TaskQueue() {
		}
		
		public void Clean(int TargetIndex, String TargetString, byte TargetState) {

			if(tasksToLoad.size()>0) {				
				// j advances only when nothing was removed, because a removal shifts the next task
				// into slot j.
				for (int j = 0; j < tasksToLoad.size();) {
					if (tasksToLoad.get(j).TargetString != null && tasksToLoad.get(j).TargetString.equals(TargetString) && tasksToLoad.get(j).TargetIndex == TargetIndex && tasksToLoad.get(j).TargetState == TargetState)
						tasksToLoad.remove(j);
					else
						++j;
				}
			}
			
		}		
		
		public void RemoveAllTasksForTaskType(byte TaskType, byte State){
			// Under the list's lock, as the worker takes tasks from it
			synchronized (tasksToLoad) {
				if(tasksToLoad.size()>0) {				
					// Same index handling as in Clean: a removal shifts the next task into slot j,
					// so j is not advanced.
					for (int j = 0; j < tasksToLoad.size();) {
						if (tasksToLoad.get(j).CurrentTaskType == TaskType && tasksToLoad.get(j).TargetState == State)
							tasksToLoad.remove(j);
						else
							++j;
					}
				}
			}
		}
		
		/**
		 * Runs without the list's lock; destroyLazyLoader calls it right after interrupting the
		 * worker.
		 */
		public void CleanAll() {
			tasksToLoad.clear();
		}

		/**
		 * A linear scan under the list's lock. TargetString must be non-null and equal, and index
		 * and state must match exactly.
		 */
		public boolean CheckIfExists(int TargetIndex, String TargetString, byte TargetState) {
			synchronized (tasksToLoad) {
				for (int j = 0; j < tasksToLoad.size(); ++j) {
					if (tasksToLoad.get(j).TargetString != null && tasksToLoad.get(j).TargetString.equals(TargetString) && tasksToLoad.get(j).TargetIndex == TargetIndex && tasksToLoad.get(j).TargetState == TargetState)
						return true;
				}
			}
			return false;
		}
	}

	/**
	 * One pending unit of work. For types 0 and 2, the index is the image slot and the string is
	 * the image URL. For types 0 and 1, the state selects the profile data and the view to
	 * refresh.
	 */
	private class TaskToLoad {
		public byte CurrentTaskType;
		public int TargetIndex;
		public String TargetString;
		public byte TargetState;
		
		public TaskToLoad(byte CurrentTaskType, int TargetIndex, String TargetString, byte TargetState) {
			super();
			this.CurrentTaskType = CurrentTaskType;
			this.TargetIndex = TargetIndex;
			this.TargetString = TargetString;
			this.TargetState = TargetState;
		}
	}

	// Refreshes the UI on the UI thread after a task has finished
	class Updater implements Runnable {
		/**
		 * A copy of the finished task's values, which run compares against the app state at the
		 * time it runs.
		 */
		byte CurrentTaskType;		
		int TargetIndex; 
		String TargetString;
		byte TargetState;

		public Updater(byte CurrentTaskType, int TargetIndex, String TargetString, byte TargetState) {
			super();
			this.CurrentTaskType = CurrentTaskType;		
			this.TargetIndex = TargetIndex;
			this.TargetString = TargetString;
			this.TargetState = TargetState;
			
		}

		/**
		 * Runs on the UI thread through runOnUiThread and checks the app state when it runs, not
		 * when it was queued. If the user has moved to another screen, the refresh is skipped.
		 */
		public void run() {
			try {				
				
				if(Tag!=null) Log.e(Tag, "*** "+Tag+" Updater run : ");
							
				// A downloaded image refreshes the profile gallery in state 12 or the full gallery
				// in state 41.
				if (this.CurrentTaskType == 0) {
					if(LocalDotComActivity.ldc.getAppState() == 12) {
						if(LocalDotComActivity.mBusinessProfileViewHolder!=null) {
							LocalDotComActivity.mBusinessProfileViewHolder.updateGallery();
						}
					} else if(LocalDotComActivity.ldc.getAppState() == 41) {
						if(LocalDotComActivity.mBusinessProfileGalleryViewHolder!=null) {
							LocalDotComActivity.mBusinessProfileGalleryViewHolder.updateGallery();
						}
					}				
					
				} else if (this.CurrentTaskType == 2) {
					if(LocalDotComActivity.ldc.getAppState() == 19) {
						if(LocalDotComActivity.mUserProfileBusinessProfileViewHolder!=null) {
							LocalDotComActivity.mUserProfileBusinessProfileViewHolder.updateGallery();
						}
					} else if(LocalDotComActivity.ldc.getAppState() == 42) {
						if(LocalDotComActivity.mUserProfileBusinessProfileGalleryViewHolder!=null) {
							LocalDotComActivity.mUserProfileBusinessProfileGalleryViewHolder.updateGallery();
						}
					}				
					
				} else if (this.CurrentTaskType == 1) {
	
					if(Tag!=null) Log.e(Tag, "*** "+Tag+" Updater run : mActivity.mReviewDetailViewHolder "+LocalDotComActivity.ldc.getAppState()+" "+LocalDotComActivity.mReviewDetailViewHolder);				
					
					// Repaints only when the task was for state 12, the app is now in state 13,
					// and the review selected there still has this task's index. An avatar for a
					// review that is no longer selected causes no repaint.
					if(this.TargetState == 12 && LocalDotComActivity.ldc.getAppState() == 13) {
						if (LocalDotComActivity.mReviewDetailViewHolder != null && LocalDotComActivity.ldc.getBusinessProfileData(this.TargetState)!=null && this.TargetIndex == LocalDotComActivity.ldc.getBusinessProfileData(this.TargetState).getSelectedReviewIndex()) {
							LocalDotComActivity.mReviewDetailViewHolder.repaint();
						}
					} else if(this.TargetState == 19 && LocalDotComActivity.ldc.getAppState() == 20) {
						if (LocalDotComActivity.mUserProfileReviewDetailViewHolder != null && LocalDotComActivity.ldc.getBusinessProfileData(this.TargetState)!=null && this.TargetIndex == LocalDotComActivity.ldc.getBusinessProfileData(this.TargetState).getSelectedReviewIndex()) {
							LocalDotComActivity.mUserProfileReviewDetailViewHolder.repaint();
						}
					}
				
				} else if (this.CurrentTaskType == 6) {
					if(Tag!=null) Log.e(Tag, "*** "+Tag+" Updater run : mActivity.TASK_TYPE_UPDATE_USER_PROFILE_AVATAR ");
								
					if (LocalDotComActivity.mUserProfileViewHolder != null) {
						LocalDotComActivity.mUserProfileViewHolder.update();
					}
					
				} else if (this.CurrentTaskType == 8) {
					
					if (LocalDotComActivity.mLandingPageViewHolder != null) {
						Log.v("OFF", "LazyLoader.run update mLandingPageViewHolder");
						LocalDotComActivity.mLandingPageViewHolder.update();
					}
				} else if(this.CurrentTaskType == 5) {
					// A finished review post reloads the business it was written for: state 11 for
					// the search side, 18 for the user-profile side.
					LocalDotComActivity.ldc.setAppState(this.TargetState == 21 ? (byte) 18 : (byte) 11);
				}
			} catch (Exception e) {
				if(Tag!=null) Log.e(Tag, "*** "+Tag+" Updater e : "+e);
			}
		}
	}
	
	/**
	 * Returns -1 when the list was never created, so callers test with > 0 or < 1 to treat both a
	 * missing and an empty list as holding no items.
	 */
	public int getWriteReviewDataListSize() {
		if(WriteReviewDataList!=null) {
			return WriteReviewDataList.size();		
		} else {
			return -1;
		}
	}

	/**
	 * Reuses the existing list by clearing it; the add method calls this only when the size is
	 * below 1.
	 */
	public void initWriteReviewDataList() {
		if(WriteReviewDataList!=null) {
			WriteReviewDataList.clear();
		} else {
			WriteReviewDataList = new ArrayList<WriteReviewData>();
		}
	}

	/**
	 * No bounds or null check; callers check the size first.
	 */
	public WriteReviewData getWriteReviewDataList(int index) {
		return WriteReviewDataList.get(index);
	}

	// Adding (on the UI thread) and removing (on the worker) share this object's lock
	public synchronized void addWriteReviewDataListItem(String ListingID, String ListingTitle, String ReviewTitle, String ReviewBody, int rating, Bitmap Image) {
		
		// A size below 1 covers both -1 (no list) and 0 (empty), so the list exists before the
		// add.
		if(getWriteReviewDataListSize()<1) {
			initWriteReviewDataList();
		}
		WriteReviewDataList.add(new WriteReviewData(ListingID, ListingTitle, ReviewTitle, ReviewBody, rating, Image));
	}

	/**
	 * destroyData is called on the item before it leaves the list; an index past the end does
	 * nothing.
	 */
	public synchronized void removeWriteReviewDataListItem(int index) {
		if(WriteReviewDataList != null && index < getWriteReviewDataListSize()) {
			getWriteReviewDataList(index).destroyData();
			WriteReviewDataList.remove(index);
		}
	}
	
	
	
	/**
	 * Returns -1 for a list that was never created, matching the review list's convention.
	 */
	public int getEmailDataListSize() {
		if(EmailDataList!=null) {
			return EmailDataList.size();		
		} else {
			return -1;
		}
	}

	/**
	 * Clears the existing list rather than replacing it; addEmailDataListItem calls this only when
	 * the size is below 1.
	 */
	public void initEmailDataList() {
		if(EmailDataList!=null) {
			EmailDataList.clear();
		} else {
			EmailDataList = new ArrayList<EmailData>();
		}
	}

	/**
	 * No bounds or null check; the worker checks the size before reading index 0.
	 */
	public EmailData getEmailDataList(int index) {
		return EmailDataList.get(index);
	}

	public synchronized void addEmailDataListItem(String RecipientEmailAddress, String EmailTitle, String EmailContent) {
		
		// A size below 1 covers both a missing and an empty list, so the list exists before the
		// add.
		if(getEmailDataListSize()<1) {
			initEmailDataList();
		}
		EmailDataList.add(new EmailData(RecipientEmailAddress, EmailTitle, EmailContent));
	}

	/**
	 * Shares this object's lock with the add method. An index past the end is ignored, and
	 * destroyData runs before the removal.
	 */
	public synchronized void removeEmailDataListItem(int index) {
		if(EmailDataList != null && index < getEmailDataListSize()) {
			getEmailDataList(index).destroyData();
			EmailDataList.remove(index);
		}
	}
}
