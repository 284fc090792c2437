package com.renvolin.application.sois;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of the referrals screen, one line per referral. Its filter keeps the rows whose text has a
 * word starting with the search text.
 */
public class AdapterListReferrals extends ArrayAdapter<DataRefer> {

    /**
     * Fixed to the platform's simple_list_item_1, a TextView row, so callers pass no layout.
     * Filtering is ArrayAdapter's own.
     */
    public AdapterListReferrals(Context context, ArrayList<DataRefer> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
    }
}
