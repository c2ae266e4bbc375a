/*
 * Builds the forecast summary for one day from a list of Times readings. createItems keeps the
 * readings whose date contains a day key, sums their rain, averages cloud and pressure, takes the
 * minimum and maximum temperature and picks a dominant wind sector; createView then inflates
 * day_layout and fills it from that summary. createItem instead copies one reading as it is.
 * getView is the only path that needs a Context, so it works only after the three-argument
 * constructor. getDays supplies the day keys a caller can pass in.
 */
package it.renvania.ccmmma.android.classe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.renvania.ccmmma.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class NextDay {

	private Context 		localContext;
	private List <Times> 	mList;
	private String 			mDate;
    /**
     * Set only by the single-Times constructor and read only by getItem.
     */
    private Times           mTimes=null;

	public NextDay(Context c,List <Times> mTimesList, String mDate_)
	{
		this.localContext=c;
		this.mList=mTimesList;
		this.mDate=mDate_;
	}

    public NextDay(Times _mTimes)
    {
        this.mTimes=_mTimes;
    }
    public NextDay(List <Times> mTimesList, String mDate_)
    {
        this.mList=mTimesList;
        this.mDate=mDate_;
    }

    public View getView()
    {
        return createView(createItems(this.mList,this.mDate));

    }

    public CustomItem getAvgItem()
    {
        return createItems(this.mList,this.mDate);
    }

    /**
     * Requires the single-Times constructor; the list constructors leave mTimes null, so
     * createItem would fail on its first getter.
     */
    public CustomItem getItem()
    {
        return createItem(this.mTimes);
    }

    /**
     * The day keys of the times in the order they first appear: each date without its last two
     * characters, the hour.
     */
    public static List<String> getDays(List<Times> times)
    {
        List<String> days = new ArrayList<String>();
        // Because contains scans the whole list, this is quadratic in the number of readings, and
        // a date shorter than two characters makes substring throw.
        for (Times aTimes : times)
        {
            String date = aTimes.getDate();
            date = date.substring(0, date.length()-2);
            if (!days.contains(date))
                days.add(date);
        }
        return days;
    }
	
	/**
	 * Reads localContext, so it needs the constructor that takes a Context. The icon is resolved
	 * at run time by looking up IconHandler's string as a drawable name in the app's package.
	 */
	private View createView(CustomItem item)
	{
		LayoutInflater inflater = (LayoutInflater) localContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view               = inflater.inflate(R.layout.day_layout, null);
        LinearLayout layout     = (LinearLayout)view.findViewById(R.id.day_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels: 7 left and right, 5 top and bottom.
        params.setMargins(7,5,7,5);
        layout.setLayoutParams(params);

		TextView dateView       = (TextView)view.findViewById(R.id.text1);
		dateView.setText(item.date.toUpperCase());
		
		TextView maxView        = (TextView)view.findViewById(R.id.text_temp_max1);
		maxView.setText(item.tempMax);

        TextView rainView       = (TextView)view.findViewById(R.id.text_rain1);
        rainView.setText(String.format("%.1f mm",item.rain));
        // Only an exact zero shows the closed umbrella; any positive total, even 0.1 mm, shows the
        // open one.
        if (item.rain==0f)
            rainView.setCompoundDrawablesWithIntrinsicBounds(localContext.getResources().getDrawable(R.drawable.umbrella_closed), null, null, null);
        else
            rainView.setCompoundDrawablesWithIntrinsicBounds(localContext.getResources().getDrawable(R.drawable.umbrella_open), null, null, null);

        // Hour 12 forces the daytime icon variants for a whole-day summary, and the rain total
        // drives the level, so 3.5 mm gives level 2.
        IconHandler iH = new IconHandler((int)item.coverage,item.rain,12);
        iH.setIcon();

        int id=localContext.getResources().getIdentifier(iH.getIcon(),
                                                            "drawable",
                                                            "it.renvania.ccmmma.android");

        ImageView iconView=(ImageView)view.findViewById(R.id.sun_icon1);

        iconView.setImageDrawable(localContext.getResources().getDrawable(id));
        iconView.setImageLevel(iH.getLevel());

	    return view;
	}

    /**
     * Copies one reading: tmpMax holds that reading's temperature, while tmpMin and the tempMax
     * text stay unset. Each numeric field must parse as a float, otherwise a NumberFormatException
     * propagates.
     */
    private static CustomItem createItem(Times times)
    {
        CustomItem item  = new CustomItem();

        item.coverage    = Float.parseFloat(times.getClf());
        item.rain        = Float.parseFloat(times.getCrh());
        item.tmpMax      = Float.parseFloat(times.getT2c());
        item.pressure    = Float.parseFloat(times.getSlp());
        item.dir         = times.getWd10();
        item.pow         = times.getWs10();
        item.date        = times.getDate();

        return item;
    }

	/**
	 * Needs at least one reading whose date contains the key, because calculateWind and
	 * Collections.min both fail on an empty selection. Matching uses contains, so the key can
	 * appear anywhere in a date.
	 */
	private static CustomItem createItems(List <Times> mTimesListcache, String mDatecache)
	{
		CustomItem item         = new CustomItem();
		Vector <Integer> temperatures = new Vector <Integer>();
	    Vector <Float> clf      = new Vector <Float>(); 	//cloud coverage
	    Vector <Float> crh      = new Vector <Float>(); 	//rain
	    Vector <Float> pressure = new Vector <Float>(); 	//pressure
        float rain_sum          = 0;		//total rain
        String dir              = "";		//wind direction
        String pow              = "";		//wind power
        float avg_clf           = 0;		//average cloud coverage
        float avg_press         = 0; 		//average pressure
        List <Integer> wnddirs  = new ArrayList<Integer>();
        List <Float> wndpows    = new ArrayList<Float>();
        float [] wndvalues      = null;

		for (Times aTimesToShow : mTimesListcache)
		{
            String newHr = aTimesToShow.getDate();
			if (newHr.contains(mDatecache))
            {
				float temp=Float.parseFloat(aTimesToShow.getT2c());
	            temperatures.add((int)temp);
	            float cloud = Float.parseFloat(aTimesToShow.getClf());
	            clf.add(cloud);
	            float rain=Float.parseFloat(aTimesToShow.getCrh());
	            crh.add(rain);
	            float slp = Float.parseFloat(aTimesToShow.getSlp());
	            pressure.add(slp);
                // The wind direction must be an integer string, while the speed is parsed as a
                // float.
                wnddirs.add(Integer.parseInt(aTimesToShow.getWd10()));
                wndpows.add(Float.parseFloat(aTimesToShow.getWs10()));
			}
		}

		for (Float aRain : crh)
		{
			rain_sum+=aRain;
		}
		for (Float aCover : clf)
		{
			avg_clf+=aCover;
		}
	    for (Float aPressure : pressure)
		{
	    	avg_press+=aPressure;
		}
        wndvalues   =   calculateWind(wnddirs,wndpows);
        dir         =   Float.toString(wndvalues[0]);
        pow         =   Float.toString(wndvalues[1]);
        item.dir	=   dir;
        item.pow	=   pow;
        // The displayed date is the key with its last three characters dropped.
        item.date	=   mDatecache.substring(0, mDatecache.length()-3);
        // Rain is the total over the matched readings, while cloud and pressure below are
        // averages; for example, readings of 0.4, 1.1 and 0 give 1.5.
        item.rain	=   rain_sum;
        if (clf.size()!=0)
            item.coverage=avg_clf/clf.size();
        if (pressure.size()>0)
            item.pressure=avg_press/pressure.size();
        // The int cast at collection time truncates toward zero, so 18.9 became 18 and -0.5 became
        // 0.
        item.tmpMin=Collections.min(temperatures);
        item.tmpMax=Collections.max(temperatures);
        // Produces text such as "12° / 18°", minimum first.
        item.tempMax=Integer.toString(Collections.min(temperatures))+"° / "+Integer.toString(Collections.max(temperatures))+"°";

		return item;
	}

    /**
     * Sorts each direction into one of 16 sectors of about 22.5 degrees, where the first sector
     * wraps across north from 348 to 10. It then picks the sector with the most readings and
     * returns that sector's mean direction and mean speed. A direction below 0 or above 360 falls
     * in no sector, and its speed is dropped as well.
     */
    private static float [] calculateWind(List <Integer> wnddirs, List <Float> wndpows)
    {
        float [] wndvalues              = new float [2];
        int wnd;
        float pow;
        List <Vector<Integer>> dirs     = new ArrayList <Vector<Integer>> (16);

        for (int i=0; i<16; ++i)
            dirs.add(new Vector<Integer>());

        float [] pows                   = new float [16];
        int length                      = wnddirs.size();

        for (int i = 0; i < length; i++)
        {
            wnd=wnddirs.get(i);
            pow=wndpows.get(i);
            /*§ 348° e 0°*/
            if (((wnd>=348 && wnd<= 360) || (wnd>=0 && wnd<11)))
            {
                dirs.get(0).add(wnd);
                pows[0]+=pow;
            }
            /*§ 11° - 33°*/
            else
            if (wnd>=11 && wnd<33)
            {
                dirs.get(1).add(wnd);
                pows[1]+=pow;
            }
            /*§ 33° - 55°*/
            else
            if (wnd>=33 && wnd<55)
            {
                dirs.get(2).add(wnd);
                pows[2]+=pow;
            }
            /*§ 55° - 78°*/
            else
            if (wnd>=55 && wnd<78)
            {
                dirs.get(3).add(wnd);
                pows[3]+=pow;
            }
            /*§ 78° - 100°*/
            else
            if (wnd>=78 && wnd<100)
            {
                dirs.get(4).add(wnd);
                pows[4]+=pow;
            }
            /*§ 100° - 123°*/
            else
            if (wnd>=100 && wnd<123)
            {
                dirs.get(5).add(wnd);
                pows[5]+=pow;
            }
            /*§ 123° - 145°*/
            else
            if (wnd>=123 && wnd<145)
            {
                dirs.get(6).add(wnd);
                pows[6]+=pow;
            }
            /*§ 145° - 168°*/
            else
            if (wnd>=145 && wnd<168)
            {
                dirs.get(7).add(wnd);
                pows[7]+=pow;
            }
            /*§ 168° - 190°*/
            else
            if (wnd>=168 && wnd<190)
            {
                dirs.get(8).add(wnd);
                pows[8]+=pow;
            }
            /*§ 190° - 213°*/
            else
            if (wnd>=190 && wnd<213)
            {
                dirs.get(9).add(wnd);
                pows[9]+=pow;
            }
            /*§ 213° - 235°*/
            else
            if (wnd>=213 && wnd<235)
            {
                dirs.get(10).add(wnd);
                pows[10]+=pow;
            }
            /*§ 235° - 258°*/
            else
            if (wnd>=235 && wnd<258)
            {
                dirs.get(11).add(wnd);
                pows[11]+=pow;
            }
            /*§ 258° - 280°*/
            else
            if (wnd>=258 && wnd<280)
            {
                dirs.get(12).add(wnd);
                pows[12]+=pow;
            }
            /*§ 280° - 303°*/
            else
            if (wnd>=280 && wnd<303)
            {
                dirs.get(13).add(wnd);
                pows[13]+=pow;
            }
            /*§ 303° - 325°*/
            else
            if (wnd>=303 && wnd<325)
            {
                dirs.get(14).add(wnd);
                pows[14]+=pow;
            }
            /*§ 325° - 348°*/
            else
            if (wnd>=325 && wnd<348)
            {
                dirs.get(15).add(wnd);
                pows[15]+=pow;
            }
        }
        // Ties go to the lower sector index.
        int pos             =   getMax(dirs);
        Vector <Integer> v  =   dirs.get(pos);
        int sum             =   0;
        int length1         =   v.size();

        // The north sector is not averaged because its readings straddle 0; for example, 350 and 5
        // would average to 177. The first reading in that sector is used instead.
        if (pos==0)
        {
            wndvalues[0]=v.get(0);
        }
        else
        {
            for (int value : v)
            {
                sum+=value;
            }
            // Integer division truncates, so 80 and 91 give 85.
            wndvalues[0]=(sum/length1);
        }
        // Only this sector's speeds are summed, and the mean is cut to a whole number, so 3.0 and
        // 4.5 give 3.
        wndvalues[1]=(int)(pows[pos]/length1);

        return wndvalues;
    }

    /**
     * Only a strictly larger count replaces the current best, so ties keep the earlier sector and
     * sixteen empty lists give 0.
     */
    private static int getMax(List<Vector<Integer>> dirs)
    {
        int tot=0,loc=0;
        for (int i=0; i<16; ++i)
        {
            int size=dirs.get(i).size();
            if (size>tot)
            {
                tot=size;
                loc=i;
            }
        }
        return loc;
    }
	
}
