/*
 * Builds a list of five questions from a JSON array stored as a raw resource. Some are picked by
 * the weather condition string and the current hour, and the rest come from a pool of general ids.
 * update drives every rebuild: it prepares both lists, parses the whole file into
 * TempQuestionDataList, copies the chosen entries into mQuestionDataList, then blanks and drops
 * the temporary list. Because the temporary entries are reset at the end, every selected question
 * is stored as a copy. Callers read the result through getQuestionDataListSize and
 * getQuestionDataList, and destroy releases both lists.
 */
package com.norrinix.localmobile.dataClass;

import android.util.Log;

import com.norrinix.localmobile.LocalDotComActivity;
import com.norrinix.localmobile.R;
import com.norrinix.tools.LogsUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class LDCQuestionData {	
	private LocalDotComActivity mActivity = null;		
	/**
	 * Target length of mQuestionDataList; generateQuestionList keeps adding filler questions until
	 * the list reaches this count.
	 */
	private int TotalNumOfQuestions = 5;
	
    /**
     * The result list for callers; it is emptied and refilled on each update and set to null by
     * destroy.
     */
    public ArrayList<QuestionData> mQuestionDataList = null;
	/**
	 * Holds every parsed question only while update runs, and is null between calls.
	 */
	public ArrayList<QuestionData> TempQuestionDataList = null;
	
    public LDCQuestionData(LocalDotComActivity pActivity, String weatherCond, String currTemperature){	    	
    	mActivity = pActivity;
    	Log.v("OFF","LDCQuestionData create");
        update(weatherCond, currTemperature);
    }   
    
    public int getTotalNumOfQuestions(){
    	return TotalNumOfQuestions;
    }
        
    /**
     * Order matters: the temporary list must exist before parsing adds to it, or parsing stops
     * silently on its first add. Parsing must finish before selection searches the list.
     * Destroying the temporary list last is why selected entries are copied rather than shared.
     */
    public void update(String weatherCond, String currTemperature){
        //load the json string
        initTempQuestionDataListSize();
        initQuestionDataListSize();
        parseQuestionDataList(getLoadLDCQuestionJsonString());
        generateQuestionList(weatherCond, currTemperature);
        destroyTempQuestionDataList();
    }
    
    public void destroy(){
        destroyQuestionDataList();
        destroyTempQuestionDataList();
        mActivity = null;
    }
    
    /**
     * Reads the raw questions resource through the activity's static file tool and context, so
     * those statics must already be set when update runs.
     */
    public String getLoadLDCQuestionJsonString(){
        return LocalDotComActivity.mFileTool.loadStringFromRawFolder(LocalDotComActivity.context, R.raw.questions);
    }
    
    /**
     * Appends one QuestionData per array element to TempQuestionDataList, leaving a field null
     * when its key is missing or holds JSON null. An entry is added even if all three fields are
     * null, and it can then never be found by id. A null string adds nothing. Malformed JSON, or
     * an element that is not an object, ends the pass silently and keeps the entries added before
     * the failure.
     */
    public void parseQuestionDataList(String jsonString){
        String Id = null;
        String Question = null;
        String Keys = null;	

        if(jsonString != null){
            try{
                //create json array from the string
                JSONArray jsonMainData = new JSONArray(jsonString);             	          

                if(jsonMainData.length() > 0){
                    for(int i = 0; i < jsonMainData.length();i++){
                        //Get the ID string.
                        Id = null;
                        if(jsonMainData.getJSONObject(i).has("id")){
                            if(!jsonMainData.getJSONObject(i).isNull("id")){     
                                Id = jsonMainData.getJSONObject(i).getString("id");           
                            }
                        }

                        //Get the Question string.
                        Question = null;
                        if(jsonMainData.getJSONObject(i).has("question")){
                            if(!jsonMainData.getJSONObject(i).isNull("question")){        
                                Question = jsonMainData.getJSONObject(i).getString("question");
                            }               
                        }
                        
                        //Get the Keys string.
                        Keys = null;
                        if(jsonMainData.getJSONObject(i).has("keys")){
                            if(!jsonMainData.getJSONObject(i).isNull("keys")){        
                                Keys = jsonMainData.getJSONObject(i).getString("keys");
                            }               
                        } 

                        //add question into the list
                        TempQuestionDataList.add(new QuestionData(Id,Question,Keys));
                    }               
                }
            }catch (Exception ex){     
            }
        }   
    }
    
    /**
     * Picks up to two questions for the given condition and time of day, then fills the list to
     * TotalNumOfQuestions from ids 26 to 38, chosen by the current millisecond. It needs
     * mQuestionDataList to exist already, which update ensures, and it is synchronized on this
     * instance.
     */
    public synchronized void generateQuestionList(String TempShortenWeatherCond, String Temperature){   
        String ShortenWeatherCond = "";
        final byte TIMEZONE_morning = 0;
        final byte TIMEZONE_afternoon = 1;
        final byte TIMEZONE_evening = 2;
        final byte TIMEZONE_night = 3;
        
        int Time = 0;
        int TimeZone = TIMEZONE_afternoon;
        int QuestionIndexArraySize;
        int QuestionListIdListIndex;
        int index;

        //store all the questions id into the QuestionListIdList
        ArrayList<String> QuestionListIdList = new ArrayList<String>();

        // A null condition becomes an empty string, which matches none of the weather branches
        // below, so the whole list comes from the general pool.
        if(TempShortenWeatherCond != null){
            ShortenWeatherCond = TempShortenWeatherCond;
        }
        if(Temperature != null){
            try{
                Double.parseDouble(Temperature);
            }
            catch(Exception ignore){}
        }


        try {
            //get the time zone value
            Calendar cal = Calendar.getInstance();
            cal.get(Calendar.DAY_OF_WEEK);
            Time = cal.get(Calendar.HOUR_OF_DAY);

            // Hour buckets: 0 to 2 night, 3 to 11 morning, 12 to 17 afternoon, 18 to 20 evening,
            // 21 to 23 night; for example hour 19 gives evening and hour 1 gives night.
            if(Time <= 2){
                TimeZone = TIMEZONE_night;
            }else if(Time < 12){
                TimeZone = TIMEZONE_morning;
            }else if(Time < 18){
                TimeZone = TIMEZONE_afternoon;
            }else if(Time < 21){
                TimeZone = TIMEZONE_evening;
            }else{
                TimeZone = TIMEZONE_night;
            }  
        } catch ( Exception e ) {
        }

        // Each condition name is compared with the whole string, ignoring case, so "partly cloudy"
        // hits its branch but "Partly Cloudy Showers" hits none. Some conditions lack an entry for
        // some times of day, such as Sunny in the evening, and then add nothing. Ids missing from
        // the parsed file are skipped by AddToQuestionDataList.
        try{            
            if(ShortenWeatherCond.equalsIgnoreCase("Sunny")){
                if(TimeZone == TIMEZONE_morning){
                    AddToQuestionDataList("1"); 
                }else if (TimeZone == TIMEZONE_afternoon){
                    AddToQuestionDataList("7");
                    AddToQuestionDataList("8");    
                }    
            } else if(ShortenWeatherCond.equalsIgnoreCase("Thunderstorms")) {
                if(TimeZone == TIMEZONE_morning){
                    AddToQuestionDataList("5");
                }else if (TimeZone == TIMEZONE_afternoon){
                    AddToQuestionDataList("12");
                    AddToQuestionDataList("13");    
                }else if (TimeZone == TIMEZONE_night){
                    AddToQuestionDataList("24");
                }else if (TimeZone == TIMEZONE_evening){
                    AddToQuestionDataList("18");
                }    
            }else if(ShortenWeatherCond.equalsIgnoreCase("Cloudy")) {
                if(TimeZone == TIMEZONE_morning){
                    AddToQuestionDataList("2");
                    AddToQuestionDataList("6");
                }else if (TimeZone == TIMEZONE_afternoon){
                    AddToQuestionDataList("9");
                    AddToQuestionDataList("14");  
                }else if (TimeZone == TIMEZONE_night){
                    AddToQuestionDataList("22");
                }else if (TimeZone == TIMEZONE_evening){
                    AddToQuestionDataList("16"); 
                }    
            }else if(ShortenWeatherCond.equalsIgnoreCase("Rain")) {
                if(TimeZone == TIMEZONE_morning){
                    AddToQuestionDataList("4");
                }else if (TimeZone == TIMEZONE_afternoon){
                    AddToQuestionDataList("11");
                }else if (TimeZone == TIMEZONE_night){
                    AddToQuestionDataList("25"); 
                }else if (TimeZone == TIMEZONE_evening){
                    AddToQuestionDataList("19");
                }    
            }else if(ShortenWeatherCond.equalsIgnoreCase("Partly Cloudy")) {
                if(TimeZone == TIMEZONE_afternoon){
                    AddToQuestionDataList("10");
                }else if (TimeZone == TIMEZONE_morning){
                    AddToQuestionDataList("3");
                }    
            }else if(ShortenWeatherCond.equalsIgnoreCase("Clear")){
                if(TimeZone == TIMEZONE_evening){
                    AddToQuestionDataList("15");
                }else if (TimeZone == TIMEZONE_night){
                    AddToQuestionDataList("20");
                    AddToQuestionDataList("21");   
                }    
            }else if(ShortenWeatherCond.equalsIgnoreCase("Snow")){
                if(TimeZone == TIMEZONE_morning){
                    AddToQuestionDataList("5");
                }else if (TimeZone == TIMEZONE_afternoon){
                    AddToQuestionDataList("12");
                    AddToQuestionDataList("13");
                }else if (TimeZone == TIMEZONE_night){
                    AddToQuestionDataList("23");
                }else if (TimeZone == TIMEZONE_evening){
                    AddToQuestionDataList("17"); 
                }    
            }else if(ShortenWeatherCond.equalsIgnoreCase("Windy")){
                if(TimeZone == TIMEZONE_morning){
                    AddToQuestionDataList("6");
                }else if (TimeZone == TIMEZONE_afternoon){
                    AddToQuestionDataList("14");
                }else if (TimeZone == TIMEZONE_night){
                    AddToQuestionDataList("22");
                }else if (TimeZone == TIMEZONE_evening){
                    AddToQuestionDataList("16");
                }    
            }              
	    }catch(Exception e){                   
	    	
	    }           
		   
		//fill the mQuestionDataList if not enough
		int NumberOfQuestionToFill = TotalNumOfQuestions - mQuestionDataList.size();
	
		// Filler pool of thirteen ids, none overlapping the weather ids 1 to 25, so filling never
		// repeats a weather question.
		QuestionListIdList.add("26");
		QuestionListIdList.add("27");
		QuestionListIdList.add("28");
		QuestionListIdList.add("29");
		QuestionListIdList.add("30");			
		QuestionListIdList.add("31");
		QuestionListIdList.add("32");
		QuestionListIdList.add("33");
		QuestionListIdList.add("34");			
		QuestionListIdList.add("35");			
		QuestionListIdList.add("36");			
		QuestionListIdList.add("37");			
		QuestionListIdList.add("38");

		Log.v("OFF","LDCQuestionData numberofquestions:"+TotalNumOfQuestions);
		
        //now fill in the mQuestionDataList           
        while (getQuestionDataListSize() < TotalNumOfQuestions){ 
        	
        	try {         		
        		QuestionIndexArraySize = QuestionListIdList.size();
	            // The index is the current time in milliseconds modulo the pool size; for example
	            // 1000 ms with 13 ids gives 1000 % 13 = 12, which picks "38".
	            QuestionListIdListIndex = (int)(System.currentTimeMillis() % QuestionIndexArraySize);     
	            index = getIndexOfTempQuestionDataForID(QuestionListIdList.get(QuestionListIdListIndex));
	            // A picked id that is found in the parsed list is copied in and removed from the
	            // pool, so no filler id is used twice. An id that is not found stays in the pool
	            // and the loop tries again. Example: if the weather step added two questions,
	            // three passes succeed and ten ids remain in the pool.
	            if(index > -1 && index < getTempQuestionDataListSize() && getTempQuestionDataListSize() > 0){
	                mQuestionDataList.add(new QuestionData(getTempQuestionDataList(index)));
	                QuestionListIdList.remove(QuestionListIdListIndex);
	            }
		    } catch (Exception e) {
		    	LogsUtils.error("LDCQuestionData.generateQuestionList error:"+e.getMessage());
			}
            
        }            
    } 
    
    /**
     * Empties the existing list object in place rather than replacing it, so a caller holding the
     * public field's old reference sees it cleared; it is only created when null.
     */
    public void initQuestionDataListSize(){
        if(mQuestionDataList != null)
            mQuestionDataList.clear();     
        else
            mQuestionDataList = new ArrayList<QuestionData>();   
    }
    
    /**
     * Each entry is reset before clearing, so a caller still holding one of these QuestionData
     * objects sees its fields become null. Afterwards getQuestionDataListSize returns 0, but
     * getQuestionDataList cannot be used until update runs again.
     */
    public void destroyQuestionDataList(){
        if(mQuestionDataList != null){
            if(getQuestionDataListSize() > 0){
               for(int i = 0 ; i < getQuestionDataListSize() ; i++){
                   getQuestionDataList(i).reset();
               }
            }
            mQuestionDataList.clear();
        }
        mQuestionDataList = null;    
    } 
    
    public int getQuestionDataListSize(){
        return (mQuestionDataList != null) ? mQuestionDataList.size() : 0;
    }
    
    /**
     * No bounds or null check: an index outside 0 to size minus 1 throws from ArrayList.
     */
    public QuestionData getQuestionDataList(int index){
        return mQuestionDataList.get(index);
    }
    
    /**
     * Adds a copy of the first parsed entry with this id; an unknown or null id adds nothing.
     */
    public void AddToQuestionDataList(String id){
        int temp_index = getIndexOfTempQuestionDataForID(id);
        if(temp_index > -1){            
            mQuestionDataList.add(new QuestionData(getTempQuestionDataList(temp_index)));
        }
    }
       
    public void initTempQuestionDataListSize(){
        if(TempQuestionDataList != null)
            TempQuestionDataList.clear();     
        else
            TempQuestionDataList = new ArrayList<QuestionData>();   
    }
    
    /**
     * Resetting these entries leaves the result list intact because that list holds copies made
     * earlier.
     */
    public void destroyTempQuestionDataList(){
        if(TempQuestionDataList != null){
            if(getTempQuestionDataListSize() > 0){
               for(int i = 0 ; i < getTempQuestionDataListSize() ; i++){
                   getTempQuestionDataList(i).reset();
               }
            }
            TempQuestionDataList.clear();
        }
        TempQuestionDataList = null;       
    } 
    
    public int getTempQuestionDataListSize(){
        return (TempQuestionDataList != null) ? TempQuestionDataList.size() : 0;
    }
    
    /**
     * A negative index gives null instead of an exception; an index at or past the size still
     * throws.
     */
    public QuestionData getTempQuestionDataList(int index){
        return (index > -1) ? TempQuestionDataList.get(index)  : null;
    }
    
    /**
     * A linear search that returns the first position whose Id equals the argument. It returns -1
     * when the id is null, the list is null or empty, or nothing matches. Entries with a null Id
     * are skipped.
     */
    public int getIndexOfTempQuestionDataForID(String Id){
        int ret = -1;    
        if(Id != null){
            if(getTempQuestionDataListSize() > 0){
                for(int i = 0 ; i < getTempQuestionDataListSize() ; i++){
                    if(getTempQuestionDataList(i) != null && getTempQuestionDataList(i).Id != null){ 
                        if(Id.equals(getTempQuestionDataList(i).Id)){
                            ret = i;
                            break;
                        }
                    }        
                }
            }    
        }   
        return ret;
    }
    

	/**
	 * One parsed question: its id, text and keys string. As a non-static inner class, each
	 * instance also keeps a reference to the LDCQuestionData that created it.
	 */
	public class QuestionData{
        public String Id = null;
        public String Question = null;    
        public String Keys = null;

        public QuestionData(){        
        }
       
        /**
         * Copies the three string references; reset only reassigns the source's own fields, so a
         * copy keeps its values when the source is reset.
         */
        public QuestionData(QuestionData pQuestionData){
            this.Id = pQuestionData.Id;
            this.Question = pQuestionData.Question;
            this.Keys = pQuestionData.Keys;
        } 
        
        public QuestionData(String Id, String Question, String Keys){
            this.Id = Id;
            this.Question = Question;
            this.Keys = Keys;
        }
        
        public void reset(){
            this.Id = null;
            this.Question = null;    
            this.Keys = null;
        }
    }          
}
