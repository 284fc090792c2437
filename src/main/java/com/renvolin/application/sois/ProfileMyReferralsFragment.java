/*
 * Looks up one referral by posting the signed-in user's id to the listaReferidos endpoint. It
 * searches the three state arrays of the "respuesta" object in a fixed order and fills four
 * TextViews from the first entry whose id_referido matches. The request queue belongs to this view
 * and is stopped after either a response or an error. If no entry matches, or a state array is
 * missing, the fields keep their layout text.
 */
package com.renvolin.application.sois;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the referral named by the argument "referralId": its name, product, date and state, found
 * in the signed-in user's listaReferidos answer.
 */
public class ProfileMyReferralsFragment extends Fragment {

    // the answer's lists, each with the string that names its state.
    private static final String[] STATES = {"exitoso", "gestion", "declinado"};
    /**
     * Parallel to STATES: position i in both arrays belongs to the same state, so a new state must
     * go into both at the same position.
     */
    private static final int[] STATE_NAMES = {R.string.referrals_successful,
            R.string.referrals_management, R.string.referrals_declined};

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_profile_my_referrals, container, false);
        final Methods methods = new Methods(getContext(), getResources());
        final Methods.Preferences preferences = methods.new Preferences();
        // Arguments must be set before the fragment is added, as Home and the referrals list do;
        // getArguments() is null otherwise and this line throws.
        final String referralId = getArguments().getString("referralId");

        // A new queue per view, stopped in both listeners so its worker threads don't outlive the
        // single request.
        final RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        StringRequest request = new StringRequest(Request.Method.POST,
                Methods.serverUrl() + "referidor/Referido/listaReferidos", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
                try {
                    // Per MethodsTest, getValueJSON accepts "respuesta" either as a nested object
                    // or as a string holding JSON.
                    showReferral(view, methods.getValueJSON(response, "respuesta"), referralId);
                } catch (JSONException e) {
                    // "respuesta" is "0" for a user without referrals: there is nothing to show.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // The id comes from the "usuario" preferences that sign-in writes;
                // ReferralsTest.signIn writes the same name and key.
                params.put("id_user", preferences.getPreference("usuario", "id", "String"));
                return params;
            }
        };
        requestQueue.add(request);
        return view;
    }

    private void showReferral(View view, JSONObject answer, String referralId) throws JSONException {
        // The loop index picks both the array and the label. For example, id "30" found in
        // "declinado" gives state 2, so STATE_NAMES[2] is shown, which NotificationsTest reads as
        // "Declinados".
        for (int state = 0; state < STATES.length; state++) {
            // getJSONArray throws if any of the three names is missing, even when a later state
            // holds the referral; the exception ends up in the catch in onResponse.
            JSONArray referrals = answer.getJSONArray(STATES[state]);
            for (int i = 0; i < referrals.length(); i++) {
                JSONObject referral = referrals.getJSONObject(i);
                // getString turns a numeric id_referido into text, so both 30 and "30" match the
                // argument "30".
                if (referral.getString("id_referido").equals(referralId)) {
                    ((TextView) view.findViewById(R.id.tvProfileName)).setText(referral.getString("nombre_completo"));
                    ((TextView) view.findViewById(R.id.tvProfileProduct)).setText(referral.getString("producto"));
                    ((TextView) view.findViewById(R.id.tvProfileDate)).setText(referral.getString("fecha"));
                    ((TextView) view.findViewById(R.id.tvProfileState)).setText(STATE_NAMES[state]);
                    // The first match wins; an entry with the same id in a later state is never
                    // reached.
                    return;
                }
            }
        }
    }
}
