/*
 * Holds twelve string values for one forecast time step and moves them across Android process or
 * component boundaries as a Parcelable. Values are stored exactly as given through plain getters
 * and setters, with no parsing or checks. writeToParcel and CREATOR must write and read the fields
 * in the same fixed order, because a Parcel stores values by position and not by name.
 */
package it.renvania.ccmmma.android.classe;

import android.os.Parcel;
import android.os.Parcelable;

public class Times implements Parcelable {


    /**
     * Each field stays null until set or read from a parcel; any string, including null, is
     * accepted as is.
     */
    private String date;
    private String ws10;
    private String wd10;
    private String t2c;
    private String slp;
    private String crh;
    private String clf;
    private String rh2;
    private String u10m;
    private String v10m;
    private String cod;
    private String label;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWs10() {
        return ws10;
    }

    public void setWs10(String ws10) {
        this.ws10 = ws10;
    }

    public String getWd10() {
        return wd10;
    }

    public void setWd10(String wd10) {
        this.wd10 = wd10;
    }

    public String getT2c() {
        return t2c;
    }

    public void setT2c(String t2c) {
        this.t2c = t2c;
    }

    public String getSlp() {
        return slp;
    }

    public void setSlp(String slp) {
        this.slp = slp;
    }

    public String getClf() {
        return clf;
    }

    public void setClf(String clf) {
        this.clf = clf;
    }

    public String getCrh() {
        return crh;
    }

    public void setCrh(String crh) {
        this.crh = crh;
    }

    public String getRh2() {
        return rh2;
    }

    public void setRh2(String rh2) {
        this.rh2 = rh2;
    }

    public String getU10m() {
        return u10m;
    }

    public void setU10m(String u10m) {
        this.u10m = u10m;
    }

    public String getV10m() {
        return v10m;
    }

    public void setV10m(String v10m) {
        this.v10m = v10m;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        // Zero means no special contents such as file descriptors are flagged, which fits a class
        // holding only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order (date, ws10, wd10, t2c, slp, crh, clf, rh2, u10m, v10m, cod, label)
        // must match createFromParcel exactly; swapping two lines would silently put values into
        // the wrong fields. Null fields survive the round trip, since writeString accepts null and
        // readString returns it.
        dest.writeString(date);
        dest.writeString(ws10);
        dest.writeString(wd10);
        dest.writeString(t2c);
        dest.writeString(slp);
        dest.writeString(crh);
        dest.writeString(clf);
        dest.writeString(rh2);
        dest.writeString(u10m);
        dest.writeString(v10m);
        dest.writeString(cod);
        dest.writeString(label);

    }

    /**
     * Android finds this by the exact name CREATOR through reflection, so it must stay public,
     * static and final.
     */
    public static final Parcelable.Creator<Times> CREATOR = new Parcelable.Creator<Times>() {

        @Override
        public Times createFromParcel(Parcel in) {
            // The private fields can be assigned directly because this anonymous class is nested
            // inside Times.
            Times p = new Times();
            p.date = in.readString();
            p.ws10 = in.readString();
            p.wd10 = in.readString();
            p.t2c = in.readString();
            p.slp = in.readString();
            p.crh = in.readString();
            p.clf = in.readString();
            p.rh2 = in.readString();
            p.u10m = in.readString();
            p.v10m = in.readString();
            p.cod = in.readString();
            p.label = in.readString();

            return p;
        }

        @Override
        public Times[] newArray(int size) {
            // The framework fills this array later, so its elements start as null.
            return new Times[size];
        }
    };

}
