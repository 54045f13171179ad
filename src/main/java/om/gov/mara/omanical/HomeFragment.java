/*
 * Shows the home screen: today's Hijri and Gregorian dates, six prayer-time fields for a chosen
 * city or the device location, per-prayer adhan toggles, a colour picker for a custom theme, and a
 * five-page pager with icon tabs. onResume drives each refresh. It turns today's Gregorian date
 * into a Hijri row from the database. moveToDate() then clamps the day, picks coordinates from the
 * location or the city row, runs Hijri_Cal_Tools.calculation and writes the times, dates and city
 * spinner. The date selection lives in static fields shared by every instance. The database helper
 * is fetched in onStart and closed in onStop, and location results re-enter the same refresh path
 * through startLocation and showLocation.
 */
package om.gov.mara.omanical;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import om.gov.mara.omanical.home.AstroFragment;
import om.gov.mara.omanical.home.AzkarFragment;
import om.gov.mara.omanical.home.CountFragment;
import om.gov.mara.omanical.home.HikmaFragment;
import om.gov.mara.omanical.home.ImageFragment;

import vadiole.colorpicker.ColorModel;
import vadiole.colorpicker.ColorPickerDialog;
import vadiole.colorpicker.OnSelectColorListener;

/**
 * Also serves as a location listener: onLocationUpdated forwards each result to showLocation, as
 * the lambda in startLocation does while GPS mode is on.
 */
public class HomeFragment extends Fragment implements OnLocationUpdatedListener {
    /**
     * Request code checked in onRequestPermissionsResult; only a result carrying this code can
     * start location updates.
     */
    private static final int LOCATION_PERMISSION_ID = 1001;
    int selected_id = 0;
    /**
     * Database id of the chosen city. It is reloaded from the "city" setting with the same
     * fallback 80. In GPS mode it is set to the list size, one past the last database city.
     */
    int selected_city = 80;
    ViewGroup rootView;
    /**
     * Static, so the selected Hijri date, Gregorian date and weekday are shared by every instance
     * of this fragment and survive its recreation in the same process; selectDayByG and
     * selectDayByH overwrite them all from one database row.
     */
    static int selected_day = 1;
    static int selected_month = 1;
    static int selected_year = 1446;

    static int selected_gday = 0;
    static int selected_gmonth = 0;
    static int selected_gyear = 0;
    static int selected_DayofWeek = 1;
    String cityName = "";
    /**
     * Coordinates split into a whole-degree part (lat1, long1) and a two-digit fraction part
     * (lat2, long2), the form passed to Hijri_Cal_Tools.calculation; for example latitude 23.5886
     * gives lat1 = 23 and lat2 = 58.
     */
    int lat1 = 0, lat2 = 0, long1 = 0, long2 = 0;
    /**
     * Set by checkEndOfMonth; false makes selectDayByH clamp day 30 to 29.
     */
    boolean isCurrentMonth30 = true;
    DataBaseHelper myDbHelper;
    /**
     * Spinner position last acted on; onItemSelected ignores any callback for this same position.
     */
    private int mLastSpinnerPosition;
    /**
     * True while prayer times follow the device location rather than a database city; loaded from
     * the "gps" setting in onResume and rewritten whenever the spinner selection changes.
     */
    boolean gpsPrayTimes = false;
    /**
     * Shift passed to every date lookup in the database; onResume loads it from "shiftMargin"
     * before its first lookup.
     */
    int margin = 0;
    /**
     * Display names of all database cities in the current language, with the current-location
     * label always appended as the last entry by getAllCities.
     */
    ArrayList<String> cities;
    double latitude;
    double longitude;
    /**
     * 1 selects Arabic texts and resources; any other value selects English.
     */
    int lang = 1;
    ViewPager viewPager;

    CollapsingToolbarLayout collapsingToolbarLayout;
    CenteringTabLayout tabLayout;
    /**
     * Last known location. onResume and moveToDate may build it from stored coordinates before a
     * real reading arrives, and showLocation replaces it with each new reading.
     */
    android.location.Location myLocation = null;
    TextView txtArabicDate;
    TextView txtEnglishDate;
    Spinner citySpinner;
    TextView fajerTextview;
    TextView sunRiseTextview;
    TextView dhuhurTextview;
    TextView aserTextview;
    TextView maghribTextview;
    TextView ishaTextview;

    ImageView fajerImg;
    ImageView sunriseImg;
    ImageView dhuhurImg;
    ImageView aserImg;
    ImageView maghribImg;
    ImageView ishaImg;
    Context context;
    /**
     * Height of the selected tab view, captured in onTabSelected and used by sizeTabs as the base
     * size.
     */
    int tabHeight = 0;
    double density = 0;
    /**
     * Right and bottom edge passed to setBounds for tab icons; onCreate lowers it to 80 on screens
     * with density below 2.
     */
    int tabIconSize = 120;

    AppBarLayout htabAppbar;
    /**
     * Prefix for drawable names in setHomeItems, giving each icon one variant per colour scheme.
     */
    String colorStr;
    /**
     * Colour from util.getTextColor, used for the swatch and as the header colour that
     * isWithinHourAfter resets to.
     */
    int colorHex;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper is fetched on every start because onStop closes it; the database calls in
        // onResume and the user callbacks all come after this point.
        myDbHelper = DataBaseHelper.getInstance(getActivity().getBaseContext()) ;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the getInstance call in onStart.
        myDbHelper.close();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Base context of the activity, kept for settings, resources and database access
        // throughout the fragment.
        context = getActivity().getBaseContext();
        lang = util.getSettingsInt(context, "lang");
        String languageToLoad = lang == 1 ? "ar" : "en";
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Log.i("conf.locale",conf.locale.toString());

        // The locale in the shared Configuration is replaced and pushed with updateConfiguration.
        // From then on, getString returns Arabic texts for lang 1 and English ones otherwise.
        conf.locale = new Locale(languageToLoad.toLowerCase());
        res.updateConfiguration(conf, dm);
        Log.i("conf.locale",conf.locale.toString());

        // Density drives the tab icon size: density 1.5 gives tabIconSize 80 and icon bounds 5 to
        // 80, while density 3 keeps 120.
        density = dm.density;
        Log.i("ratio 1:", "" + dm.density);
        if (density < 2) {
            tabIconSize = 80;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Deferred with post() so the tab strip exists and has been laid out before it is resized.
        // The adapter is set again here, then sizeTabs() sizes the tabs from tabHeight, and tab 2
        // becomes the centre tab that is selected first.
        tabLayout.post(() -> {
            setupViewPager(viewPager);
            sizeTabs();
            // Selecting tab 2 fires onTabSelected, or onTabReselected if it is already selected.
            // Either one restores full opacity and the selected icon after sizeTabs has dimmed
            // every tab.
            tabLayout.getTabAt(2).select();
            viewPager.setCurrentItem(2);
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity().getBaseContext();
        // All view fields are bound here; onResume and setHomeItems use them, and the lifecycle
        // runs both after this method.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);

        viewPager = rootView.findViewById(R.id.htab_viewpager);
        txtArabicDate = rootView.findViewById(R.id.txt_arabic_date);
        txtEnglishDate = rootView.findViewById(R.id.txt_english_date);
        citySpinner = rootView.findViewById(R.id.txt_city);
        fajerTextview = rootView.findViewById(R.id.txt_Fajer);
        sunRiseTextview = rootView.findViewById(R.id.txt_Sunrise);
        dhuhurTextview = rootView.findViewById(R.id.txt_Dhuhur);
        aserTextview = rootView.findViewById(R.id.txt_Aser);
        maghribTextview = rootView.findViewById(R.id.txt_Maghrib);
        ishaTextview = rootView.findViewById(R.id.txt_Isha);
        fajerImg = rootView.findViewById(R.id.imageFajr);
        sunriseImg = rootView.findViewById(R.id.imageSunrise);
        dhuhurImg = rootView.findViewById(R.id.imageDhuhur);
        aserImg = rootView.findViewById(R.id.imageAser);
        maghribImg = rootView.findViewById(R.id.imageMaghrib);
        ishaImg = rootView.findViewById(R.id.imageIsha);
        htabAppbar = rootView.findViewById(R.id.htab_appbar);
        // The pager gets its adapter before setupWithViewPager, so the tab layout creates one tab
        // per page, five in all, each captioned with the adapter's unselected icon.
        setupViewPager(viewPager);
        tabLayout = rootView.findViewById(R.id.htab_tabs);
        View colorView = rootView.findViewById(R.id.colorView);
        tabLayout.setupWithViewPager(viewPager);
        ImageButton imageButton =  rootView.findViewById(R.id.ButtonPicker);
        // Builds a plain-text summary of the shown dates and the five prayer times and hands it to
        // util.share. The city line appears only for a database city, and sunrise is not included.
        rootView.findViewById(R.id.sharePrayTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareText = "";

                // The Arabic branch shares the times as Hijri_Cal_Tools returns them, under an
                // Arabic heading. The English branch replaces the Arabic suffix characters with AM
                // or PM. Fajr maps only the AM suffix, Dhuhr both, and Asr, Maghrib and Isha only
                // the PM suffix.
                if (lang == 1) {
                    String text = "مواقيت الصلاة";
                    if (!gpsPrayTimes) {
                        text += "\n" + citySpinner.getSelectedItem();
                    }
                    text += "\n" + txtArabicDate.getText();
                    text += "\n" + txtEnglishDate.getText();
                    text += "\n" + getResources().getString(R.string.fajr) + ":" + Hijri_Cal_Tools.getFajer();
                    text += "\n" + getResources().getString(R.string.dhuhr) + ":" + Hijri_Cal_Tools.getDhuhur();
                    text += "\n" + getResources().getString(R.string.asr) + ":" + Hijri_Cal_Tools.getAsar();
                    text += "\n" + getResources().getString(R.string.maghrib) + ":" + Hijri_Cal_Tools.getMagrib();
                    text += "\n" + getResources().getString(R.string.isha) + ":" + Hijri_Cal_Tools.getIshaa();
                    text += "\n";
                    shareText = text;
                } else {
                    String text = "Prayer Times";
                    if (!gpsPrayTimes) {
                        text += "\n" + citySpinner.getSelectedItem();
                    }
                    text += "\n" + txtArabicDate.getText();
                    text += "\n" + txtEnglishDate.getText();
                    text += "\n" + getResources().getString(R.string.fajr) + ":" + Hijri_Cal_Tools.getFajer().replace("ص", "AM");
                    text += "\n" + getResources().getString(R.string.dhuhr) + ":" + Hijri_Cal_Tools.getDhuhur().replace("ص", "AM").replace("م", "PM");
                    text += "\n" + getResources().getString(R.string.asr) + ":" + Hijri_Cal_Tools.getAsar().replace("م", "PM");
                    text += "\n" + getResources().getString(R.string.maghrib) + ":" + Hijri_Cal_Tools.getMagrib().replace("م", "PM");
                    text += "\n" + getResources().getString(R.string.isha) + ":" + Hijri_Cal_Tools.getIshaa().replace("م", "PM");
                    text += "\n";
                    shareText = text;
                }
                util.share(shareText, getActivity());
            }
        });
        // Opens an RGB colour picker whose model the user can switch; a chosen colour becomes the
        // custom theme.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ColorPickerDialog colorPickerDialog = new ColorPickerDialog.Builder()
                        .setColorModel(ColorModel.RGB)
                        .setColorModelSwitchEnabled(true)
                        .setButtonOkText(R.string.ok)
                        .setButtonCancelText(android.R.string.cancel)
                        .onColorSelected(new OnSelectColorListener() {
                            @Override
                            public void onColorSelected(int color) {
                                Log.i("COLOR:", "" + color);
                                // The status bar colour and the colour swatch are updated, then
                                // the colour is saved as the custom theme, and the activity
                                // theme is changed.
                                Window w = getActivity().getWindow();
                                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                w.setStatusBarColor(color);
                                colorView.setBackgroundColor(color);
                                util.setSettingsInt(context, "custom", color);
                                util.setSettingsInt(context, "theme", util.THEME_CUSTOM);
                                // Both settings are written before this call, so whatever
                                // changeToTheme reads already holds the new colour and theme.
                                util.changeToTheme(getActivity());
                            }


                        })
                        .create();

                // Shown through the child fragment manager under the tag color_picker, so the
                // dialog belongs to this fragment.
                colorPickerDialog.show(getChildFragmentManager(), "color_picker");
            }
        });
        // Read once here. setHomeItems reads colorStr again on every refresh, while colorHex keeps
        // this value for the life of the view.
        colorStr = util.getColorStr(context);
        colorHex = util.getTextColor(context);
        colorView.setBackgroundColor(colorHex);
        collapsingToolbarLayout = rootView.findViewById(R.id.htab_collapse_toolbar);
        tabLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Caps horizontal scrolling of the tab strip at its measured width plus 96 px; a
                // 1080 px wide strip can scroll to at most 1176.
                if(scrollX>tabLayout.getMeasuredWidth()+96){
                    tabLayout.setScrollX(tabLayout.getMeasuredWidth()+96);
                }
            }
        });
        // Extends the pager-syncing listener, so the page still follows the tab. On top of that
        // the selected tab gets full opacity, the selected icon and a flexible width, while an
        // unselected tab drops to 0.95 opacity and the plain icon.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                tab.view.setAlpha(1.0F);
                Log.i("tab width",""+tab.view.getWidth());
                Log.i("tab height",""+tab.view.getHeight());
                // sizeTabs() uses the tab height as the base size for every tab.
                tabHeight = tab.view.getHeight();
                // The selected tab gets weight 1, 20 px side margins and MATCH_PARENT width, as
                // sizeTabs sets them, but keeps its current height.
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)tab.view.getLayoutParams());
                params.weight=1;
                params.setMarginStart(20);
                params.setMarginEnd(20);
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                tab.view.setLayoutParams(params);
                viewPager.setCurrentItem(tab.getPosition());
                // The tab text is an icon span, so swapping it swaps the selected and unselected
                // drawables; see getPageTitle.
                tab.setText(getPageTitle(tab.getPosition(),true));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                tab.view.setAlpha(0.95f);
                tab.setText(getPageTitle(tab.getPosition(),false));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Handled like a selection, except that tabHeight is not re-read.
                super.onTabReselected(tab);
                tab.view.setAlpha(1.0F);
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)tab.view.getLayoutParams());
                params.weight=1;
                params.setMarginStart(20);
                params.setMarginEnd(20);
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                tab.view.setLayoutParams(params);
                viewPager.setCurrentItem(tab.getPosition());
                tab.setText(getPageTitle(tab.getPosition(),true));
            }
        });
        // Each prayer icon's view tag picks which adhan setting switchAthan toggles; no click
        // listener is set here for the sunrise icon.
        fajerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAthan(v);
            }
        });
        dhuhurImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAthan(v);
            }
        });
        aserImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAthan(v);
            }
        });
        maghribImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAthan(v);
            }
        });
        ishaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAthan(v);
            }
        });
        return rootView;
    }
    /**
     * Gives each tab view a height. The centre tab (index 2) gets the full tabHeight value, its
     * neighbours 90% and the outer tabs 80%. For example, with tabHeight = 100, tabs 0 and 4 get
     * height 80, tabs 1 and 3 get height 90, and tab 2 gets height 100. The width argument (size -
     * 20) is always replaced by MATCH_PARENT, so only the height and the weight of 1 take effect.
     */
    private void sizeTabs() {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);

            // tabHeight is the height of a tab view, recorded in onTabSelected. It is 0 until a tab
            // has been selected, and then every tab gets height 0 (or -20 passed as the width
            // argument, which is overwritten anyway).
            int size;
            LinearLayout.LayoutParams params;
            // Indexes above 4 take the default branch and the same 90% height; with five pages the
            // strip holds tab views 0 to 4. The int cast truncates, so tabHeight 135 gives 135 -
            // 27 = 108 for tabs 0 and 4 and 135 - 13 = 122 for tabs 1 and 3.
            switch (i) {
                case 0:
                case 4:
                    size = tabHeight-(int)(tabHeight * (0.2));
                    Log.i("tab dim",""+size);
                    params = new LinearLayout.LayoutParams(size-20, size, 1f);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    break;
                case 1:
                    size = tabHeight-(int)(tabHeight * (0.1));
                    Log.i("tab dim",""+size);
                    params = new LinearLayout.LayoutParams(size-20, size, 1f);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    break;
                case 2:
                    size = tabHeight;
                    Log.i("tab dim",""+size);
                    params = new LinearLayout.LayoutParams(size, size, 1f);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    break;
                case 3:
                    size = tabHeight-(int)(tabHeight * (0.1));
                    Log.i("tab dim",""+size);
                    params = new LinearLayout.LayoutParams(size-20, size, 1f);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    break;
                default:
                    size = tabHeight-(int)(tabHeight * (0.1));
                    Log.i("tab dim",""+size);
                    params = new LinearLayout.LayoutParams(size-20, size, 1f);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    break;
            }
            // The custom theme is the one the colour picker stores, so custom-colour users get the
            // custom selector background.
            int theme = util.getSettingsInt(context, "theme", util.THEME_BLUE);
            if (theme == util.THEME_CUSTOM) {
                tabView.setBackground(getResources().getDrawable(R.drawable.tab_color_selector_custom, null));
            } else {
                tabView.setBackground(getResources().getDrawable(R.drawable.tab_color_selector, null));
            }
            // Every tab starts at the unselected opacity; the selection listener raises the chosen
            // one back to 1.
            tabView.setAlpha(0.95f);
            params.setMarginStart(20);
            params.setMarginEnd(20);

            tabView.setLayoutParams(params);

        }
        // One layout pass then applies the new parameters of all tabs together.
        tabLayout.requestLayout();
    }

    /**
     * Does nothing when the fragment has no activity. Otherwise it installs a fresh adapter with
     * new page fragments in the order Count, Azkar, Hikma, Astro, Image. The icon switches in
     * getPageTitle map positions 0 to 4 in that same order.
     */
    private void setupViewPager(ViewPager viewPager) {
        if(getActivity()!=null) {
            // With this behaviour only the page on screen reaches the resumed state; the other
            // pages stop at started.
            ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            adapter.addFrag(CountFragment.newInstance(), "Count");
            adapter.addFrag(AzkarFragment.newInstance(), "Azkar");
            adapter.addFrag(HikmaFragment.newInstance(), "Hikma");
            adapter.addFrag(AstroFragment.newInstance(), "Astro");
            adapter.addFrag(ImageFragment.newInstance(), "Image");
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * Toggles the adhan setting picked by the clicked view's tag: 0 Fajr, 1 Dhuhr, 2 Asr, 3
     * Maghrib, 4 Isha. The value is read with a fallback argument of 1; a value of 1 becomes 0 and
     * anything else becomes 1. A tag outside 0 to 4 changes no setting but still runs the two
     * calls after the switch.
     */
    public void switchAthan(View view){
        int i = Integer.parseInt(view.getTag().toString());
        switch (i){
            case 0 :
                if(util.getSettingsInt(context,"fajerAdhan",1) == 1){
                    util.setSettingsInt(context,"fajerAdhan",0);
                }else{
                    util.setSettingsInt(context,"fajerAdhan",1);
                }
                break;
            case 1 :
                if(util.getSettingsInt(context,"dhuhurAdhan",1) == 1){
                    util.setSettingsInt(context,"dhuhurAdhan",0);
                }else{
                    util.setSettingsInt(context,"dhuhurAdhan",1);
                }
                break;
            case 2 :
                if(util.getSettingsInt(context,"aserAdhan",1) == 1){
                    util.setSettingsInt(context,"aserAdhan",0);
                }else{
                    util.setSettingsInt(context,"aserAdhan",1);
                }
                break;
            case 3 :
                if(util.getSettingsInt(context,"maghribAdhan",1) == 1){
                    util.setSettingsInt(context,"maghribAdhan",0);
                }else{
                    util.setSettingsInt(context,"maghribAdhan",1);
                }
                break;
            case 4 :
                if(util.getSettingsInt(context,"ishaAdhan",1) == 1){
                    util.setSettingsInt(context,"ishaAdhan",0);
                }else{
                    util.setSettingsInt(context,"ishaAdhan",1);
                }
                break;
        }
        // setHomeItems redraws the icons from the new settings, and lastNotification is reset to
        // 0, as the spinner listener also does when the city changes.
        setHomeItems();
        util.setSettingsLong(context,"lastNotification",0);
    }
    /**
     * Returns a one-character span that draws the tab's icon: the drawables ending in 2 when
     * selected and those ending in 1 otherwise. Unknown positions fall back to the Hikma icon. If
     * the icon cannot be attached, the exception is logged and an empty title is returned.
     */
    CharSequence getPageTitle(int position, boolean isSelected) {
        Drawable image ;
        if(isSelected) {
            Log.i("selected:",""+position);
            switch (position) {
                case 0:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.midnight2);
                    break;
                case 1:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.zikr2);
                    break;
                case 2:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.hikma2);
                    break;
                case 3:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.astr2);
                    break;
                case 4:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.gallery2);
                    break;
                default:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.hikma2);
                    break;

            }
        } else{
            Log.i("unselected:",""+position);
            switch (position) {
                case 0:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.midnight1);
                    break;
                case 1:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.zikr1);
                    break;
                case 2:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.hikma1);
                    break;
                case 3:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.astr1);
                    break;
                case 4:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.gallery1);
                    break;
                default:
                    image =  ContextCompat.getDrawable(getActivity(), R.drawable.hikma1);
                    break;
            }
        }
        // Replace blank space with image icon
        SpannableStringBuilder sb = new SpannableStringBuilder(" ");
        try {
            // Bounds start at 5, so the drawn icon is (tabIconSize - 5) px square.
            image.setBounds(5, 5, tabIconSize, tabIconSize);
            sb.setSpan(new ImageSpan(image, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sb;
        } catch (Exception e) {
            Log.i("Exce",e.getLocalizedMessage());
            return "";
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location starts only for this request code when the first result is granted; a denial,
        // or a cancelled request with no results, leaves location off.
        if (requestCode == LOCATION_PERMISSION_ID && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    /**
     * Requests a single location reading with the NAVIGATION preset through the Play Services
     * provider with its fallback. latitude and longitude are updated from any reading.
     * showLocation, and with it a prayer-time refresh, runs only while GPS mode is on.
     */
    private void startLocation() {
        SmartLocation.with(context).location(new LocationGooglePlayServicesWithFallbackProvider(context))
                .oneFix().config(LocationParams.NAVIGATION)
                .start(location -> {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    if (gpsPrayTimes) {
                        showLocation(location);
                    }
                });
    }


    private void stopLocation() {
        SmartLocation.with(context).location().stop();
    }



    /**
     * Entry point for refreshes after a city change or a new location; it reruns the whole date
     * and time refresh in moveToDate().
     */
    private void updatePrayTimes() {
            moveToDate();
    }

    /**
     * Refreshes the screen for Hijri day `day` of the selected month and year. It resolves the row
     * with selectDayByH, writes both date lines and picks coordinates from the location or the
     * city row. It then saves the coordinates, runs Hijri_Cal_Tools.calculation, writes the six
     * times and rebuilds the city spinner. Arabic date lines end with a suffix character; English
     * ones do not.
     */
    private void moveToDate(int day) {
        selectDayByH(day,selected_month,selected_year);

        if(lang==1) {
            txtArabicDate.setText("" + selected_day + " " + util.hMonthR(selected_month,util.getSettingsInt(context, "lang")) + " " + selected_year + "هـ");
            txtEnglishDate.setText(((selected_gday)) + " " + util.gmonthR(selected_gmonth,util.getSettingsInt(context, "lang")) + " " + selected_gyear + "م");
        }else{
            txtArabicDate.setText("" + selected_day + " " + util.hMonthR(selected_month,util.getSettingsInt(context, "lang")) + " " + selected_year);
            txtEnglishDate.setText(((selected_gday)) + " " + util.gmonthR(selected_gmonth,util.getSettingsInt(context, "lang")) + " " + selected_gyear);
        }

        Log.i("gpsPrayTimes",gpsPrayTimes+"and myLocation"+myLocation);


        // With GPS mode on but no location yet, a location is built from the stored coordinates,
        // or from the fallback strings, and the refresh runs again before a real reading is
        // requested. That nested call already takes the GPS branch below. This call then also
        // continues into it, because the field is now set.
        if (gpsPrayTimes && myLocation == null) {
            latitude =  util.getSettingsDouble(context, "latitude", "23.35");
            longitude = util.getSettingsDouble(context, "longitude", "58.16");
            android.location.Location myLocation = new android.location.Location("dummyprovider");
            myLocation.setLatitude(latitude);
            myLocation.setLongitude(longitude);
            this.myLocation = myLocation;
            updatePrayTimes();
            startLocation();

        }

        // The spinner is moved to its last entry, the current-location option; the list is filled
        // first if it has not been built yet.
        if (gpsPrayTimes && myLocation != null) {
            cityName = getResources().getString(R.string.currentCity);
            if(cities==null){
                getAllCities();
            }
            citySpinner.setSelection(cities.size() - 1);

            // Splits each coordinate through its decimal string: the whole part by casting, and
            // the first two digits after the point as the fraction. For example 58.16 gives long1
            // = 58 and long2 = 16, while 23.5 gives lat2 = 5 because a single digit is parsed as
            // it stands.
            try {
            String lat = Double.toString(myLocation.getLatitude());
                String latAfterDot = lat.substring(lat.indexOf('.') + 1);
                if(latAfterDot.length()==0){
                    lat2 = 00;
                    }else  if(latAfterDot.length()<=2) {
                    lat2 = Integer.parseInt(latAfterDot.substring(0, latAfterDot.length()));
                }else {
                    lat2 = Integer.parseInt(latAfterDot.substring(0, 2));
                }
            String lon = Double.toString(myLocation.getLongitude());
                String lonAfterDot = lon.substring(lon.indexOf('.') + 1);
                if(lonAfterDot.length()==0){
                    long2 = 00;
                }else if(lonAfterDot.length()<=2){
                    long2 = Integer.parseInt(lonAfterDot.substring(0, lonAfterDot.length()));
                }else {
                    long2 = Integer.parseInt(lonAfterDot.substring(0, 2));
                }
                lat1 = (int) myLocation.getLatitude();
                long1 = (int) myLocation.getLongitude();
            } catch (Exception e) {
                try (Cursor city_cursor = myDbHelper.fetch_city_pray_times_info(selected_city)) {
                    if (city_cursor != null) {
                        if (city_cursor.moveToFirst()) {
                            if (lang == 1) {
                                cityName = city_cursor.getString(city_cursor.getColumnIndexOrThrow("cityname"));
                            } else {
                                cityName = city_cursor.getString(city_cursor.getColumnIndexOrThrow("city"));
                            }
                            lat1 = city_cursor.getInt(city_cursor.getColumnIndexOrThrow("lat1"));
                            lat2 = city_cursor.getInt(city_cursor.getColumnIndexOrThrow("lat2"));
                            long1 = city_cursor.getInt(city_cursor.getColumnIndexOrThrow("long1"));
                            long2 = city_cursor.getInt(city_cursor.getColumnIndexOrThrow("long2"));
                        }
                    }
                }
            }
        } else {

            // For a database city, the name and coordinates come from its row; if no row matches,
            // the previous name and coordinates stay.
            try (Cursor city_cursor = myDbHelper.fetch_city_pray_times_info(selected_city)) {
                if (city_cursor != null) {
                    if (city_cursor.moveToFirst()) {
                        if (lang == 1) {
                            cityName = city_cursor.getString(city_cursor.getColumnIndexOrThrow("cityname"));
                        } else {
                            cityName = city_cursor.getString(city_cursor.getColumnIndexOrThrow("city"));
                        }
                        lat1 = city_cursor.getInt(city_cursor.getColumnIndexOrThrow("lat1"));
                        lat2 = city_cursor.getInt(city_cursor.getColumnIndexOrThrow("lat2"));
                        long1 = city_cursor.getInt(city_cursor.getColumnIndexOrThrow("long1"));
                        long2 = city_cursor.getInt(city_cursor.getColumnIndexOrThrow("long2"));
                    }
                }
            }
        }

        // The four parts are saved under lat1, lat2, lon1 and lon2, then passed to calculation
        // together with the Gregorian date of the selected row.
        util.setSettingsDouble(context, "lat1", Double.toString(lat1));
        util.setSettingsDouble(context, "lat2", Double.toString(lat2));
        util.setSettingsDouble(context, "lon1", Double.toString(long1));
        util.setSettingsDouble(context, "lon2", Double.toString(long2));
        Hijri_Cal_Tools.calculation(lat1, lat2, long1, long2, selected_gyear, selected_gmonth, selected_gday);

        // Arabic shows the times as returned. English replaces the Arabic suffix characters with
        // AM or PM, and sunrise is mapped the same way as Fajr.
        if(lang==1) {
            fajerTextview.setText(Hijri_Cal_Tools.getFajer());
            sunRiseTextview.setText(Hijri_Cal_Tools.getSunRise());
            dhuhurTextview.setText(Hijri_Cal_Tools.getDhuhur());
            aserTextview.setText(Hijri_Cal_Tools.getAsar());
            maghribTextview.setText(Hijri_Cal_Tools.getMagrib());
            ishaTextview.setText(Hijri_Cal_Tools.getIshaa());
        }else{
            fajerTextview.setText(Hijri_Cal_Tools.getFajer().replace("ص","AM"));
            sunRiseTextview.setText(Hijri_Cal_Tools.getSunRise().replace("ص","AM"));
            dhuhurTextview.setText(Hijri_Cal_Tools.getDhuhur().replace("ص","AM").replace("م","PM"));
            aserTextview.setText(Hijri_Cal_Tools.getAsar().replace("م","PM"));
            maghribTextview.setText(Hijri_Cal_Tools.getMagrib().replace("م","PM"));
            ishaTextview.setText(Hijri_Cal_Tools.getIshaa().replace("م","PM"));
        }
        // The list and adapter are rebuilt on every refresh, so the names follow the current
        // language setting.
        getAllCities();
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_center_item, cities);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        citySpinner.setAdapter(arrayAdapter);
        citySpinner.setPrompt(getResources().getString(R.string.chooseCity));
        selected_city = util.getSettingsInt(context, "city", 80);
        // City id N is shown at position N - 1, and false skips the selection animation. For
        // example, the fallback city 80 shows position 79; in GPS mode the stored id equals the
        // list size, which lands on the last entry.
        citySpinner.setSelection(selected_city - 1,false);
        // Set before the listener is attached, so the position restored here already counts as
        // handled.
        mLastSpinnerPosition = selected_city - 1;
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Re-selecting the current item (as the spinner reports it again when laid out)
                // changes nothing, GPS mode included.
                if (mLastSpinnerPosition == position) {
                    return;
                }
                // GPS mode is cleared and saved first; only the last entry turns it back on.
                gpsPrayTimes = false;
                mLastSpinnerPosition = position;
                util.setSettingsLong(context,"lastNotification",0);
                String selectedItem = citySpinner.getSelectedItem().toString();
                util.setSettingsBoolean(context, "gps", gpsPrayTimes);

                // The last entry is the "current location" option
                if (position == cities.size() - 1) {
                    gpsPrayTimes = true;
                    util.setSettingsBoolean(context, "gps", gpsPrayTimes);
                    // The GPS entry's id is the list size, one more than its position, matching
                    // the id-to-position rule used when the selection is restored.
                    selected_city = cities.size();
                    util.setSettingsInt(context, "city", selected_city);
                    // Posted, so the location request goes out after this callback returns; the
                    // refresh then comes through the location callback and showLocation.
                    citySpinner.post(() -> {
                        startLocation();
                    });

                } else {
                    // A database city's id is looked up by its displayed name, not derived from
                    // the position. The refresh is posted so that replacing this spinner's adapter
                    // happens after this callback has returned.
                    selected_city = myDbHelper.fetch_city_ID_By_Name(selectedItem);
                    util.setSettingsInt(context, "city", selected_city);
                    citySpinner.post(() ->{
                        updatePrayTimes();
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        Calendar cal = Calendar.getInstance();
        cal.set(selected_gyear, selected_gmonth - 1, selected_gday);
        cal.get(Calendar.DAY_OF_WEEK);

        selectDayByH(selected_day,selected_month,selected_year);

    }

    /**
     * Rebuilds the list in cursor order, using the cityname column for lang 1 and city otherwise.
     * The current-location label is added even when the cursor is null, so the list always has at
     * least that entry.
     */
    private void getAllCities() {
        cities = new ArrayList<>();
        try (Cursor cursor = myDbHelper.getAllCities()) {
            if (util.getSettingsInt(context, "lang") == 1) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        cities.add(cursor.getString(cursor.getColumnIndex("cityname")));
                    }
                }
            } else {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        cities.add(cursor.getString(cursor.getColumnIndex("city")));
                    }
                }
            }
            cities.add(getResources().getString(R.string.currentCity));
        }
    }

    /**
     * Accepts a non-null location that is a different object from myLocation. The check is by
     * reference, so a new reading with the same coordinates still passes. It saves the coordinates
     * and refreshes; the refresh then rewrites the lat1, lat2, lon1 and lon2 keys from its own
     * split.
     */
    private void showLocation(android.location.Location location) {
        if(location!=null && location!=myLocation) {
            myLocation = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            util.setSettingsDouble(context, "latitude", Double.toString(latitude));
            util.setSettingsDouble(context, "longitude", Double.toString(longitude));
            util.setSettingsDouble(context, "lat1", Double.toString(latitude).substring(0, 2));
            util.setSettingsDouble(context, "lat2", Double.toString(latitude).substring(2, 4));
            util.setSettingsDouble(context, "lon1", Double.toString(longitude).substring(0, 2));
            util.setSettingsDouble(context, "lon2", Double.toString(longitude).substring(2, 4));
            updatePrayTimes();
        }
    }

    //---- Date Converting helper fn ----//
    public void selectDayByG(int day,int month,int year){
        // Looks up the row for a Gregorian date, shifted by margin, and copies its Hijri and
        // Gregorian parts into the static selection fields; the column layout is listed in
        // selectDayByH. onResume calls this with today's date.
        try (Cursor cursor = myDbHelper.fetch_HDate_By_GDate(day,month,year,margin)) {
            if (cursor.moveToFirst()) {
                selected_id = Integer.parseInt(cursor.getString(0));
                selected_day = Integer.parseInt(cursor.getString(5));
                selected_month = Integer.parseInt(cursor.getString(6));
                selected_year = Integer.parseInt(cursor.getString(7));
                selected_DayofWeek = Integer.parseInt(cursor.getString(1));

                selected_gday = Integer.parseInt(cursor.getString(2));
                selected_gmonth = Integer.parseInt(cursor.getString(3));
                selected_gyear = Integer.parseInt(cursor.getString(4));
            }
        }
    }

    /**
     * Resolves a Hijri date to its row. Day 30 is first checked against the selected month and
     * year, not the month argument, and becomes 29 when that month has no 30th. In that case
     * selected_day is already 29 even if the lookup then finds no row.
     */
    public void selectDayByH(int day,int month,int year){

        if(day == 30){
            checkEndOfMonth();
            if(!isCurrentMonth30 ){
                day = 29;
                selected_day = 29;
            }
        }
        // Cursor columns, here and in selectDayByG: 0 id, 1 day of week, 2–4 Gregorian
        // day/month/year, 5–7 Hijri day/month/year. When no row matches, all selected_* fields
        // keep their previous values.
        try (Cursor cursor = myDbHelper.fetch_HDate_By_hDate(day,month,year,margin)) {
            if (cursor.moveToFirst()) {
                selected_id = Integer.parseInt(cursor.getString(0));
                selected_day = Integer.parseInt(cursor.getString(5));
                selected_month = Integer.parseInt(cursor.getString(6));
                selected_year = Integer.parseInt(cursor.getString(7));
                selected_DayofWeek = Integer.parseInt(cursor.getString(1));


                selected_gday = Integer.parseInt(cursor.getString(2));
                selected_gmonth = Integer.parseInt(cursor.getString(3));
                selected_gyear = Integer.parseInt(cursor.getString(4));
            }
        }
    }

    //---- DB helper fns ----//
    public void fetchCityId(){
        // Reloads the chosen city id from settings, with 80 when none is stored.
        selected_city = util.getSettingsInt(context, "city", 80);

    }

    /**
     * isCurrentMonth30 becomes true exactly when the database has a 30th-day row for the selected
     * Hijri month and year.
     */
    public void checkEndOfMonth(){
        try (Cursor endCursor = myDbHelper.fetch_30th_by_HDate(selected_month, selected_year)) {
            if (endCursor.moveToFirst()) {
                isCurrentMonth30 = true;
            } else {
                isCurrentMonth30 = false;
            }
        }
    }

    /**
     * Wraps the refresh: it updates the 30-day flag and writes date lines without suffixes, then
     * calls moveToDate(selected_day), which writes the date lines again. Any exception is printed
     * and not passed on.
     */
    public void moveToDate() {
        try {
            checkEndOfMonth();
            txtArabicDate.setText("" + selected_day + " " + util.hMonthR(selected_month,util.getSettingsInt(context, "lang")) + " " + selected_year);
            txtEnglishDate.setText(((selected_gday)) + " " + util.gmonthR(selected_gmonth,util.getSettingsInt(context, "lang")) + " " + selected_gyear);
            Calendar cal = Calendar.getInstance();
            cal.set(selected_gyear, selected_gmonth - 1, selected_gday);

            moveToDate(selected_day);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationUpdated(android.location.Location location) {
        // Forwards the update to showLocation, which ignores null and the object already held.
        showLocation(location);
    }
    @Override
    public void onResume() {
        // Runs the full refresh each time the fragment comes back: icons, GPS mode, city, date
        // shift, today's date lookup, times, then the header colour.
        super.onResume();
        htabAppbar.setExpanded(true,true);
        setHomeItems();
        gpsPrayTimes = util.getSettingsBoolean(context, "gps");
        // In GPS mode a location is rebuilt from the stored coordinates, so the first refresh has
        // coordinates, and a new reading is requested.
        if (gpsPrayTimes) {
            latitude =  util.getSettingsDouble(context, "latitude", "23.35");
            longitude = util.getSettingsDouble(context, "longitude", "58.16");
            android.location.Location myLocation = new android.location.Location("dummyprovider");
            myLocation.setLatitude(latitude);
            myLocation.setLongitude(longitude);
            this.myLocation = myLocation;
            startLocation();
        }
        fetchCityId();
        // Loaded before selectDayByG below, since every date lookup uses this shift.
        margin = util.getSettingsInt(context, "shiftMargin");

        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        // Today's Gregorian date, with the month made 1-based, becomes the selected Hijri row
        // before the refresh.
        selectDayByG(day, month, year);
        try {

            moveToDate();

        } catch (Exception e) {
        }


        // Colours the header by the first prayer whose hour-long window contains the current time,
        // checked in the order Fajr, sunrise, Dhuhr, Asr, Maghrib, Isha. Fajr, Maghrib and Isha
        // give blue, the other three green. Each check first sets the header to colorHex, so
        // outside every window colorHex stays. With Dhuhr at 12:10, the header turns green at
        // 12:40.
        if(isWithinHourAfter(Hijri_Cal_Tools.getFajerCal(), context.getResources().getString(R.string.fajr))){
            collapsingToolbarLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.celeb_new_blue));
        }else if(isWithinHourAfter(Hijri_Cal_Tools.getSunRiseCal(), context.getResources().getString(R.string.sunrise))){
            collapsingToolbarLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.celeb_new_green));
        }else if(isWithinHourAfter(Hijri_Cal_Tools.getDhuhurCal(), context.getResources().getString(R.string.dhuhr))){
            collapsingToolbarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.celeb_new_green));
        }else if(isWithinHourAfter(Hijri_Cal_Tools.getAsarCal(), context.getResources().getString(R.string.asr))){
            collapsingToolbarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.celeb_new_green));
        }else if(isWithinHourAfter(Hijri_Cal_Tools.getMagribCal(), context.getResources().getString(R.string.maghrib))){
            collapsingToolbarLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.celeb_new_blue));
        }else if(isWithinHourAfter(Hijri_Cal_Tools.getIshaaCal(), context.getResources().getString(R.string.isha))){
            collapsingToolbarLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.celeb_new_blue));
        }
    }

    // True when the current time is within one hour after the given prayer time
    private boolean isWithinHourAfter(int[] pray_time , String name ){
        // pray_time holds the hour in 24-hour form and then the minute. The window runs from that
        // time today to one hour later, with both ends excluded; a prayer at 23:30 ends at 00:30
        // the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, pray_time[0]);
        calendar.set(Calendar.MINUTE, pray_time[1]);
        calendar.set(Calendar.SECOND, 0); Calendar calendarNow = Calendar.getInstance(); calendarNow.setTimeInMillis(System.currentTimeMillis());Calendar calendarEnd = Calendar.getInstance();calendarEnd.setTimeInMillis(calendar.getTimeInMillis());calendarEnd.add(Calendar.HOUR,1);

        if(pray_time[0]>=6&&pray_time[0]<=18){
            collapsingToolbarLayout.setBackgroundColor(colorHex);
        }else{
            collapsingToolbarLayout.setBackgroundColor(colorHex);
        }


        return (calendarNow.getTimeInMillis()  > calendar.getTimeInMillis() ) && (calendarNow.getTimeInMillis()  < calendarEnd.getTimeInMillis() );
    }

    /**
     * Picks each prayer icon by name: colorStr plus the prayer name, with _n appended when its
     * adhan setting, read with fallback 1, is not 1. Sunrise always uses its _n icon. With Dhuhr
     * switched off, for example, the Dhuhr icon is colorStr + dhuhur_n.
     */
    public void setHomeItems(){
        colorStr = util.getColorStr(context);
        sunriseImg.setImageResource(util.getImageId(context, colorStr + "sunrise_n"));
        if(util.getSettingsInt(context, "fajerAdhan", 1) == 1){
            fajerImg.setImageResource(util.getImageId(context,colorStr+"fajer"));
        }else{
            fajerImg.setImageResource(util.getImageId(context,colorStr+"fajer_n"));
        }
        if(util.getSettingsInt(context, "dhuhurAdhan", 1) == 1) {
            dhuhurImg.setImageResource(util.getImageId(context, colorStr + "dhuhur"));
        }else{
            dhuhurImg.setImageResource(util.getImageId(context,  colorStr+"dhuhur_n"));
        }
        if(util.getSettingsInt(context, "aserAdhan", 1) == 1) {
            aserImg.setImageResource(util.getImageId(context, colorStr+"aser"));
        }else{
            aserImg.setImageResource(util.getImageId(context, colorStr+"aser_n"));
        }
        if(util.getSettingsInt(context, "maghribAdhan", 1) == 1) {
            maghribImg.setImageResource(util.getImageId(context, colorStr+"maghrib"));
        }else{
            maghribImg.setImageResource(util.getImageId(context, colorStr+"maghrib_n"));
        }
        if(util.getSettingsInt(context, "ishaAdhan", 1) == 1) {
            ishaImg.setImageResource(util.getImageId(context, colorStr+"isha"));
        }else{
            ishaImg.setImageResource(util.getImageId(context, colorStr+"isha_n"));
        }
    }

    public static int getImageId(Context context, String imageName) {
        // Resolves the id of a name prefixed with drawable-nodpi/ in this app's package;
        // getIdentifier returns 0 when nothing matches.
        return context.getResources().getIdentifier("drawable-nodpi/" + imageName, null, context.getPackageName());
    }

    /**
     * Holds the page fragments in insertion order: position n maps to the nth fragment added, and
     * the count is the list size.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager, int behavior) {
            super(manager, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The title argument is not stored; tab captions come from the icon spans instead.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);

        }

        /**
         * Gives the first caption of every tab. It always uses the unselected icon, with the same
         * bounds as the fragment's getPageTitle, and the fragment's context.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            Drawable image;
            switch (position) {
                case 0:
                    image = ContextCompat.getDrawable(context, R.drawable.midnight1);
                    break;
                case 1:
                    image = ContextCompat.getDrawable(context, R.drawable.zikr1);
                    break;
                case 2:
                    image = ContextCompat.getDrawable(context, R.drawable.hikma1);
                    break;
                case 3:
                    image = ContextCompat.getDrawable(context, R.drawable.astr1);
                    break;
                case 4:
                    image = ContextCompat.getDrawable(context, R.drawable.gallery1);
                    break;
                default:
                    image = ContextCompat.getDrawable(context, R.drawable.hikma1);
                    break;
            }
            // Replace blank space with image icon
            SpannableStringBuilder sb = new SpannableStringBuilder(" ");
            try {
                image.setBounds(5, 5, tabIconSize, tabIconSize);
                sb.setSpan(new ImageSpan(image, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return sb;
            } catch (Exception e) {
                Log.i("Exce",e.getLocalizedMessage());
                return "";
            }
        }
    }
}
