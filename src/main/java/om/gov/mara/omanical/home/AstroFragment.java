/*
 * Shows today's almanac entry. When the view is created, it reads the language and text colour
 * from settings and looks up today's row by date in the database. It fills an Astro from either
 * the Arabic or English columns, then binds it to a RecyclerView through AstroAdapter. All of this
 * runs in onCreateView each time the view is created. A missing row or any read error leaves a
 * fresh Astro with no fields set, and the list is still shown.
 */
package om.gov.mara.omanical.home;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import om.gov.mara.omanical.Astro;
import om.gov.mara.omanical.DataBaseHelper;
import om.gov.mara.omanical.R;
import om.gov.mara.omanical.util;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AstroFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AstroFragment extends Fragment {
    /**
     * Assigned in onCreateView before readFromDB runs, because readFromDB finds the RecyclerView
     * inside it.
     */
    ViewGroup rootView;
    Astro ast;
    /**
     * A value of 1 selects the Arabic columns and labels; any other value selects English. It is
     * reread from settings on every onCreateView.
     */
    int lang = 1;
    String colorStr;
    private DataBaseHelper mDbHelper;

    public AstroFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AstroFragment.
     */
    public static AstroFragment newInstance() {
        return new AstroFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_astro, container, false);
        // Read before readFromDB, because that method picks its columns by this value. The default
        // of 1 means Arabic when nothing is saved.
        lang = util.getSettingsInt(getActivity().getBaseContext(), "lang", 1);
        colorStr = util.getColorStr(getActivity().getBaseContext());
        ((TextView)rootView.findViewById(R.id.txt_title)).setTextColor(util.getTextColor(getActivity().getBaseContext()));
        readFromDB(getActivity().getBaseContext());
        return rootView;
    }

    /**
     * Looks up the row for today in the device time zone. The date is formatted as MM/dd/yyyy with
     * Locale.US so the digits stay ASCII; for example, day 7 of month 3 becomes 03/07 followed by
     * the four-digit year.
     */
    private void readFromDB(Context context) {
        mDbHelper = DataBaseHelper.getInstance(context);
        ast = new Astro();
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // java.sql.Date is a subclass of java.util.Date, so DateFormat formats it by its
        // milliseconds like any other Date.
        Date date = new Date(calendar.getTimeInMillis());
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String formattedDate = df.format(date);
        // try-with-resources closes the cursor even when a column read throws. Only the first
        // returned row is used.
        try (Cursor cursor = mDbHelper.fetch_astro(formattedDate)) {
            // When no row matches, the Astro created above is left unfilled.
            if (cursor.moveToFirst()) {
                ast = new Astro();
                if (lang == 1) {
                    ast.setSeason(cursor.getString(cursor.getColumnIndex("season_ar")));
                    ast.setSunOld(cursor.getString(cursor.getColumnIndex("sun_old_ar")));
                    ast.setSunNew(cursor.getString(cursor.getColumnIndex("sun_new_ar")));
                    ast.setSuhail(cursor.getString(cursor.getColumnIndex("suhail_ar")));
                    // suhail_2 and dhofar_2 have no language suffix, so both branches read the
                    // same column for them.
                    ast.setSuhail_2(cursor.getString(cursor.getColumnIndex("suhail_2")));
                    ast.setSuhail_type(cursor.getString(cursor.getColumnIndex("suhail_type_ar")));
                    ast.setKowi_2(cursor.getString(cursor.getColumnIndex("kowi_2_ar")));
                    ast.setKowi(cursor.getString(cursor.getColumnIndex("kowi_ar")));
                    ast.setKowi_type(cursor.getString(cursor.getColumnIndex("kowi_type_ar")));
                    ast.setDhofar(cursor.getString(cursor.getColumnIndex("dhofar_ar")));
                    ast.setDhofar_2(cursor.getString(cursor.getColumnIndex("dhofar_2")));
                    ast.setDhofar_type(cursor.getString(cursor.getColumnIndex("dhofar_type_ar")));
                    ast.setOmensOld(cursor.getString(cursor.getColumnIndex("omens_old_ar")));
                    ast.setOmensNew(cursor.getString(cursor.getColumnIndex("omens_new_ar")));
                    ast.setHits(cursor.getString(cursor.getColumnIndex("hits_ar")));
                    ast.setSeasonal_omens(cursor.getString(cursor.getColumnIndex("seasonal_omens_ar")));
                    ast.setMoon(cursor.getString(cursor.getColumnIndex("moon_ar")));
                } else {
                    ast.setSeason(cursor.getString(cursor.getColumnIndex("season_en")));
                    ast.setSunOld(cursor.getString(cursor.getColumnIndex("sun_old_en")));
                    ast.setSunNew(cursor.getString(cursor.getColumnIndex("sun_new_en")));
                    ast.setSuhail(cursor.getString(cursor.getColumnIndex("suhail_en")));
                    ast.setSuhail_2(cursor.getString(cursor.getColumnIndex("suhail_2")));
                    ast.setSuhail_type(cursor.getString(cursor.getColumnIndex("suhail_type_en")));
                    ast.setKowi_2(cursor.getString(cursor.getColumnIndex("kowi_2_en")));
                    ast.setKowi(cursor.getString(cursor.getColumnIndex("kowi_en")));
                    ast.setKowi_type(cursor.getString(cursor.getColumnIndex("kowi_type_en")));
                    ast.setDhofar(cursor.getString(cursor.getColumnIndex("dhofar_en")));
                    ast.setDhofar_2(cursor.getString(cursor.getColumnIndex("dhofar_2")));
                    ast.setDhofar_type(cursor.getString(cursor.getColumnIndex("dhofar_type_en")));
                    ast.setOmensOld(cursor.getString(cursor.getColumnIndex("omens_old_en")));
                    ast.setOmensNew(cursor.getString(cursor.getColumnIndex("omens_new_en")));
                    ast.setHits(cursor.getString(cursor.getColumnIndex("hits_en")));
                    ast.setSeasonal_omens(cursor.getString(cursor.getColumnIndex("seasonal_omens_en")));
                    ast.setMoon(cursor.getString(cursor.getColumnIndex("moon_en")));
                }
            }
        } catch (Exception e) {
            // Any failure is logged and binding still goes ahead with whatever fields were set
            // before it. This includes a missing column, because getColumnIndex then returns -1
            // and getString fails.
            Log.i("error:", e.getMessage());
        }
        // The adapter receives the context passed in here, which it uses to look up colours.
        AstroAdapter astroAdapter = new AstroAdapter(ast, lang, context);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(astroAdapter);
        // A vertical LinearLayoutManager lays out one row per line.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
}
