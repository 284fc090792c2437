package com.renvolin.application.sois;

import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ReferralsServer;

/**
 * The app's start here (README): runs the stand-in server from stubs/, signs in as user 1 of its
 * data (or -Duser=N), opens Home under Robolectric, then its referrals item, and prints what each
 * screen shows. Run it with `mvn -q test -Dtest=Start`; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, so runs don't clash; the address is set as
        // server.url before sign-in and Home are built.
        System.setProperty("server.url", ReferralsServer.start(0));
        ReferralsTest.signIn(System.getProperty("user", "1"));
        final Home home = Robolectric.buildActivity(Home.class).setup().get();
        System.out.println("== Home");
        print(home.findViewById(android.R.id.content), "");

        ((BottomNavigationView) home.findViewById(R.id.navProducts)).setSelectedItemId(R.id.navigation_referrals);
        // The referrals layout may be absent or hidden right after the item is selected, so
        // printing waits until it is visible.
        ReferralsTest.waitUntil(() -> home.findViewById(R.id.linearReferrals) != null
                && home.findViewById(R.id.linearReferrals).getVisibility() == View.VISIBLE);
        System.out.println("== Referidos");
        print(home.findViewById(android.R.id.content), "");
    }

    // Prints the texts and list rows that are visible, one a line.
    private static void print(View view, String indent) {
        // Views that are not visible are skipped along with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getCount(); i++) {
                System.out.println(indent + "- " + ((ListView) view).getItemAtPosition(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
