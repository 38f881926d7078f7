/*
 * Holds a category name, an icon string and its bitmap, the screen coordinates used while drawing
 * it on a canvas, a hover flag, and a list of subcategory names. addSubcategory keeps that list in
 * case-insensitive alphabetical order and returns where each name landed.
 */
package com.norrinix.localmobile.dataClass;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class CategoryData {
	private String Name = null;
	private String Icon = null;
	private ArrayList<String> Subcategory = new ArrayList<String>();
	/**
	 * The canvas coordinates stay -1 until a setter stores a position.
	 */
	private int CanvasPositionStartY = -1;
	private int CanvasPositionEndY = -1;
	private boolean pointerOn_Item = false;
	private Bitmap IconImage = null;
	private int CanvasPositionStartX = -1;
	
	public CategoryData(){}
	public CategoryData(String Name, String Icon){
		this.Name = Name;
		this.Icon = Icon;
	}
	
	public void setName(String Name){this.Name = Name;}
	public String getName(){return Name;}

	public void setIcon(String Icon){this.Icon = Icon;}
	public String getIcon(){return Icon;}
	
	//Tracking position 
	public int getCanvasPositionStartY(){return CanvasPositionStartY;}
	public void setCanvasPositionStartY(int CanvasPositionStartY){this.CanvasPositionStartY = CanvasPositionStartY;}
	public int getCanvasPositionEndY(){return CanvasPositionEndY;}
	public void setCanvasPositionEndY(int CanvasPositionEndY){this.CanvasPositionEndY = CanvasPositionEndY;}
	public boolean getPointerOn_Item(){return pointerOn_Item;}
	public void setPointerOn_Item(boolean pointerOn_Item){this.pointerOn_Item = pointerOn_Item;}
	
	//Stored icon bitmap
	public Bitmap getIconImage(){return this.IconImage;}
	public void setIconImage(Bitmap IconImage){this.IconImage = IconImage;}
	
	//Tracking x Position
	public int getCanvasPositionStartX(){return CanvasPositionStartX;}
	public void setCanvasPositionStartX(int CanvasPositionStartX){this.CanvasPositionStartX = CanvasPositionStartX;}
	
	//
	//Subcategory
	//
	public int getSubcategorySize(){return Subcategory != null ? Subcategory.size() : -1;}
	public String getSubcategory(int index){return Subcategory.get(index);}
	public ArrayList<String> getSubcategory(){return Subcategory;}
	
	//Subcategory are normally in sorted order
	public int addSubcategory(String text){
		int LocationToPutX = -1;
		boolean SortByName = true;	//Sorts sub-category in alphabetical order
		
		if(SortByName == false || getSubcategorySize() <= 0){
			Subcategory.add(text);
			LocationToPutX = getSubcategorySize() - 1;
		}else{
			//Add in order
			String TitleToCompare;
			for(int i = 0; i < getSubcategorySize(); i++){
				TitleToCompare = getSubcategory(i);
				if(text != null && TitleToCompare != null){
					if(i == getSubcategorySize()-1){	//Last Item
						if(text.compareToIgnoreCase(TitleToCompare) < 0){	//Before
							LocationToPutX = i;
							Subcategory.add(i, text);
							// Setting i past the size ends the loop right after an insert, since
							// the list has just grown.
							i = getSubcategorySize()+1;	//To kill loop
						}else{
							Subcategory.add(text);
							i = getSubcategorySize()+1;	//To kill loop
							LocationToPutX = getSubcategorySize() - 1;
						}
					}else{
						if(text.compareToIgnoreCase(TitleToCompare) < 0){	//Before
							LocationToPutX = i;
							Subcategory.add(i, text);
							i = getSubcategorySize()+1;	//To kill loop
						}
					}
				}else{
					if(i == getSubcategorySize()-1){	//Last Item
						Subcategory.add(text);
						i = getSubcategorySize()+1;	//To kill loop
						LocationToPutX = getSubcategorySize() - 1;
					}
				}
			}
		}
		
		return LocationToPutX;
	}
}
