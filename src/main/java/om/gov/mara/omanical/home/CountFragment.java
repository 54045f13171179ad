/*
 * Shows two night times from the Hijri_Cal_Tools library, the middle of the night and its last
 * third, and colors their labels with the theme text color. onCreateView finds the views and reads
 * the language setting once. onResume then writes the times, so they are refreshed every time the
 * screen returns to the foreground.
 */
package om.gov.mara.omanical.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

import om.gov.mara.omanical.R;
import om.gov.mara.omanical.util;

public class CountFragment extends Fragment {


    ViewGroup rootView;
    TextView textViewMidnight;
    TextView textViewThirdnight;
    /**
     * Default 1 until onCreateView reads the saved setting; onResume uses the value read there,
     * since the lifecycle runs onCreateView before onResume.
     */
    int lang = 1;

    public CountFragment() {
        // Required empty public constructor
    }


    public static CountFragment newInstance() {
        return new CountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_count, container, false);

        textViewMidnight = rootView.findViewById(R.id.textViewMidnight);
        textViewThirdnight = rootView.findViewById(R.id.textViewThirdnight);

        TextView textMidnight = rootView.findViewById(R.id.textView7);
        TextView textThirdnight = rootView.findViewById(R.id.textView8);

        lang = util.getSettingsInt(getActivity(), "lang");

        textMidnight.setTextColor(util.getTextColor(getActivity().getBaseContext()));
        textThirdnight.setTextColor(util.getTextColor(getActivity().getBaseContext()));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any language other than 1 swaps the two Arabic suffix letters for AM and PM; with 1 the
        // library text is shown unchanged.
        if (lang != 1) {
            textViewMidnight.setText(Hijri_Cal_Tools.getMidNight().replace("ص", "AM").replace("م", "PM"));
            textViewThirdnight.setText(Hijri_Cal_Tools.getThirdNight().replace("ص", "AM").replace("م", "PM"));
        } else {
            textViewMidnight.setText(Hijri_Cal_Tools.getMidNight());
            textViewThirdnight.setText(Hijri_Cal_Tools.getThirdNight());
        }
    }
}
