/*
 * Shared constants: preference file names, time-type and dialog codes, the server address and date
 * formats. It also has two helpers, one that checks for a connected network and one that turns a
 * wind azimuth into one of sixteen compass points.
 */
package it.renvania.ccmmma.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class Consts {

    public static final String TAG = "ACCMMMA";

    public static final String PREFS_NAME = "PREFS_UTILS_1";

    public static final String PREFS_PLACES = "PREFS_PLACES_1";

    /**
     * Values 0 and 1 match the positions of the two entries in ChartActivity's drop-down list.
     */
    protected final static int NEXTHOURS = 0;

    protected final static int NEXTDAYS = 1;

    public static final int LOCATION_DIALOG = 2;

    static final int SEARCH_DIALOG = 3;

    static final int SEARCH_CODE = 10;

    /**
     * One hour in milliseconds (3,600,000). SOLAR is half an hour (1,800,000). Neither is final.
     */
    static int LEGAL = 3600000;

    static int SOLAR = 1800000;

    /**
     * The forecast API; the system property ccmmma.url points it at another server.
     */
    static final String URL1 = System.getProperty("ccmmma.url", "https://api.renvania.it/meteo/");
	
    static final SimpleDateFormat f1 = new SimpleDateFormat("yyyyMMdd'Z'HH", Locale.US);

    /**
     * Italian day name, day, month and two-digit hour; CustomDialogFragment reads the hour from
     * the last two characters.
     */
    static final SimpleDateFormat f3 = new SimpleDateFormat("EEE dd MM HH", Locale.ITALY);

    static final SimpleDateFormat f4 = new SimpleDateFormat("dd MMM HH:mm", Locale.ITALY);

    public static boolean isOnline(Context ctx) {
        ConnectivityManager connMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return (networkInfo != null && networkInfo.isConnected());
    }
	
    /**
     * Clockwise from north, so each index is the sector number that getDirection computes.
     */
    private static final String[] winds = new String[] { "N","NNE","NE","ENE","E","ESE","SE","SSE","S","SSW","SW","WSW","W","WNW","NW","NNW" };
	    
    /**
     * Each sector is about 22.5 degrees wide and centred on its point: 100 gives index 5, "ESE",
     * and 350 wraps to "N". Negative values, 360 or more, and NaN match no range and return null.
     */
    public static String getDirection(float az) {
        int i =-1;
        String value = null;
        if((az>=348 && az<360) || (az>=0 && az<11)) 
			i=0; 
        else if(az>=11 && az<33) 
        	i=1; 
        else if(az>=33 && az<55) 
        i=2; 
        else if(az>=55 && az<78) 
        i=3; 
        else if(az>=78 && az<100) 
        i=4; 
        else if(az>=100 && az<123) 
        i=5; 
        else if(az>=123 && az<145) 
        i=6; 
        else if(az>=145 && az<168) 
        i=7; 
        else if(az>=168 && az<190) 
        i=8; 
        else if(az>=190 && az<213) 
        i=9; 
        else if(az>=213 && az<235) 
        i=10; 
        else if(az>=235 && az<258) 
        i=11; 
        else if(az>=258 && az<280) 
        i=12; 
        else if(az>=280 && az<303) 
        i=13; 
        else if(az>=303 && az<325) 
        i=14; 
        else if(az>=325 && az<348) 
        i=15;
        if(i!=-1)
        	value = winds[i];
        else value = null;
    	return value;
    }
}
