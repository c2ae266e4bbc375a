/*
 * An IntentService that, on each intent, reads the saved place list and looks up the value stored
 * under its first entry. If the device is online, it starts a background task that downloads that
 * place's timeseries. The task shifts every time to local time, keeps those in the coming 24 hours
 * or in the current hour, and saves the result as JSON. settings is assigned in onHandleIntent and
 * currentPlaceName in the task, and savePrev reads both, so a save depends on both steps having
 * run first.
 */
package it.renvania.ccmmma.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.renvania.ccmmma.android.classe.PlacesParser;
import it.renvania.ccmmma.android.classe.Previsioni;
import it.renvania.ccmmma.android.classe.Times;
import it.renvania.ccmmma.android.classe.TimeseriesData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class AccmmmaService extends IntentService{
	
	/**
	 * Assigned on every intent and read by savePrev; it stays null until the first intent is
	 * handled.
	 */
	private SharedPreferences settings;
	/**
	 * Label of the last parsed timeseries, written in doInBackground and read later by the save
	 * thread as the key for the stored forecast.
	 */
	private String currentPlaceName = null;
	
	public AccmmmaService() {
        super("accmmmaService");
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	protected void onHandleIntent(Intent i) {
		
        settings = getSharedPreferences(Consts.PREFS_NAME, Context.MODE_PRIVATE);
        
        final SharedPreferences sharedPlaces = getSharedPreferences(Consts.PREFS_PLACES, Context.MODE_PRIVATE);
        
        List<String> places = new ArrayList<String>();
                
        // The place list is kept as a JSON array of strings under "items"; an empty string means
        // nothing is saved and leaves places empty.
        String json = sharedPlaces.getString("items", "");  
        if(json.length()>0) {
            Type type = new TypeToken<List<String>>(){}.getType();
            List<String> list = new Gson().fromJson(json, type);
            places.addAll(list);
        }
        
        // The first place in the list is the one fetched.
        String current = places.isEmpty() ? "" : sharedPlaces.getString(places.get(0), "");
        
		// Nothing is fetched when no place is saved, no value is stored for that key or there is no
		// network connection.
		if(current!=null && current.length()>0) {
            if(Consts.isOnline(this)) {
                // The stored value becomes a path segment, so the request goes to URL1 + value +
                // "/timeseries".
                new MeteoTask().execute(current);
            }
		}
	}
	
	/**
	 * Shifts the time by the default zone's offset at that time, daylight saving included, adding
	 * when toLocal and subtracting otherwise. In Rome, 12:00 becomes 13:00 in winter and 14:00 in
	 * summer. The passed Calendar is changed and returned.
	 */
	private Calendar setZoneTime(Calendar dateTime, boolean toLocal) 
    {
         // Get the periods timezone + current offset
         TimeZone tz = TimeZone.getDefault();
         // The offset is taken at that instant, so it already includes daylight saving when it
         // applies.
         int localOffset = tz.getOffset(dateTime.getTimeInMillis());

         // Add the time difference
         if(toLocal) 
        	 dateTime.setTimeInMillis(dateTime.getTimeInMillis() + localOffset);
         else 
        	 dateTime.setTimeInMillis(dateTime.getTimeInMillis() - localOffset);

         return dateTime;
    }
	
	/**
	 * Downloads and filters one place's forecast off the main thread and returns null on any
	 * failure; onPostExecute hands a non-null result to savePrev.
	 */
	private class MeteoTask extends AsyncTask<String, Times, Previsioni> {

		@Override
		protected Previsioni doInBackground(String... places) {
			
			Log.i(Consts.TAG, "Running Service " + places[0]);
	        
			List<Times> homeTimes = new ArrayList<Times>();
			
			Previsioni previsioni = null;
			
			try {
				
				// Network, parsing and date errors all end in the catch below, which leaves
				// previsioni null so nothing is saved.
				TimeseriesData timeseries = new PlacesParser().deepParseTime(Consts.URL1 + places[0] +"/timeseries");
				
				Log.i(Consts.TAG, timeseries.getLabel() +" "+timeseries.getId());

                List<Times> listOfTimes = new ArrayList<Times>();
                List<TimeseriesData.Run> run = timeseries.getRun();
                // The times of all runs are joined in order; a cancellation stops early and keeps
                // what was gathered so far.
                for (TimeseriesData.Run run_el : run) {
                    if(isCancelled())
                        break;
                    listOfTimes.addAll(run_el.getTime());
                }
                
                if(homeTimes.size()>0) homeTimes.clear();
                
                for(Times time : listOfTimes) {
                    if(isCancelled())
                        break;

                    // The current time and the same time plus 24 hours are recomputed for each
                    // entry.
                    Calendar currentGMT = Calendar.getInstance();
                    
                    Calendar nextDay=Calendar.getInstance();
                    nextDay.add(Calendar.HOUR_OF_DAY, 24);
                    
                    Calendar broadcastTimeGMT = Calendar.getInstance();
                    
                    // f1 reads server times as four-digit year, month, day, a literal Z and a
                    // two-digit hour; the result is then moved to local time.
                    broadcastTimeGMT.setTime(Consts.f1.parse(time.getDate()));
                    Calendar broadcastTime = setZoneTime(broadcastTimeGMT, true);
                  
                    // Entries from now up to, but not including, now plus 24 hours are kept. Their
                    // date is rewritten in f3 form, which ends in the two-digit hour.
                    if((broadcastTime.getTimeInMillis()>=currentGMT.getTimeInMillis())&&(broadcastTime.getTimeInMillis()<nextDay.getTimeInMillis())) {
                        time.setDate(Consts.f3.format(broadcastTime.getTime()));
                        homeTimes.add(time);
                    }
                    else {
                    	time.setDate(Consts.f3.format(broadcastTime.getTime()));
                    	// This also keeps the current hour slot, which started before now: at
                    	// 14:20, an entry for 14:00 fails the range test but matches week, day and
                    	// hour here.
                    	if((currentGMT.get(Calendar.WEEK_OF_YEAR)==broadcastTime.get(Calendar.WEEK_OF_YEAR))&&(currentGMT.get(Calendar.DAY_OF_MONTH)==broadcastTime.get(Calendar.DAY_OF_MONTH))&&(currentGMT.get(Calendar.HOUR_OF_DAY)==broadcastTime.get(Calendar.HOUR_OF_DAY))) {
                    		publishProgress(time);
                    		homeTimes.add(time);
                    	}
                    }

                }

                long lastUpgrade = Calendar.getInstance().getTimeInMillis();
                currentPlaceName = timeseries.getLabel();
                // The forecast carries every time, all with rewritten dates, plus the filtered
                // subset and the fetch timestamp.
                previsioni = new Previsioni(listOfTimes, timeseries.getId(), timeseries.getLabel(), lastUpgrade, homeTimes);
                
			} catch(Exception e1){
				e1.printStackTrace();
			}
			return previsioni;
		}
		
		@Override
		protected void onPostExecute(Previsioni result) {
            // A null result means the fetch failed, and whatever was saved earlier stays as it is.
            if(result!=null){
                savePrev(result);
            }
        }
	}
	
	/**
	 * Serializes the forecast on a new thread and commits it there. Because the key is the place
	 * label, each label has one entry, and a later fetch replaces it.
	 */
	private void savePrev(final Previsioni previsioni)
    {
        final SharedPreferences.Editor editor = settings.edit();
        
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                Gson gson = new Gson();
                String prev = gson.toJson(previsioni);
                editor.putString(currentPlaceName, prev);
                editor.commit();
            }
        }).start();
        
    }
}
