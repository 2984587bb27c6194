package com.valderia.nopaper.myclass;

import android.database.Cursor;

/**
 * This is the VO for a component property: one row of the Properties table.
 */
public class clsProperties {
    private int PageIndex;
    private int ControlID;
    private String PropertyName;
    private String PropertyValue;

    /**
     * Reads the cursor's current row, so the caller must position it first.
     */
    public clsProperties(Cursor cursor){
        PageIndex = cursor.getInt(cursor.getColumnIndex("PageIndex"));
        ControlID = cursor.getInt(cursor.getColumnIndex("ControlID"));
        PropertyName = cursor.getString(cursor.getColumnIndex("PropertyName"));
        PropertyValue = cursor.getString(cursor.getColumnIndex("PropertyValue"));
    }

    public String getPropertyName() {
        return PropertyName;
    }

    public String getPropertyValue() {
        return PropertyValue;
    }
}
