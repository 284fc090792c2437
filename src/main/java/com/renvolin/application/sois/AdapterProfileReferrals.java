package com.renvolin.application.sois;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each DataReferrals of the caller's list as its text in the given TextView row layout.
 */
public class AdapterProfileReferrals extends ArrayAdapter<DataReferrals> {

    /**
     * One row per month of history, for example list_profile_referrals; the resource's root must
     * be a TextView.
     */
    public AdapterProfileReferrals(Context context, int resource, List<DataReferrals> objects) {
        super(context, resource, objects);
    }
}
