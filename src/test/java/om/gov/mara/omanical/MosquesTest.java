/*
 * Drives the mosques tab of the main activity under Robolectric and checks its list against rows
 * read directly from the bundled database. The first test builds one reference list of mosques,
 * sorted nearest first from a fixed point. It then walks the same page through several steps,
 * checking each against that list: the list before any location, the page rebuilt after a tab
 * switch, a simulated GPS location, a name search, the feature dialog, a chosen willaya, and a row
 * tap that starts navigation only once a maps activity can answer it. The second test only checks
 * that the map screen builds its MapFragment from a full set of extras. The helpers bind a fresh
 * view holder for a position, so any row can be read whether or not it is laid out on screen.
 */
package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The mosques page from the app's start, and the map screen. */
@RunWith(RobolectricTestRunner.class)
public class MosquesTest {
    /** One masjid_list row as the English page shows it. */
    static class Row {
        String name, state, willayah, village;
        double lat, lon;
        boolean juma;
        /**
         * Distance in metres from 23.6 N 58.4 E. It is used both to sort the reference list and to
         * build the expected "km" label.
         */
        float metres;
    }

    @Test
    public void listsSearchesFiltersAndNavigates() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted before the activity is built, so the page can listen
        // for location without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = AppStart.main(2).get();
        // AppStart.page switches to the tab and returns the shown fragment as the given class; the
        // list is read from that fragment's view.
        View page = AppStart.page(main, R.id.tab_mosques, NearestMasjedActivity.class).requireView();
        RecyclerView list = page.findViewById(R.id.recyclerView);

        // Expected rows straight from the bundled database, with their distance from the fix below.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.6);
        fix.setLongitude(58.4);
        fix.setTime(System.currentTimeMillis());
        List<Row> rows = new ArrayList<>();
        int juma = 0;
        // try-with-resources closes the cursor. Only the English columns are read, matching the
        // English page.
        try (Cursor c = DataBaseHelper.getInstance(app).fetch_all_masjeds()) {
            while (c.moveToNext()) {
                Row r = new Row();
                r.name = c.getString(c.getColumnIndexOrThrow("title_en"));
                r.state = c.getString(c.getColumnIndexOrThrow("state_en"));
                r.willayah = c.getString(c.getColumnIndexOrThrow("willayah_en"));
                r.village = c.getString(c.getColumnIndexOrThrow("village_en"));
                r.lat = c.getDouble(c.getColumnIndexOrThrow("Latitude"));
                r.lon = c.getDouble(c.getColumnIndexOrThrow("longitude"));
                // Only a stored 1 counts as Friday prayer; any other value counts as none.
                r.juma = c.getInt(c.getColumnIndexOrThrow("jumapray")) == 1;
                float[] d = new float[1];
                Location.distanceBetween(23.6, 58.4, r.lat, r.lon, d);
                r.metres = d[0];
                rows.add(r);
                if (r.juma) juma++;
            }
        }
        // The feature-filter step compares counts, so it needs both kinds: if every mosque or none
        // had Friday prayer, a filtered list could not be told from the full one.
        assertTrue("masjid_list needs mosques with and without Friday prayer", juma > 0 && juma < rows.size());
        // List.sort is stable, so mosques at equal distance keep cursor order, which the per-index
        // checks below rely on.
        rows.sort((a, b) -> Float.compare(a.metres, b.metres));

        // Before any fix: every mosque, distance unknown (empty label).
        assertEquals(rows.size(), list.getAdapter().getItemCount());
        // With no location yet, the first row's distance label is empty rather than a number.
        assertEquals("", shown(list, 0, R.id.masjedDistance));

        // Two other pages and back: the page is made anew, still one row per mosque.
        AppStart.page(main, R.id.tab_home, HomeFragment.class);
        AppStart.page(main, R.id.tab_more, MoreActivity.class);
        // Coming back to the tab creates a new fragment, so the page and list must be looked up
        // again; the old references belong to the discarded view.
        NearestMasjedActivity mosques = AppStart.page(main, R.id.tab_mosques, NearestMasjedActivity.class);
        page = mosques.requireView();
        list = page.findViewById(R.id.recyclerView);
        assertEquals(rows.size(), list.getAdapter().getItemCount());

        // A fix through the location provider: nearest first, each with its distance in km.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Idling the main looper runs the posted location callback, so the list is re-sorted
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < rows.size(); i++) {
            Row r = rows.get(i);
            assertEquals(r.name, shown(list, i, R.id.masjedName));
            // One decimal with no trailing zero. For example, 1234 m gives 1.234, shown as "1.2
            // km", and 2000 m gives "2 km".
            assertEquals(new DecimalFormat("#.#").format(r.metres / 1000.0) + " km", shown(list, i, R.id.masjedDistance));
            // State, willayah and village are joined by commas with no spaces.
            assertEquals(r.state + "," + r.willayah + "," + r.village, shown(list, i, R.id.masjedDetails));
        }

        // A name search narrows the list to the matching mosques.
        String query = rows.get(rows.size() - 1).name;
        EditText search = page.findViewById(R.id.editText1);
        search.setText(query);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        int matching = 0;
        for (Row r : rows) {
            for (String field : new String[]{r.name, r.state, r.willayah, r.village}) {
                if (field.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                    matching++;
                    break;
                }
            }
        }
        // If the query matched every mosque, the count check would not show any narrowing.
        assertTrue(matching < rows.size());
        assertEquals(matching, list.getAdapter().getItemCount());
        assertEquals(query, shown(list, 0, R.id.masjedName));

        // The feature filter (first feature: Friday prayer) narrows, and "clear all" restores the list.
        search.setText("");
        TextView features = page.findViewById(R.id.txt_list_features);
        features.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ticks the first feature. In this dialog the neutral button applies the ticked features
        // and the positive button clears them, as the label and count checks show.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Friday", features.getText().toString());
        assertEquals(juma, list.getAdapter().getItemCount());
        features.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", features.getText().toString());
        assertEquals(rows.size(), list.getAdapter().getItemCount());

        // A willaya chosen, with nothing typed, keeps that willaya's mosques alone.
        mosques.selectedCity = rows.get(0).willayah;
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        int inWillaya = 0;
        for (Row r : rows) {
            if (r.willayah.equals(mosques.selectedCity)) inWillaya++;
        }
        assertTrue(inWillaya < rows.size());
        assertEquals(inWillaya, list.getAdapter().getItemCount());
        // Resetting to null and searching again brings back the full, nearest-first list that the
        // tap step below uses.
        mosques.selectedCity = null;
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        // A row tap asks a maps app for navigation to that mosque; with none installed nothing starts.
        RecyclerView.ViewHolder nearest = bound(list, 0);
        // Earlier started intents are cleared so the null check reflects only this tap.
        shadowOf(app).clearNextStartedActivities();
        nearest.itemView.findViewById(R.id.holder_frame).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // An activity under the maps package with a VIEW filter for the google.navigation scheme
        // lets the navigation intent resolve; the first tap above ran without it.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Navigation");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, filter);
        nearest.itemView.findViewById(R.id.holder_frame).performClick();
        Intent nav = shadowOf(app).getNextStartedActivity();
        assertNotNull(nav);
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("com.google.android.apps.maps", nav.getPackage());
        // The coordinates appear as Java's default double text, joined by a comma.
        assertEquals("google.navigation:q=" + rows.get(0).lat + "," + rows.get(0).lon, nav.getData().toString());
    }

    @Test
    public void mapScreenOpensWithItsExtras() {
        // The map screen receives its coordinates as strings, not doubles.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GISActivity.class)
                .putExtra("routeType", 0).putExtra("mylat", "23.6").putExtra("mylong", "58.4")
                .putExtra("myname", "Mosque").putExtra("mywillaya", "Muscat")
                .putExtra("mydetails", "Friday").putExtra("mytown", "Ruwi");
        GISActivity gis = Robolectric.buildActivity(GISActivity.class, intent).setup().get();
        // The framework fragment manager is used because MapFragment is a platform fragment, not a
        // support one.
        assertTrue(gis.getFragmentManager().findFragmentById(R.id.map) instanceof MapFragment);
    }

    /**
     * Creates and binds a new holder outside the RecyclerView's layout, so every position is
     * reachable; each call makes a separate holder.
     */
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String shown(RecyclerView list, int position, int id) {
        return ((TextView) bound(list, position).itemView.findViewById(id)).getText().toString();
    }
}
