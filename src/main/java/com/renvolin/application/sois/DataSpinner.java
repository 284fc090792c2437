package com.renvolin.application.sois;

/**
 * One spinner entry. toString() is its name, the text of its row.
 */
public class DataSpinner {

    private String name;

    public DataSpinner(String name, String value) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Only the name is shown as the row text, for example "Bogotá".
        return name;
    }
}
