/*
 * Hosts a bottom bar and one fragment slot, fragment_container, and keeps the slot in step with
 * the bar's selection. Each tap on navigation_referrals creates a fresh referrals fragment in the
 * slot. Any other item empties the slot. A "referredId" extra in the start intent opens that
 * referral's profile once, at creation.
 */
package com.renvolin.application.sois;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The app's start. The bottom navigation puts the referrals screen into fragment_container, and
 * navigation_home takes whatever is there away again. Started with "referredId" (from a
 * notification), it shows that referral's profile.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        BottomNavigationView navProducts = findViewById(R.id.navProducts);
        navProducts.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The current fragment is looked up before branching because only the removal path
                // needs it; with an empty slot, a tap on a non-referrals item changes nothing.
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                if (item.getItemId() == R.id.navigation_referrals) {
                    showFragment(new MenuReferralsFragment());
                } else if (shown != null) {
                    getSupportFragmentManager().beginTransaction().remove(shown).commit();
                }
                // Returning true lets the bar mark the tapped item as selected, whichever branch
                // ran.
                return true;
            }
        });

        // Without this extra the slot stays empty until the bar is used.
        String referredId = getIntent().getStringExtra("referredId");
        if (referredId != null) {
            Bundle bundle = new Bundle();
            // The extra arrives as "referredId", but the profile fragment reads "referralId";
            // renaming either key breaks the handoff.
            bundle.putString("referralId", referredId);
            ProfileMyReferralsFragment profileMyReferralsFragment = new ProfileMyReferralsFragment();
            profileMyReferralsFragment.setArguments(bundle);
            showFragment(profileMyReferralsFragment);
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever the slot holds, so repeated taps never stack screens. The commit
        // runs later on the main looper, which is why tests idle it before looking in the slot.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
