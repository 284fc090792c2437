package com.renvolin.application.sois;

/**
 * One consultation row. toString() is the text of its list row.
 */
public class Data {

    private String consult;
    private String city;

    public Data(String id, String deleted, String consult, String city) {
        this.consult = consult;
        this.city = city;
    }

    @Override
    public String toString() {
        // For example, consult "Crédito" and city "Cali" give "Crédito - Cali".
        return consult + " - " + city;
    }
}
