/*
 * Turns a cloud-cover value, a rain amount and an hour into a drawable name and a rain level from
 * 0 to 3. Construct it with all three inputs, call setIcon(), then read getIcon() and getLevel().
 */
package it.renvania.ccmmma.android.classe;

public class IconHandler {
	
	private int cloudy;
	private float rain;
	private int hour;
	private String icon;
	private int level;
	
	public IconHandler(int _cloudy, float _rain, int _hour)
	{
		this.cloudy=_cloudy;
		this.rain	=_rain;
		this.hour	=_hour;
		this.icon 	=null;
		this.level	=0;		
	}
	
	public IconHandler(){}

	public int getCloudy() {
		return cloudy;
	}

	public void setCloudy(int cloudy) {
		this.cloudy = cloudy;
	}

	public float getRain() {
		return rain;
	}

	public void setRain(float rain) {
		this.rain = rain;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getIcon() {
		return icon;
	}

	public int getLevel() {
		return level;
	}
	
	/**
	 * Maps rain to the level: up to 0.2 gives 0, below 2 gives 1, below 6 gives 2, anything higher
	 * gives 3; for example 3.5 gives 2.
	 */
	private void setRainLevel()
	{
		if (rain<=0.2f)
		{
			level=0;
		}
		else
		if (rain>0.2f && rain < 2)
		{
			level=1;
		}
		else
		if (rain>=2 && rain < 6)
		{
			level=2;
		}
		else
		{
			level=3;
		}
	}
	
	/**
	 * Hours 6 through 18 choose the day variant. Below 10 cloud the rain level is never computed
	 * and keeps its previous value, which is 0 after the three-argument constructor.
	 */
	public void setIcon()
	{
		if (cloudy<10)
		{
			if (hour>=6 && hour<19)
			{
				icon="sunny1";
			}
			else
			{
				icon="sunny_night1";
			}
		}
		else
		if (cloudy>=10 && cloudy< 25)
		{
			if (hour>=6 && hour<19)
			{
				icon="sole_con_nuvola_1";
			}
			else
			{
				icon="luna_con_nuvola_1";
			}
			setRainLevel();
		}
		else
		if (cloudy>=25 && cloudy< 50)
		{
			if (hour>=6 && hour<19)
			{
				icon="sole_con_nuvola_2";
			}
			else
			{
				icon="luna_con_nuvola_2";
			}
			setRainLevel();
		}
		else
		if (cloudy>=50 && cloudy< 80)
		{
			if (hour>=6 && hour<19)
			{
				icon="sole_con_nuvola_3";
			}
			else
			{
				icon="luna_con_nuvola_3";
			}
			setRainLevel();
		}
        else
    		if (cloudy>=80)
    		{
    			icon="nuvole_con_pioggia_1";
    			setRainLevel();
    		}		
	}
}
