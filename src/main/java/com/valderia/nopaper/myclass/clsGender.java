/*
 * Pairs a gender ID string with a value string; both are set by the constructor and can be changed
 * later, and the class is not Parcelable.
 */
package com.valderia.nopaper.myclass;

public class clsGender {
    private String GenderID;
    private String GenderValue;

    public clsGender(String pID, String pValue){
        GenderID = pID;
        GenderValue = pValue;
    }

    public String getGenderID() {
        return GenderID;
    }

    public void setGenderID(String genderID) {
        GenderID = genderID;
    }

    public String getGenderValue() {
        return GenderValue;
    }

    public void setGenderValue(String genderValue) {
        GenderValue = genderValue;
    }
}
