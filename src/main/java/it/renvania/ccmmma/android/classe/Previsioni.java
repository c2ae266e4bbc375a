/*
 * Holds one forecast set: the Times readings, a code, a name, a current time value, an optional
 * front list and a time string, all exposed through plain getters and setters.
 */
package it.renvania.ccmmma.android.classe;

import java.util.ArrayList;
import java.util.List;

public class Previsioni {

	private List<Times> timeslist;
	private String codice;
	private String nome;
    private List<Times> front;
	/**
	 * No constructor sets this field; only setTime fills it.
	 */
	private String time;
    private long currentTime;

    public Previsioni(){}

    /**
     * Stores only the list and the code. The array and mRuns arguments are not kept, and the name,
     * front and current time stay unset.
     */
    public Previsioni(List <Times> mTimesList, ArrayList<Times> array, List<String> mRuns, String mCodice)
	{
		this.timeslist=mTimesList;
		this.codice=mCodice;
	}
	
	/**
	 * Leaves front null, unlike the five-argument constructor.
	 */
	public Previsioni(List <Times> mTimesList, String mCodice, String mName, long mCurrentTime)
	{
		this.timeslist=mTimesList;
		this.codice=mCodice;
		this.nome=mName;
        this.currentTime=mCurrentTime;
	}

    public Previsioni(List <Times> mTimesList, String mCodice, String mName, long mCurrentTime, List<Times> front)
    {
        this.timeslist=mTimesList;
        this.codice=mCodice;
        this.nome=mName;
        this.currentTime=mCurrentTime;
        this.front=front;
    }

    public List<Times> getFront() {
        return front;
    }

    public void setFront(List<Times> front) {
        this.front = front;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public List<Times> getTimeslist() {
		return timeslist;
	}
	public void setTimeslist(List<Times> timeslist) {
		this.timeslist = timeslist;
	}
	public String getCodice() {
		return codice;
	}
	public void setCodice(String codice) {
		this.codice = codice;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
