package com.valderia.nopaper.myclass;

/**
 * The last update time stored under a name ("Issue", "last_Issue") in the UpdateDateTime table.
 */
public class clsUpdateDateTime {
    private String TableName;
    private String UpdateDateTime;

    public clsUpdateDateTime(String pTableName, String pUpdateDateTime) {
        TableName = pTableName;
        UpdateDateTime = pUpdateDateTime;
    }

    public String getTableName() {
        return TableName;
    }

    public String getUpdateDateTime() {
        return UpdateDateTime;
    }

    public void setUpdateDateTime(String pUpdateDateTime) {
        UpdateDateTime = pUpdateDateTime == null ? "" : pUpdateDateTime;
    }
}
