/*
 * Carries one control event record, linking a page and control to a target control and a property
 * name and value, built from a database cursor row or from a Parcel.
 */
package com.valderia.nopaper.myclass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the VO for the control event data
 */
public class clsControlEventData implements Parcelable {
    /**
     * Android uses this public static field to rebuild records from a Parcel via the Parcel
     * constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public clsControlEventData createFromParcel(Parcel in) {
            return new clsControlEventData(in);
        }

        public clsControlEventData[] newArray(int size) {
            return new clsControlEventData[size];
        }
    };
    private int PageIndex;
    private int ControlID;
    private int TargetID;
    private String PropertyName;
    private String PropertyValue;

    /**
     * Reads the cursor's current row by column name. There is no no-argument constructor, so every
     * instance comes from a cursor row or a Parcel.
     */
    public clsControlEventData(Cursor cursor){
        PageIndex = cursor.getInt(cursor.getColumnIndex("PageIndex"));
        ControlID = cursor.getInt(cursor.getColumnIndex("ControlID"));
        TargetID = cursor.getInt(cursor.getColumnIndex("TargetID"));
        PropertyName = cursor.getString(cursor.getColumnIndex("PropertyName"));
        PropertyValue = cursor.getString(cursor.getColumnIndex("PropertyValue"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Field order here must match the Parcel constructor exactly, since the Parcel carries no
        // field names; the second argument is ignored.
        out.writeInt(PageIndex);
        out.writeInt(ControlID);
        out.writeInt(TargetID);
        out.writeString(PropertyName);
        out.writeString(PropertyValue);
    }

    /**
     * Restores fields in the write order above; strings written as null read back as null.
     */
    public clsControlEventData(Parcel in){
        PageIndex = in.readInt();
        ControlID = in.readInt();
        TargetID = in.readInt();
        PropertyName = in.readString();
        PropertyValue = in.readString();
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getControlID() {
        return ControlID;
    }

    public void setControlID(int controlID) {
        ControlID = controlID;
    }

    public String getPropertyName() {
        return PropertyName;
    }

    public void setPropertyName(String propertyName) {
        PropertyName = propertyName;
    }

    public String getPropertyValue() {
        return PropertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        PropertyValue = propertyValue;
    }

    public int getTargetID() {
        return TargetID;
    }

    public void setTargetID(int targetID) {
        TargetID = targetID;
    }
}
