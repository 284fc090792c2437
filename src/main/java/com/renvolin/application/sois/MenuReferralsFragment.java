/*
 * Shows a user's referrals in three collapsible sections (successful, in management, declined),
 * each with a count and a list. On creation it posts the stored user id to the server once and
 * keeps the raw JSON reply in resStr. From that reply it fills six count labels and, up front, the
 * management list. Tapping a section header expands that section, collapses the other two,
 * rebuilds its list from resStr and reapplies the search text. Tapping a row opens a profile
 * fragment for that referral, and the image button switches the bottom navigation to home.
 */
package com.renvolin.application.sois;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in onCreateView. The three lists belong to this fragment and are
 * refilled in place each time their section is built.
 */
public class MenuReferralsFragment extends Fragment{

    SearchView searchReferral;
    /**
     * Holds the whole reply text so any section can be rebuilt later without a new request. The
     * click handlers catch the JSONException an empty value causes, so a section opened too early
     * shows its body, but its list and filter stay unchanged.
     */
    private String resStr = "";

    ListView listViewReferralsSuccessful;
    ListView listViewReferralManagement;
    ListView listViewReferralDeclined;

    RelativeLayout tvReferralsSuccessful;
    RelativeLayout tvReferralsManagement;
    RelativeLayout tvReferralsDeclined;
    LinearLayout linearRManagement;
    TextView layoutTvSuccessful;
    TextView layoutTvManagement;
    TextView layoutTvDeclined;

    /**
     * One list per section, filled from the arrays under "exitoso", "gestion" and "declinado"
     * inside "respuesta".
     */
    ArrayList<DataRefer> dataMyReferralsSuccessful = new ArrayList<>();
    ArrayList<DataRefer> dataMyReferralsManagement = new ArrayList<>();
    ArrayList<DataRefer> dataMyReferralsDeclined = new ArrayList<>();

    Methods.Preferences preferences;
    /**
     * Only the adapter built most recently, so the search box filters just the last section that
     * was loaded. It stays null until some list has been built.
     */
    AdapterListReferrals adapter;
    LinearLayout linearLayout;
    TextView tvTextNumberSuccessful, tvTextNumberManagement, tvTextNumberDeclined;
    ProgressBar progressBar;
    Methods methods;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_referrals, null);

        methods  = new Methods(getContext(), getResources());
        // Preferences is an inner class of Methods, so it needs this Methods instance to be
        // created.
        preferences = methods.new Preferences();
        progressBar = view.findViewById(R.id.progressBarLine);
        ImageView imageRight = view.findViewById(R.id.other_interface);

        methods.horizontalProgressBar(progressBar);
        linearLayout = view.findViewById(R.id.linearReferrals);
        // buscador
        searchReferral = view.findViewById(R.id.searchReferral);
        // mis referidos exitoso.
        listViewReferralsSuccessful = view.findViewById(R.id.listViewReferralsSuccessful);
        // mis referidos gestion.
        listViewReferralManagement = view.findViewById(R.id.listViewReferralManagement);
        // mis referidos declinados.
        listViewReferralDeclined = view.findViewById(R.id.listViewReferralDeclined);
        // funcion para consumir datos desde php.
        consultData(Methods.serverUrl() + "referidor/Referido/listaReferidos");

        // funcion para seleccionar items de la lista

        selectItemList(listViewReferralsSuccessful, dataMyReferralsSuccessful);

        // The row listeners are attached before any data arrives. They read the item at tap time,
        // so later refills are picked up.
        selectItemList(listViewReferralManagement, dataMyReferralsManagement);
        selectItemList(listViewReferralDeclined, dataMyReferralsDeclined);

        // botones desplegable.
        // widgets para exitoso
        tvReferralsSuccessful = view.findViewById(R.id.tvReferralsSuccessful);
        layoutTvSuccessful = view.findViewById(R.id.layoutTvSuccessful);
        // Declared final so the anonymous listeners below can capture it; linearRManagement is a
        // field and needs no such copy.
        final LinearLayout linearRSuccessful = view.findViewById(R.id.linearRSuccessful);
        // widgets para gestion.
        tvReferralsManagement = view.findViewById(R.id.tvReferralsManagement);
        layoutTvManagement = view.findViewById(R.id.layoutTvManagement);
        linearRManagement = view.findViewById(R.id.linearRManagement);

        tvTextNumberSuccessful = view.findViewById(R.id.tvTextNumberSuccessful);
        tvTextNumberManagement = view.findViewById(R.id.tvTextNumberManagement);
        tvTextNumberDeclined = view.findViewById(R.id.tvTextNumberDeclined);
        // widgets para declinado
        tvReferralsDeclined = view.findViewById(R.id.tvReferralsDeclined);
        layoutTvDeclined = view.findViewById(R.id.layoutTvDeclined);
        final LinearLayout linearRDeclined = view.findViewById(R.id.linearRDeclined);

        // eventos onclick
        tvReferralsSuccessful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The arguments are the section to open (body, header, list, data), then the
                    // bodies and headers of the two sections to close, then the JSON array key.
                    viewLayouts(linearRSuccessful, tvReferralsSuccessful,
                            listViewReferralsSuccessful, dataMyReferralsSuccessful,
                            linearRManagement, tvReferralsManagement,
                            linearRDeclined, tvReferralsDeclined, "exitoso");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping an open section's body folds it back to its header.
        linearRSuccessful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewTextView(linearRSuccessful, tvReferralsSuccessful);
            }
        });
        // evento onclick
        tvReferralsManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    viewLayouts(linearRManagement, tvReferralsManagement,
                            listViewReferralManagement, dataMyReferralsManagement,
                            linearRSuccessful, tvReferralsSuccessful,
                            linearRDeclined, tvReferralsDeclined, "gestion");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // evento onclick
        linearRManagement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewTextView(linearRManagement, tvReferralsManagement);
            }
        });
        // evento onclick
        tvReferralsDeclined.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    viewLayouts(linearRDeclined, tvReferralsDeclined,
                            listViewReferralDeclined, dataMyReferralsDeclined,
                            linearRSuccessful, tvReferralsSuccessful,
                            linearRManagement, tvReferralsManagement,
                            "declinado");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // evento onclick
        linearRDeclined.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewTextView(linearRDeclined, tvReferralsDeclined);
            }
        });
        // funcion extraer valor del buscador y pasarlo al adaptador.
        searchReferral.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Guards the case where no list has been built, for example when the reply had
                // "respuesta" equal to "0" and no section was opened.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                return false;
            }
        });

        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the home item in the activity's bottom navigation hands navigation to
                // that view's own selection handling.
                BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.navProducts);
                bottomNavigationView.setSelectedItemId(R.id.navigation_home);
            }
        });
        return view;
    }
    // metodo para seleccionar item de la lista y mostrar un fragment ProfileMyReferrals.
    public void selectItemList(ListView theListView, final ArrayList<DataRefer> dataMyReferrals){
        theListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The tapped row's item comes from the adapter, so it is the right referral also
                // while the search filters the rows.
                bundle.putString("referralId", ((DataRefer) adapterView.getItemAtPosition(i)).getId());
                // Replaces the content of fragment_container with the profile and is not added to
                // the back stack. commitAllowingStateLoss lets the commit go through even after
                // the activity has saved its state.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                ProfileMyReferralsFragment profileMyReferralsFragment = new ProfileMyReferralsFragment();
                profileMyReferralsFragment.setArguments(bundle);
                transaction.replace(R.id.fragment_container, profileMyReferralsFragment);
                transaction.commitAllowingStateLoss();
            }
        });
    }
    // metodo para mostrar layouts y ocultar textviews, al mismo tiempo muestra loa datos de
    // la lista en el listview que pertenece.
    public void viewLayouts(LinearLayout linearExpandView, RelativeLayout tvExpandHide, ListView theListView,
                            ArrayList dataMyReferrals, LinearLayout linearHide, RelativeLayout tvExpandView,
                            LinearLayout linearHide2, RelativeLayout tvExpandView2, String key) throws JSONException {
        // Only a collapsed section expands. For example, opening "gestion" hides its header row,
        // shows its body, shows the success and declined headers and hides their bodies. A second
        // tap on the header takes the else branch and collapses it again.
        if(linearExpandView.getVisibility() == View.GONE){
            tvExpandHide.setVisibility(View.GONE);
            linearExpandView.setVisibility(View.VISIBLE);
            tvExpandView.setVisibility(View.VISIBLE);
            linearHide.setVisibility(View.GONE);
            tvExpandView2.setVisibility(View.VISIBLE);
            linearHide2.setVisibility(View.GONE);
            // rellena el listview con todos los datos del arraylist local, previo paso, lo rellena
            // con todos los datos de php.
            loadFieldsListView(resStr, key, "id_referido", "nombre_completo",
                    "producto", "fecha", dataMyReferrals, theListView);
            // The new adapter starts unfiltered. Reapplying the current query (say "an") makes the
            // newly opened list match what is already typed.
            adapter.getFilter().filter(searchReferral.getQuery().toString());
        }
        else{
            tvExpandHide.setVisibility(View.VISIBLE);
            linearExpandView.setVisibility(View.GONE);
        }
    }
    // metodo para mostrar el textview y ocultar el linear pertenece.
    public void viewTextView(LinearLayout linearHide, RelativeLayout tvHide){
        // Does nothing if the body is already hidden.
        if(linearHide.getVisibility() == View.VISIBLE){
            tvHide.setVisibility(View.VISIBLE);
            linearHide.setVisibility(View.GONE);
        }
    }
    // metodo para los 3 numeros correspondiente.
    public void consultData(final String valueUrl){
        // A new queue is made for each call and is stopped by either listener once the request
        // ends.
        final RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // The Volley listeners only stop this call's queue and its threads. All parsing and UI
        // updates come from the OkHttp call inside getHeaders.
        StringRequest volley = new StringRequest(com.android.volley.Request.Method.POST, valueUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                requestQueue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
            }
        }){
            // la consulta real se hace con OkHttp dentro de getHeaders, en el hilo de red de Volley.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returned empty, so the Volley request itself carries no extra headers. Building
                // the map is only the hook for the OkHttp call below.
                HashMap<String, String> data = new HashMap<>();
                OkHttpClient okHttpClient = new OkHttpClient();
                RequestBody requestBody = new FormEncodingBuilder()
                        .add("id_user", preferences.getPreference("usuario", "id", "String" ))
                        .build();
                Request request = new Request.Builder().url(valueUrl).post(requestBody).build();
                try {
                    com.squareup.okhttp.Response response = okHttpClient.newCall(request).execute();
                    // resStr is written on the network thread and read later by viewLayouts on the
                    // UI thread, whenever a section is expanded. Until this call completes it is
                    // empty, which parses as a JSONException.
                    resStr = response.body().string();
                    // Closes the body after it has been read in full.
                    response.body().close();

                    // Parsed here on the network thread. If the reply is not JSON, the catch below
                    // runs, no UI update is posted, and linearLayout stays hidden.
                    final JSONObject jsonObject = new JSONObject(resStr);
                    methods.horizontalProgressBar(progressBar);
                    // View changes must run on the UI thread, so the counts and list are set
                    // inside this Runnable.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linearLayout.setVisibility(View.VISIBLE);
                            try {
                                // When "respuesta" reads as "0", all six labels show 0 and no list
                                // is built. Otherwise "respuesta" is an object, and getString
                                // returns its JSON text, which does not equal "0".
                                if(jsonObject.getString("respuesta").equals("0")){
                                    tvTextNumberSuccessful.setText("0");
                                    tvTextNumberManagement.setText("0");
                                    tvTextNumberDeclined.setText("0");

                                    layoutTvSuccessful.setText("0");
                                    layoutTvManagement.setText("0");
                                    layoutTvDeclined.setText("0");
                                }
                                else{
                                    // Each count is read by parsing resStr again, so this branch
                                    // parses the whole reply six times. The same value fills both
                                    // the summary label and the section header.
                                    tvTextNumberSuccessful.setText(loadNumbers(resStr, "cantidadExitoso"));
                                    tvTextNumberManagement.setText(loadNumbers(resStr, "cantidadGestion"));
                                    tvTextNumberDeclined.setText(loadNumbers(resStr, "cantidadDeclinado"));

                                    layoutTvSuccessful.setText(loadNumbers(resStr, "cantidadExitoso"));
                                    layoutTvManagement.setText(loadNumbers(resStr, "cantidadGestion"));
                                    layoutTvDeclined.setText(loadNumbers(resStr, "cantidadDeclinado"));

                                    // Only the management list is built here; the other two wait
                                    // until their section is opened. This also points the adapter
                                    // field at the management list, so the search filters it
                                    // first.
                                    loadFieldsListView(resStr, "gestion", "id_referido",
                                            "nombre_completo", "producto", "fecha",
                                            dataMyReferralsManagement, listViewReferralManagement);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }
        };
        // Sets a 5000 ms timeout and keeps Volley's default retry count and backoff factor.
        volley.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(volley);
    }
    // metodo para rellenar cada listview con sus datos correspondientes.
    public void loadFieldsListView(String response, String key, String id, String name,
                                   String product, String date, ArrayList dataArrayList, ListView theListView)
            throws JSONException {

        // The list is cleared and refilled in place, not replaced, and the new adapter wraps it.
        dataArrayList.clear();
        // The reply must hold a "respuesta" object containing an array under key. Each element of
        // that array must carry the four named fields.
        JSONObject jsonObject = new JSONObject(response).getJSONObject("respuesta");
        JSONArray jsonArray = jsonObject.getJSONArray(key);

        // An empty array leaves the list empty, but an adapter is still built and attached, so the
        // section shows no rows.
        for(int i = 0; i < jsonArray.length(); i++){
            JSONObject newObj = (JSONObject) jsonArray.get(i);
            // A missing field throws in the middle of the loop. The list then keeps the rows added
            // so far, and the adapter field is not replaced.
            DataRefer dataRefer = new DataRefer(newObj.getString(id), newObj.getString(name),
                    newObj.getString(product), newObj.getString(date));

            dataArrayList.add(dataRefer);
        }
        // A fresh adapter is built around the same list on every call and replaces the field used
        // by the search box.
        adapter = new AdapterListReferrals(getContext(),dataArrayList);
        theListView.setAdapter(adapter);
    }
    // metodo para cargar los 3 numeros correspondiente a cada textview.
    public String loadNumbers(String response, String key) throws JSONException {
        JSONObject jsonObject = new JSONObject(response).getJSONObject("respuesta");
        // getString also turns a numeric count into text, so a count of 3 comes back as "3", ready
        // for setText.
        return jsonObject.getString(key);
    }
}
