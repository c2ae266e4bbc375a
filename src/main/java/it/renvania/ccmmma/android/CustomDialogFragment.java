/*
 * A dialog that shows one forecast entry, picked by index from the list passed in its arguments.
 * It shows wind speed in knots or km/h, according to the "windValue" preference, then direction,
 * temperature, pressure, cloud cover, rain and humidity. An icon chosen by IconHandler from
 * clouds, rain and hour completes the view.
 */
package it.renvania.ccmmma.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.renvania.ccmmma.android.classe.IconHandler;
import it.renvania.ccmmma.android.classe.Times;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogFragment extends DialogFragment {

    private int mNum;
    private ArrayList<Times> listOfTimes;
    private String wind_unity;
    
    /**
     * The list must really be an ArrayList of Parcelable Times, otherwise the cast throws
     * ClassCastException.
     */
    static CustomDialogFragment newInstance(int num, List<Times> times) {
        CustomDialogFragment f = new CustomDialogFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        args.putParcelableArrayList("time",(ArrayList<? extends Parcelable>) times);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        listOfTimes = getArguments().getParcelableArrayList("time");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
       	// Any stored value other than "knt" or "Km/h" leaves the wind speed field unset.
       	wind_unity = prefs.getString("windValue","knt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.custom_dialog, container, false);
        ImageView img = (ImageView) v.findViewById(R.id.image);
        TextView tv1 = (TextView)v.findViewById(R.id.textView1);
        TextView tv2 = (TextView)v.findViewById(R.id.textView2);
        TextView tv3 = (TextView)v.findViewById(R.id.textView3);
        TextView tv4 = (TextView)v.findViewById(R.id.textView4);
        TextView tv5 = (TextView)v.findViewById(R.id.textView5);
        TextView tv6 = (TextView)v.findViewById(R.id.textView6);
        TextView tv7 = (TextView)v.findViewById(R.id.textView7);
        if(wind_unity.equals("knt")) {
        	tv1.setText(listOfTimes.get(mNum).getWs10() + " knt");	
        }
        else if(wind_unity.equals("Km/h")) {
        	// Converts knots to km/h and truncates the result: 10 knt gives 18.52, shown as 18.
        	final double KMHNODE = 1.852;
        	double wind = Double.parseDouble(listOfTimes.get(mNum).getWs10())*KMHNODE;
        	String toKm = Integer.toString((int)wind);
        	tv1.setText(toKm + " Km/h");
        }
        tv2.setText(listOfTimes.get(mNum).getWd10() + " °N");
        tv3.setText(listOfTimes.get(mNum).getT2c() + " °C");
        tv4.setText(listOfTimes.get(mNum).getSlp() + " hPa");
        tv5.setText(listOfTimes.get(mNum).getClf() + " %");
        tv6.setText(listOfTimes.get(mNum).getCrh() + " mm");
        tv7.setText(listOfTimes.get(mNum).getRh2() + " %");

        // Cloud cover and rain must be numeric strings, or parsing throws NumberFormatException.
        float clouds = Float.parseFloat(listOfTimes.get(mNum).getClf());
        float rain = Float.parseFloat(listOfTimes.get(mNum).getCrh());
        String timing = listOfTimes.get(mNum).getDate();
        // The date was rewritten by the service in f3 form, which ends in the two-digit hour, so
        // "... 14" gives 14.
        int hourOfDay = Integer.parseInt(timing.substring(timing.length()-2));
        IconHandler iconH = new IconHandler((int) clouds, rain, hourOfDay);
        iconH.setIcon();
        // The icon name is resolved at runtime to a drawable id in the app package. The level then
        // picks the variant inside that drawable.
        int drawId = getResources().getIdentifier(iconH.getIcon(), "drawable", "it.renvania.ccmmma.android");
        img.setImageDrawable(getResources().getDrawable(drawId));
        img.setImageLevel(iconH.getLevel());

        return v;
    }
}
