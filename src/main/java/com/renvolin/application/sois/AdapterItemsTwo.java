package com.renvolin.application.sois;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each DataItems of the caller's list as its text in the given TextView row layout.
 */
public class AdapterItemsTwo extends ArrayAdapter<DataItems> {

    /**
     * One adapter serves all three row layouts: item_list, item_list_three and item_list_four,
     * chosen by the caller's key.
     */
    public AdapterItemsTwo(Context context, int resource, List<DataItems> objects) {
        super(context, resource, objects);
    }
}
