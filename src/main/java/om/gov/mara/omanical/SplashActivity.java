/*
 * Prepares the app on launch, then hands off to MainActivity. It first makes sure the local
 * database exists and carries the version in AppVersion, replacing it on any mismatch or read
 * failure. Next it runs two one-time preference steps, each guarded by its own flag. Finally it
 * applies the stored language, or asks for one when none is stored, and starts MainActivity after
 * a short delay.
 */
package om.gov.mara.omanical;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class SplashActivity extends Activity {
    /**
     * Compared with the version stored in the database. Any other value, higher or lower, makes
     * onCreate delete and re-create the database, so changing this forces every install to replace
     * its database on the next launch.
     */
    public static int AppVersion = 21;
    AlarmManager alarm;
    PendingIntent pintent;
    Double sizeInches;
    Intent intent_mobile;
    /**
     * Delay in milliseconds between choosing or applying the language and starting MainActivity.
     */
    private final int SPLASH_DISPLAY_LENGTH = 500;
    ArrayList<DayEntry> updatesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        updatesList = new ArrayList<DayEntry>();

        try (DataBaseHelper myDbHelper = new DataBaseHelper(getBaseContext())) {
            try {
                // The version is checked only when a database already exists. A missing one goes
                // straight to create_openDB.
                if (myDbHelper.checkDataBase()) {
                    myDbHelper.openDataBase();
                    // getVersion gives 0 when the Version lookup has no row, so such a database
                    // counts as out of date (0 != 21) and is replaced.
                    int storedVersion = getVersion(myDbHelper);
                    if (storedVersion != AppVersion) {
                        Log.i("Version ________ upgrading", storedVersion + "");
                        myDbHelper.DeleteDB();
                        create_openDB(myDbHelper);
                    }
                } else
                    create_openDB(myDbHelper);
            } catch (Exception e) {
                // A file that cannot be opened or whose version cannot be read is copied again.
                myDbHelper.DeleteDB();
                create_openDB(myDbHelper);
            } finally {
                myDbHelper.close();
            }

            // The code treats 0 as no language chosen yet. 1 is Arabic and any other value is
            // English.
            final int lang = util.getSettingsInt(this, "lang");
            // One-time step: it runs while the flag reads 0 and sets the flag to 1 at the end, so
            // later launches skip it.
            int migrationDone = util.getSettingsInt(this, "is83version", 0);
            if (migrationDone == 0) {

                SharedPreferences prefs;
                SharedPreferences.Editor edit;

                // Empties every key in the preferences file named is83version. commit writes
                // synchronously, so the clear is on disk before the next settings are written.
                prefs = getSharedPreferences("is83version",
                        Context.MODE_PRIVATE);
                edit = prefs.edit();
                edit.clear();
                edit.commit();
                util.setSettingsLong(SplashActivity.this, "lastNotification", 0L);
                util.setSettingsInt(this, "is83version", 1);

            }
            // A second one-time step with its own flag. It only resets lastNotification.
            migrationDone = util.getSettingsInt(this, "is85version", 0);
            if (migrationDone == 0) {
                util.setSettingsLong(SplashActivity.this, "lastNotification", 0L);
                util.setSettingsInt(this, "is85version", 1);
            }

            // With no stored language, MainActivity starts only after a button is pressed. English
            // stores 2, Arabic stores 1, and the matching locale is applied before the delayed
            // launch.
            if (lang == 0) {
                new AlertDialog.Builder(this)
                        .setTitle("Select Language")
                        .setMessage("إختر اللغة")
                        .setPositiveButton("English", new DialogInterface.OnClickListener() {


                            public void onClick(DialogInterface dialog, int whichButton) {
                                util.setSettingsInt(getBaseContext(), "lang", 2);
                                Locale locale = new Locale("en");
                                Locale.setDefault(locale);
                                Configuration config = new Configuration();
                                config.locale = locale;
                                // Updating the base context's resources makes strings loaded
                                // afterwards, including those in MainActivity, use the chosen
                                // language. Locale.setDefault covers code that reads the JVM
                                // default.
                                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                                new Handler().postDelayed(new Runnable() {

                                    public void run() {

                                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                                        SplashActivity.this.startActivity(mainIntent);
                                        SplashActivity.this.finish();

                                    }
                                }, SPLASH_DISPLAY_LENGTH);

                            }
                        }).setNegativeButton("العربية", new DialogInterface.OnClickListener() {


                            public void onClick(DialogInterface dialog, int whichButton) {
                                util.setSettingsInt(getBaseContext(), "lang", 1);
                                Locale locale = new Locale("ar");
                                Locale.setDefault(locale);
                                Configuration config = new Configuration();
                                config.locale = locale;
                                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                                new Handler().postDelayed(new Runnable() {

                                    public void run() {

                                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                                        SplashActivity.this.startActivity(mainIntent);
                                        SplashActivity.this.finish();

                                    }
                                }, SPLASH_DISPLAY_LENGTH);

                            }
                        }).show();
            } else {
                Locale locale;
                // Any stored value other than 1, such as 2, falls through to English.
                if (lang == 1)
                    locale = new Locale("ar");
                else
                    locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

                // MainActivity starts after SPLASH_DISPLAY_LENGTH ms (500) on every path. The
                // splash then finishes so Back does not return to it.
                new Handler().postDelayed(new Runnable() {

                    public void run() {

                        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();

                    }
                }, SPLASH_DISPLAY_LENGTH);
            }
        }

    }

    /**
     * Reads the first row returned by fetch_Version("Version") and parses the column at index 2 as
     * the version. With no row it returns 0. Non-numeric text throws NumberFormatException, which
     * the catch in onCreate handles by deleting and re-creating the database.
     */
    public int getVersion(DataBaseHelper myDbHelper) {

        int return_version = 0;
        try (Cursor c = myDbHelper.fetch_Version("Version")) {
            if (c.moveToFirst())
                return_version = Integer.parseInt(c.getString(2));
        }

        return return_version;
    }

    /**
     * Copies or creates the database through createDataBase. An IOException is rethrown as an
     * Error, which is not an Exception, so the catch block in onCreate does not handle it and the
     * launch stops.
     */
    public void create_openDB(DataBaseHelper myDbHelper) {
        try {
            myDbHelper.createDataBase();

        } catch (IOException ioe) {
            Log.i("ss", "error");
            throw new Error("Unable to create database" + ioe.getMessage());
        }

        if (myDbHelper == null) {
            try {
                DataBaseHelper.getInstance(getBaseContext());
            } catch (SQLException sqle) {
                Log.i("ss", sqle.getMessage());
            }

        }
    }

    /**
     * Holds one day's Hijri and Gregorian date parts as strings, together with the weekday and a
     * note.
     */
    class DayEntry {
        String hYear;
        String hMonth;
        String hDay;
        String gYear;
        String gMonth;
        String gDay;
        String dayOfWeek;
        String note;
    }

}
