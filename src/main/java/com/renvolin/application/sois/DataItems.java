package com.renvolin.application.sois;

/**
 * One item of a plain list. toString() is the text of its list row.
 */
public class DataItems {

    private String text;

    public DataItems(String id, String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // The row text is the item text alone, for example "Vivienda".
        return text;
    }
}
