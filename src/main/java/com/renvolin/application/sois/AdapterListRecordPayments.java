package com.renvolin.application.sois;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each DataRecordPayments of the caller's list as its text in the given TextView row layout.
 */
public class AdapterListRecordPayments extends ArrayAdapter<DataRecordPayments> {

    /**
     * The row text is the whole payment entry on one line, built by DataRecordPayments.toString().
     */
    public AdapterListRecordPayments(Context context, int resource, List<DataRecordPayments> objects) {
        super(context, resource, objects);
    }
}
