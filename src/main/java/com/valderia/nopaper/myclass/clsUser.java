/*
 * A plain holder of eighteen user fields, filled either field by field through the setters or all
 * at once from a SOAP row. Each getter hands back the stored value unchanged, and each setter
 * turns null into "".
 */
package com.valderia.nopaper.myclass;

import com.valderia.nopaper.utils.SystemMethod;

import org.ksoap2.serialization.SoapObject;

/**
 * The VO for a user: the fields kept by UserKeeper and sent to the web service. Every field is
 * a String and never null.
 */
public class clsUser {

    /**
     * Every field starts as "", so a user built with the no-argument constructor reads as empty
     * strings rather than null.
     */
    private String mUserID = "";
    private String mUserName = "";
    private String mPassword = "";
    private String mVIPCardID = "";
    /**
     * The three social fields are plain strings like the rest; this class checks no format on
     * them.
     */
    private String mFacebook = "";
    private String mWeibo = "";
    private String mTwitter = "";
    /**
     * Name, profile and contact fields follow, all free text with no length or format check in
     * this class.
     */
    private String mFirstName = "";
    private String mLastName = "";
    private String mGender = "";
    /**
     * Birthday is held as text, so whatever date format it carries is left to the callers; nothing
     * here parses it.
     */
    private String mBirthday = "";
    private String mCountry = "";
    private String mProvince = "";
    private String mCity = "";
    private String mAddress = "";
    private String mIndustry = "";
    private String mDuty = "";
    private String mTel = "";

    /**
     * For callers that fill the fields one at a time through the setters.
     */
    public clsUser() {
    }

    /**
     * Reads one user row of the service's DataSet; a missing column reads as "".
     */
    public clsUser(SoapObject SO) {
        // Each column name matches the field name without its m prefix. The fields are assigned
        // directly rather than through the setters, so the setters' null check is not applied here
        // and whatever GetValue returns is stored.
        this.mUserID = SystemMethod.GetValue(SO, "UserID");
        this.mUserName = SystemMethod.GetValue(SO, "UserName");
        this.mPassword = SystemMethod.GetValue(SO, "Password");
        this.mVIPCardID = SystemMethod.GetValue(SO, "VIPCardID");
        this.mFacebook = SystemMethod.GetValue(SO, "Facebook");
        this.mWeibo = SystemMethod.GetValue(SO, "Weibo");
        this.mTwitter = SystemMethod.GetValue(SO, "Twitter");
        this.mFirstName = SystemMethod.GetValue(SO, "FirstName");
        this.mLastName = SystemMethod.GetValue(SO, "LastName");
        this.mGender = SystemMethod.GetValue(SO, "Gender");
        this.mBirthday = SystemMethod.GetValue(SO, "Birthday");
        this.mCountry = SystemMethod.GetValue(SO, "Country");
        this.mProvince = SystemMethod.GetValue(SO, "Province");
        this.mCity = SystemMethod.GetValue(SO, "City");
        this.mAddress = SystemMethod.GetValue(SO, "Address");
        this.mIndustry = SystemMethod.GetValue(SO, "Industry");
        this.mDuty = SystemMethod.GetValue(SO, "Duty");
        this.mTel = SystemMethod.GetValue(SO, "Tel");
    }

    /**
     * Getters do no trimming or conversion; they return the stored String itself.
     */
    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String pUserID) {
        // A null argument is stored as "", the same rule every setter below keeps.
        this.mUserID = pUserID == null ? "" : pUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String pUserName) {
        this.mUserName = pUserName == null ? "" : pUserName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String pPassword) {
        // Stored exactly as given, untrimmed; only null is replaced.
        this.mPassword = pPassword == null ? "" : pPassword;
    }

    public String getVIPCardID() {
        return mVIPCardID;
    }

    public void setVIPCardID(String pVIPCardID) {
        this.mVIPCardID = pVIPCardID == null ? "" : pVIPCardID;
    }

    public String getFacebook() {
        return mFacebook;
    }

    public void setFacebook(String pFacebook) {
        this.mFacebook = pFacebook == null ? "" : pFacebook;
    }

    public String getWeibo() {
        return mWeibo;
    }

    public void setWeibo(String pWeibo) {
        this.mWeibo = pWeibo == null ? "" : pWeibo;
    }

    public String getTwitter() {
        return mTwitter;
    }

    public void setTwitter(String pTwitter) {
        this.mTwitter = pTwitter == null ? "" : pTwitter;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String pFirstName) {
        this.mFirstName = pFirstName == null ? "" : pFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String pLastName) {
        this.mLastName = pLastName == null ? "" : pLastName;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String pGender) {
        this.mGender = pGender == null ? "" : pGender;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String pBirthday) {
        // Both null and "" end up stored as "", so a caller cannot tell them apart afterward.
        this.mBirthday = pBirthday == null ? "" : pBirthday;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String pCountry) {
        this.mCountry = pCountry == null ? "" : pCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String pProvince) {
        this.mProvince = pProvince == null ? "" : pProvince;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String pCity) {
        this.mCity = pCity == null ? "" : pCity;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String pAddress) {
        this.mAddress = pAddress == null ? "" : pAddress;
    }

    public String getIndustry() {
        return mIndustry;
    }

    public void setIndustry(String pIndustry) {
        this.mIndustry = pIndustry == null ? "" : pIndustry;
    }

    public String getDuty() {
        return mDuty;
    }

    public void setDuty(String pDuty) {
        this.mDuty = pDuty == null ? "" : pDuty;
    }

    public String getTel() {
        return mTel;
    }

    public void setTel(String pTel) {
        // Like every setter, this guards only null, so blank or whitespace-only text passes
        // through unchanged.
        this.mTel = pTel == null ? "" : pTel;
    }
}
