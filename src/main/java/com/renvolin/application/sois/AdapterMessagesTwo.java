package com.renvolin.application.sois;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each DataMessages of the caller's list as its text in the given TextView row layout.
 */
public class AdapterMessagesTwo extends ArrayAdapter<DataMessages> {

    /**
     * The same rows as AdapterMessages, but in the caller's second layout,
     * item_list_contact_us_two.
     */
    public AdapterMessagesTwo(Context context, int resource, List<DataMessages> objects) {
        super(context, resource, objects);
    }
}
