/*
 * Holds the profile and credential strings of a login, whether local or through a social network,
 * and carries them between Android components as a Parcelable. The no-argument constructor fills
 * every string field except mFBName with an empty string and sets mGender to 2. The Parcel
 * constructor restores whatever writeToParcel stored, nulls included. A few getters shield callers
 * from null; the rest return the field as is, so their callers must handle null after unparceling
 * or after a null was set.
 */
package com.valderia.nopaper.myclass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the VO for the login (Local / Socialnetwork) information and logon user
 */
public class UserInfo implements Parcelable {
    private String mSocialID;
    private String mSocialType;
    private String mScreenName;
    private String mProfileImageURL;
    private String mEmail;
    private String mBirthday;
    private String mFirstName;
    private String mLastName;
    private int mGender;                // defaults to 2
    private String mToken;
    private String mTokenSecret;
    private String mVerifier;
    /**
     * Left null by the no-argument constructor, unlike every other string field, so getFBName
     * returns null until setFBName is called.
     */
    private String mFBName;

    public UserInfo(){
        mSocialID = "";
        mSocialType = "";
        mScreenName = "";
        mProfileImageURL = "";
        mEmail = "";
        mBirthday = "";
        mFirstName = "";
        mLastName = "";
        mGender = 2;
        mToken = "";
        mTokenSecret = "";
        mVerifier = "";
    }

    public String getSocialID() {
        // Falls back to an empty string without writing it into the field, so the field itself
        // stays null; getSocialType behaves the same way.
        if (mSocialID != null)
            return mSocialID;
        else
            return "";
    }

    public void setSocialID(String socialID) {
        mSocialID = socialID;
    }

    public String getSocialType() {
        if (mSocialType != null)
            return mSocialType;
        else
            return "";
    }

    public void setSocialType(String socialType) {
        mSocialType = socialType;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public String getProfileImageURL() {
        return mProfileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        mProfileImageURL = profileImageURL;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        mGender = gender;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public String getToken() {
        // Unlike getSocialID, this replaces a null field with an empty string in place, so later
        // reads of the field also see the empty string; getTokenSecret does the same.
        if (mToken == null)
            mToken = "";

        return mToken;
    }

    public void setToken(String token) {
        mToken =token;
    }

    public String getTokenSecret() {
        if (mTokenSecret == null)
            mTokenSecret = "";

        return mTokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        mTokenSecret = tokenSecret;
    }

    public String getVerifier() {
        return mVerifier;
    }

    public void setVerifier(String verifier) {
        mVerifier = verifier;
    }

    public String getFBName() {
        return mFBName;
    }

    public void setFBName(String fBName) {

        mFBName = fBName;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     * @param out The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written. May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of these writes is the Parcel layout, and the Parcel constructor must read the
        // same fields in the same sequence. mBirthday is written after mGender rather than in
        // declaration order, so adding or moving a field means changing both methods together.
        out.writeString(mSocialID);
        out.writeString(mSocialType);
        out.writeString(mScreenName);
        out.writeString(mProfileImageURL);
        out.writeString(mEmail);
        out.writeString(mFirstName);
        out.writeString(mLastName);
        out.writeInt(mGender);
        out.writeString(mBirthday);
        out.writeString(mToken);
        out.writeString(mTokenSecret);
        out.writeString(mVerifier);
        out.writeString(mFBName);
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel;
     * createFromParcel hands off to the Parcel constructor and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. Strings written as null come back as null,
     * so none of the empty-string defaults of the other constructor apply here.
     */
    public UserInfo(Parcel in) {
        mSocialID = in.readString();
        mSocialType = in.readString();
        mScreenName = in.readString();
        mProfileImageURL = in.readString();
        mEmail = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mGender = in.readInt();
        mBirthday = in.readString();
        mToken = in.readString();
        mTokenSecret = in.readString();
        mVerifier = in.readString();
        mFBName = in.readString();
    }

}
