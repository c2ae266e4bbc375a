package it.renvania.ccmmma.android.classe;

/**
 * Plain holder for one day's or one time step's values, filled by NextDay.
 */
public class CustomItem {
	
	public float coverage;	//cloud coverage
	public float rain;
	public float pressure;
	public float tmpMax;
	public float tmpMin;
	public String pow;		//wind speed
	public String dir;		//wind direction in degree
	public String tempMax; 	//temperature to show
	public String date;		//date and hour to show

}
