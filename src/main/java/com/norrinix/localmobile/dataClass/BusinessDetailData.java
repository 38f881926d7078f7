/*
 * Extends a business listing with what a detail page shows: description, category, a logo, lists
 * of images and reviews, a selected review index and a review being written. The image and review
 * lists are created eagerly, set to null by destroyData, and recreated on demand by the init and
 * add methods. The count methods treat a null list as empty. checkForLatestReview merges reviews
 * from the static ReviewData.recentReviewsLeft into this listing's review list, matching by review
 * id and listing id.
 */
package com.norrinix.localmobile.dataClass;

import java.util.ArrayList;
import java.util.List;

public class BusinessDetailData extends BusinessData{	//Business Detail Page Data Structure
	private String 	BusinessDesc = null;
	private String 	BusinessCategory = null;
	private ImageData 	LogoImageData = new ImageData();
	private ArrayList<ImageData> 	mImageDataList = new ArrayList<ImageData>();
	private ArrayList<ReviewData> 	mReviewDataList = new ArrayList<ReviewData>();
	private String	TempString = null;
	private int		SelectedReviewIndex = 0;
	private WriteReviewData	mWriteReviewData = null;
	
	public BusinessDetailData(){}
	/**
	 * Copies only the inherited fields plus BusinessDesc and BusinessCategory. The logo, both
	 * lists, TempString, SelectedReviewIndex and the write-review data start fresh, as in a new
	 * object.
	 */
	public BusinessDetailData(BusinessDetailData mBusinessData){
		super(mBusinessData);
		BusinessDesc = mBusinessData.BusinessDesc;
		BusinessCategory = mBusinessData.BusinessCategory;
	}
	
	/**
	 * Order matters: each list is reset before being nulled, so every ImageData has its bitmap
	 * recycled and every ReviewData gets destroyData before the list is dropped. The logo is reset
	 * but kept, and mWriteReviewData is left untouched.
	 */
	@Override
	public void destroyData(){
		super.destroyData();
		BusinessDesc = null;
		BusinessCategory = null;
		TempString = null;
		LogoImageData.resetImageData();
		resetImageDataList();
		mImageDataList = null;
		resetReviewDataList();
		mReviewDataList = null;
	}
	
	/**
	 * Copies only the title, description and URL into the existing logo object through
	 * setImageData; the logo's Bitmap stays as it was.
	 */
	public void 	setLogoImageData(ImageData LogoImageData){
		if(this.LogoImageData == null){this.LogoImageData = new ImageData();}
		this.LogoImageData.setImageData(LogoImageData);
	}
	public ImageData	 	getLogoImageData(){return this.LogoImageData;}
	
	public void setBusinessDesc(String BusinessDesc){this.BusinessDesc = BusinessDesc;}
	public String getBusinessDesc(){return this.BusinessDesc;}
	
	public void setBusinessCategory(String BusinessCategory){this.BusinessCategory = BusinessCategory; }
	public String getBusinessCategory(){return this.BusinessCategory;}
	
	public void setTempString(String TempString){this.TempString = TempString;}
	public String getTempString(){return this.TempString;}
	
	//
	//Image Handling
	//
	public int getImageDataListCount(){return mImageDataList == null ? 0 : mImageDataList.size();} 
	public ArrayList<ImageData> getImageDataList(){return mImageDataList;}
	public ImageData getImageDataList(int Position){return mImageDataList.get(Position);}
	public void initImageDataList(){
		if(mImageDataList == null){
			mImageDataList = new ArrayList<ImageData>();
		}else{resetImageDataList();}
	}
	/**
	 * Stores a new ImageData built from the argument. The copy shares the argument's Bitmap, so
	 * resetImageDataList later recycles that same bitmap.
	 */
	public void addNewImageDataList(ImageData newImageData){
		if(mImageDataList == null){mImageDataList = new ArrayList<ImageData>();}
		mImageDataList.add(new ImageData(newImageData));
	}
	public void resetImageDataList(){
		if(getImageDataListCount() > 0){
			for(int i = 0; i < getImageDataListCount(); i++){getImageDataList(i).resetImageData();}
			mImageDataList.clear();
		}
	}
	
	//
	//Review Handling
	//
	public void checkForLatestReview(){
		if(ReviewData.recentReviewsLeft.size() == 0){return;}
		else{
			ReviewData currentReview, addReviewData;
			List<ReviewData> missingList = new ArrayList<ReviewData>();
			boolean foundLastReview;
			if(mReviewDataList == null){	//Double Check
				mReviewDataList = new ArrayList<ReviewData>();
			}
			
			// Review ids are compared with equals against each entry already in mReviewDataList,
			// and entries whose id is null are skipped. missingList itself is not checked, so two
			// entries in recentReviewsLeft with the same id are both inserted.
			for(int j = 0; j < ReviewData.recentReviewsLeft.size(); j++){
				foundLastReview = false;

				currentReview = ReviewData.recentReviewsLeft.get(j);
				
				for(int i = 0; i < getReviewDataListCount(); i++){
					addReviewData = getReviewDataList(i);
					if(addReviewData.getReviewId() != null)
					{
						if(addReviewData.getReviewId().equals(currentReview.getReviewId())){
							foundLastReview = true;
							break;
						}
					}
				}
				
				// Only a review written for this business belongs in its list.
				if(!foundLastReview && currentReview.getBusinessId() != null && currentReview.getBusinessId().equals(getListingId())){missingList.add(currentReview);}
			}
			
			// Each insert goes to index 0, so missing reviews end up in reverse order: missing A
			// then B gives B, A, then the old entries. Copies are inserted, so resetting this list
			// leaves the reviews in recentReviewsLeft as they are.
			if(missingList.size() > 0){
				for(int i = 0; i < missingList.size(); i++){
					mReviewDataList.add(0, new ReviewData(missingList.get(i)));	//Add to be the top of the list
				}
			}
		}
	}
	
	public int getReviewDataListCount(){
		int count;
		if(mReviewDataList == null){count = 0;}
		else{
			count = mReviewDataList.size();
			if(count > 0){return count;}
			else{return 0;}
		}
		return count;
	} 
	public ArrayList<ReviewData> 	getReviewDataList(){return mReviewDataList;}
	public ReviewData 	getReviewDataList(int index){return mReviewDataList.get(index);}
	public void initReviewDataList(){
		if(mReviewDataList == null){
			mReviewDataList = new ArrayList<ReviewData>();
		}else{resetReviewDataList();}
	}
	public void addNewReviewDataList(ReviewData newReviewData){
		if(mReviewDataList == null){mReviewDataList = new ArrayList<ReviewData>();}
		mReviewDataList.add(new ReviewData(newReviewData));
	}
	void resetReviewDataList(){
		if(getReviewDataListCount() > 0){
			for(int i = 0; i < getReviewDataListCount(); i++){getReviewDataList(i).destroyData();}
			mReviewDataList.clear();
		}
	}
	
	public int getSelectedReviewIndex(){return this.SelectedReviewIndex;}
	public void setSelectedReviewIndex(int SelectedReviewIndex){this.SelectedReviewIndex = SelectedReviewIndex;}

	public WriteReviewData getWriteReviewData(){return this.mWriteReviewData;}
	/**
	 * Any previous WriteReviewData gets destroyData before being replaced, so calling this twice
	 * leaves one fresh object.
	 */
	public void	initWriteReviewData(){
		destroyWriteReviewData();
		mWriteReviewData = new WriteReviewData();
	}
	void destroyWriteReviewData(){
		if(this.mWriteReviewData != null){
			mWriteReviewData.destroyData();
			mWriteReviewData = null;
		}
	}
}
