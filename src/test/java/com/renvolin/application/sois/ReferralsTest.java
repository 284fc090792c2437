/*
 * Drives the referrals screen through Home against the local server from stubs, which answers by
 * user id. User "1" has two successful referrals, three in management and one declined; user "2"
 * has none. The static helpers, also used by NotificationsTest, sign a user in, pump the main
 * looper until an asynchronous answer shows, and read TextView text. Each test signs in before
 * building Home, because the screen reads the user id when it sends its request.
 */
package com.renvolin.application.sois;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubs.ReferralsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The referrals screen from Home, against the stand-in server in stubs/ and its referrals.tsv. */
@RunWith(RobolectricTestRunner.class)
public class ReferralsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Each test class sets server.url itself, so either one can run alone.
        System.setProperty("server.url", ReferralsServer.start(0));
    }

    // What sign-in does: it keeps the user's id.
    static void signIn(String user) {
        // Only the preferences of Methods are used here, and they are built with null resources.
        new Methods(RuntimeEnvironment.getApplication(), null).new Preferences()
                .changePreference("id", user, "usuario", "String");
    }

    // Runs the main looper until the server's answer has been shown.
    static void waitUntil(Callable<Boolean> shown) throws Exception {
        // Up to 400 rounds of 25 ms, about ten seconds. The sleep lets the network thread deliver,
        // and the idle runs the posted response.
        for (int i = 0; i < 400 && !shown.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final check, so a timeout fails here instead of a later assertion failing for an
        // unclear reason.
        assertTrue(shown.call());
    }

    static String text(Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static Home openReferrals(String user) throws Exception {
        signIn(user);
        // Selecting the item runs Home's listener, which puts the referrals fragment in the slot.
        // linearReferrals turning visible marks that the answer has been shown.
        final Home home = Robolectric.buildActivity(Home.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navProducts)).setSelectedItemId(R.id.navigation_referrals);
        waitUntil(() -> home.findViewById(R.id.linearReferrals) != null
                && home.findViewById(R.id.linearReferrals).getVisibility() == View.VISIBLE);
        return home;
    }

    private static void assertCounts(Home home, String successful, String management, String declined) {
        assertEquals(successful, text(home, R.id.tvTextNumberSuccessful));
        // Each count appears in two TextViews, and both must agree.
        assertEquals(successful, text(home, R.id.layoutTvSuccessful));
        assertEquals(management, text(home, R.id.tvTextNumberManagement));
        assertEquals(management, text(home, R.id.layoutTvManagement));
        assertEquals(declined, text(home, R.id.tvTextNumberDeclined));
        assertEquals(declined, text(home, R.id.layoutTvDeclined));
    }

    @Test
    public void openingShowsTheCountsAndTheManagementList() throws Exception {
        Home home = openReferrals("1");
        assertCounts(home, "2", "3", "1");
        ListView management = (ListView) home.findViewById(R.id.listViewReferralManagement);
        assertEquals(3, management.getCount());
        // The row text is DataRefer.toString: name, product and date.
        assertEquals("Ana Torres - Crédito de vivienda - 2024-03-10", management.getItemAtPosition(0).toString());

        // A user without referrals shows zero in every count.
        assertCounts(openReferrals("2"), "0", "0", "0");
    }

    @Test
    public void aHeaderOpensItsSectionAndClosesTheOthers() throws Exception {
        Home home = openReferrals("1");
        // Opening management and then successful must leave only successful open: its body shows,
        // its header hides, and the other two headers show again.
        home.findViewById(R.id.tvReferralsManagement).performClick();
        home.findViewById(R.id.tvReferralsSuccessful).performClick();
        int[] shown = {R.id.linearRSuccessful, R.id.tvReferralsManagement, R.id.tvReferralsDeclined};
        int[] hidden = {R.id.tvReferralsSuccessful, R.id.linearRManagement, R.id.linearRDeclined};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(View.VISIBLE, home.findViewById(shown[i]).getVisibility());
            assertEquals(View.GONE, home.findViewById(hidden[i]).getVisibility());
        }
        assertEquals(2, ((ListView) home.findViewById(R.id.listViewReferralsSuccessful)).getCount());

        // Tapping the open body closes it and brings its header back.
        home.findViewById(R.id.linearRSuccessful).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.linearRSuccessful).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvReferralsSuccessful).getVisibility());
    }

    @Test
    public void aHeaderTappedBeforeTheAnswerOpensAnEmptySection() throws Exception {
        String server = System.getProperty("server.url");
        // Binding and then closing a socket yields a port where nothing listens;
        // try-with-resources closes it before the property is used.
        try (ServerSocket closed = new ServerSocket(0)) {
            // an address where nothing answers, so the answer never arrives.
            System.setProperty("server.url", "http://localhost:" + closed.getLocalPort() + "/");
        }
        try {
            signIn("1");
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            ((BottomNavigationView) home.findViewById(R.id.navProducts)).setSelectedItemId(R.id.navigation_referrals);
            // One idle creates the fragment and sends the request, whose answer never comes.
            shadowOf(Looper.getMainLooper()).idle();
            home.findViewById(R.id.tvReferralsSuccessful).performClick();
            assertEquals(View.VISIBLE, home.findViewById(R.id.linearRSuccessful).getVisibility());
            // A section opened before any answer shows an empty list.
            assertEquals(0, ((ListView) home.findViewById(R.id.listViewReferralsSuccessful)).getCount());
        } finally {
            // Restored in finally, so later tests still reach the server.
            System.setProperty("server.url", server);
        }
    }

    @Test
    public void aTappedRowOfAFilteredListOpensThatReferralsProfile() throws Exception {
        final Home home = openReferrals("1");
        final ListView management = (ListView) home.findViewById(R.id.listViewReferralManagement);
        ((SearchView) home.findViewById(R.id.searchReferral)).setQuery("diana", false);
        waitUntil(() -> management.getCount() == 0);

        home.findViewById(R.id.tvReferralsSuccessful).performClick();
        final ListView successful = (ListView) home.findViewById(R.id.listViewReferralsSuccessful);
        waitUntil(() -> successful.getCount() == 1);
        // Tapping position 0 of the filtered list must open that row's referral, id "11", and not
        // the unfiltered list's first row.
        shadowOf(successful).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment profile = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(profile instanceof ProfileMyReferralsFragment);
        assertEquals("11", profile.getArguments().getString("referralId"));
        waitUntil(() -> text(home, R.id.tvProfileName).equals("Diana López"));
        assertEquals("Tarjeta de crédito", text(home, R.id.tvProfileProduct));
        assertEquals("2024-02-03", text(home, R.id.tvProfileDate));
        assertEquals("Exitosos", text(home, R.id.tvProfileState));
    }

    @Test
    public void theArrowGoesBackHome() throws Exception {
        Home home = openReferrals("1");
        // Tapping other_interface must leave the slot empty and move the bar's selection to
        // navigation_home.
        home.findViewById(R.id.other_interface).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(R.id.navigation_home, ((BottomNavigationView) home.findViewById(R.id.navProducts)).getSelectedItemId());
    }
}
