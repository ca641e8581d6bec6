/*
 * Holds four string values and one boolean flag behind plain getters and setters, with no checks
 * or defaults beyond Java's null and false.
 */
package com.pelrilia.app.model.user;

public class User {

    private String Sch;
    private String Fea;
    private String Ext;
    private String Sp;
    /**
     * PhoneNumber is a boolean here, not the number itself; its getter is isPhoneNumber.
     */
    private boolean PhoneNumber;

    public String getExt() {
        return Ext;
    }

    public String getFea() {
        return Fea;
    }

    public String getSch() {
        return Sch;
    }

    public String getSp() {
        return Sp;
    }

    public boolean isPhoneNumber() {
        return PhoneNumber;
    }

    public void setExt(String ext) {
        Ext = ext;
    }

    public void setFea(String fea) {
        Fea = fea;
    }

    public void setPhoneNumber(boolean phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setSch(String sch) {
        Sch = sch;
    }

    public void setSp(String sp) {
        Sp = sp;
    }
}
