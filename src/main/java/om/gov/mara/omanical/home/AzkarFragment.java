/*
 * Builds a menu screen of tappable tiles, each of which opens another screen when clicked.
 * onCreateView inflates the layout and attaches one listener per tile. Most tiles start their
 * target activity with a bare intent. The morning, night and sleep tiles instead go through
 * openAzkar, which sends a number 1, 2 or 3 so one activity can serve all three. The fragment
 * keeps no state beyond the inflated root view.
 */
package om.gov.mara.omanical.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import om.gov.mara.omanical.AzkarActivity;
import om.gov.mara.omanical.CelebView;
import om.gov.mara.omanical.ConvertorActivity;
import om.gov.mara.omanical.FatwaLibActivity;
import om.gov.mara.omanical.MonthlyReportsActivity;
import om.gov.mara.omanical.R;

public class AzkarFragment extends Fragment {

    /**
     * Root of the inflated layout, kept so every tile lookup uses it; set only in onCreateView.
     */
    ViewGroup rootView;

    /**
     * Factory with no arguments; the fragment needs no bundle because every tile's behavior is
     * fixed in code.
     */
    public static AzkarFragment newInstance() {
        return new AzkarFragment();
    }

    public AzkarFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_azkar, container, false);



        // Each lookup must find its id in fragment_azkar, or findViewById returns null and
        // setOnClickListener throws while the view is being created.
        rootView.findViewById(R.id.lPrayTimeMnth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built on the host activity's base context and launched through the
                // fragment, so this works only while the fragment is attached; getActivity()
                // returns null after detach.
                Intent intent = new Intent(AzkarFragment.this.getActivity().getBaseContext(), MonthlyPrayTimesActivity.class);
                AzkarFragment.this.startActivity(intent);
            }
        });

        rootView.findViewById(R.id.lSelfCensorship).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AzkarFragment.this.getActivity().getBaseContext(), SelfCensorshipActivity.class);
                AzkarFragment.this.startActivity(intent);
            }
        });

        // The three azkar tiles differ only in the number passed on: morning 1, night 2, sleep 3.
        // Changing a number changes which content the receiving activity is asked for.
        rootView.findViewById(R.id.lMorningAzkar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAzkar(v, 1);
            }
        });

        rootView.findViewById(R.id.lNightAzkar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAzkar(v, 2);
            }
        });

        rootView.findViewById(R.id.lSleepAzkar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAzkar(v, 3);
            }
        });

        rootView.findViewById(R.id.lFatwaLib).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(AzkarFragment.this.getActivity().getBaseContext(), FatwaLibActivity.class);
                AzkarFragment.this.startActivity(intent);
            }
        });

        rootView.findViewById(R.id.lCelebEvents).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(AzkarFragment.this.getActivity().getBaseContext(), CelebView.class);
                AzkarFragment.this.startActivity(intent);
            }
        });

        rootView.findViewById(R.id.lMonthlyReports).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(AzkarFragment.this.getActivity().getBaseContext(), MonthlyReportsActivity.class);
                AzkarFragment.this.startActivity(intent);
            }
        });

        rootView.findViewById(R.id.lDateConverter).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                Intent intent = new Intent(AzkarFragment.this.getActivity().getBaseContext(), ConvertorActivity.class);
                AzkarFragment.this.startActivity(intent);
            }
        });


        // Returned unattached because inflate was called with attachToRoot false; the fragment
        // manager adds it to the container.
        return rootView;
    }

    /**
     * Shared launcher for the three azkar tiles; azkarType goes unchanged into the "azkarParam"
     * extra, so the extra key must match what AzkarActivity reads.
     */
    private void openAzkar(View v, int azkarType){
        Intent intent = new Intent(AzkarFragment.this.getActivity().getBaseContext(), AzkarActivity.class);
        intent.putExtra("azkarParam", azkarType);
        AzkarFragment.this.startActivity(intent);
    }

}
