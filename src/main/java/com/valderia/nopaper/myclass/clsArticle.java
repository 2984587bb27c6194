package com.valderia.nopaper.myclass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the VO for the Article information
 */
public class clsArticle implements Parcelable {
    /**
     * Android finds the creator through this public static field named CREATOR, so the name must
     * not change.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public clsArticle createFromParcel(Parcel in) {
            return new clsArticle(in);
        }

        public clsArticle[] newArray(int size) {
            return new clsArticle[size];
        }
    };
    private List<clsPage> mocolPages;
    private int ArticleID;
    private int PageCount;
    private String Title;
    private String IssueID;
    private int SEQ;

    /**
     * Reads the cursor's current row, so the caller must position it first. Every named column
     * must be in the query. IssueID comes from the caller, not from the row, and pages start as an
     * empty list.
     */
    public clsArticle(Cursor cursor, String IssueID_pIN){
        IssueID = IssueID_pIN;
        ArticleID = cursor.getInt(cursor.getColumnIndex("ArticleID"));
        PageCount = cursor.getInt(cursor.getColumnIndex("PageCount"));
        Title = cursor.getString(cursor.getColumnIndex("Title"));
        SEQ = cursor.getInt(cursor.getColumnIndex("SEQ"));
        mocolPages = new ArrayList<>();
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
        // Must stay in step with clsArticle(Parcel): IssueID first, the page list last.
        out.writeString(IssueID);
        out.writeInt(ArticleID);
        out.writeInt(PageCount);
        out.writeString(Title);
        out.writeInt(SEQ);
        // The page list is never null here, since both constructors create it. Each page is read
        // back with clsPage.CREATOR.
        out.writeTypedList(mocolPages);
    }

    public clsArticle(Parcel in) {
        IssueID = in.readString();
        ArticleID = in.readInt();
        PageCount = in.readInt();
        Title = in.readString();
        SEQ = in.readInt();
        mocolPages = new ArrayList<>();
        in.readTypedList(mocolPages, clsPage.CREATOR);
    }

    /**
     * Returns the live list, so changes by the caller alter this article's pages.
     */
    public List<clsPage> getocolPages() {
        return mocolPages;
    }

    public int getArticleID() {
        return ArticleID;
    }

    public void setArticleID(int articleID) {
        ArticleID = articleID;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getIssueID() {
        return IssueID;
    }

    public void setIssueID(String issueID) {
        IssueID = issueID;
    }

    public int getSEQ() {
        return SEQ;
    }

    public void setSEQ(int sEQ) {
        SEQ = sEQ;
    }

}
