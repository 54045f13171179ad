/*
 * Shows a list of mosques read from the local database, filters it by typed text and by feature
 * checkboxes, and orders it by distance from the device. onCreateView loads every row unfiltered
 * into masjedList, builds the adapter over that same list, and starts a single location fix. Each
 * later search clears and refills masjedList through the filtered query, sorts it with
 * MasjedComparator against myLocation and tells the adapter to redraw. A search comes from the
 * keyboard search key, the feature dialog or a new location. Tapping a row hands that mosque's
 * coordinates to Google Maps navigation.
 */
package om.gov.mara.omanical;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the platform LocationListener and also uses SmartLocation. Both location paths end in
 * performSearch, so the list is re-sorted whenever a fix arrives.
 */
public class NearestMasjedActivity extends Fragment implements LocationListener {
    public static NearestMasjedActivity newInstance() {
        return new NearestMasjedActivity();
    }

    /**
     * Indices of the checked features, kept in ascending order so the summary text lists them in
     * the dialog's order. The query itself reads selectedFeature, not this list.
     */
    ArrayList<Integer> featureList = new ArrayList<>();
    EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.activity_nearest_masjed, container, false);
        // The base context is cached in the field context, which the adapter, the dialogs and the
        // location calls all use later.
        myDbHelper = DataBaseHelper.getInstance(context = getActivity().getBaseContext());
        // Read from the saved settings with 1 as the default. It picks both the database columns
        // and the dialog labels.
        lang = util.getSettingsInt(context, "lang", 1);
        colorHex = util.getTextColor(context);
        String colorStr = util.getColorStr(context);

        TextView txt_title = myView.findViewById(R.id.txt_title);
        txt_title.setTextColor(colorHex);
        LinearLayout rootLayout = myView.findViewById(R.id.LinearLayout);
        // The background image name is the colour prefix followed by azkar_bg, resolved to a
        // resource id by util.getImageId.
        rootLayout.setBackgroundResource(util.getImageId(context, colorStr + "azkar_bg"));


        txt_list_features = myView.findViewById(R.id.txt_list_features);

        // Sized from the five initial labels. performSearch reads indices 0 to 4 of this array, so
        // it must stay the same length as the label arrays and the five flags the query takes.
        selectedFeature = new boolean[featureArray.length];
        txt_list_features.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.txtSelect));
                builder.setCancelable(false);
                // featureArray is replaced here by the labels for the current language. All three
                // label arrays hold five entries in the same order as selectedFeature.
                if(lang==1){
                    featureArray=titlesArray;
                }else{
                    featureArray=titlesArrayEn;
                }
                // The dialog stores each item's checked state into selectedFeature itself, so that
                // array stays current without code here. This listener only keeps featureList up
                // to date for the summary text.
                builder.setMultiChoiceItems(featureArray, selectedFeature, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
                        // Example: checking item 3 and then item 0 leaves featureList as [0, 3].
                        if (isChecked) {
                            featureList.add(i);
                            Collections.sort(featureList);
                        } else {
                            Log.i("i", i + "");
                            Log.i("featureList i", featureList.indexOf(i) + "");
                            // indexOf finds where i sits in the sorted list, and remove(int) then
                            // drops that position rather than the value i.
                            featureList.remove(featureList.indexOf(i));
                        }
                    }
                });
                // OK joins the checked labels and reruns the search with the new flags. With
                // English labels and featureList [0, 3] the text becomes "Friday, Hall".
                builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int j = 0; j < featureList.size(); j++) {
                            stringBuilder.append(featureArray[featureList.get(j)]);

                            if (j != featureList.size() - 1) {
                                stringBuilder.append(", ");
                            }
                        }
                        txt_list_features.setText(stringBuilder.toString());
                        performSearch();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                // The positive button is used to clear every selection. It unchecks all flags,
                // empties featureList and the summary, then searches again with every feature flag
                // false.
                builder.setPositiveButton(getResources().getString(R.string.clear_all), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        for (int j = 0; j < selectedFeature.length; j++) {
                            selectedFeature[j] = false;

                            featureList.clear();
                            txt_list_features.setText("");
                        }
                        performSearch();


                    }
                });
                builder.show();
            }

        });


        editText = myView.findViewById(R.id.editText1);
        // Only the keyboard's search action starts a query. Returning false for any other action
        // leaves it to the default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    performSearch();
                    return true;
                }
                return false;
            }
        });

        showLast();

        // Asks for one location fix. When it arrives, the list is searched again and sorted by
        // distance, which the first load below does not do.
        startLocation();

        // The first load is unfiltered. The pager hands back this same fragment when the page is
        // shown again, so the rows of an earlier view are dropped first. The try-with-resources
        // closes the cursor, so the explicit close on exit is redundant but harmless.
        masjedList.clear();
        try (Cursor cur = myDbHelper.fetch_all_masjeds()) {
            while (cur.moveToNext()) {
                if(lang==1) {
                    masjedList.add(new Masjed(cur.getInt(cur.getColumnIndex("id"))
                            , cur.getString(cur.getColumnIndex("title_ar"))
                            , cur.getString(cur.getColumnIndex("state_ar"))
                            , cur.getString(cur.getColumnIndex("willayah_ar"))
                            , cur.getString(cur.getColumnIndex("village_ar"))
                            , cur.getInt(cur.getColumnIndex("type_masjid"))
                            , cur.getInt(cur.getColumnIndex("jumapray"))
                            , cur.getInt(cur.getColumnIndex("women"))
                            , cur.getInt(cur.getColumnIndex("library"))
                            , cur.getInt(cur.getColumnIndex("hall"))
                            , cur.getInt(cur.getColumnIndex("scholl"))
                            , cur.getDouble(cur.getColumnIndex("Latitude"))
                            , cur.getDouble(cur.getColumnIndex("longitude"))
                    ));
                }else{
                    masjedList.add(new Masjed(cur.getInt(cur.getColumnIndex("id"))
                            , cur.getString(cur.getColumnIndex("title_en"))
                            , cur.getString(cur.getColumnIndex("state_en"))
                            , cur.getString(cur.getColumnIndex("willayah_en"))
                            , cur.getString(cur.getColumnIndex("village_en"))
                            , cur.getInt(cur.getColumnIndex("type_masjid"))
                            , cur.getInt(cur.getColumnIndex("jumapray"))
                            , cur.getInt(cur.getColumnIndex("women"))
                            , cur.getInt(cur.getColumnIndex("library"))
                            , cur.getInt(cur.getColumnIndex("hall"))
                            , cur.getInt(cur.getColumnIndex("scholl"))
                            , cur.getDouble(cur.getColumnIndex("Latitude"))
                            , cur.getDouble(cur.getColumnIndex("longitude"))
                    ));
                }
            }
            cur.close();
        } catch (Exception e) {
            Log.i("EE EX", e.getLocalizedMessage());
        }
        // The adapter receives this same ArrayList, not a copy, so performSearch can clear and
        // refill masjedList and then call notifyDataSetChanged. Assigning a new list to the field
        // would leave the adapter showing the old one.
        adapter = new MasjedAdapter(masjedList,lang,context);
        RecyclerView recyclerView = myView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return myView;

    }

    /**
     * Wraps performSearch so that any exception from the query is logged instead of thrown.
     */
    public void performSearch(View view) {
        try {
            performSearch();
        } catch (Exception e) {
            Log.i("ex", e.getLocalizedMessage());
        }
    }

    LocationManager locationManager;
    Context context;
    DataBaseHelper myDbHelper;
    /**
     * Starts as the Arabic labels so selectedFeature can be sized before the dialog first opens.
     * The dialog swaps in the array for the current language each time it opens.
     */
    String[] featureArray = new String[]{"جامع", "مصلى النساء", "مكتبة", "قاعة", "مدرسة"};
    String[] titlesArray = new String[]{"جامع", "مصلى النساء", "مكتبة", "قاعة", "مدرسة"};
    String[] titlesArrayEn = new String[]{"Friday", "Female", "Library", "Hall", "School"};


    /**
     * Checked state per feature, with index i matching label i. Indices 0 to 4 are passed to the
     * query in that order.
     */
    boolean[] selectedFeature;

    TextView txt_list_features,txt_list_city;


    /**
     * Latest location fix, null until the first one arrives. MasjedComparator measures distances
     * from it.
     */
    android.location.Location myLocation = null;
    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    ArrayList<Masjed> masjedList = new ArrayList<>();
    String selectedCity = null;

    /**
     * Runs the filtered query with the current language, the search text, the five feature flags
     * and selectedCity. It then rebuilds masjedList from the rows, sorts it by distance and
     * redraws. It relies on onCreateView having set editText, selectedFeature and adapter. Unlike
     * onCreateView it catches no query errors, so a failure reaches the caller.
     */
    public void performSearch() {
        myDbHelper = DataBaseHelper.getInstance(context);
        masjedList.clear();
        for (int i = 0; i < selectedFeature.length; i++) {
            Log.i("aaa", selectedFeature[i] + ":" + i);
        }
        // try-with-resources closes the cursor. Columns are read by name: lang chooses the _ar or
        // _en text columns, while the flag and coordinate columns are the same in both branches.
        try (Cursor cur = myDbHelper.fetch_all_masjeds(lang
                    , editText.getText().toString()
                    ,selectedFeature[0],selectedFeature[1],selectedFeature[2],selectedFeature[3],selectedFeature[4],selectedCity)) {
            while (cur.moveToNext()) {
                if (lang == 1) {
                    masjedList.add(new Masjed(cur.getInt(cur.getColumnIndex("id"))
                            , cur.getString(cur.getColumnIndex("title_ar"))
                            , cur.getString(cur.getColumnIndex("state_ar"))
                            , cur.getString(cur.getColumnIndex("willayah_ar"))
                            , cur.getString(cur.getColumnIndex("village_ar"))
                            , cur.getInt(cur.getColumnIndex("type_masjid"))
                            , cur.getInt(cur.getColumnIndex("jumapray"))
                            , cur.getInt(cur.getColumnIndex("women"))
                            , cur.getInt(cur.getColumnIndex("library"))
                            , cur.getInt(cur.getColumnIndex("hall"))
                            , cur.getInt(cur.getColumnIndex("scholl"))
                            , cur.getDouble(cur.getColumnIndex("Latitude"))
                            , cur.getDouble(cur.getColumnIndex("longitude"))
                    ));
                } else {
                    masjedList.add(new Masjed(cur.getInt(cur.getColumnIndex("id"))
                            , cur.getString(cur.getColumnIndex("title_en"))
                            , cur.getString(cur.getColumnIndex("state_en"))
                            , cur.getString(cur.getColumnIndex("willayah_en"))
                            , cur.getString(cur.getColumnIndex("village_en"))
                            , cur.getInt(cur.getColumnIndex("type_masjid"))
                            , cur.getInt(cur.getColumnIndex("jumapray"))
                            , cur.getInt(cur.getColumnIndex("women"))
                            , cur.getInt(cur.getColumnIndex("library"))
                            , cur.getInt(cur.getColumnIndex("hall"))
                            , cur.getInt(cur.getColumnIndex("scholl"))
                            , cur.getDouble(cur.getColumnIndex("Latitude"))
                            , cur.getDouble(cur.getColumnIndex("longitude"))
                    ));
                }
            }
        }
        // Sorting happens on every search so the order follows the latest myLocation. The
        // comparator reads that field at comparison time.
        Collections.sort(masjedList, new MasjedComparator());
        // A full refresh is used because the list contents are replaced as a whole.
        adapter.notifyDataSetChanged();
    }



    /**
     * Language flag: 1 selects the Arabic columns and labels, and any other value selects the
     * English ones.
     */
    int lang=1;
    /**
     * Text colour from the app's settings, applied to the title and to every mosque name in
     * onBindViewHolder.
     */
    int colorHex;
    String colorStr;

    /**
     * Called when a location provider is turned off. It shows a dialog in Arabic or English,
     * according to lang. The positive button opens the system location settings and the negative
     * button just closes the dialog.
     */
    @Override
    public void onProviderDisabled(String s) {

        if (lang == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("إعدادات GPS");
            builder.setMessage("الرجاء تفعيل خدمة نظام الملاحة");
            builder.setPositiveButton("الإعدادات", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("إلغاء", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.show();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("GPS Settings");
            builder.setMessage("Activate GPS");
            builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            builder.show();
        }
    }

    /**
     * Required by LocationListener; enabling a provider needs no action here.
     */
    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    MasjedAdapter adapter;

    double latitude = 0.00;
    double longitude = 0.00;

    /**
     * Platform callback for new fixes. A null location is ignored; otherwise the fix becomes
     * myLocation and the list is searched and re-sorted.
     */
    @Override
    public void onLocationChanged(android.location.Location location) {

        if (location != null) {
            myLocation = location;
            Log.i("location update", myLocation.getLatitude() + ", " + myLocation.getLongitude());
            performSearch();
        }
    }

    /**
     * Orders mosques by ascending distance from myLocation, nearest first. Double.compare gives a
     * consistent total order, NaN included.
     */
    public class MasjedComparator implements Comparator<Masjed> {

        @Override
        public int compare(Masjed m1, Masjed m2) {

            return Double.compare(m1.getDistance(myLocation), m2.getDistance(myLocation));
        }
    }

    /**
     * Renders masjedList. It uses the fragment's colorHex, plus its own copies of lang and
     * context.
     */
    class MasjedAdapter extends RecyclerView.Adapter<MasjedAdapter.ViewHolder> {

        /**
         * The same list object the fragment refills. The adapter only reads it.
         */
        List<Masjed> masjedList;
        int lang;
        final Context context;

        public MasjedAdapter(ArrayList<Masjed> masjedList, int lang, Context context) {
            this.masjedList = masjedList;
            this.lang = lang;
            this.context=context;
        }

        /**
         * Looks up the row's views once, so binding does not search the view tree for every row.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView masjedName, masjedDistance,masjedDetails;
            private ConstraintLayout holderFrame;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                masjedDistance = itemView.findViewById(R.id.masjedDistance);
                masjedName = itemView.findViewById(R.id.masjedName);
                masjedDetails = itemView.findViewById(R.id.masjedDetails);
                holderFrame = itemView.findViewById(R.id.holder_frame);
            }

            public TextView getMasjedDistance() {
                return masjedDistance;
            }

            public TextView getMasjedName() {
                return masjedName;
            }

            public ConstraintLayout getHolderFrame() {
                return holderFrame;
            }
            public TextView getMasjedDetails() {
                return masjedDetails;
            }
        }

        @NonNull
        @Override
        public MasjedAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates list_single without attaching it, because RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single, parent, false);
            return new MasjedAdapter.ViewHolder(view);
        }

        /**
         * Binds the name, distance, location details and tap action for one row.
         */
        @Override
        public void onBindViewHolder(@NonNull MasjedAdapter.ViewHolder holder, int position) {

            holder.getMasjedName().setText(masjedList.get(position).getName());
            holder.getMasjedName().setTextColor(colorHex);


            // Distance shows only when positive. The value is divided by 1000 and formatted with
            // at most one decimal, so 2345 becomes "2.3" followed by the unit string. Zero or less
            // leaves the field empty.
            if (masjedList.get(position).getDistance() > 0) {
                holder.getMasjedDistance().setText(new DecimalFormat("#.#").format(masjedList.get(position).getDistance() / 1000) + " " + context.getString(R.string.unit));
            } else {
                holder.getMasjedDistance().setText("");
            }

            Masjed m = masjedList.get(position);
                // Details are state, willaya and village joined by commas without spaces.
                holder.getMasjedDetails().setText(masjedList.get(position).getState()+","+masjedList.get(position).getWillaya()+","+masjedList.get(position).getVillage());

            holder.getHolderFrame().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // m is captured for the click, so a tap uses the mosque bound at this moment.
                    // The google.navigation URI asks Google Maps for directions to those
                    // coordinates.
                    String url = "google.navigation:q=" + m.getLat() + "," + m.getLon();
                    Log.i("url",url);
                    // create a Uri from the String
                    Uri gmmIntentUri = Uri.parse(url);

                    // create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // make the Intent explicit by setting the Google Maps package
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Limiting the intent to the Google Maps package makes resolveActivity return
                    // null when that app is absent, and then only a log line is written. NEW_TASK
                    // is set because the start goes through the adapter's context rather than an
                    // activity.
                    mapIntent.setPackage("com.google.android.apps.maps");

                    // attempt to start an activity that can handle the Intent
                    if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(mapIntent);
                    } else
                    {Log.i("no app","sssss");}
                }
            });

        }

        @Override
        public int getItemCount() {
            return masjedList.size();
        }

    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private  static final int LOCATION_PERMISSION_ID=1001;

    /**
     * Restarts the one-shot fix once location permission is granted for request 1001. A denied or
     * cancelled request does nothing, so the list keeps its first, unsorted order until a fix
     * arrives another way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case LOCATION_PERMISSION_ID: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted

                    startLocation();
                }
            }

        }

    }

    private void showLast() {
        SmartLocation.with(context).location()
                .getLastLocation();
    }

    /**
     * Starts a single fix with the NAVIGATION preset through Google Play Services, falling back to
     * other providers. The library stops after the first update.
     */
    private void startLocation() {
        SmartLocation.with(context).location(new LocationGooglePlayServicesWithFallbackProvider(context))
                .oneFix()
                .config(LocationParams.NAVIGATION)
                .start(new OnLocationUpdatedListener() {

                    @Override
                    public void onLocationUpdated(android.location.Location location) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        showLocation(location);
                    }
                });
    }

    /**
     * Stops any SmartLocation updates still running for this context.
     */
    private void stopLocation() {
        SmartLocation.with(context).location().stop();
    }

    /**
     * Makes the fix current and reruns the search so the rows are re-sorted by distance. A null
     * fix changes nothing.
     */
    private void showLocation(android.location.Location location) {
        if (location != null) {
            myLocation = location;
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();

            performSearch();
            final String text = String.format("Latitude %.6f, Longitude %.6f",
                    location.getLatitude(),
                    location.getLongitude());

        }
    }

    /**
     * Stops location work when the fragment is destroyed, so a late fix does not start a search.
     * Any exception from stopping is ignored so destruction completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            stopLocation();
        } catch (Exception e) {
        }
    }
}
