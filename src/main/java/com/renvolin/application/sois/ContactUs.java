package com.renvolin.application.sois;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The contact screen for one referral, opened by a "ContactUs" notification with referredId,
 * callId and nameReferred. Its title is the referral's name.
 */
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from the tap's extras. Without nameReferred, getStringExtra returns null
        // and the title is empty.
        setTitle(getIntent().getStringExtra("nameReferred"));
    }
}
