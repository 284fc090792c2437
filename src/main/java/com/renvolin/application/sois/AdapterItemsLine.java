package com.renvolin.application.sois;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each Data of the caller's list as its text in the given TextView row layout.
 */
public class AdapterItemsLine extends ArrayAdapter<Data> {

    /**
     * Uses the same row rule as AdapterItems: the resource's root must be a TextView.
     */
    public AdapterItemsLine(Context context, int resource, List<Data> objects) {
        super(context, resource, objects);
    }
}
