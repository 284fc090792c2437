package com.renvolin.application.sois;

/**
 * One month of a referral's history. toString() is the text of its list row.
 */
public class DataReferrals {

    private String invitationcode;
    private String month;
    private String value;

    public DataReferrals(String invitationcode, String month, String value) {
        this.invitationcode = invitationcode;
        this.month = month;
        this.value = value;
    }

    @Override
    public String toString() {
        // The code, month and value are joined in that order: "AB12", "mayo" and "50" give "AB12 -
        // mayo - 50".
        return invitationcode + " - " + month + " - " + value;
    }
}
