/*
 * Runs the settings screen. On creation it applies the saved language: 1 gives Arabic with a
 * right-to-left layout, and any other value gives English. It then fills three spinners and two
 * checkboxes from saved preferences and the database, and each change is written straight back
 * through util and DataBaseHelper. The city spinner and the GPS checkbox drive each other. The
 * prayer-call spinner previews the chosen sound in one MediaPlayer, which a new choice, onPause
 * and the back key stop. onStop schedules or cancels the current year's astronomical event
 * notifications according to the AstroAlarm setting.
 */
package om.gov.mara.omanical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import scheduler.SalaatAlarmReceiverMARA;

public class SettingsView extends Activity {
    Spinner marginSpinner, spinnerMoazens;

    ArrayList<String> cities = new ArrayList<String>();
    /**
     * selected_city holds the 1-based city value kept in the preferences, and selected_moazen
     * holds a position in the moazens array.
     */
    int selected_city = 0, selected_moazen = 0;
    DataBaseHelper myDbHelper;
    Context context;
    Spinner citySpinner;
    CheckBox gpsCheckBox, astroNotification;
    String colorStr;
    TextView tv;
    /**
     * lang is 1 for Arabic and 2 for English once changeLanguage has run, and onCreate treats any
     * value other than 1 as English. shiftMargin is the saved day shift shown in the first entry
     * of the margin spinner.
     */
    int lang = 1, shiftMargin;
    /**
     * Only changeLanguage sets this, and while it is null onConfigurationChanged leaves the
     * configuration untouched.
     */
    Locale locale;
    Uri soundUri;
    /**
     * Starts as null and is created by the moazen spinner listener. The same instance is stopped
     * by onPause and by the back key.
     */
    MediaPlayer mediaPlayer;

    /**
     * Looks the name up among the app's drawables and returns 0 when none has that name, as
     * Resources.getIdentifier does.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.settings_layout);
        myDbHelper = DataBaseHelper.getInstance(this);
        // fetchCityId needs myDbHelper, so it must run after the line above. The selected_city
        // value it sets is later replaced by the city preference.
        fetchCityId();

        context = getBaseContext();

        lang = util.getSettingsInt(getBaseContext(), "lang");
        String myLang;

        if (lang == 1) {
            myLang = "ar";
            Log.i("lang on resume:", "ar");
        } else {
            myLang = "en";
            Log.i("lang:", "en");
        }

        // Changes the locale of the shared resources, so strings fetched from here on come from
        // the chosen language.
        Resources res = getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(myLang.toLowerCase());
        res.updateConfiguration(conf, dm);
        View mainLayout = findViewById(R.id.LinearLayoutMainSett);
        if (lang == 1) {
            mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else
            mainLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        gpsCheckBox = findViewById(R.id.gpsCB);
        astroNotification = findViewById(R.id.astroNotification);

        boolean gpsStatus = util.getSettingsBoolean(context, "gps");
        if (gpsStatus)
            gpsCheckBox.setChecked(true);
        else
            gpsCheckBox.setChecked(false);

        boolean AstroAlarm = util.getSettingsBooleanTrue(context, "AstroAlarm");
        if (AstroAlarm)
            astroNotification.setChecked(true);
        else
            astroNotification.setChecked(false);

        shiftMargin = util.getSettingsInt(context,"shiftMargin");

        // The first entry is a label followed by the current shift, for example the label plus 1
        // when shiftMargin is 1. It matches none of the branches in the listener, so selecting it,
        // including the spinner's initial selection, saves nothing and shows no toast.
        String[] arraySpinner = new String[]{
                getString(R.string.marginlbl)  + shiftMargin, "0", "+2", "+1", "-1", "-2"
        };

        marginSpinner = new Spinner(this);
        // Application of the Array to the Spinner
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.spinner_center_item_black, arraySpinner);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // The drop down view
        marginSpinner = findViewById(R.id.spinner);
        marginSpinner.setAdapter(spinnerArrayAdapter);
        marginSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each recognised entry saves the same shift in two places: the database margin
                // row and the shiftMargin preference.
                String selectedItem = marginSpinner.getSelectedItem().toString();
                if (selectedItem.equals("0")) {
                    myDbHelper.setMargin("margin", 0);

                    Toast.makeText(context, getString(R.string.marginupdated), Toast.LENGTH_SHORT).show();
                    util.setSettingsInt(context,"shiftMargin",0);

                } else if (selectedItem.equals("+2")) {
                    myDbHelper.setMargin("margin", 2);

                    Toast.makeText(context, getString(R.string.marginupdated), Toast.LENGTH_SHORT).show();
                    util.setSettingsInt(context,"shiftMargin",2);

                } else if (selectedItem.equals("+1")) {
                    myDbHelper.setMargin("margin", 1);

                    Toast.makeText(context, getString(R.string.marginupdated), Toast.LENGTH_SHORT).show();
                    util.setSettingsInt(context,"shiftMargin",1);

                } else if (selectedItem.equals("-1")) {
                    myDbHelper.setMargin("margin", -1);

                    Toast.makeText(context, getString(R.string.marginupdated), Toast.LENGTH_SHORT).show();
                    util.setSettingsInt(context,"shiftMargin",-1);

                } else if (selectedItem.equals("-2")) {
                    myDbHelper.setMargin("margin", -2);

                    Toast.makeText(context, getString(R.string.marginupdated), Toast.LENGTH_SHORT).show();
                    util.setSettingsInt(context,"shiftMargin",-2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        //get All Cities names
        Cursor citiesCursor = myDbHelper.getAllCities();
        // Arabic reads the cityname column and English reads the city column. In both cases the
        // current-location entry is appended last, so its index is cities.size() - 1, which the
        // city listener and toggleGPS rely on.
        if (util.getSettingsInt(this, "lang") == 1) {
            if (citiesCursor != null) {
                while (citiesCursor.moveToNext()) {
                    cities.add(citiesCursor.getString(citiesCursor.getColumnIndex("cityname")));
                }
                cities.add(getResources().getString(R.string.currentCity));
            }
        } else {
            if (citiesCursor != null) {
                while (citiesCursor.moveToNext()) {
                    cities.add(citiesCursor.getString(citiesCursor.getColumnIndex("city")));
                }
                cities.add(getResources().getString(R.string.currentCity));
            }
        }
        // This runs even when citiesCursor is null, so a null cursor throws here.
        citiesCursor.close();
        citySpinner = new Spinner(this);
        // Creating the ArrayAdapter instance having the city name list
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_center_item_black, cities);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner = findViewById(R.id.spinner1);
        citySpinner.setAdapter(arrayAdapter);
        citySpinner.setPrompt(getResources().getString(R.string.chooseCity));
        // The saved city defaults to 80 and is 1-based, so the position is the value minus 1. The
        // current-location entry stores cities.size(), which maps back to the last row.
        selected_city = util.getSettingsInt(context, "city", 80);
        citySpinner.setSelection(selected_city - 1);

        //Choose Location
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected_city_temp;
                selected_city_temp = citySpinner.getSelectedItem().toString();
                // Every selection first clears the checkbox, including the one the spinner reports
                // after its initial setSelection. Only the last row turns GPS back on, so choosing
                // a listed city saves gps as false.
                gpsCheckBox.setChecked(false);

                if (position == cities.size() - 1) {
                    gpsCheckBox.setChecked(true);
                    selected_city = cities.size();
                    util.setSettingsInt(context, "city", selected_city);
                    util.setSettingsBoolean(context, "gps", true);

                } else {
                    util.setSettingsBoolean(context, "gps", gpsCheckBox.isChecked());
                    // Any other row stores the database ID found by looking up the displayed name.
                    selected_city = myDbHelper.fetch_city_ID_By_Name(selected_city_temp);
                    util.setSettingsInt(context, "city", selected_city);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Moazens
        spinnerMoazens = findViewById(R.id.spinnerMoazens);
        spinnerMoazens.setPrompt(getResources().getString(R.string.chooseMoazen));

        // Get the string array
        String[] moazen = getResources().getStringArray(R.array.moazens);
        // Create adapter to show spinner items
        ArrayAdapter arrayAdapterM = new ArrayAdapter(this, R.layout.spinner_center_item_black, moazen);

        arrayAdapterM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMoazens.setAdapter(arrayAdapterM);

        selected_moazen = util.getSettingsInt(context, "moazen", 0);
        spinnerMoazens.setSelection(selected_moazen);

        //Choose Moazen
        spinnerMoazens.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 6 each pick one raw sound. Position 7 plays nothing and only
                // stops playback. For any other position, soundUri keeps its previous value.
                selected_moazen = position;

                switch (selected_moazen) {

                    case 0:
                        soundUri = Uri.parse(String.format("android.resource://%s/%d", context.getPackageName(), R.raw.dhiabi));
                        break;
                    case 1:
                        soundUri = Uri.parse(String.format("android.resource://%s/%d", context.getPackageName(), R.raw.dhiabi2));
                        break;
                    case 2:
                        soundUri = Uri.parse(String.format("android.resource://%s/%d", context.getPackageName(), R.raw.maskri));
                        break;
                    case 3:
                        soundUri = Uri.parse(String.format("android.resource://%s/%d", context.getPackageName(), R.raw.maskri2));
                        break;
                    case 4:
                        soundUri = Uri.parse(String.format("android.resource://%s/%d", context.getPackageName(), R.raw.mamari));
                        break;
                    case 5:
                        soundUri = Uri.parse(String.format("android.resource://%s/%d", context.getPackageName(), R.raw.mamari2));
                        break;
                    case 6:
                        soundUri = Uri.parse(String.format("android.resource://%s/%d", context.getPackageName(), R.raw.talib));
                        break;
                }

                if (selected_moazen != 7) {
                    // While mediaPlayer is still null, the isPlaying call throws and the catch
                    // block takes over. The initial selection equals the saved moazen, so nothing
                    // plays when the screen opens, and a later, different choice creates and
                    // starts the first player in the catch block. Once a player exists, it is
                    // stopped if playing and released, and a new one is started for the new sound.
                    try {
                        Log.i("mediapalyer", mediaPlayer.isPlaying() + "");
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();

                            mediaPlayer = MediaPlayer.create(context, soundUri);
                            mediaPlayer.start();
                        } else {
                            mediaPlayer.release();
                            mediaPlayer = MediaPlayer.create(context, soundUri);
                            mediaPlayer.start();
                        }
                    } catch (Exception ex) {
                        if (selected_moazen == util.getSettingsInt(context, "moazen", 0)) {
                            if (mediaPlayer != null)
                                mediaPlayer.stop();
                        } else {
                            mediaPlayer = MediaPlayer.create(context, soundUri);
                            mediaPlayer.start();
                        }
                    }
                } else {
                    try {
                        if (mediaPlayer.isPlaying())
                            mediaPlayer.stop();
                    } catch (Exception ex) {

                    }

                }
                // Saved after the preview in every case, so the stored value is the last position
                // selected, including 7.
                util.setSettingsInt(context, "moazen", selected_moazen);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i("selected:", "nothing");
            }
        });
    }

    /**
     * Reads the city row of the database settings table. With no row it inserts one with value 0;
     * otherwise it takes the integer in column index 2 of the first row. The cursor is closed
     * either way.
     */
    public void fetchCityId() {

        Cursor city = myDbHelper.fetch_City_settings("city");
        Log.i("CountSetting", "haa " + city.getCount());
        if (city.getCount() == 0) {

            myDbHelper.insertCityRow("city", 0);
            selected_city = 0;
        } else {
            city.moveToFirst();
            selected_city = city.getInt(2);

            Log.i("cityCode", "baa " + selected_city);
        }
        city.close();
    }


    /**
     * Toggles between 1 (Arabic) and 2 (English) and saves the choice. It then sets the default
     * locale and the resource configuration, finishes, and opens MainActivity in the new language.
     */
    public void changeLanguage(View v) {
        Log.i("lang", "" + lang);

        if (lang == 1) {
            lang = 2;
            locale = new Locale("en");
            util.setSettingsInt(this, "lang", 2);
            Log.i("change lang to", "2");
        } else if (lang == 2) {
            lang = 1;
            locale = new Locale("ar");
            util.setSettingsInt(this, "lang", 1);
            Log.i("change lang to", "1");
        }
        Log.i("local", "" + locale);

        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;

        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        finish();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Reapplies the locale picked by changeLanguage in this instance, so a system configuration
     * change does not bring back another language.
     */
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (locale != null) {
            config.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled. It stops any preview and finishes, returning true
        // so the default back handling does not also run; repeats and other keys go to the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (mediaPlayer != null)
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();

            this.finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checking the box selects the last city row with animation, which fires the city listener
     * that stores city = cities.size() and gps = true. Unchecking only saves gps as false and
     * leaves the city unchanged.
     */
    public void toggleGPS(View v) {

        if (gpsCheckBox.isChecked()) {
            citySpinner.setSelection(cities.size() - 1, true);
        }
        util.setSettingsBoolean(context, "gps", gpsCheckBox.isChecked());
    }

    public void toggleNotification(View v) {
        util.setSettingsBoolean(context, "AstroAlarm", astroNotification.isChecked());
    }

    /**
     * The clicked view's tag must be an integer string giving the theme number; any other tag
     * makes parseInt throw NumberFormatException.
     */
    public void changeThemeColor(View v) {
        util.setSettingsInt(context, "theme", Integer.parseInt(v.getTag().toString()));
        util.changeToTheme(this);

    }

    /**
     * Stops but does not release the preview; the moazen listener releases it before creating the
     * next player.
     */
    protected void onPause() {
        super.onPause();

        if (mediaPlayer != null)
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs each time the screen stops, so a change to AstroAlarm takes effect here. Every
        // event of the current year is either scheduled at its calendar time or cancelled, with
        // the event's day of year as the key in both calls.
        List<AstroEvent> list = fetchNotificationList("" + Calendar.getInstance().get(Calendar.YEAR));
        for (int i = 0; i < list.size(); i++) {
            SimpleDateFormat fmt = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss a");
            SalaatAlarmReceiverMARA receiver = new SalaatAlarmReceiverMARA();
            if (util.getSettingsBooleanTrue(context, "AstroAlarm")) {
                receiver.setNotification(context, list.get(i).getCalendar(), list.get(i).getEvent(), list.get(i).getCalendar().get(Calendar.DAY_OF_YEAR), false);
            } else
                receiver.cancelAstroAlarm(context, list.get(i).getCalendar().get(Calendar.DAY_OF_YEAR));
        }

    }

    /**
     * Wraps the base context with ViewPump, so view inflation in this activity passes through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Builds one AstroEvent for each database row of the given year and language. event_date is
     * parsed as MM/dd/yyyy in the US locale and set to 05:30 on that day. The text comes from
     * event_ar when lang is 1 and from event_en otherwise. A date that fails to parse is logged,
     * and the event is still added without a calendar being set.
     */
    private List<AstroEvent> fetchNotificationList(String year) {
        Cursor c = myDbHelper.fetch_astro_events_all(year, lang);
        List<AstroEvent> astroEvents = new ArrayList<AstroEvent>();

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        while (c.moveToNext()) {
            Calendar cal = Calendar.getInstance();
            AstroEvent astroEvent = new AstroEvent();
            astroEvent.setEvent_date(c.getString(c.getColumnIndex("event_date")));
            try {
                cal.setTime(sdf.parse(astroEvent.getEvent_date()));
                cal.set(Calendar.HOUR_OF_DAY, 5);
                cal.set(Calendar.MINUTE, 30);
                astroEvent.setCalendar(cal);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            if (lang == 1) {
                astroEvent.setEvent(c.getString(c.getColumnIndex("event_ar")));
            } else {
                astroEvent.setEvent(c.getString(c.getColumnIndex("event_en")));
            }
            astroEvents.add(astroEvent);
        }
        c.close();
        return astroEvents;
    }
}
