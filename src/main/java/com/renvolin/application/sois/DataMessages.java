package com.renvolin.application.sois;

/**
 * One chat message. toString() is the text of its list row.
 */
public class DataMessages {

    private String message;
    private String date;

    public DataMessages(String id, String idChat, String message, String type, String date) {
        this.message = message;
        this.date = date;
    }

    @Override
    public String toString() {
        // The message comes before the date, so "Hola" and "hoy" give "Hola - hoy".
        return message + " - " + date;
    }
}
