/*
 * A data holder with no logic: PlacesParser fills it through the setters, and the getters hand
 * back the stored references, so callers share the same lists.
 */
package it.renvania.ccmmma.android.classe;

import java.util.List;

/**
 * One place's timeseries as PlacesParser reads it: id, label and the runs, each run a list of times.
 */
public class TimeseriesData {

	private String id;
	private String label;
	private List<Run> run;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<Run> getRun() {
		return run;
	}

	public void setRun(List<Run> run) {
		this.run = run;
	}

	/**
	 * Run wraps only the times of one run; a single run given as an object still yields one Run,
	 * as the parser test shows.
	 */
	public static class Run {

		private List<Times> time;

		public List<Times> getTime() {
			return time;
		}

		public void setTime(List<Times> time) {
			this.time = time;
		}
	}
}
