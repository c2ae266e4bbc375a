/*
 * Downloads a forecast document over HTTPS and turns it into a TimeseriesData whose runs each hold
 * a list of Times readings. deepParseTime reads the whole body into one string, then recoursive
 * walks it with Gson's streaming JsonReader, while readRun and readTimes decode single elements.
 * The walk keeps its progress in the data, runs and timesList fields. A "place" key must therefore
 * come before "id", "label" and "runs", and "runs" must come before any "time", because each step
 * writes into the object an earlier step created.
 */
package it.renvania.ccmmma.android.classe;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class PlacesParser {
	
	/**
	 * Passed as the type argument to mark that the array being entered is the runs array.
	 */
	private static final int RUNS = 3;
	private static final String CLF="clf";		//cloud coverage
	private static final String CRH="crh";		//rain
	private static final String RH2="rh2";
	private static final String SLP="slp"; 		//pressure
	private static final String T2C="t2c";		//temperature
	private static final String WD10="wd10";	//wind direction
	private static final String WS10="ws10";	//wind power
	/**
	 * These fields are reused across calls and replaced only when their keys appear again.
	 */
	private TimeseriesData data 					= 	null;
	private List<Times> timesList       			=	null;
	private List<TimeseriesData.Run> runs			=	null;

	public PlacesParser() {
		super();
	}

	/**
	 * Returns null if connecting, reading or parsing fails, after printing the stack trace. Only
	 * the connect timeout, 30 seconds, is set.
	 */
	public TimeseriesData deepParseTime(String url) {

	    try {
	      
	      URL address = new URL(url);

	      HttpsURLConnection con = (HttpsURLConnection) address.openConnection();

	      con.setConnectTimeout(30000);

	      InputStream inputStream = new BufferedInputStream(con.getInputStream());
	      
	      StringBuilder sBuil = new StringBuilder();
     
	      try {

	          BufferedReader buReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
	          String mLine = null;
	          while((mLine = buReader.readLine()) != null) {
	        	  // Every '@' is removed from each line, and the lines are joined with no
	        	  // separator.
	        	  mLine=mLine.replaceAll("@","");	      	
	        	  sBuil.append(mLine);
	          }

	        }finally {
	          // Closing in finally releases the stream even when reading fails; the exception
	          // still reaches the outer catch.
	          inputStream.close();
	        }

	        con.disconnect();

	        JsonReader reader = new JsonReader(new StringReader(sBuil.toString()));	        
	        
	        recoursive(reader,0);
	        
	        return data;
	       
		} catch (Exception e) {
	          e.printStackTrace();
	    }

	    return null;

	}

	/**
	 * type records whether the array being entered is the runs array. Object branches dispatch on
	 * each key name and recurse into the containers the walk should descend into.
	 */
	private void recoursive(JsonReader reader, int type) throws IOException
	{
		switch (reader.peek()) {

        case BEGIN_OBJECT:

            reader.beginObject();

            while (reader.hasNext()) {
            	
            	String name;

                name = reader.nextName();

            	// These keys only wrap the content, so the walk simply descends into them.
            	if (name.equals("places") || name.equals("timeseries")) {
                	
                    recoursive(reader,0);
                
                } else 
                
                if (name.equals("place")) {
                	
                	// A new place replaces any earlier data, so when there are several places only
                	// the last one is returned.
                	data =  new TimeseriesData();
                	
                	recoursive(reader,0);
                
                } else
                
                if ( name.equals("id")) {
                
                	data.setId(reader.nextString());
                
                } else
                
                if ( name.equals("label")) {
                
                	data.setLabel(reader.nextString());
                
                } else
                
                if (name.equals("runs")) {
                	
                	runs = new ArrayList<TimeseriesData.Run>(); 
                	
                	recoursive(reader,RUNS);
                	
                	data.setRun(runs);
                

                } else
                
                if (name.equals("run")) {
                	                
                	// Keeps the current type so that a nested run container is read the same way
                	// as its parent.
                	recoursive(reader,type);

                } else 
                
                
                if (name.equals("time")) {
                	
                	// A "time" key found directly inside an object is read as one run and appended
                	// to runs, alongside the runs readRun produces.
                	TimeseriesData.Run run = new TimeseriesData.Run();
                	
                	reader.beginArray();
                	                	
                	timesList = new ArrayList<Times>();
                	                	
                	while(reader.hasNext()) {
                		
                		timesList.add(readTimes(reader));
                		
                	}
                	
                	reader.endArray();
                	
                	run.setTime(timesList);
                	
                	runs.add(run);
                
                } else {
            	
            		// Unknown keys are skipped whole, together with any nested values.
            		reader.skipValue();
            	
            	}
            	
            }

            reader.endObject();

            break;

        case END_OBJECT:
        case BEGIN_ARRAY:

            reader.beginArray();
            
            // Only the runs array has its elements read; any other array is entered and then
            // closed straight away.
            if ( type==RUNS) {
            	
            	while (reader.hasNext()) {
                
            		runs.add(readRun(reader));
                
            	}
            
            }
            
            reader.endArray();

            break;
        }
		
	}

	/**
	 * Reads one run object and keeps only its "time" array; a run without one is returned without
	 * setTime being called.
	 */
	private TimeseriesData.Run readRun(JsonReader reader) throws IOException {
		
		TimeseriesData.Run run = new TimeseriesData.Run();
		
		String name = null;
		
		reader.beginObject();
		
		while (reader.hasNext()) {
		
			name=reader.nextName();

			if (name.equals("time")) {
    		
				reader.beginArray();
    		
				timesList = new ArrayList<Times>();
    		
				while(reader.hasNext()) {
    			
					timesList.add(readTimes(reader));
    		
				}
    	
				reader.endArray();
				
				run.setTime(timesList);
        
			} else {
        	
				reader.skipValue();
        	
			}
		
		}
		
		reader.endObject();
		
		return run;
	}

	/**
	 * Reads one reading object field by field. Values go through nextString, which Gson also
	 * accepts for numbers by returning their text, so Times stores every measurement as a string
	 * that is later parsed with Float.parseFloat.
	 */
	private Times readTimes(JsonReader reader) throws IOException {
		
		Times mTimes = new Times();
		
		String name =null;

		String value = null;
		
		reader.beginObject();
		
		while (reader.hasNext()) {
			
			// Inside an object each remaining entry starts with a name, so this check holds on
			// every pass.
			if (reader.peek() == JsonToken.NAME) {
				
				name=reader.nextName();

				if (name.equals("date")) {
					
					value=reader.nextString();
					
					mTimes.setDate(value);
				
				} else
		
				if (name.equals(CLF)) {
							
					value=reader.nextString();
					mTimes.setClf(value);
				
				}else
					
				if (name.equals(CRH)) {
							
					value=reader.nextString();
					mTimes.setCrh(value);
				
				}else
				
				if (name.equals(RH2)) {
							
					value=reader.nextString();
					mTimes.setRh2(value);
				
				}else

				if (name.equals(SLP)) {
							
					value=reader.nextString();
					mTimes.setSlp(value);
				
				}else

				
				if (name.equals(T2C)) {

					value=reader.nextString();
					mTimes.setT2c(value);
				
				}else
				
				if (name.equals("u10m")) {

					value=reader.nextString();
					mTimes.setU10m(value);
				
				}else

				if (name.equals("v10m")) {

					value=reader.nextString();
					mTimes.setV10m(value);
				
				}else
				
				if (name.equals(WD10)){
				
					value=reader.nextString();
					mTimes.setWd10(value);
					
				}else
					
				if (name.equals(WS10)){
				
					value=reader.nextString();
					mTimes.setWs10(value);		
					
				}else {
			
					reader.skipValue();
				
				}
		
			}

		
		}
	
		reader.endObject();

		return mTimes;
	}
 
}
