package com.renvolin.application.sois;

/**
 * One question. toString() is the text of its list row.
 */
public class DataQuestions {

    private String consult;

    public DataQuestions(String id, String deleted, String consult) {
        this.consult = consult;
    }

    @Override
    public String toString() {
        // The row text is the question alone, for example "¿Cómo refiero?".
        return consult;
    }
}
