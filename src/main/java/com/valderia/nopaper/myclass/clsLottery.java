/*
 * Describes one lottery entry: text fields, the position and size of two buttons as integers,
 * share text and an active flag. Instances come from a Cursor row, from a SOAP response read
 * through SystemMethod.GetValue, or from a Parcel, and each path turns the button values into
 * ints. The active flag is a Boolean in memory but travels through the Parcel as text, which
 * Boolean.valueOf parses on the way back.
 */
package com.valderia.nopaper.myclass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.valderia.nopaper.utils.SystemMethod;

import org.ksoap2.serialization.SoapObject;

public class clsLottery implements Parcelable {
    private String mLotteryID;
    private String mLotteryName;
    private String mLotteryType;
    private String mPhoto;
    private String mExpireday;
    /**
     * The four main-button ints here and the four share-button ints below are parcelled with
     * writeInt and read with readInt, in the same order as they are declared.
     */
    private int mBtnX;
    private int mBtnY;
    private int mBtnWidth;
    private int mBtnHeight;
    private int mShareBtnX;
    private int mShareBtnY;
    private int mShareBtnWidth;
    private int mShareBtnHeight;
    private String mShareContent;
    /**
     * Every constructor sets this through Boolean.valueOf on text. That gives true only for "true"
     * in any letter case, and false for anything else, including null.
     */
    private Boolean mIsActive;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the text columns with getString and the button columns with getInt. IsActive is read
     * as text, and only "true" in any case maps to true, so a numeric 1 in that column gives
     * false.
     */
    public clsLottery(Cursor toCursor) {
        this.mLotteryID = toCursor.getString(toCursor
                .getColumnIndex("LotteryID"));
        this.mLotteryName=toCursor.getString(toCursor.getColumnIndex("LotteryName"));
        this.mLotteryType=toCursor.getString(toCursor.getColumnIndex("LotteryType"));
        this.mPhoto=toCursor.getString(toCursor.getColumnIndex("Photo"));
        this.mExpireday=toCursor.getString(toCursor.getColumnIndex("Expireday"));
        this.mBtnX=toCursor.getInt(toCursor.getColumnIndex("BtnX"));
        this.mBtnY=toCursor.getInt(toCursor.getColumnIndex("BtnY"));
        this.mBtnWidth=toCursor.getInt(toCursor.getColumnIndex("BtnWidth"));
        this.mBtnHeight=toCursor.getInt(toCursor.getColumnIndex("BtnHeight"));
        this.mShareBtnX=toCursor.getInt(toCursor.getColumnIndex("ShareBtnX"));
        this.mShareBtnY=toCursor.getInt(toCursor.getColumnIndex("ShareBtnY"));
        this.mShareBtnWidth=toCursor.getInt(toCursor.getColumnIndex("ShareBtnWidth"));
        this.mShareBtnHeight=toCursor.getInt(toCursor.getColumnIndex("ShareBtnHeight"));
        this.mShareContent=toCursor.getString(toCursor.getColumnIndex("ShareContent"));
        this.mIsActive= Boolean.valueOf(toCursor.getString(toCursor.getColumnIndex("IsActive")));
    }

    /**
     * Each button value is parsed with Integer.parseInt. A response value that is not a plain
     * decimal integer, such as "12.5" or an empty string, throws NumberFormatException, and no
     * object is created.
     */
    public clsLottery(SoapObject SO) {
        this.mLotteryID = SystemMethod.GetValue(SO, "LotteryID");
        this.mLotteryName=SystemMethod.GetValue(SO, "LotteryName");
        this.mLotteryType=SystemMethod.GetValue(SO, "LotteryType");
        this.mPhoto=SystemMethod.GetValue(SO, "Photo");
        this.mExpireday=SystemMethod.GetValue(SO, "Expireday");
        this.mBtnX=Integer.parseInt(SystemMethod.GetValue(SO,
                "BtnX"));
        this.mBtnY=Integer.parseInt(SystemMethod.GetValue(SO,
                "BtnY"));
        this.mBtnWidth=Integer.parseInt(SystemMethod.GetValue(SO,
                "BtnWidth"));
        this.mBtnHeight=Integer.parseInt(SystemMethod.GetValue(SO,
                "BtnHeight"));
        this.mShareBtnX=Integer.parseInt(SystemMethod.GetValue(SO,
                "ShareBtnX"));
        this.mShareBtnY=Integer.parseInt(SystemMethod.GetValue(SO,
                "ShareBtnY"));
        this.mShareBtnWidth=Integer.parseInt(SystemMethod.GetValue(SO,
                "ShareBtnWidth"));
        this.mShareBtnHeight=Integer.parseInt(SystemMethod.GetValue(SO,
                "ShareBtnHeight"));
        this.mShareContent=SystemMethod.GetValue(SO, "ShareContent");
        this.mIsActive=Boolean.valueOf(SystemMethod.GetValue(SO, "IsActive"));

    }

    /**
     * Writes five strings, then eight ints, then two strings. The Parcel constructor mirrors that
     * sequence exactly, so any new field must be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mLotteryID);
        dest.writeString(this.mLotteryName);
        dest.writeString(this.mLotteryType);
        dest.writeString(this.mPhoto);
        dest.writeString(this.mExpireday);
        dest.writeInt(this.mBtnX);
        dest.writeInt(this.mBtnY);
        dest.writeInt(this.mBtnWidth);
        dest.writeInt(this.mBtnHeight);
        dest.writeInt(this.mShareBtnX);
        dest.writeInt(this.mShareBtnY);
        dest.writeInt(this.mShareBtnWidth);
        dest.writeInt(this.mShareBtnHeight);
        dest.writeString(this.mShareContent);
        // Stores the flag as its text, "true" or "false", which the Parcel constructor turns back
        // into a Boolean.
        dest.writeString(this.mIsActive.toString());
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public clsLottery createFromParcel(Parcel in) {
            return new clsLottery(in);
        }

        public clsLottery[] newArray(int size) {
            return new clsLottery[size];
        }
    };

    public clsLottery(Parcel in) {
        //同样的，按照先进先出的顺序将这个包裹拆开
        this.mLotteryID = in.readString();
        this.mLotteryName=in.readString();
        this.mLotteryType=in.readString();
        this.mPhoto=in.readString();
        this.mExpireday=in.readString();
        this.mBtnX=in.readInt();
        this.mBtnY=in.readInt();
        this.mBtnWidth=in.readInt();
        this.mBtnHeight=in.readInt();
        this.mShareBtnX=in.readInt();
        this.mShareBtnY=in.readInt();
        this.mShareBtnWidth=in.readInt();
        this.mShareBtnHeight=in.readInt();
        this.mShareContent=in.readString();
        // Parses the parcelled text: "true" gives true and "false" gives false, which restores the
        // value that was written.
        this.mIsActive= Boolean.valueOf(in.readString());
    }

    public String getLotteryID() {
        return mLotteryID;
    }

    public void setLotteryID(String pLotteryID) {
        this.mLotteryID = pLotteryID;
    }

    public String getLotteryName() {
        return mLotteryName;
    }

    public void setLotteryName(String mLotteryName) {
        this.mLotteryName = mLotteryName;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getLotteryType() {
        return mLotteryType;
    }

    public void setLotteryType(String mLotteryType) {
        this.mLotteryType = mLotteryType;
    }

    public String getExpireday() {
        return mExpireday;
    }

    public void setExpireday(String mExpireday) {
        this.mExpireday = mExpireday;
    }

    public int getBtnX() {
        return mBtnX;
    }

    public void setBtnX(int mBtnX) {
        this.mBtnX = mBtnX;
    }

    public int getBtnY() {
        return mBtnY;
    }

    public void setBtnY(int mBtnY) {
        this.mBtnY = mBtnY;
    }

    public int getBtnWidth() {
        return mBtnWidth;
    }

    public void setBtnWidth(int mBtnWidth) {
        this.mBtnWidth = mBtnWidth;
    }

    public int getBtnHeight() {
        return mBtnHeight;
    }

    public void setBtnHeight(int mBtnHeight) {
        this.mBtnHeight = mBtnHeight;
    }

    public int getShareBtnX() {
        return mShareBtnX;
    }

    public void setShareBtnX(int mShareBtnX) {
        this.mShareBtnX = mShareBtnX;
    }

    public int getShareBtnY() {
        return mShareBtnY;
    }

    public void setShareBtnY(int mShareBtnY) {
        this.mShareBtnY = mShareBtnY;
    }

    public int getShareBtnWidth() {
        return mShareBtnWidth;
    }

    public void setShareBtnWidth(int mShareBtnWidth) {
        this.mShareBtnWidth = mShareBtnWidth;
    }

    public int getShareBtnHeight() {
        return mShareBtnHeight;
    }

    public void setShareBtnHeight(int mShareBtnHeight) {
        this.mShareBtnHeight = mShareBtnHeight;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setShareContent(String mShareContent) {
        this.mShareContent = mShareContent;
    }

    public Boolean getIsActive() {
        return mIsActive;
    }

    public void setIsActive(Boolean pIsActive) {
        this.mIsActive = pIsActive;
    }
}
