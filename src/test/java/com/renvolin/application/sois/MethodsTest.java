/*
 * Checks the shared Methods helper under Robolectric. The list loaders are tested for parsing a
 * JSON string into the caller's list and attaching a specific adapter class and row layout, chosen
 * in two loaders by a key string. The file also covers the JSON readers, the "usuario" preferences
 * and the view helpers. JUnit builds a new instance per test, so each test starts with an empty
 * list and a ListView without an adapter. View work is posted to the main looper, so each check on
 * a view idles it first.
 */
package com.renvolin.application.sois;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MethodsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Methods methods = new Methods(context, context.getResources());
    /**
     * A raw list shared by every loader call in a test, so each loader must replace its contents
     * rather than append; the test at the end of the "key" checks relies on that.
     */
    private final ArrayList list = new ArrayList();
    /**
     * One ListView is reused across loaders, so each assertShows sees the adapter set by the
     * latest call.
     */
    private final ListView listView = new ListView(context);

    // Methods posts its view work to the main looper.
    private static void idle() {
        // Runs every task queued on the main looper, so posted adapter and visibility changes have
        // landed before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The adapter shows the caller's list, in the given row layout.
    private void assertShows(AdapterView<?> view, Class<?> type, int row, String text) {
        idle();
        Adapter adapter = view.getAdapter();
        assertSame(type, adapter.getClass());
        // ArrayAdapter has no getter for its row layout, so its private mResource field is read by
        // reflection.
        assertEquals(row, (int) ReflectionHelpers.getField(adapter, "mResource"));
        // After the load, the adapter's count must match the caller's list, and row 0's text comes
        // from that type's toString.
        assertEquals(list.size(), adapter.getCount());
        assertEquals(text, adapter.getItem(0).toString());
    }

    @Test
    public void listLoadersFillTheCallersListAndSetTheirAdapter() throws JSONException {
        Spinner spinner = new Spinner(context);
        methods.loadSpinner("{\"s\":[{\"n\":\"Bogotá\",\"v\":\"1\"}]}", "s", "n", "v", spinner, list, context);
        assertShows(spinner, ArrayAdapter.class, R.layout.item_spinner, "Bogotá");

        // Two messages, so the reload check can tell the earlier rows from an empty reload.
        String messages = "{\"m\":[{\"i\":\"1\",\"c\":\"7\",\"t\":\"Hola\",\"y\":\"1\",\"d\":\"hoy\"},"
                + "{\"i\":\"2\",\"c\":\"7\",\"t\":\"Adiós\",\"y\":\"2\",\"d\":\"hoy\"}]}";
        methods.loadFieldsListMessages(messages, "m", listView, "i", "c", "t", "y", "d", 0, list, context);
        assertShows(listView, AdapterMessages.class, R.layout.item_list_contact_us, "Hola - hoy");
        // A reload leaves the shown adapter's rows as they are until its own adapter is set.
        methods.loadFieldsListMessages("{\"m\":[]}", "m", listView, "i", "c", "t", "y", "d", 0, list, context);
        // No idle runs before this check, so it sees only what the reload did before returning.
        // The next assertShows idles both loads' queued work together.
        assertEquals(2, listView.getAdapter().getCount());
        methods.loadFieldsListMessagesTwo(messages, "m", listView, "i", "c", "t", "y", "d", 0, list, context);
        assertShows(listView, AdapterMessagesTwo.class, R.layout.item_list_contact_us_two, "Hola - hoy");

        // The payments loader finds its array under a "data" object; every other loader reads it
        // at the top level.
        methods.loadFieldsListViewPayments("{\"data\":{\"p\":[{\"k\":\"1\",\"d\":\"Bono\",\"v\":\"50\",\"f\":\"mayo\",\"c\":\"2\"}]}}",
                "p", listView, "k", "d", "v", "f", "c", list, context);
        assertShows(listView, AdapterListRecordPayments.class, R.layout.list_record_payment, "Bono - 50 - mayo - 2");

        methods.loadFieldsListViewHistorial("{\"h\":[{\"c\":\"AB12\",\"m\":\"mayo\",\"v\":\"50\"}]}", "h", listView, "c", "m", "v", list, context);
        assertShows(listView, AdapterProfileReferrals.class, R.layout.list_profile_referrals, "AB12 - mayo - 50");

        methods.loadListViewThree("{\"q\":[{\"i\":\"1\",\"d\":\"0\",\"c\":\"¿Cómo refiero?\"}]}", "q", "i", "d", "c", listView, list, context);
        assertShows(listView, AdapterItemsThree.class, R.layout.item_list_five, "¿Cómo refiero?");
    }

    @Test
    public void listViewKeysPickTheAdapterAndRowOrNone() throws JSONException {
        String consults = "{\"c\":[{\"i\":\"1\",\"d\":\"0\",\"q\":\"Crédito\",\"y\":\"Cali\"}]}";
        // The first argument picks the adapter and row: "1" gives AdapterItems with item_list, and
        // "2" gives AdapterItemsLine with item_list_two.
        methods.loadListView("1", consults, "c", "i", "d", "q", "y", listView, list, context);
        assertShows(listView, AdapterItems.class, R.layout.item_list, "Crédito - Cali");
        methods.loadListView("2", consults, "c", "i", "d", "q", "y", listView, list, context);
        assertShows(listView, AdapterItemsLine.class, R.layout.item_list_two, "Crédito - Cali");

        String items = "{\"t\":[{\"i\":\"1\",\"x\":\"Vivienda\"}]}";
        int[] rows = {R.layout.item_list, R.layout.item_list_three, R.layout.item_list_four};
        // Keys "1" to "3" give item_list, item_list_three and item_list_four, always with
        // AdapterItemsTwo, traced through rows[key - 1].
        for (int key = 1; key <= 3; key++) {
            methods.loadListViewTwo(String.valueOf(key), items, "t", "i", "x", listView, list, context);
            assertShows(listView, AdapterItemsTwo.class, rows[key - 1], "Vivienda");
        }

        // With key "9" neither loader sets an adapter, yet the list is still filled. Its first
        // entry is the last loader's item, so the second call replaced the first call's rows.
        ListView untouched = new ListView(context);
        methods.loadListView("9", consults, "c", "i", "d", "q", "y", untouched, list, context);
        methods.loadListViewTwo("9", items, "t", "i", "x", untouched, list, context);
        idle();
        assertNull(untouched.getAdapter());
        assertEquals("Vivienda", list.get(0).toString());
    }

    @Test
    public void aMissingKeyThrowsWithTheListCleared() {
        // The leftover entry shows the list is emptied before parsing, and it stays empty when an
        // entry lacks the "c" name.
        list.add("old");
        try {
            methods.loadListViewThree("{\"q\":[{\"i\":\"1\",\"d\":\"0\"}]}", "q", "i", "d", "c", listView, list, context);
            fail();
        } catch (JSONException expected) {
            assertTrue(list.isEmpty());
        }
    }

    @Test
    public void jsonReadersTakeTheNamedValue() throws JSONException {
        // The index picks a value by position: 1 is the second value. A one-name object has no
        // position 1, so the check below expects it to throw.
        assertEquals("b", methods.stringToken("{\"token\":\"a\",\"other\":\"b\"}", 1));
        assertEquals(7, methods.getValueJSON("{\"r\":{\"n\":7}}", "r").getInt("n"));
        // The same reader also accepts the object written as an escaped JSON string.
        assertEquals(7, methods.getValueJSON("{\"r\":\"{\\\"n\\\":7}\"}", "r").getInt("n"));
        // Mode "0" treats the value as an array and reads the named field of its first entry; mode
        // "1" reads the field from the value as an object.
        assertEquals("first", methods.getValueJSONTwo("{\"r\":[{\"n\":\"first\"},{\"n\":\"second\"}]}", "r", "n", "0"));
        assertEquals("one", methods.getValueJSONTwo("{\"r\":{\"n\":\"one\"}}", "r", "n", "1"));
        // Two shapes that must throw: an empty array under "0", and an array where "1" expects an
        // object.
        for (String[] bad : Arrays.asList(new String[]{"{\"r\":[]}", "0"}, new String[]{"{\"r\":[{\"n\":1}]}", "1"})) {
            try {
                methods.getValueJSONTwo(bad[0], "r", "n", bad[1]);
                fail(bad[0]);
            } catch (JSONException expected) {
            }
        }
        try {
            methods.stringToken("{\"token\":\"a\"}", 1);
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void preferencesAreWrittenReadAndRemoved() {
        Methods.Preferences preferences = methods.new Preferences();
        preferences.changePreference("id", "15", "usuario", "String");
        // Boolean values are parsed from text, so "TRUE" is stored as true and "yes" as false.
        preferences.changePreference("logged", "TRUE", "usuario", "Boolean");
        preferences.changePreference("other", "yes", "usuario", "Boolean");
        assertEquals("15", preferences.getPreference("usuario", "id", "String"));
        assertEquals("true", preferences.getPreference("usuario", "logged", "Boolean"));
        assertEquals("false", preferences.getPreference("usuario", "other", "Boolean"));
        // Reading "id" with the type "Integer" gives the empty string.
        assertEquals("", preferences.getPreference("usuario", "id", "Integer"));

        // After removal, the reads fall back to "" for String and "false" for Boolean.
        preferences.removePreferences("usuario");
        assertEquals("", preferences.getPreference("usuario", "id", "String"));
        assertEquals("false", preferences.getPreference("usuario", "logged", "Boolean"));
    }

    @Test
    public void viewHelpersToggleTrimValidateAndToast() {
        ProgressBar bar = new ProgressBar(context);
        RelativeLayout layout = new RelativeLayout(context);
        TextView message = new TextView(context);
        TextView load = new TextView(context);
        // The first call hides all four views and the second shows load again, so the method
        // toggles.
        methods.setProgressBar(bar, layout, message, load);
        idle();
        for (View view : new View[]{bar, layout, message, load}) {
            assertEquals(View.INVISIBLE, view.getVisibility());
        }
        methods.setProgressBar(bar, layout, message, load);
        idle();
        assertEquals(View.VISIBLE, load.getVisibility());

        // The bar moves between GONE and VISIBLE, but INVISIBLE is left as it is, as the third
        // call shows.
        methods.horizontalProgressBar(bar);
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        methods.horizontalProgressBar(bar);
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setVisibility(View.INVISIBLE);
        methods.horizontalProgressBar(bar);
        idle();
        assertEquals(View.INVISIBLE, bar.getVisibility());

        EditText field = new EditText(context);
        field.setText("  Ana  ");
        // The trimmed text is written back into the same field, which is returned.
        assertEquals("Ana", methods.deleteFields(field).getText().toString());

        Spinner spinner = new Spinner(context);
        spinner.setAdapter(new ArrayAdapter<>(context, R.layout.item_spinner, Arrays.asList("Seleccione", "Cali")));
        // validateSpinner is false while the selected item's text equals the placeholder passed
        // in, and true once another item is selected.
        assertFalse(methods.validateSpinner(spinner, "Seleccione"));
        spinner.setSelection(1);
        assertTrue(methods.validateSpinner(spinner, "Seleccione"));

        // The toast is posted too, hence the idle before reading it.
        methods.toast("Guardado");
        idle();
        assertEquals("Guardado", ShadowToast.getTextOfLatestToast());
    }
}
