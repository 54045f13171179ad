/*
 * Shows a month of daily prayer times as a scrolling list, with buttons for the previous and next
 * month. A single Calendar, cal, is shared throughout. The buttons move it by a month and call
 * updateTiming, which sets the title, counts the month's days and runs the Hijri_Cal_Tools
 * calculation for cal's date. When binding a row, the inner adapter moves cal to that day and
 * calls updateTiming again before reading the library's prayer-time getters. The getters are thus
 * read right after a calculation for that row's date.
 */
package om.gov.mara.omanical.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import om.gov.mara.omanical.DataBaseHelper;
import om.gov.mara.omanical.Pray;
import om.gov.mara.omanical.R;
import om.gov.mara.omanical.util;

public class MonthlyPrayTimesActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    PrayTimeAdapter adapter;
    Calendar cal;
    int lang = 1;
    TextView textViewCurrentM;

    ImageButton nextImageButton;
    ImageButton prevImageButton;

    DataBaseHelper mDbHelper;

    /**
     * gd and dayOfWeek are left by the most recent updateTiming and read by onBindViewHolder just
     * after it calls that method; daysInMonth sets the row count.
     */
    int gd;
    int daysInMonth = 0;
    int dayOfWeek;

    int colorHex;


    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_pray_times);

        lang = util.getSettingsInt(getBaseContext(), "lang");

        mDbHelper = DataBaseHelper.getInstance(this);
        context = getBaseContext();

        // The one Calendar changed by both the month buttons and row binding; its day of month
        // ends up at whichever row was bound last.
        cal = Calendar.getInstance(); // TimeZone will be default
        adapter = new PrayTimeAdapter();

        mRecyclerView = findViewById(R.id.recyclerView);
        textViewCurrentM = findViewById(R.id.txt_curr_mnth);

        prevImageButton = findViewById(R.id.imgBtnPrev);
        nextImageButton = findViewById(R.id.imgBtnNext);

        String colorStr = util.getColorStr(context);

        colorHex = util.getTextColor(context);

        textViewCurrentM.setTextColor(colorHex);

        ((TextView) findViewById(R.id.textView36)).setTextColor(colorHex);
        ((TextView) findViewById(R.id.textView38)).setTextColor(colorHex);
        ((TextView) findViewById(R.id.textView40)).setTextColor(colorHex);
        ((TextView) findViewById(R.id.textView41)).setTextColor(colorHex);
        ((TextView) findViewById(R.id.textView42)).setTextColor(colorHex);
        ((TextView) findViewById(R.id.textView43)).setTextColor(colorHex);
        ((TextView) findViewById(R.id.textView44)).setTextColor(colorHex);
        ((TextView) findViewById(R.id.textView45)).setTextColor(colorHex);


        // The theme setting, defaulting to blue, picks a fixed background color for the header
        // frame; unknown values fall back to the blue color.
        switch (util.getSettingsInt(context, "theme", util.THEME_BLUE)) {
            case util.THEME_BLUE:
                findViewById(R.id.holder_frame).setBackgroundColor(Color.parseColor("#B0D4D8"));
                break;
            case util.THEME_GREEN:
                findViewById(R.id.holder_frame).setBackgroundColor(Color.parseColor("#38b797"));
                break;
            case util.THEME_PURPLE:
                findViewById(R.id.holder_frame).setBackgroundColor(Color.parseColor("#7d6caf"));
                break;
            default:
                findViewById(R.id.holder_frame).setBackgroundColor(Color.parseColor("#B0D4D8"));


        }


        ((ImageView) findViewById(R.id.imageView35)).setImageResource(util.getImageId(context, colorStr + "pray_times_top"));


        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));

        // Calendar.add keeps the day of month when it fits and otherwise clamps it: from the 31st
        // of March, moving forward yields the 30th of April. Since binding moves the day, the
        // starting day depends on the last row bound.
        prevImageButton.setOnClickListener(v -> {
            cal.add(Calendar.MONTH, -1);
            updateTiming(cal);
        });


        nextImageButton.setOnClickListener(v -> {
            cal.add(Calendar.MONTH, 1);
            updateTiming(cal);
        });


        updateTiming(cal);

    }





    /**
     * Recomputes everything for cal's month. For a Calendar in February of a leap year, m is 1, gm
     * is 2 and daysInMonth is 29, so the list has 29 rows.
     */
    private void updateTiming(Calendar cal) {
        gd = cal.get(Calendar.DAY_OF_MONTH);
        int m=cal.get(Calendar.MONTH);
        int gm = m + 1;
        int gy = cal.get(Calendar.YEAR);

        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);



        textViewCurrentM.setText(util.gmonthR(gm, lang) + " " + cal.get(Calendar.YEAR));

        GregorianCalendar monthStart = new GregorianCalendar(gy, m, gd);

        // getActualMaximum gives the real length of that month, from 28 to 31.
        daysInMonth = monthStart.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);



        // Location settings are read as doubles with string defaults and cut to int, then passed
        // with the year, 1-based month and day.
        Hijri_Cal_Tools.calculation((int) util.getSettingsDouble(getBaseContext(), "lat1", "23"), (int) util.getSettingsDouble(getBaseContext(), "lat2", "53"),
                (int) util.getSettingsDouble(getBaseContext(), "lon1", "58"), (int) util.getSettingsDouble(getBaseContext(), "lon2", "16"),
                gy, gm, gd);

        // RecyclerView throws if notified while computing a layout, which is when onBindViewHolder
        // calls this method. The guard lets binding reuse updateTiming, while the buttons and
        // onCreate still refresh the list.
        if (!mRecyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on views inflated by
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    class PrayTimeAdapter extends RecyclerView.Adapter<PrayTimeAdapter.ViewHolder>{
        List<Pray> prayList= new ArrayList<>();

        public PrayTimeAdapter() { }

        @Override
        public PrayTimeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            Context ctx = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(ctx);

            View view = inflater.inflate(R.layout.praytime_row_item, parent, false);
            return new PrayTimeAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Position 0 is day 1, so row n shows day n+1. Setting the day and recomputing here
            // makes each row show its own date's times rather than those of the last calculation.
            cal.set(Calendar.DAY_OF_MONTH, position+1);
            updateTiming(cal);

            holder.getDayTextView().setText(util.dayOfWeekR(dayOfWeek, lang));
            holder.getDateTextView().setText(gd + "");
            // Each time string loses its last two characters before display, so each getter's text
            // must be at least two characters long.
            holder.getFajerTextView().setText(Hijri_Cal_Tools.getFajer().substring(0, Hijri_Cal_Tools.getFajer().length() - 2));
            holder.getSunriseTextView().setText(Hijri_Cal_Tools.getSunRise().substring(0, Hijri_Cal_Tools.getSunRise().length() - 2));
            holder.getDhuhrTextView().setText(Hijri_Cal_Tools.getDhuhur().substring(0, Hijri_Cal_Tools.getDhuhur().length() - 2));
            holder.getAserTextView().setText(Hijri_Cal_Tools.getAsar().substring(0, Hijri_Cal_Tools.getAsar().length() - 2));
            holder.getMaghribTextView().setText(Hijri_Cal_Tools.getMagrib().substring(0, Hijri_Cal_Tools.getMagrib().length() - 2));
            holder.getIshaTextView().setText(Hijri_Cal_Tools.getIshaa().substring(0, Hijri_Cal_Tools.getIshaa().length() - 2));

        }

        @Override
        public int getItemCount() {
            // Follows the month last passed to updateTiming; binding stays inside that month, so
            // the count does not change while rows bind.
            return daysInMonth;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView dayTextView;
            private TextView dateTextView;
            private TextView fajerTextView;
            private TextView sunriseTextView;
            private TextView dhuhrTextView;
            private TextView aserTextView;
            private TextView maghribTextView;
            private TextView ishaTextView;


            public ViewHolder(final View itemView) {
                super(itemView);
                dayTextView = itemView.findViewById(R.id.txt_ptime_day);
                dateTextView = itemView.findViewById(R.id.txt_ptime_date);
                fajerTextView = itemView.findViewById(R.id.txt_ptime_fajer);
                sunriseTextView = itemView.findViewById(R.id.txt_ptime_sunrise);
                dhuhrTextView = itemView.findViewById(R.id.txt_ptime_dhhur);
                aserTextView = itemView.findViewById(R.id.txt_ptime_aser);
                maghribTextView = itemView.findViewById(R.id.txt_ptime_maghrib);
                ishaTextView = itemView.findViewById(R.id.txt_ptime_isha);

            }

            public TextView getDayTextView() {
                return dayTextView;
            }

            public TextView getDateTextView() {
                return dateTextView;
            }

            public TextView getFajerTextView() {
                return fajerTextView;
            }

            public TextView getSunriseTextView() {
                return sunriseTextView;
            }

            public TextView getDhuhrTextView() {
                return dhuhrTextView;
            }

            public TextView getAserTextView() {
                return aserTextView;
            }

            public TextView getMaghribTextView() {
                return maghribTextView;
            }

            public TextView getIshaTextView() {
                return ishaTextView;
            }
        }

    }
}
