/*
 * Plain holder of a place's identifier, name and extended text, each read and written through its
 * own getter and setter with no checks.
 */
package it.renvania.ccmmma.android.classe;

public class PlaceObject {

	private String identifier;
	private String placename;
	private String extended;
	
	public String getExtended() {
		return extended;
	}
	public void setExtended(String extended) {
		this.extended = extended;
	}
	public String getIdentifier() {
		return identifier;
	}
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	public String getPlacename() {
		return placename;
	}
	public void setPlacename(String placename) {
		this.placename = placename;
	}

}
