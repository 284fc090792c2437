package com.renvolin.application.sois;

import android.support.v7.app.AppCompatActivity;

/**
 * The support contact screen, opened by a "ContactUsSupport" notification.
 */
public class ContactUsSupport extends AppCompatActivity {
}
