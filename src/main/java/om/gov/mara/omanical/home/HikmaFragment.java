/*
 * Shows today's entries from the local database: a saying, an agriculture event and an astronomy
 * event, each with a share button. onCreateView applies the theme color and theme-named images,
 * then builds today's day, month and formatted date. It passes these to readFromDB, which fills
 * the three text views and the fields the share buttons later read. Sharing therefore sends
 * whatever readFromDB last stored.
 */
package om.gov.mara.omanical.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import om.gov.mara.omanical.DataBaseHelper;
import om.gov.mara.omanical.R;
import om.gov.mara.omanical.util;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HikmaFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HikmaFragment extends Fragment {

    Context context;
    ViewGroup rootView;
    DataBaseHelper myDbHelper;
    /**
     * Texts last loaded by readFromDB and sent by the share buttons; each stays null if its query
     * found no row.
     */
    String wisdom, agriculture_event, astro_event;
    /**
     * Defaults to 1 until onCreateView reads the saved setting; it is then passed to every query
     * alongside the date.
     */
    int lang = 1;

    public HikmaFragment() {
        // Required empty public constructor
    }


    public static HikmaFragment newInstance() {
        return new HikmaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_hikma, container, false);


        context = getActivity();
        lang = util.getSettingsInt(getActivity(), "lang");
        // Prefix used to pick theme-specific drawables: each image name is this prefix followed by
        // a fixed suffix, resolved through util.getImageId.
        String colorsStr = util.getColorStr(context);
        int hexColor = util.getTextColor(context);

        myDbHelper = DataBaseHelper.getInstance(getActivity());

        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

        MaterialButton hekmaShareButton = rootView.findViewById(R.id.hekmaShare);
        MaterialButton agriShareButton = rootView.findViewById(R.id.agriShare);
        MaterialButton astroShareButton = rootView.findViewById(R.id.astorShare);

        TextView hekmaTitle = rootView.findViewById(R.id.textView10);
        TextView agricultureTitle = rootView.findViewById(R.id.textView11);
        TextView astronomyTitle = rootView.findViewById(R.id.textView12);

        hekmaTitle.setTextColor(hexColor);
        agricultureTitle.setTextColor(hexColor);
        astronomyTitle.setTextColor(hexColor);

        rootView.findViewById(R.id.view1).setBackgroundColor(hexColor);
        rootView.findViewById(R.id.view2).setBackgroundColor(hexColor);
        rootView.findViewById(R.id.view3).setBackgroundColor(hexColor);

        ((ImageView) rootView.findViewById(R.id.imageView10)).setImageResource(util.getImageId(context, colorsStr + "hikma"));
        ((ImageView) rootView.findViewById(R.id.imageView11)).setImageResource(util.getImageId(context, colorsStr + "plant"));
        ((ImageView) rootView.findViewById(R.id.imageView12)).setImageResource(util.getImageId(context, colorsStr + "astro_event"));

        hekmaShareButton.setIconTint(ColorStateList.valueOf(hexColor));
        agriShareButton.setIconTint(ColorStateList.valueOf(hexColor));
        astroShareButton.setIconTint(ColorStateList.valueOf(hexColor));

        // Formatting with Locale.US keeps the digits and separators fixed whatever the device
        // language, so the query string does not vary: the seventh of March becomes 03/07 followed
        // by the four-digit year.
        Date date = new Date(calendar.getTimeInMillis());
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String formattedDate = df.format(date);



        // Calendar.MONTH counts from 0, so one is added: March gives 2 and is passed as 3. The
        // agriculture query takes day and month separately, while the other two take the formatted
        // date.
        readFromDB(calendar.get(Calendar.DATE), calendar.get(Calendar.MONTH) + 1, formattedDate, lang);
        hekmaShareButton.setOnClickListener(v -> {
            util.share(wisdom, context);
        });
        // The hashtag string resource is appended to the event text before sharing; the saying is
        // shared without one.
        agriShareButton.setOnClickListener(v -> {
            util.share(agriculture_event + getResources().getString(R.string.txt_agri_hashtag), context);
        });

        astroShareButton.setOnClickListener(v -> {
            util.share( astro_event + getResources().getString(R.string.txt_astro_hashtag), context);
        });

        return rootView;
    }


    /**
     * Runs three independent queries, each cursor closed by try-with-resources, and reads only the
     * first column of the first row. A query with no rows leaves both its field and its text view
     * unchanged.
     */
    public void readFromDB(int day, int month, String date, int lang) {


        try (Cursor agriEventCursor = myDbHelper.fetch_agriculture_events(day, month, lang)) {
            if (agriEventCursor.moveToFirst()) {
                agriculture_event = agriEventCursor.getString(0);
                TextView txtv_agri_event = rootView.findViewById(R.id.txtv_agri_event);
                txtv_agri_event.setText(agriculture_event);
            }
        }

        try (Cursor hikmaCursor = myDbHelper.fetch_hikma(date, lang)) {
            if (hikmaCursor.moveToFirst()) {
                wisdom = hikmaCursor.getString(0);
                TextView txtv_hikma = rootView.findViewById(R.id.txtv_hikma);
                txtv_hikma.setText(wisdom);
            }
        }

        try (Cursor astroEventCursor = myDbHelper.fetch_astro_event(date, lang)) {
            if (astroEventCursor.moveToFirst()) {
                astro_event = astroEventCursor.getString(0);
                TextView txtv_astro_event = rootView.findViewById(R.id.txtv_astro_event);
                txtv_astro_event.setText(astro_event);
            }
        }

    }

}
