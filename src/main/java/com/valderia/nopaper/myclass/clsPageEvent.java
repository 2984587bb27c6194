/*
 * Represents an event on a page control: a page index, control and target IDs, an action, a data
 * value and an animation type, built from a Cursor row or a Parcel. Its list of
 * clsControlEventData is loaded lazily through ControlEventDataDBHelper by the first call to
 * getocolControlEventDatas and then kept in the instance. The list is not parcelled, so an object
 * rebuilt from a Parcel loads it again when it is first asked for.
 */
package com.valderia.nopaper.myclass;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.valderia.nopaper.dbhelper.ControlEventDataDBHelper;

import java.util.List;

public class clsPageEvent implements Parcelable {
    private int PageIndex;
    private int ControlID;
    private int TargetID;
    private String DoAction;
    private String DataValue;

    /**
     * Queries the database only while the cached list is null, using PageIndex, ControlID and
     * TargetID with "" as the last argument. If the helper returns null, every later call queries
     * again. Changing those IDs through the setters after the first load does not refresh the
     * cached list.
     */
    public List<clsControlEventData> getocolControlEventDatas(Context poContext) {
        if (mocolControlEventDatas==null){
            ControlEventDataDBHelper loControlEventDataDBHelper=new ControlEventDataDBHelper(poContext);
            mocolControlEventDatas=loControlEventDataDBHelper.getPropertiesList(PageIndex,ControlID,TargetID,"");
        }
        return mocolControlEventDatas;
    }

    private String AnimateType;
    /**
     * Cache for getocolControlEventDatas; it is null until that method first loads it, and
     * constructors never set it.
     */
    private List<clsControlEventData> mocolControlEventDatas;
    public clsPageEvent(Cursor toCursor) {
        this.PageIndex = toCursor.getInt(toCursor
                .getColumnIndex("PageIndex"));
        this.ControlID = toCursor.getInt(toCursor
                .getColumnIndex("ControlID"));
        this.TargetID = toCursor.getInt(toCursor
                .getColumnIndex("TargetID"));
        this.DoAction = toCursor.getString(toCursor
                .getColumnIndex("DoAction"));
        this.DataValue = toCursor.getString(toCursor
                .getColumnIndex("DataValue"));
        this.AnimateType = toCursor.getString(toCursor
                .getColumnIndex("AnimateType"));
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes three ints, then three strings, in the order the Parcel constructor reads them back;
     * the event-data list is left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.PageIndex);
        dest.writeInt(this.ControlID);
        dest.writeInt(this.TargetID);
        dest.writeString(this.DoAction);
        dest.writeString(this.DataValue);
        dest.writeString(this.AnimateType);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public clsPageEvent createFromParcel(Parcel in) {
            return new clsPageEvent(in);
        }

        public clsPageEvent[] newArray(int size) {
            return new clsPageEvent[size];
        }
    };

    public clsPageEvent(Parcel in) {
        //同样的，按照先进先出的顺序将这个包裹拆开
        this.PageIndex = in.readInt();
        this.ControlID = in.readInt();
        this.TargetID = in.readInt();
        this.DoAction = in.readString();
        this.DataValue = in.readString();
        this.AnimateType = in.readString();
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

    public int getTargetID() {
        return TargetID;
    }

    public void setTargetID(int targetID) {
        TargetID = targetID;
    }

    public String getDoAction() {
        return DoAction;
    }

    public void setDoAction(String doAction) {
        DoAction = doAction;
    }

    public String getAnimateType() {
        return AnimateType;
    }

    public void setAnimateType(String animateType) {
        AnimateType = animateType;
    }

    public String getDataValue() {
        return DataValue;
    }

    public void setDataValue(String dataValue) {
        DataValue = dataValue;
    }
}
