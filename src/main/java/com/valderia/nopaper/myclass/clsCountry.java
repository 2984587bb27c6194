/*
 * Holds one country record as eight strings, including several name forms and its creation, update
 * and record timestamps, and moves it between Android components as a Parcelable. Instances come
 * from a database cursor row, from a Parcel, or empty from the no-argument constructor. The
 * timestamps stay strings throughout; nothing here parses, compares or checks them, so their
 * format is whatever the database holds.
 */
package com.valderia.nopaper.myclass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the VO for the Country information
 */
public class clsCountry implements Parcelable {
    /**
     * Android reads this public static field by name when recreating countries from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public clsCountry createFromParcel(Parcel in) {
            return new clsCountry(in);
        }

        public clsCountry[] newArray(int size) {
            return new clsCountry[size];
        }
    };
    /**
     * CountryID is a string, not an int, both in the cursor read and in the Parcel.
     */
    private String CountryID;
    private String CountryChName;
    private String CountryZHName;
    private String CountryENName;
    private String PinYin;
    private String CreateDateTime;
    private String UpdateDateTime;
    private String RecordTimeStamp;

    /**
     * Reads the cursor's current row by column name, so the query must select all eight columns;
     * the cursor's position is left unchanged.
     */
    public clsCountry(Cursor cursor){
        CountryID = cursor.getString(cursor.getColumnIndex("CountryID"));
        CountryChName = cursor.getString(cursor.getColumnIndex("CountryChName"));
        CountryZHName = cursor.getString(cursor.getColumnIndex("CountryZHName"));
        CountryENName = cursor.getString(cursor.getColumnIndex("CountryENName"));
        PinYin = cursor.getString(cursor.getColumnIndex("PinYin"));
        CreateDateTime = cursor.getString(cursor.getColumnIndex("CreateDateTime"));
        UpdateDateTime = cursor.getString(cursor.getColumnIndex("UpdateDateTime"));
        RecordTimeStamp = cursor.getString(cursor.getColumnIndex("RecordTimeStamp"));
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes all eight strings in one fixed order that the Parcel constructor reads back;
        // reordering either side shifts every later field into the wrong member.
        out.writeString(CountryID);
        out.writeString(CountryChName);
        out.writeString(CountryZHName);
        out.writeString(CountryENName);
        out.writeString(PinYin);
        out.writeString(CreateDateTime);
        out.writeString(UpdateDateTime);
        out.writeString(RecordTimeStamp);
    }

    /**
     * Reads the strings back in the write order; a null written by writeToParcel comes back as
     * null.
     */
    public clsCountry(Parcel in){
        CountryID = in.readString();
        CountryChName = in.readString();
        CountryZHName = in.readString();
        CountryENName = in.readString();
        PinYin = in.readString();
        CreateDateTime = in.readString();
        UpdateDateTime = in.readString();
        RecordTimeStamp = in.readString();
    }

    /**
     * Starts every field as an empty string rather than null, so getters return non-null values
     * until a setter stores null.
     */
    public clsCountry(){
        CountryID = "";
        CountryChName = "";
        CountryZHName = "";
        CountryENName = "";
        PinYin = "";
        CreateDateTime = "";
        UpdateDateTime = "";
        RecordTimeStamp = "";
    }

    public String getCountryID() {
        return CountryID;
    }

    public void setCountryID(String countryID) {
        CountryID = countryID;
    }

    public String getCountryChName() {
        return CountryChName;
    }

    public void setCountryChName(String countryChName) {
        CountryChName = countryChName;
    }

    public String getCountryZHName() {
        return CountryZHName;
    }

    public void setCountryZHName(String countryZHName) {
        CountryZHName = countryZHName;
    }

    public String getCountryENName() {
        return CountryENName;
    }

    public void setCountryENName(String countryENName) {
        CountryENName = countryENName;
    }

    public String getPinYin() {
        return PinYin;
    }

    public void setPinYin(String pinYin) {
        PinYin = pinYin;
    }

    public String getCreateDateTime() {
        return CreateDateTime;
    }

    public void setCreateDateTime(String createDateTime) {
        CreateDateTime = createDateTime;
    }

    public String getUpdateDateTime() {
        return UpdateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        UpdateDateTime = updateDateTime;
    }

    public String getRecordTimeStamp() {
        return RecordTimeStamp;
    }

    public void setRecordTimeStamp(String recordTimeStamp) {
        RecordTimeStamp = recordTimeStamp;
    }
}
