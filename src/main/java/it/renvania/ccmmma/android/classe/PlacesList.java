/*
 * Wraps a list of PlaceObject items, stored and returned as given.
 */
package it.renvania.ccmmma.android.classe;

import java.util.List;

public class PlacesList {

	private List<PlaceObject> places;

	public List<PlaceObject> getPlaces() {
		return places;
	}

	public void setPlaces(List<PlaceObject> places) {
		this.places = places;
	}


}
