package com.renvolin.application.sois;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each DataQuestions of the caller's list as its text in the given TextView row layout.
 */
public class AdapterItemsThree extends ArrayAdapter<DataQuestions> {

    /**
     * Callers pass a layout whose root is a TextView, for example item_list_five for the questions
     * list.
     */
    public AdapterItemsThree(Context context, int resource, List<DataQuestions> objects) {
        super(context, resource, objects);
    }
}
