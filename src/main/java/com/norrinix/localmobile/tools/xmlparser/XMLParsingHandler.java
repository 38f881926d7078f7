/*
 * Turns SAX events from several XML response layouts into data on the static
 * LocalDotComActivity.ldc object. A type byte passed to the constructor picks which layout is
 * expected. startElement pushes each element name onto a path list and checks names at fixed
 * depths of that path to raise flags marking the element being read. characters appends text only
 * while one of the current type's text flags is up. endElement stores the gathered text through
 * ldc setters, clears the flag and pops the path. The ldc setup runs in the constructor, not in
 * startDocument, and endDocument finishes the lists or clears temporary values.
 */
package com.norrinix.localmobile.tools.xmlparser;

import android.util.Log;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.dataClass.ImageData;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Only the document, element and character callbacks are overridden, so every other SAX event
 * keeps DefaultHandler's empty behaviour.
 */
public class XMLParsingHandler extends DefaultHandler {
	
	/**
	 * Chooses which branch group runs in the constructor, endDocument and all three element
	 * callbacks; each of the values 0 through 5 has a branch, and 2 shares its branches with 4, as
	 * 3 does with 5.
	 */
	private byte ParsingType;
	/**
	 * True from startDocument until endDocument; no shown method reads it.
	 */
	private boolean isParsingStarted = false;
	private int currentArrayListIndex;
	// Names of the currently open elements, from the root down
	private ArrayList<String> currentParsingKey = new ArrayList<String>();
	private LocalDotComActivity mActivity;
	
	/**
	 * Each in_ flag is raised by startElement when its element opens at the expected depth and
	 * cleared by endElement when an element of the same name closes; characters keeps text only
	 * while a flag of the current type is up.
	 */
	private boolean in_lds = false;
	private boolean in_info = false;
	private boolean in_location = false;
	private boolean in_weather = false;
	private boolean in_condition = false;
	private boolean in_temp = false;
	/**
	 * Segment flags taken from the segment attribute of the current resultSet; they stay set for
	 * every result inside that set until the next resultSet opens.
	 */
	private boolean parsing_for_bizlanding = false;
	private boolean parsing_for_bizlandingcat = false;
	private boolean parsing_for_overture = false;
	private boolean parsing_for_features = false;
	private boolean parsing_for_courtesy = false;
	private boolean in_resultSets = false;
	private boolean in_resultSet = false;
	private boolean in_result = false;
	private boolean in_title = false;
	private boolean in_descr = false;
	private boolean in_address = false;
	private boolean in_city = false;
	private boolean in_state = false;
	private boolean in_zipCode = false;
	private boolean in_phone = false;
	private boolean in_latitude = false;
	private boolean in_longitude = false;
	private boolean in_distance = false;
	private boolean in_displayUrl = false;
	private boolean in_clickUrl = false;
	private boolean in_extended = false;
	private boolean in_profile = false;
	private boolean in_listingid = false;
	private boolean in_name = false;
	private boolean in_content = false;
	private boolean in_moreInfo = false;
	private boolean in_body = false;
	private boolean in_urls = false;
	private boolean in_url = false;
	private boolean in_logos = false;
	private boolean in_logo_LGO = false;
	private boolean in_logo_PTO = false;
	private boolean in_logo_location = false;
	private boolean in_logo_szTitle = false;
	private boolean in_logo_szPhotoDesc = false;
	private boolean in_category = false;
	private boolean in_categories = false;
	private boolean in_bus_profile_description = false;
	
	private int temp_integer_1 = -1;
	private String temp_text_1 = "";
	private String temp_text_2 = "";
	private String temp_text_3 = "";
	/**
	 * Text of the element being read, rebuilt from characters chunks; it is reset to empty
	 * whenever any element opens or closes, and set to null by endDocument.
	 */
	private String tempGlobalString = "";
	
	private int ArrayIndex = 0;
	
	/**
	 * Holds the url, title and description of the logo being read; it is created in the
	 * constructor only for types 2 and 4 and dropped in endDocument.
	 */
	private ImageData tempImageData = null;
	
	/**
	 * Per-handler counts of featured and overture results already added; the constructor zeroes
	 * them for type 1, the only type that reads them.
	 */
	private int FeatureItemCount = 0;
	private int OvertureItemCount = 0;
	/**
	 * Caps on added featured and overture results; a negative feature cap lifts that limit through
	 * the check in endElement, while the overture check has no such escape.
	 */
	private int MAX_FeatureItem = 4;
	private int MAX_OvertureItem = 1;
	
	/**
	 * Passed to getBusinessProfileData to choose which profile record receives values; the
	 * constructor sets it for types 2 to 5, and types 0 and 1 leave it at its default 0 and never
	 * read it.
	 */
	private byte TargetState;
	
	
	/**
	 * Prepares ldc for the chosen type before any SAX event arrives; the activity argument is
	 * stored, but the ldc writes go through the static field.
	 */
	public XMLParsingHandler( LocalDotComActivity activity, byte type ) {
		
		ParsingType = type;
		currentArrayListIndex = 0;
		
		if( currentParsingKey == null )
			currentParsingKey = new ArrayList<String>();
		else
			currentParsingKey.clear();

		
		if( ParsingType == 0 )
		{
			// Type 0 clears the previous weather values and reinitialises all three business
			// lists, so earlier results do not survive into a new response.
			LocalDotComActivity.ldc.setWeatherCond(null);
			LocalDotComActivity.ldc.setWeatherTemp(null);
			LocalDotComActivity.ldc.initBusinessDataList();
			LocalDotComActivity.ldc.initTempBusinessDataList();
			LocalDotComActivity.ldc.initTempBusinessDataListLIST();
		}
		else if( ParsingType == 1 )
		{
			// The main business list is reset only when getPageNum() returns less than 2; for
			// higher page numbers it is left as it is, while both temporary lists are reset every
			// time.
			if( LocalDotComActivity.ldc.getPageNum() < 2 )
				LocalDotComActivity.ldc.initBusinessDataList();
			LocalDotComActivity.ldc.initTempBusinessDataList();
			LocalDotComActivity.ldc.initTempBusinessDataListLIST();
			// Zeroing the counters gives this document its own featured and overture quotas.
			FeatureItemCount = 0;
			OvertureItemCount = 0;
		}
		else if( ParsingType == 2 )
		{
			LocalDotComActivity.ldc.initBusinessProfileData();
			// Type 2 clears the profile record first and then directs all writes to the record
			// chosen by 12.
			TargetState = 12;
			
			if( tempImageData == null )
				tempImageData = new ImageData();
		}
		else if( ParsingType == 3 )
		{
			// Type 3 clears nothing and only chooses target record 12, so the business description
			// it reads is added to whatever that record already holds.
			TargetState = 12;
		}
		else if( ParsingType == 4 )
		{
			LocalDotComActivity.ldc.initUserProfileBusinessProfileData();
			// Same as type 2 but with its own clearing call and target record 19.
			TargetState = 19;
			
			if( tempImageData == null )
				tempImageData = new ImageData();
		}
		else if( ParsingType == 5 )
		{
			TargetState = 19;
		}
	}
	
	/**
	 * Marks parsing as running; no ldc state is reset here.
	 */
	public void startDocument() throws SAXException {
		isParsingStarted = true;
	}
	
	public void endDocument() throws SAXException {

		// For types 0 and 1 the temporary list is reinitialised first and
		// finalizeTempBusinessDataListLIST is called after it, once all results have closed.
		if( ParsingType == 0 )
		{
			LocalDotComActivity.ldc.initTempBusinessDataList();
			LocalDotComActivity.ldc.finalizeTempBusinessDataListLIST();
		}
		else if( ParsingType == 1 )
		{
			LocalDotComActivity.ldc.initTempBusinessDataList();
			LocalDotComActivity.ldc.finalizeTempBusinessDataListLIST();
		}
		
		if( ParsingType == 2 || ParsingType == 4 )
		{
			// The image holder is dropped so a handler that has finished a document keeps no
			// reference to the last logo.
			tempImageData = null;
			
		}
		else if( ParsingType == 3 || ParsingType == 5 )
		{
			// Types 3 and 5 clear the temp string on their target record, the same field that a
			// type 2 or 4 parse fills from a body element.
			LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setTempString(null);
 
		}
		
		isParsingStarted = false;
		// Nulling the accumulator leaves nothing from this document in the handler.
		tempGlobalString = null;
	}
	
	/**
	 * Pushes the element name, then runs the current type's path checks; any exception thrown
	 * inside is caught and dropped, so one bad element does not stop the parse.
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		try {
			// Clearing here means text that came before this start tag, such as whitespace in the
			// parent element, never reaches this element's value.
			tempGlobalString = "";
			
			if (currentParsingKey != null) 
			{
				// The name is pushed before any early return below, so the pop in endElement
				// always has a matching entry.
				currentParsingKey.add(localName);
				
				if( ParsingType == 0 )
				{
					// Weather XML parsing
					if (currentParsingKey.size() > 1 && currentParsingKey.get(1).equalsIgnoreCase("info")) {
						if (currentParsingKey.size() > 2 && currentParsingKey.get(2).equalsIgnoreCase("location")) {
							if (currentParsingKey.size() > 3 && currentParsingKey.get(3).equalsIgnoreCase("weather")) {
								if (currentParsingKey.size() > 4) {
									if(currentParsingKey.get(4).equalsIgnoreCase("condition") )
									{
										in_condition = true;
									}
									else if(currentParsingKey.get(4).equalsIgnoreCase("temp") )
									{
										in_temp = true;
									}
									
								} else {
									// Reached only when the path size is exactly 4, meaning the
									// weather element itself.
									in_weather = true;
								}
							} else {
								// Reached for the location element and for any of its children
								// that is not named weather; the same holds for info at the next
								// else.
								in_location = true;
							}
							
						}
						else
						{
							in_info = true;
						}
					}
					// Search list XML parsing
					else if (currentParsingKey.size() > 1
							&& currentParsingKey.get(1).equalsIgnoreCase("resultSets"))
					{
						if( currentParsingKey.size() > 2 && currentParsingKey.get(2).equalsIgnoreCase("resultSet") )
						{
							
							if( currentParsingKey.size() > 3 && currentParsingKey.get(3).equalsIgnoreCase("result") )
							{
								// A data element at path index 5 under result/extended carries its
								// payload in key and value attributes rather than in text.
								if( currentParsingKey.size() > 5 && 
										currentParsingKey.get(4).equalsIgnoreCase("extended") &&
										currentParsingKey.get(5).equalsIgnoreCase("data") )
									{
										int i = 0;
										// These locals shadow the in_listingid field, so this
										// branch never changes the field-level flag.
										boolean in_listingid = false;
										boolean in_starRating = false;
										boolean in_avgReview = false;
										String result_vaule = null;
										for (i = 0; i < atts.getLength(); i++) {
											localName = atts.getLocalName(i);
											String value = atts.getValue(i);
											
											if( localName.equalsIgnoreCase("key") )
											{
												if( value.equalsIgnoreCase("listingid") )
												{
													in_listingid = true;
												}
												else if( value.equalsIgnoreCase("starRating") )
												{
													in_starRating = true;
												}
												else if( value.equalsIgnoreCase("avgReview") )
												{
													in_avgReview = true;
												}
											}
											else if( localName.equalsIgnoreCase("value") )
											{
												result_vaule = value;
											}
										}
										
										// With avgReview value 3.5 followed by starRating value 4,
										// the rating ends as 4 because starRating always
										// overwrites; with starRating 4 first, the later avgReview
										// is skipped and 4 stays.
										if( result_vaule != null )
										{
											if( in_listingid )
											{
												LocalDotComActivity.ldc.getCurrentBusinessData().setListingId(result_vaule);
												return;
											}
											else if( in_starRating )
											{
												LocalDotComActivity.ldc.getCurrentBusinessData().setRating(result_vaule);
												return;
											}
											else if( in_avgReview )
											{
												if( LocalDotComActivity.ldc.getCurrentBusinessData().getRating() != null )
													return;
												LocalDotComActivity.ldc.getCurrentBusinessData().setRating(result_vaule);
												return;
											}
										}
									}
									else if (currentParsingKey.size() > 4)
									{
										// Children of result at path index 4 with one of these
										// names raise a text flag; any other name raises nothing,
										// so its text is never collected.
										if(currentParsingKey.get(4).equalsIgnoreCase("title") )
										{
											in_title = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("description") )
										{
											in_descr = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("address") )
										{
											in_address = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("city") )
										{
											in_city = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("state") )
										{
											in_state = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("zipCode") )
										{
											in_zipCode = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("phone") )
										{
											in_phone = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("latitude") )
										{
											in_latitude = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("longitude") )
										{
											in_longitude = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("distance") )
										{
											in_distance = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("clickUrl") )
										{
											in_clickUrl = true;
										}
									}
									else
									{
										// Only the result element itself, at path size 4, raises
										// in_result; its closing tag then commits the business
										// record.
										in_result = true;
									}
									// The branch below runs for the resultSet element itself only,
									// so another child of resultSet leaves its set's flags alone.
									return;
							}
							else if( currentParsingKey.size() == 3 )
							{
								// Both segment flags are cleared for each new resultSet, so a set
								// whose segment attribute is missing or has another value leaves
								// both false and none of its results are added at the result end.
								parsing_for_bizlanding = false;
								parsing_for_bizlandingcat = false;
								
								
								for (int i = 0; i < atts.getLength(); i++) {
									
									atts.getURI(i);
									String name = atts.getLocalName(i);
									String value = atts.getValue(i);
									
									if( name.equalsIgnoreCase("segment") )
									{
										if( value.equalsIgnoreCase("bizlanding") )
										{
											parsing_for_bizlanding = true;
											
										}
										else if( value.equalsIgnoreCase("bizlandingcat") )
										{
											parsing_for_bizlandingcat = true;
										}
										
									}
									else if( name.equalsIgnoreCase("total") )
									{
										if( parsing_for_courtesy )
										{
											try {
												Integer.parseInt(value);
											}
											catch( Exception exce ) {}
										}
									}
								}
								
								in_resultSet = true;
							}
						}
						else
						{
							// Reached for the resultSets element and for any of its children that
							// is not named resultSet.
							in_resultSets = true;
						}
					}
				}
				else if( ParsingType == 1 )
				{
					// Type 1 follows the same path layout as the search part of type 0, adds a
					// displayUrl child, and handles extended data the same way.
					if (currentParsingKey.size() > 1
							&& currentParsingKey.get(1).equalsIgnoreCase("resultSets"))
					{
						if( currentParsingKey.size() > 2 && currentParsingKey.get(2).equalsIgnoreCase("resultSet") )
						{
							if( currentParsingKey.size() > 3 && currentParsingKey.get(3).equalsIgnoreCase("result") )
							{
								if( currentParsingKey.size() > 5 && 
										currentParsingKey.get(4).equalsIgnoreCase("extended") &&
										currentParsingKey.get(5).equalsIgnoreCase("data") )
									{
										int i = 0;
										boolean in_listingid = false;
										boolean in_starRating = false;
										boolean in_avgReview = false;
										String result_vaule = null;
										for (i = 0; i < atts.getLength(); i++) {
											localName = atts.getLocalName(i);
											String value = atts.getValue(i);
											
											if( localName.equalsIgnoreCase("key") )
											{
												if( value.equalsIgnoreCase("listingid") )
												{
													in_listingid = true;
												}
												else if( value.equalsIgnoreCase("starRating") )
												{
													in_starRating = true;
												}
												else if( value.equalsIgnoreCase("avgReview") )
												{
													in_avgReview = true;
												}
											}
											else if( localName.equalsIgnoreCase("value") )
											{
												result_vaule = value;
											}
										}
										
										if( result_vaule != null )
										{
											if( in_listingid )
											{
												LocalDotComActivity.ldc.getCurrentBusinessData().setListingId(result_vaule);
												return;
											}
											else if( in_starRating )
											{
												LocalDotComActivity.ldc.getCurrentBusinessData().setRating(result_vaule);
												return;
											}
											else if( in_avgReview )
											{
												if( LocalDotComActivity.ldc.getCurrentBusinessData().getRating() != null )
													return;
												LocalDotComActivity.ldc.getCurrentBusinessData().setRating(result_vaule);
												return;
											}
										}
									}
									else if (currentParsingKey.size() > 4)
									{
										if(currentParsingKey.get(4).equalsIgnoreCase("title") )
										{
											in_title = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("description") )
										{
											in_descr = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("displayUrl") )
										{
											in_displayUrl = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("address") )
										{
											in_address = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("city") )
										{
											in_city = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("state") )
										{
											in_state = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("zipCode") )
										{
											in_zipCode = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("phone") )
										{
											in_phone = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("latitude") )
										{
											in_latitude = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("longitude") )
										{
											in_longitude = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("distance") )
										{
											in_distance = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("clickUrl") )
										{
											in_clickUrl = true;
										}
									}
									else
									{
										in_result = true;
									}
									return;
							}
							else if( currentParsingKey.size() == 3 )
							{
								// All three segment flags are cleared for each resultSet, and a
								// matching segment value raises exactly one of them.
								parsing_for_features = false;
								parsing_for_overture = false;
								parsing_for_courtesy = false;
								
								// Stays 0 unless a courtesy set supplies a total that parses as an
								// integer.
								int TotalNum = 0;
								
								for (int i = 0; i < atts.getLength(); i++) {
									
									atts.getURI(i);
									String name = atts.getLocalName(i);
									String value = atts.getValue(i);
									
									if( name.equalsIgnoreCase("segment") )
									{
										if( value.equalsIgnoreCase("featured") )
										{
											parsing_for_features = true;
											parsing_for_overture = false;
											parsing_for_courtesy = false;
											
										}
										else if( value.equalsIgnoreCase("overture") )
										{
											parsing_for_features = false;
											parsing_for_overture = true;
											parsing_for_courtesy = false;
										}
										else if( value.equalsIgnoreCase("courtesy") )
										{
											parsing_for_features = false;
											parsing_for_overture = false;
											parsing_for_courtesy = true;
										}
										
									}
									else if( name.equalsIgnoreCase("total") )
									{
										// The total is parsed only if a courtesy segment attribute
										// came earlier in the attribute loop: segment="courtesy"
										// total="57" gives 57, but a total listed before the
										// segment is skipped.
										if( parsing_for_courtesy )
										{
											try {
												TotalNum = Integer.parseInt(value);
											}
											catch( Exception exce ) {}
										}
									}
								}
								
								// The stored total only grows: a stored 40 and a set total of 57
								// give 57, while a stored 60 stays 60. For a featured set TotalNum
								// stays 0, so only a courtesy total can raise the count.
								if( parsing_for_courtesy || parsing_for_features )
								{
									if( TotalNum > LocalDotComActivity.ldc.getTotalResultNum() )
										LocalDotComActivity.ldc.setTotalResultNum( TotalNum );
								}
								
								in_resultSet = true;
							}
						}
						else
						{
							in_resultSets = true;
						}
					}
					
				}
				else if( ParsingType == 2 || ParsingType == 4 )
				{
					// Types 2 and 4 read paths under root/profile, and the depth of the path
					// decides which group of names is checked.
					if (currentParsingKey.size() > 1
							&& currentParsingKey.get(1).equalsIgnoreCase("profile")) {

						
						if (currentParsingKey.size() > 2) {
							if (currentParsingKey.size() > 3) {
								if (currentParsingKey.size() > 4) {
									// A body element counts only while in_moreInfo is up, which
									// startElement raises only for a moreInfo inside content.
									if( in_moreInfo && currentParsingKey.get(4).equalsIgnoreCase("body") )
									{
										in_body = true;
									}
									else if (in_logo_LGO || in_logo_PTO ) {

										if(currentParsingKey.get(4).equalsIgnoreCase("location") )
										{
											in_logo_location = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("szTitle") )
										{
											in_logo_szTitle = true;
										}
										else if(currentParsingKey.get(4).equalsIgnoreCase("szPhotoDesc") )
										{
											in_logo_szPhotoDesc = true;
										}
											
									} 
								} 
								else {
									
									// A logo inside logos is typed by its phototype attribute, and
									// the value is compared without regard to case; a logo with
									// another phototype raises neither flag, so its children are
									// not collected.
									if (in_logos && currentParsingKey.get(3).equalsIgnoreCase("logo")) {
										for( int i=0; i<atts.getLength(); i++ )
										{
											atts.getURI(i);
											String name = atts.getLocalName(i);
											String value = atts.getValue(i);
											if( name.equalsIgnoreCase("phototype") )
											{
												if( value.equalsIgnoreCase("LGO") )
												{
													in_logo_LGO = true;
												}
												else if( value.equalsIgnoreCase("PTO") )
												{
													in_logo_PTO = true;
												}
											}
										}
									} 
									else if (in_urls && currentParsingKey.get(3).equalsIgnoreCase("url")) {
										// Each url element with a clickUrl attribute overwrites
										// the display url, so the last such url in the document
										// wins.
										if (atts.getLength() > 0) {

											for( int i=0; i<atts.getLength(); i++ )
											{
												String name = atts.getLocalName(i);
												String value = atts.getValue(i);
												if (name.equalsIgnoreCase("clickUrl")) {
													LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setDisplayUrl(value);
												} 
											}

										}
									}
									else if( in_categories && currentParsingKey.get(3).equalsIgnoreCase("category"))
									{
										// Only category elements inside categories collect text;
										// only the first one is kept in endElement.
										in_category = true;
									}
									else if( in_content && currentParsingKey.get(3).equalsIgnoreCase("moreInfo") )
									{
										in_moreInfo = true;
									}
								}
							} 
							else {
								// Direct children of profile, at path size 3, map by name to text
								// flags or to container flags for the nested groups.
								if( currentParsingKey.get(2).equalsIgnoreCase("listingId") )
								{
									in_listingid = true;
								}
								else if( currentParsingKey.get(2).equalsIgnoreCase("name") )
								{
									in_name = true;
								}
								else if( currentParsingKey.size() > 2 && currentParsingKey.get(2).equalsIgnoreCase("address") )
								{
									in_address = true;
								}
								else if( currentParsingKey.get(2).equalsIgnoreCase("city") )
								{
									in_city = true;
								}
								else if( currentParsingKey.get(2).equalsIgnoreCase("state") )
								{
									in_state = true;
								}
								else if( currentParsingKey.get(2).equalsIgnoreCase("zipCode") )
								{
									in_zipCode = true;
								}
								else if( currentParsingKey.get(2).equalsIgnoreCase("phone") )
								{
									in_phone = true;
								}
								else if( currentParsingKey.get(2).equalsIgnoreCase("latitude") )
								{
									in_latitude = true;
								}
								else if( currentParsingKey.get(2).equalsIgnoreCase("longitude") )
								{
									in_longitude = true;
								}
								else if (currentParsingKey.get(2).equalsIgnoreCase("urls")) {
									in_urls = true;
								}
								else if (currentParsingKey.get(2).equalsIgnoreCase("content")) {
									in_content = true;
								}
								else if( currentParsingKey.get(2).equalsIgnoreCase("logos") )
								{
									in_logos = true;
								}
								else if( currentParsingKey.get(2).equalsIgnoreCase("categories") )
								{
									in_categories = true;
								}
							}
						} 
						else {
							// Reached for the profile element and for any of its children that is
							// not named profile.
							in_profile = true;
						}

					}
				}
				else if( ParsingType == 3 || ParsingType == 5 )
				{
					// Types 3 and 5 expect ProfileContent as the root and read only its BusDesc
					// child.
					if( currentParsingKey.size() > 0 && currentParsingKey.get(0).equalsIgnoreCase("ProfileContent") )
					{
						if( currentParsingKey.size() > 1 && currentParsingKey.get(1).equalsIgnoreCase( "BusDesc" ) )
							in_bus_profile_description = true;
					}
				}
			}
		}
		catch( Exception e )
		{
		}
	}
	
	

	/**
	 * Each branch checks both a flag and the closing name, and only the first matching branch of
	 * the else-if chain runs; the accumulator is then reset and the last path entry popped.
	 */
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			
		if( ParsingType == 0 )
		{
			// Weather XML parsing
			if( in_condition && localName.equalsIgnoreCase("condition") )
			{
				in_condition = false;
				// The text collected between the condition tags becomes the weather condition, and
				// the temp branch below works the same way.
				LocalDotComActivity.ldc.setWeatherCond( tempGlobalString );
			}
			else if( in_temp && localName.equalsIgnoreCase("temp") )
			{
				in_temp = false;
				LocalDotComActivity.ldc.setWeatherTemp( tempGlobalString );
				// Logs the temperature at verbose level under the tag OFF.
				Log.v("OFF", "XMLPArsing. weather temp:" + tempGlobalString );
			}
			else if( in_weather && localName.equalsIgnoreCase("weather") )
			{
				in_weather = false;
			}
			else if( in_location && localName.equalsIgnoreCase("location") )
			{
				in_location = false;
			}
			else if( in_info && localName.equalsIgnoreCase("info") )
			{
				in_info = false;
			}
			
			
			// Search list XML parsing

			else if( in_title && localName.equalsIgnoreCase("title") )
			{
				in_title = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setTitle(tempGlobalString);
			}
			else if( in_descr && localName.equalsIgnoreCase("description") )
			{
				in_descr = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setDescription(tempGlobalString);
			}
			else if( in_address && localName.equalsIgnoreCase("address") )
			{
				in_address = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setAddress(tempGlobalString);
			}
			else if( in_city && localName.equalsIgnoreCase("city") )
			{
				in_city = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setCity(tempGlobalString);
			}
			else if( in_state && localName.equalsIgnoreCase("state") )
			{
				in_state = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setState(tempGlobalString);
			}
			else if( in_zipCode && localName.equalsIgnoreCase("zipCode") )
			{
				in_zipCode = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setZipcode(tempGlobalString);
			}
			else if( in_phone && localName.equalsIgnoreCase("phone") )
			{
				in_phone = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setPhone(tempGlobalString);
			}
			else if( in_latitude && localName.equalsIgnoreCase("latitude") )
			{
				in_latitude = false;
				// A latitude that is empty or not a number is stored as 0.0, because the parse
				// exception is swallowed and the initial value stays; longitude and distance below
				// follow the same rule.
				double latitude = 0;
				try {
					latitude = Double.parseDouble(tempGlobalString);
				}
				catch( Exception e ) {}
				
				LocalDotComActivity.ldc.getCurrentBusinessData().setLatitude(latitude);
			}
			else if( in_longitude && localName.equalsIgnoreCase("longitude") )
			{
				in_longitude = false;
				double longitude = 0;
				try {
					longitude = Double.parseDouble(tempGlobalString);
				}
				catch( Exception e ) {}
				
				LocalDotComActivity.ldc.getCurrentBusinessData().setLongitude( longitude );
			}
			else if( in_distance && localName.equalsIgnoreCase("distance") )
			{
				in_distance = false;
				double distance = 0;
				try {
					distance = Double.parseDouble(tempGlobalString);
				}
				catch( Exception e ) {}
				
				LocalDotComActivity.ldc.getCurrentBusinessData().setDistance( distance );
			}
			else if( in_clickUrl && localName.equalsIgnoreCase("clickUrl") )
			{
				in_clickUrl = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setDisplayUrl(tempGlobalString);
			}
			else if( in_result && localName.equalsIgnoreCase("result") )
			{
				in_result = false;
				
				// Type 0 results always clear both the featured and the overture marks before they
				// are added.
				LocalDotComActivity.ldc.getCurrentBusinessData().setFeatured(false);
				LocalDotComActivity.ldc.getCurrentBusinessData().setOverture(false);
				
				// A result is added only when its set was marked bizlandingcat and not bizlanding.
				if( !parsing_for_bizlanding && parsing_for_bizlandingcat )
				{
					// The add happens only while TempBusinessDataListLIST is null or holds fewer
					// than 9 entries, so later results are dropped.
					if( LocalDotComActivity.ldc.TempBusinessDataListLIST == null )
						LocalDotComActivity.ldc.addNewBusinessData(LocalDotComActivity.ldc.getCurrentBusinessData());
					else if ( LocalDotComActivity.ldc.TempBusinessDataListLIST.size() < 9 )
						LocalDotComActivity.ldc.addNewBusinessData(LocalDotComActivity.ldc.getCurrentBusinessData());
				}
				
				// Called for every closed result, whether it was added or not.
				LocalDotComActivity.ldc.initTempBusinessDataList();
			}
			else if( in_resultSet && localName.equalsIgnoreCase("resultSet") )
			{
				in_resultSet = false;
			}
			else if( in_resultSets && localName.equalsIgnoreCase("resultSets") )
			{
				in_resultSets = false;
			}
		}
		else if( ParsingType == 1 )
		{
			if( in_title && localName.equalsIgnoreCase("title") )
			{
				in_title = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setTitle(tempGlobalString);
			}
			else if( in_descr && localName.equalsIgnoreCase("description") )
			{
				in_descr = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setDescription(tempGlobalString);
			}
			else if( in_displayUrl && localName.equalsIgnoreCase("displayUrl") )
			{
				in_displayUrl = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setDisplayUrl(tempGlobalString);
			}
			else if( in_address && localName.equalsIgnoreCase("address") )
			{
				in_address = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setAddress(tempGlobalString);
			}
			else if( in_city && localName.equalsIgnoreCase("city") )
			{
				in_city = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setCity(tempGlobalString);
			}
			else if( in_state && localName.equalsIgnoreCase("state") )
			{
				in_state = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setState(tempGlobalString);
			}
			else if( in_zipCode && localName.equalsIgnoreCase("zipCode") )
			{
				in_zipCode = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setZipcode(tempGlobalString);
			}
			else if( in_phone && localName.equalsIgnoreCase("phone") )
			{
				in_phone = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setPhone(tempGlobalString);
			}
			else if( in_latitude && localName.equalsIgnoreCase("latitude") )
			{
				in_latitude = false;
				double latitude = 0;
				try {
					latitude = Double.parseDouble(tempGlobalString);
				}
				catch( Exception e ) {}
				
				LocalDotComActivity.ldc.getCurrentBusinessData().setLatitude(latitude);
			}
			else if( in_longitude && localName.equalsIgnoreCase("longitude") )
			{
				in_longitude = false;
				double longitude = 0;
				try {
					longitude = Double.parseDouble(tempGlobalString);
				}
				catch( Exception e ) {}
				
				LocalDotComActivity.ldc.getCurrentBusinessData().setLongitude( longitude );
			}
			else if( in_distance && localName.equalsIgnoreCase("distance") )
			{
				in_distance = false;
				double distance = 0;
				try {
					distance = Double.parseDouble(tempGlobalString);
				}
				catch( Exception e ) {}
				
				LocalDotComActivity.ldc.getCurrentBusinessData().setDistance( distance );
			}
			else if( in_clickUrl && localName.equalsIgnoreCase("clickUrl") )
			{
				in_clickUrl = false;
				LocalDotComActivity.ldc.getCurrentBusinessData().setDisplayUrl(tempGlobalString);
			}
			else if( in_result && localName.equalsIgnoreCase("result") )
			{
				in_result = false;
				
				
				// With a cap of 4 and six featured results, the first four are marked and added
				// and the last two are dropped.
				if( parsing_for_features )
				{
					if( FeatureItemCount < MAX_FeatureItem || MAX_FeatureItem < 0 )
					{
						LocalDotComActivity.ldc.getCurrentBusinessData().setFeatured(parsing_for_features);
						FeatureItemCount++;
						LocalDotComActivity.ldc.addNewBusinessData(LocalDotComActivity.ldc.getCurrentBusinessData());
					}
				}
				else if( parsing_for_overture )
				{
					if( OvertureItemCount < MAX_OvertureItem )
					{
						// At most one overture result is added per handler; later ones are
						// skipped.
						LocalDotComActivity.ldc.getCurrentBusinessData().setOverture(parsing_for_overture);
						OvertureItemCount++;
						LocalDotComActivity.ldc.addNewBusinessData(LocalDotComActivity.ldc.getCurrentBusinessData());
					}
				}
				else if( parsing_for_courtesy )
				{
					// Courtesy results have no cap and are always added with both marks cleared.
					LocalDotComActivity.ldc.getCurrentBusinessData().setOverture(false);
					LocalDotComActivity.ldc.getCurrentBusinessData().setFeatured(false);
					LocalDotComActivity.ldc.addNewBusinessData(LocalDotComActivity.ldc.getCurrentBusinessData());
				}
				
				// Runs after every result in every segment, including the skipped ones.
				LocalDotComActivity.ldc.initTempBusinessDataList();
			}
			else if( in_resultSet && localName.equalsIgnoreCase("resultSet") )
			{
				in_resultSet = false;
			}
			else if( in_resultSets && localName.equalsIgnoreCase("resultSets") )
			{
				in_resultSets = false;
			}
		}
		else if( ParsingType == 2 || ParsingType == 4 )
		{
			// While in_logos is up, only logo closings are handled here and the plain profile
			// fields in the else branch are not checked.
			if( in_logos )
			{
				if( in_logo_location && localName.equalsIgnoreCase("location") )
				{
					in_logo_location = false;
					tempImageData.setImageUrl(tempGlobalString);
				}
				else if( in_logo_szTitle && localName.equalsIgnoreCase("szTitle") )
				{
					in_logo_szTitle = false;
					tempImageData.setImageTitle(tempGlobalString);
				}
				else if( in_logo_szPhotoDesc && localName.equalsIgnoreCase("szPhotoDesc") )
				{
					in_logo_szPhotoDesc = false;
					tempImageData.setImageDescription(tempGlobalString);
				}
				else if( localName.equalsIgnoreCase("logo") )
				{
					// The closing logo adds the image only when a location supplied its url; a
					// logo with no location adds nothing.
					if( in_logo_LGO )
					{
						in_logo_LGO = false;
						if( tempImageData.getImageUrl() != null )
							LocalDotComActivity.ldc.getBusinessProfileData(TargetState).addNewImageDataList(tempImageData);
					}
					else if( in_logo_PTO )
					{
						in_logo_PTO = false;
						if( tempImageData.getImageUrl() != null )
							LocalDotComActivity.ldc.getBusinessProfileData(TargetState).addNewImageDataList(tempImageData);
					}
				}
				else if( localName.equalsIgnoreCase("logos") )
				{
					// Closing logos lets later profile fields reach the else branch.
					in_logos = false;
				}
			}
			else
			{
				if( in_listingid && localName.equalsIgnoreCase("listingId") )
				{
					in_listingid = false;
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setListingId(tempGlobalString);
				}
				else if( in_name && localName.equalsIgnoreCase("name") )
				{
					in_name = false;
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setTitle(tempGlobalString);
				}
				else if( in_address && localName.equalsIgnoreCase("address") )
				{
					in_address = false;
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setAddress(tempGlobalString);
				}
				else if( in_city && localName.equalsIgnoreCase("city") )
				{
					in_city = false;
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setCity(tempGlobalString);
				}
				else if( in_state && localName.equalsIgnoreCase("state") )
				{
					in_state = false;
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setState(tempGlobalString);
				}
				else if( in_zipCode && localName.equalsIgnoreCase("zipCode") )
				{
					in_zipCode = false;
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setZipcode(tempGlobalString);
				} 
				else if( in_phone && localName.equalsIgnoreCase("phone") )
				{
					in_phone = false;
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setPhone(tempGlobalString);
				}
				else if( in_latitude && localName.equalsIgnoreCase("latitude") )
				{
					in_latitude = false;
					double latitude = 0;
					try {
						latitude = Double.parseDouble(tempGlobalString);
					}
					catch( Exception e ) {}
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setLatitude(latitude);
				}
				else if( in_longitude && localName.equalsIgnoreCase("longitude") )
				{
					in_longitude = false;
					double longitude = 0;
					try {
						longitude = Double.parseDouble(tempGlobalString);
					}
					catch( Exception e ) {}
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setLongitude(longitude);
				}
				else if( in_body && localName.equalsIgnoreCase("body") )
				{
					in_body = false;
					// Body text goes to the temp string unless the stored category already
					// contains BusDesc; the check sees a category only if one has closed before
					// this body element does.
					if( LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getBusinessCategory() == null ||
							!LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getBusinessCategory().contains("BusDesc") )
						LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setTempString(tempGlobalString);
				}
				else if( in_moreInfo && localName.equalsIgnoreCase("moreInfo") )
				{
					in_moreInfo = false;
				}
				else if (in_urls && localName.equalsIgnoreCase("urls")) {
					in_urls = false;
				}
				else if (in_content && localName.equalsIgnoreCase("content")) {
					in_content = false;
				}
				else if (in_profile && localName.equalsIgnoreCase("profile")) {
					in_profile = false;
				}
				else if( in_category && localName.equalsIgnoreCase("category"))
				{
					in_category = false;
					// Only the first category that closes is stored, and later ones are ignored.
					if( LocalDotComActivity.ldc.getBusinessProfileData(TargetState).getBusinessCategory() == null )
					LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setBusinessCategory(tempGlobalString);
				}
				else if( in_categories && localName.equalsIgnoreCase("categories"))
				{
					in_categories = false;
				}
			}
		}
		else if( ParsingType == 3 || ParsingType == 5 )
		{
			// The BusDesc text is stored as the business description of the target record.
			if( in_bus_profile_description && localName.equalsIgnoreCase("BusDesc") )
			{
				in_bus_profile_description = false;
				LocalDotComActivity.ldc.getBusinessProfileData(TargetState).setBusinessDesc(tempGlobalString);
			}
		}
		
		// The accumulator is cleared after every closing tag, so a parent element never inherits
		// its last child's text.
		tempGlobalString = "";
		
		int arraySize = currentParsingKey.size();
		if (arraySize > 0) {
			// Removes the last entry without comparing it to localName, relying on SAX reporting
			// start and end tags in nested order.
			currentParsingKey.remove(arraySize - 1);
		}
		}
		catch( Exception e ) {}
	}

	/**
	 * SAX may split one element's text across several calls, so each chunk is appended rather than
	 * assigned; the text flags checked differ for each type.
	 */
	public void characters(char[] ch, int start, int length) {
        
        if( ParsingType == 0 )
		{
        	// For type 0, text outside these flagged elements, such as whitespace between tags, is
        	// ignored.
        	if( in_condition || in_temp || 
        			in_title || in_address || in_city || in_state || in_zipCode || in_descr || in_displayUrl ||
        			in_phone || in_latitude || in_longitude || in_distance || in_clickUrl )
			{
				String tempString = new String(ch, start, length);
				tempGlobalString = new StringBuilder( String.valueOf(tempGlobalString) ).append( tempString ).toString();
			}
		}
		else if( ParsingType == 1 )
		{
			if( in_title || in_address || in_city || in_state || in_zipCode || in_descr || in_displayUrl ||
        			in_phone || in_latitude || in_longitude || in_distance || in_clickUrl )
			{
				String tempString = new String(ch, start, length);
				tempGlobalString = new StringBuilder( String.valueOf(tempGlobalString) ).append( tempString ).toString();
			}
		}
		else if( ParsingType == 2 || ParsingType == 4 )
		{
			// For types 2 and 4, the body, logo and category flags are included here so their text
			// reaches endElement.
			if( in_name || in_address || in_city || in_state || in_zipCode || 
					in_phone || in_latitude || in_longitude || in_listingid  ||
					in_body || in_logo_location || in_logo_szTitle || in_logo_szPhotoDesc || in_category)
			{
				String tempString = new String(ch, start, length);
				tempGlobalString = new StringBuilder( String.valueOf(tempGlobalString) ).append( tempString ).toString();
				
			}
		}
		else if( ParsingType == 3 || ParsingType == 5 )
		{
			// Types 3 and 5 keep text only inside BusDesc.
			if( in_bus_profile_description )
			{
				String tempString = new String(ch, start, length);
				tempGlobalString = new StringBuilder( String.valueOf(tempGlobalString) ).append( tempString ).toString();
			}
		}

	}
	

	// Debug Function
	private void displayCurrentString(String targetString1, String targetString2) {		
	}
	
}
