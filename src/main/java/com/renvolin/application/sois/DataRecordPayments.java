package com.renvolin.application.sois;

/**
 * One entry of the payment record. toString() is the text of its list row.
 */
public class DataRecordPayments {

    private String description;
    private String value;
    private String date;
    private String count;

    public DataRecordPayments(String key, String description, String value, String date, String count) {
        this.description = description;
        this.value = value;
        this.date = date;
        this.count = count;
    }

    @Override
    public String toString() {
        // The four fields are joined in constructor order: "Bono", "50", "mayo" and "2" give "Bono
        // - 50 - mayo - 2".
        return description + " - " + value + " - " + date + " - " + count;
    }
}
