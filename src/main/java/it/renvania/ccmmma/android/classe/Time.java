/*
 * Holds a single Place with a label, a name and one TimeElement per measurement. The measurements
 * are named after the same keys PlacesParser reads for a reading: clf, crh, rh2, slp, t2c, u10m,
 * v10m, wd10 and ws10.
 */
package it.renvania.ccmmma.android.classe;

public class Time {

	/**
	 * Null until setPlace is called. Place has only the default constructor, so every field in it
	 * also starts as null.
	 */
	private Place place;

	public Place getPlace() {
		return place;
	}

	public void setPlace(Place place) {
		this.place = place;
	}
	
	/**
	 * Place is an inner class rather than a static one, so each instance belongs to an enclosing
	 * Time and is created as time.new Place().
	 */
	public class Place {
		
		private String label;
		
		private String name;

		private TimeElement clf;

		private TimeElement crh;

		private TimeElement rh2;

		private TimeElement slp;

		private TimeElement t2c;

		private TimeElement u10m;

		private TimeElement v10m;

		private TimeElement wd10;

		private TimeElement ws10;
		
		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public TimeElement getClf() {
			return clf;
		}

		public void setClf(TimeElement clf) {
			this.clf = clf;
		}

		public TimeElement getCrh() {
			return crh;
		}

		public void setCrh(TimeElement crh) {
			this.crh = crh;
		}

		public TimeElement getRh2() {
			return rh2;
		}

		public void setRh2(TimeElement rh2) {
			this.rh2 = rh2;
		}

		public TimeElement getSlp() {
			return slp;
		}

		public void setSlp(TimeElement slp) {
			this.slp = slp;
		}

		public TimeElement getT2c() {
			return t2c;
		}

		public void setT2c(TimeElement t2c) {
			this.t2c = t2c;
		}

		public TimeElement getU10m() {
			return u10m;
		}

		public void setU10m(TimeElement u10m) {
			this.u10m = u10m;
		}

		public TimeElement getV10m() {
			return v10m;
		}

		public void setV10m(TimeElement v10m) {
			this.v10m = v10m;
		}

		public TimeElement getWd10() {
			return wd10;
		}

		public void setWd10(TimeElement wd10) {
			this.wd10 = wd10;
		}

		public TimeElement getWs10() {
			return ws10;
		}

		public void setWs10(TimeElement ws10) {
			this.ws10 = ws10;
		}	

	}
}
