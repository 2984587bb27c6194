/*
 * Holds one page's index, article ID, sequence number, title and two image names, together with a
 * view and a list of clsComponent items that are set at runtime. It is built from a Cursor row or
 * a Parcel. Only the six scalar fields are parcelled, so after a round trip the view is absent and
 * the component list starts empty.
 */
package com.valderia.nopaper.myclass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.List;

public class clsPage implements Parcelable {
    private int PageIndex;
    private int ArticleID;
    private int SEQ;
    private String Title;
    private String ImgName;
    private String SmallImgName;
    /**
     * Kept only at runtime: it is not read from the cursor or written to the Parcel, so it stays
     * null until setPageView is called.
     */
    private AbsoluteLayout moPageView;
    /**
     * Both constructors start this as an empty ArrayList, so getcolComponents returns null only if
     * setcolComponents was given null.
     */
    private List<clsComponent> mocolComponents;

    public clsPage(Cursor toCursor) {
        this.PageIndex = toCursor.getInt(toCursor
                .getColumnIndex("PageIndex"));
        this.ArticleID = toCursor.getInt(toCursor
                .getColumnIndex("ArticleID"));
        this.SEQ = toCursor.getInt(toCursor
                .getColumnIndex("SEQ"));
        this.Title = toCursor.getString(toCursor
                .getColumnIndex("Title"));
        this.ImgName=toCursor.getString(toCursor.getColumnIndex("ImgName"));
        this.SmallImgName=toCursor.getString(toCursor.getColumnIndex("SmallImgName"));
        this.mocolComponents=new ArrayList<clsComponent>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes three ints, then three strings; the Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.PageIndex);
        dest.writeInt(this.ArticleID);
        dest.writeInt(this.SEQ);
        dest.writeString(this.Title);
        dest.writeString(this.ImgName);
        dest.writeString(this.SmallImgName);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public clsPage createFromParcel(Parcel in) {
            return new clsPage(in);
        }

        public clsPage[] newArray(int size) {
            return new clsPage[size];
        }
    };

    public clsPage(Parcel in) {
        //同样的，按照先进先出的顺序将这个包裹拆开
        this.PageIndex = in.readInt();
        this.ArticleID = in.readInt();
        this.SEQ = in.readInt();
        this.Title = in.readString();
        this.ImgName = in.readString();
        this.SmallImgName= in.readString();
        this.mocolComponents=new ArrayList<>();
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getArticleID() {
        return ArticleID;
    }

    public void setArticleID(int articleID) {
        ArticleID = articleID;
    }

    public int getSEQ() {
        return SEQ;
    }

    public void setSEQ(int SEQ) {
        this.SEQ = SEQ;
    }

    /**
     * Turns a null title, for example one from a NULL database column, into "" for callers.
     */
    public String getTitle() {
        if (Title==null)
            return "";
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImgName() {
        return ImgName;
    }

    public void setImgName(String imgName) {
        ImgName = imgName;
    }

    /**
     * Follows the same null-to-empty rule as getTitle. getImgName has no such fallback and can
     * return null.
     */
    public String getSmallImgName() {
        if (SmallImgName==null)
            return "";
        return SmallImgName;
    }

    public void setSmallImgName(String smallImgName) {
        SmallImgName = smallImgName;
    }

    public AbsoluteLayout getPageView() {
        return moPageView;
    }

    public void setPageView(AbsoluteLayout pageView) {
        moPageView = pageView;
    }
    public List<clsComponent> getcolComponents() {
        return mocolComponents;
    }

    /**
     * Stores the given list reference itself, so later changes to the passed list show through
     * getcolComponents.
     */
    public void setcolComponents(List<clsComponent> colComponents) {
        mocolComponents = colComponents;
    }

}
