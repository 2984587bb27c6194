/*
 * Holds one industry record as seven strings, filled from the current row of a database Cursor,
 * from a Parcel, or with empty strings, and written back to a Parcel so instances can pass between
 * Android components. The Parcel constructor and writeToParcel must keep the same field order,
 * because Parcel strings are read back by position and not by name.
 */
package com.valderia.nopaper.myclass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class clsIndustry implements Parcelable{
    private String IndustryID;
    private String IndustryChName;
    private String IndustryZHName;
    private String IndustryENName;
    private String CreateDateTime;
    private String UpdateDateTime;
    private String RecordTimeStamp;
    /**
     * Reads each field from the cursor's current row by column name. The caller must already have
     * moved the cursor onto a row, and that row must hold all seven columns with exactly these
     * names.
     */
    public clsIndustry(Cursor toCursor) {
        IndustryID = toCursor.getString(toCursor.getColumnIndex("IndustryID"));
        IndustryChName = toCursor.getString(toCursor.getColumnIndex("IndustryChName"));
        IndustryZHName = toCursor.getString(toCursor.getColumnIndex("IndustryZHName"));
        IndustryENName = toCursor.getString(toCursor.getColumnIndex("IndustryENName"));
        CreateDateTime = toCursor.getString(toCursor.getColumnIndex("CreateDateTime"));
        UpdateDateTime = toCursor.getString(toCursor.getColumnIndex("UpdateDateTime"));
        RecordTimeStamp = toCursor.getString(toCursor.getColumnIndex("RecordTimeStamp"));
    }
    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes seven strings in a fixed order: the ID, the three names, then the create, update and
     * timestamp values. The Parcel constructor reads them back in exactly this order, so adding or
     * moving a field means changing both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IndustryID);
        dest.writeString(IndustryChName);
        dest.writeString(IndustryZHName);
        dest.writeString(IndustryENName);

        dest.writeString(CreateDateTime);
        dest.writeString(UpdateDateTime);
        dest.writeString(RecordTimeStamp);

    }
    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel by passing the work to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public clsIndustry createFromParcel(Parcel in) {
            return new clsIndustry(in);
        }

        public clsIndustry[] newArray(int size) {
            return new clsIndustry[size];
        }
    };
    public clsIndustry(Parcel in) {
        //同样的，按照先进先出的顺序将这个包裹拆开
        this.IndustryID = in.readString();
        this.IndustryChName = in.readString();
        this.IndustryZHName = in.readString();
        this.IndustryENName = in.readString();

        this.CreateDateTime = in.readString();
        this.UpdateDateTime = in.readString();
        this.RecordTimeStamp = in.readString();
    }
    /**
     * Sets every field to an empty string rather than null, so the getters of a new, unfilled
     * instance return "".
     */
    public clsIndustry() {
        IndustryID = "";
        IndustryChName = "";
        IndustryZHName = "";
        IndustryENName = "";
        CreateDateTime ="";
        UpdateDateTime ="";
        RecordTimeStamp ="";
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

    public String getIndustryID() {
        return IndustryID;
    }

    public void setIndustryID(String industryID) {
        IndustryID = industryID;
    }

    public String getIndustryChName() {
        return IndustryChName;
    }

    public void setIndustryChName(String industryChName) {
        IndustryChName = industryChName;
    }

    public String getIndustryZHName() {
        return IndustryZHName;
    }

    public void setIndustryZHName(String industryZHName) {
        IndustryZHName = industryZHName;
    }

    public String getIndustryENName() {
        return IndustryENName;
    }

    public void setIndustryENName(String industryENName) {
        IndustryENName = industryENName;
    }
}
