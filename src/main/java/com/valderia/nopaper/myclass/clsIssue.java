/*
 * Represents one issue record as string fields, built from a database Cursor row, from a SOAP
 * response read through SystemMethod.GetValue, or from a Parcel. The mstrGetFileDate value is
 * loaded lazily. When it is empty or equal to FileDate, getGetFileDate(Context) looks it up
 * through IssueDBHelper by IssueID and then keeps the result in the instance. writeToParcel and
 * the Parcel constructor share one fixed field order, with mstrGetFileDate placed between
 * RecordTimeStamp and LanguageType.
 */
package com.valderia.nopaper.myclass;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valderia.nopaper.dbhelper.IssueDBHelper;
import com.valderia.nopaper.utils.SystemMethod;

import org.ksoap2.serialization.SoapObject;

public class clsIssue implements Parcelable{
    private String IssueID;
    private String Title;
    private String Description;
    private String Cover;
    private String PublishDate;
    private String FileDate;
    /**
     * Cached value of the GetFileDate column. It may be null or empty until
     * getGetFileDate(Context) fills it from the database.
     */
    private String mstrGetFileDate;
    private String IsPublish;
    private String CreateDateTime;
    private String UpdateDateTime;
    private String RecordTimeStamp;
    private String LanguageType;
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Expects the cursor to sit on a row that holds every column named below, including
     * GetFileDate and LanguageType. This path fills mstrGetFileDate directly from the GetFileDate
     * column.
     */
    public clsIssue(Cursor toCursor) {
        this.IssueID = toCursor.getString(toCursor
                .getColumnIndex("IssueID"));
        this.Title = toCursor.getString(toCursor
                .getColumnIndex("Title"));
        this.Description = toCursor.getString(toCursor
                .getColumnIndex("Description"));
        this.Cover = toCursor.getString(toCursor
                .getColumnIndex("Cover"));
        this.PublishDate = toCursor.getString(toCursor
                .getColumnIndex("PublishDate"));
        this.FileDate = toCursor.getString(toCursor
                .getColumnIndex("FileDate"));
        this.IsPublish = toCursor.getString(toCursor
                .getColumnIndex("IsPublish"));
        this.CreateDateTime = toCursor.getString(toCursor
                .getColumnIndex("CreateDateTime"));
        this.UpdateDateTime = toCursor.getString(toCursor
                .getColumnIndex("UpdateDateTime"));
        this.RecordTimeStamp = toCursor.getString(toCursor
                .getColumnIndex("RecordTimeStamp"));
        this.mstrGetFileDate = toCursor.getString(toCursor.getColumnIndex("GetFileDate"));
        this.LanguageType = toCursor.getString(toCursor.getColumnIndex("LanguageType"));
    }
    /**
     * The response is not read for GetFileDate, so mstrGetFileDate stays null here and
     * getGetFileDate(Context) falls back to the database.
     */
    public clsIssue(SoapObject SO) {
        this.IssueID = SystemMethod.GetValue(SO,
                "IssueID");
        this.Title = SystemMethod.GetValue(SO,
                "Title");
        this.Description = SystemMethod.GetValue(SO,
                "Description");
        this.Cover = SystemMethod.GetValue(SO,
                "Cover");
        this.PublishDate = SystemMethod.GetValue(SO,
                "PublishDate");
        this.FileDate = SystemMethod.GetValue(SO,
                "FileDate");
        this.IsPublish = SystemMethod.GetValue(SO,
                "IsPublish");
        this.CreateDateTime = SystemMethod.GetValue(SO,
                "CreateDateTime");
        this.UpdateDateTime = SystemMethod.GetValue(SO,
                "UpdateDateTime");
        this.RecordTimeStamp = SystemMethod.GetValue(SO,
                "RecordTimeStamp");
        this.LanguageType = SystemMethod.GetValue(SO,
                "LanguageType");
    }
    /**
     * Writes twelve strings in the order the Parcel constructor reads them. Because
     * mstrGetFileDate is included after RecordTimeStamp, a cached value survives when the object
     * is passed between components.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.IssueID);
        dest.writeString(this.Title);
        dest.writeString(this.Description);
        dest.writeString(this.Cover);
        dest.writeString(this.PublishDate);
        dest.writeString(this.FileDate);
        dest.writeString(this.IsPublish);

        dest.writeString(this.CreateDateTime);
        dest.writeString(this.UpdateDateTime);
        dest.writeString(this.RecordTimeStamp);
        dest.writeString(this.mstrGetFileDate);
        dest.writeString(this.LanguageType);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public clsIssue createFromParcel(Parcel in) {
            return new clsIssue(in);
        }

        public clsIssue[] newArray(int size) {
            return new clsIssue[size];
        }
    };
    /**
     * Parcel.writeString and readString carry null as null, so a field that was null before
     * parcelling is null again here.
     */
    public clsIssue(Parcel in) {
        //同样的，按照先进先出的顺序将这个包裹拆开
        this.IssueID = in.readString();
        this.Title = in.readString();
        this.Description = in.readString();
        this.Cover = in.readString();
        this.PublishDate = in.readString();
        this.FileDate = in.readString();
        this.IsPublish = in.readString();

        this.CreateDateTime = in.readString();
        this.UpdateDateTime = in.readString();
        this.RecordTimeStamp = in.readString();
        this.mstrGetFileDate = in.readString();
        this.LanguageType = in.readString();
    }

    public String getIssueID() {
        return IssueID;
    }

    public void setIssueID(String issueID) {
        IssueID = issueID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    public String getFileDate() {
        return FileDate;
    }

    public void setFileDate(String fileDate) {
        FileDate = fileDate;
    }

    public String getIsPublish() {
        return IsPublish;
    }

    public void setIsPublish(String isPublish) {
        IsPublish = isPublish;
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
    /**
     * Returns the cached value as it is, without the database fallback of the overload below, so
     * the result may be null or empty.
     */
    public String getGetFileDate() {
        return mstrGetFileDate;
    }
    /**
     * Queries the database only when the cache is null, empty, or holds the same text as FileDate.
     * For example, with FileDate "X" and mstrGetFileDate "X", the helper is asked for IssueID's
     * value and its answer replaces the cache. If that lookup again yields "X" or an empty value,
     * later calls query again, and each query builds a new IssueDBHelper from the given Context.
     */
    public String getGetFileDate(Context poContext) {
        if (TextUtils.isEmpty(mstrGetFileDate)||mstrGetFileDate.equals(FileDate)){
            IssueDBHelper oIssueDBHelper=new IssueDBHelper(poContext);
            mstrGetFileDate=oIssueDBHelper.getGetFileDate(IssueID);
        }
        return mstrGetFileDate;
    }
    /**
     * A value equal to FileDate, or an empty one, is treated as a miss by getGetFileDate(Context)
     * and is replaced by the database lookup on that call.
     */
    public void setGetFileDate(String getFileDate) {
        mstrGetFileDate = getFileDate;
    }

    public String getLanguageType() {
        return LanguageType;
    }

    public void setLanguageType(String languageType) {
        LanguageType = languageType;
    }
}
