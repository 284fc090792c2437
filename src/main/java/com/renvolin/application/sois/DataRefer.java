package com.renvolin.application.sois;

/**
 * One referral of the signed-in user, as listaReferidos lists it. toString() is the text of its list row.
 */
public class DataRefer {

    private String id;
    private String name;
    private String product;
    private String date;

    public DataRefer(String id, String name, String product, String date) {
        this.id = id;
        this.name = name;
        this.product = product;
        this.date = date;
    }

    /**
     * The id is kept apart from the row text, so a tapped row can still name its referral.
     */
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // For example, "Ana Torres - Crédito de vivienda - 2024-03-10". Filtering matches words of
        // this text.
        return name + " - " + product + " - " + date;
    }
}
