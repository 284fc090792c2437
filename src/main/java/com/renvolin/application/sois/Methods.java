/*
 * Turns JSON responses into rows for spinners and list views, and handles small UI and storage
 * chores: toasts, trimming fields, checking a spinner choice, toggling progress views, and
 * SharedPreferences access through the inner Preferences class. Each loader takes the response
 * text and the key names to read. It finds an array, builds one row object per element with
 * getString, appends each to the caller's list, and posts a new adapter over a copy of that list
 * to the UI thread. toast and Preferences use the constructor's context field, while the loaders
 * use the context passed to them.
 */
package com.renvolin.application.sois;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Methods extends AppCompatActivity {

    Context context;
    Resources res;

    /**
     * The base address of the app's server, ending in "/". The JVM system property server.url
     * replaces it, so that runs and tests here reach a stand-in on this machine.
     */
    public static String serverUrl() {
        return System.getProperty("server.url", "https://new.sois.app/");
    }

    public Methods(Context context, Resources res){
        this.context = context;
        this.res = res;
    }

    /**
     * The toast is posted as a Runnable, so it can be called from a background thread; it shows
     * with the context field, not a parameter.
     */
    public void toast(final String toast){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * names() lists the keys, and toJSONArray reads their values in that same order, so position n
     * gives the value of the n-th name. For {"a":"x","b":5} with names a, b, position 1 gives "5",
     * since getString turns numbers into text. A position past the end throws JSONException. On an
     * empty object names() is null, toJSONArray returns null, and the call throws
     * NullPointerException.
     */
    public String stringToken( String response, int position ) throws JSONException {
        JSONObject json = new JSONObject(response);
        return json.toJSONArray(json.names()).getString(position);
    }

    /**
     * Trims in place and returns the same EditText so a read can be chained; the field is not
     * emptied.
     */
    public EditText deleteFields(EditText editText){
        editText.setText(editText.getText().toString().trim());
        return editText;
    }

    /**
     * True when the selected item's text differs from text: a selection "Red" against text
     * "Choose" gives true. With nothing selected, getSelectedItem returns null and this throws
     * NullPointerException.
     */
    public boolean validateSpinner(Spinner spinner, String text) {
        return !spinner.getSelectedItem().toString().equals(text);
    }

    /**
     * Every list loader follows the same order. It clears the caller's list, parses the response,
     * fills the list, then attaches a new adapter on the UI thread. A missing key throws
     * JSONException, and a non-object array element ClassCastException, after the list is already
     * cleared, so the old items are lost.
     */
    public void loadSpinner(String response, String json, String nameText, String valueText, final Spinner spinner, final ArrayList arrayList, final Context context) throws JSONException{

        arrayList.clear();

        JSONObject jsonObject = new JSONObject(response);

        JSONArray data = jsonObject.getJSONArray(json);
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObjectData = (JSONObject)data.get(i);

            // getString also accepts numbers and booleans and turns them into text, but a missing
            // key throws.
            arrayList.add(new DataSpinner(
                    jsonObjectData.getString(nameText),
                    jsonObjectData.getString(valueText)
            ));
        }

        // The adapter wraps a copy of the caller's list, so a later refill of that list, on any
        // thread, leaves the shown rows alone until their new adapter is set.
        final ArrayList items = new ArrayList(arrayList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter<>(context, R.layout.item_spinner, items);
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerArrayAdapter);
            }
        });

    }

    /**
     * Builds DataMessages from five caller-named keys and shows them with AdapterMessages in
     * item_list_contact_us.
     */
    public void loadFieldsListMessages(String response, String array, final ListView listView, String id, String idChat, String message, String type, String date, final int position, final ArrayList arrayList, final Context context) throws JSONException{

        arrayList.clear();

        JSONObject jsonObject = new JSONObject(response);

        JSONArray data = jsonObject.getJSONArray(array);
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObjectData = (JSONObject)data.get(i);

            arrayList.add(new DataMessages(
                    jsonObjectData.getString(id),
                    jsonObjectData.getString(idChat),
                    jsonObjectData.getString(message),
                    jsonObjectData.getString(type),
                    jsonObjectData.getString(date)
            ));
        }

        final ArrayList items = new ArrayList(arrayList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdapterMessages adapter = new AdapterMessages(context, R.layout.item_list_contact_us, items);
                listView.setAdapter(adapter);
                // Both selections run in order on the UI thread, and the second asks for the
                // adapter's count, so with five messages the last request is index 5.
                listView.setSelection(position + 1);
                listView.setSelection(listView.getAdapter().getCount());
            }
        });
    }

    /**
     * Differs from loadFieldsListMessages only in its adapter and layout, so a parsing change in
     * one must be copied to the other.
     */
    public void loadFieldsListMessagesTwo(String response, String array, final ListView listView, String id, String idChat, String message, String type, String date, final int position, final ArrayList arrayList, final Context context) throws JSONException{

        arrayList.clear();

        JSONObject jsonObject = new JSONObject(response);

        JSONArray data = jsonObject.getJSONArray(array);
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObjectData = (JSONObject)data.get(i);

            arrayList.add(new DataMessages(
                    jsonObjectData.getString(id),
                    jsonObjectData.getString(idChat),
                    jsonObjectData.getString(message),
                    jsonObjectData.getString(type),
                    jsonObjectData.getString(date)
            ));
        }

        final ArrayList items = new ArrayList(arrayList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdapterMessagesTwo adapter = new AdapterMessagesTwo(context, R.layout.item_list_contact_us_two, items);
                listView.setAdapter(adapter);
                listView.setSelection(position + 1);
                listView.setSelection(listView.getAdapter().getCount());
            }
        });
    }

    /**
     * Key "1" shows the rows with AdapterItems in item_list, and "2" with AdapterItemsLine in
     * item_list_two. Any other key still refills arrayList but posts no adapter, so the list view
     * keeps its old rows. A null key throws NullPointerException only after the refill.
     */
    public void loadListView(final String key, String response, String json, String id, String deleted, String consult, String city, final ListView listView, final ArrayList arrayList, final Context context) throws JSONException{

        arrayList.clear();

        JSONObject jsonObject = new JSONObject(response);

        JSONArray data = jsonObject.getJSONArray(json);
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObjectData = (JSONObject)data.get(i);

            arrayList.add(new Data(
                    jsonObjectData.getString(id),
                    jsonObjectData.getString(deleted),
                    jsonObjectData.getString(consult),
                    jsonObjectData.getString(city)
            ));
        }

        final ArrayList items = new ArrayList(arrayList);
        if(key.equals("1")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdapterItems adapter = new AdapterItems(context, R.layout.item_list, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    listView.setAdapter(adapter);
                }
            });
        }else if(key.equals("2")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdapterItemsLine adapter = new AdapterItemsLine(context, R.layout.item_list_two, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    listView.setAdapter(adapter);
                }
            });

        }

    }

    /**
     * Always uses AdapterItemsTwo; key "1", "2" or "3" picks item_list, item_list_three or
     * item_list_four, and other keys post no adapter.
     */
    public void loadListViewTwo(final String key, String response, String json, String id, String text, final ListView listView, final ArrayList arrayList, final Context context) throws JSONException{

        arrayList.clear();

        JSONObject jsonObject = new JSONObject(response);

        JSONArray data = jsonObject.getJSONArray(json);
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObjectData = (JSONObject)data.get(i);

            arrayList.add(new DataItems(
                    jsonObjectData.getString(id),
                    jsonObjectData.getString(text)
            ));
        }

        final ArrayList items = new ArrayList(arrayList);
        if(key.equals("1")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdapterItemsTwo adapter = new AdapterItemsTwo(context, R.layout.item_list, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    listView.setAdapter(adapter);
                }
            });
        }else if(key.equals("2")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdapterItemsTwo adapter = new AdapterItemsTwo(context, R.layout.item_list_three, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    listView.setAdapter(adapter);
                }
            });
        }else if(key.equals("3")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdapterItemsTwo adapter = new AdapterItemsTwo(context, R.layout.item_list_four, items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    listView.setAdapter(adapter);
                }
            });
        }

    }

    /**
     * Here the array sits one level down, as in {"data":{"payments":[...]}} for array "payments".
     * A missing "data" object throws JSONException after arrayList is cleared.
     */
    public void loadFieldsListViewPayments(String response, String array, final ListView listView, String key, String description, String value, String date, String count, final ArrayList arrayList, final Context context) throws JSONException{

        arrayList.clear();

        JSONObject jsonObject = new JSONObject(response);
        JSONObject arrays = jsonObject.getJSONObject("data");
        JSONArray data = arrays.getJSONArray(array);
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObjectData = (JSONObject) data.get(i);

            arrayList.add(new DataRecordPayments(
                    jsonObjectData.getString(key),
                    jsonObjectData.getString(description),
                    jsonObjectData.getString(value),
                    jsonObjectData.getString(date),
                    jsonObjectData.getString(count)
            ));
        }

        final ArrayList items = new ArrayList(arrayList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdapterListRecordPayments adapter = new AdapterListRecordPayments(context, R.layout.list_record_payment, items);
                listView.setAdapter(adapter);
            }
        });

    }

    /**
     * Has no key switch, so an adapter is posted whenever parsing succeeds.
     */
    public void loadFieldsListViewHistorial(String response, String array, final ListView listView, String invitationcode, String month, String value, final ArrayList arrayList, final Context context) throws JSONException{

        arrayList.clear();

        JSONObject jsonObject = new JSONObject(response);
        JSONArray data = jsonObject.getJSONArray(array);
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObjectData = (JSONObject)data.get(i);

            arrayList.add(new DataReferrals(
                    jsonObjectData.getString(invitationcode),
                    jsonObjectData.getString(month),
                    jsonObjectData.getString(value)
            ));
        }

        final ArrayList items = new ArrayList(arrayList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdapterProfileReferrals adapter = new AdapterProfileReferrals(context, R.layout.list_profile_referrals, items);
                listView.setAdapter(adapter);
            }
        });

    }

    /**
     * Reads the field as text and parses that text again, so a nested object and a string holding
     * an object both work. For {"user":{"id":1}} and value "user" it returns {"id":1}. A field
     * whose text is not an object throws JSONException.
     */
    public JSONObject getValueJSON(String response, String value) throws JSONException{

        JSONObject jsonObject = new JSONObject(response);
        String arrayString = jsonObject.getString(value);

        return new JSONObject(arrayString);
    }

    /**
     * If array is "0", the field must be an array, and the property is read from its first
     * element; any other array value reads the field as an object. For
     * {"items":[{"name":"A"},{"name":"B"}]}, value "items", object "name" and array "0" give "A".
     * An empty array throws JSONException.
     */
    public String getValueJSONTwo(String response, String value, String object, String array) throws JSONException{
        System.out.println(response);

        String res = "";
        JSONObject jsonObject = new JSONObject(response);
        if(array.equals("0")){
            JSONArray arrayString = jsonObject.getJSONArray(value);
            JSONObject jsonObjectT = new JSONObject(arrayString.get(0).toString());
            res = jsonObjectT.getString(object);
        }else{
            JSONObject jsonObjectT = jsonObject.getJSONObject(value);
            res = jsonObjectT.getString(object);
        }

        System.out.println(res);

        return res;
    }

    /**
     * Being an inner class, it uses the enclosing instance's context and is created as methods.new
     * Preferences().
     */
    public class Preferences {
        /**
         * type must be "String" or "Boolean", and any other type applies an empty edit.
         * Boolean.parseBoolean gives true only for "true" in any letter case, so "yes", "1" or
         * null store false.
         */
        public void changePreference(String key,String value,String nameArchivePreference,String type) {

            SharedPreferences prefs = context.getSharedPreferences(nameArchivePreference,Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();


            if(type.equals("String")) {

                editor.putString(key, value);

            }else if(type.equals("Boolean")){

                editor.putBoolean(key, Boolean.parseBoolean(value));

            }
            // apply updates memory at once and writes to disk in the background, so an immediate
            // getPreference already sees the value.
            editor.apply(); // commit changes

        }

        /**
         * Removes every key in the named file.
         */
        public void removePreferences(String nameArchivePreference) {

            SharedPreferences prefs = context.getSharedPreferences(nameArchivePreference,Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply(); // commit changes

        }

        /**
         * A missing key gives "" for String and "false" for Boolean, and an unknown dataType gives
         * "". Reading a key stored with the other type throws ClassCastException, so dataType must
         * match the type used in changePreference.
         */
        public String getPreference(String nameArchivePreference,String keyPreference,String dataType){

            String value="";

            if (dataType.equals("String")) {

                value = context.getSharedPreferences(nameArchivePreference, Context.MODE_PRIVATE).getString(keyPreference, "");

            }else if (dataType.equals("Boolean")){

                value = String.valueOf(context.getSharedPreferences(nameArchivePreference,Context.MODE_PRIVATE).getBoolean(keyPreference,false));

            }

            return value;

        }
    }

    /**
     * Only progressBar's visibility picks the direction: VISIBLE hides all four views, INVISIBLE
     * shows them, and GONE matches neither, so nothing changes. The check runs on the calling
     * thread, and the change is posted to the UI thread.
     */
    public void setProgressBar(final ProgressBar progressBar, final RelativeLayout layoutProgressBar, final TextView textMessage, final TextView textLoad){

        if(progressBar.getVisibility() == View.VISIBLE){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutProgressBar.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    textMessage.setVisibility(View.INVISIBLE);
                    textLoad.setVisibility(View.INVISIBLE);
                }
            });
        }else if(progressBar.getVisibility() == View.INVISIBLE){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    layoutProgressBar.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    textMessage.setVisibility(View.VISIBLE);
                    textLoad.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Toggles between VISIBLE and GONE; an INVISIBLE bar matches neither branch and stays
     * unchanged.
     */
    public void horizontalProgressBar(final ProgressBar progressBar){

        if(progressBar.getVisibility() == View.VISIBLE){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }else if(progressBar.getVisibility() == View.GONE){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Always shows DataQuestions rows with AdapterItemsThree in item_list_five.
     */
    public void loadListViewThree(String response, String json, String id, String deleted, String consult, final ListView listView, final ArrayList arrayList, final Context context) throws JSONException{

        arrayList.clear();

        JSONObject jsonObject = new JSONObject(response);

        JSONArray data = jsonObject.getJSONArray(json);
        for (int i = 0; i < data.length(); i++) {
            JSONObject jsonObjectData = (JSONObject)data.get(i);

            arrayList.add(new DataQuestions(
                    jsonObjectData.getString(id),
                    jsonObjectData.getString(deleted),
                    jsonObjectData.getString(consult)
            ));
        }

        final ArrayList items = new ArrayList(arrayList);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdapterItemsThree adapter = new AdapterItemsThree(context, R.layout.item_list_five, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                listView.setAdapter(adapter);
            }
        });
    }

}
