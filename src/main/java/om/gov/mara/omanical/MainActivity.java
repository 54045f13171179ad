/*
 * Hosts the app's five main screens in a ViewPager2 that only the bottom navigation bar drives.
 * onCreate applies the stored language to the locale, resources and layout direction, sets the
 * theme and installs the font interceptor. It then builds the pager and asks for location
 * permissions (plus notifications on newer releases), exact-alarm permissions and exemption from
 * battery optimisation. The static context set here is later used by the permission callback and
 * by onStop, which schedules notifications and the periodic worker. Tab ids and page indices must
 * stay in step with the fragment order in setupViewPager.
 */
package om.gov.mara.omanical;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {
    private ViewPager2 viewPager;
    BottomNavigationView bottomNavigationView;
    MenuItem prevMenuItem;
    /**
     * Static, and holds the base context from the most recent onCreate. It is read by the
     * permission toast and by the WorkManager call in onStop.
     */
    static Context context;
    private ActivityResultLauncher<String[]> activityResultLauncher;
    private static final int REQUEST_CODE_SCHEDULE_EXACT_ALARM = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored value of 1 means Arabic and any other value English. For example, 2 gives "en"
        // and a left-to-right layout below.
        int lang_set = util.getSettingsInt(getBaseContext(), "lang");
        String lang_key = (lang_set == 1) ? "ar" : "en";

        Log.i("lang on resume:", lang_key);
        Locale locale = new Locale(lang_key.toLowerCase());
        // Sets the process-wide default locale, so later default-locale formatting in the process
        // follows the chosen language too.
        Locale.setDefault(locale);
        Resources res = getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        conf.setLocales(localeList);

        getBaseContext().createConfigurationContext(conf);


        // Pushing the locale into the application context's resources makes strings loaded through
        // getApplicationContext() follow the chosen language as well.
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        LocaleList ls=new LocaleList(locale);
        configuration.setLocales(ls);
        resources.updateConfiguration(configuration, dm);

        // Called before setContentView so that the theme applies to the views inflated from
        // activity_main.
        util.onActivityCreateSetTheme(this);

        setContentView(R.layout.activity_main);



        View myView = findViewById(R.id.linearLayout2);

        // Only linearLayout2 gets an explicit direction: right-to-left for Arabic, left-to-right
        // otherwise.
        if(lang_set==1){
            myView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        }else{
            myView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        }
        MainActivity.context = getBaseContext();


        // Installs the process-wide ViewPump with the default font path and the font attribute
        // that the ViewPumpContextWrapper from attachBaseContext consults during inflation.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/ara_aqeeq_bold.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        viewPager=findViewById(R.id.viewpager);
        // Swiping is disabled. The touch listener below consumes every touch and re-selects the
        // current page, so pages change only through the bottom bar.
        viewPager.setUserInputEnabled(false);
        bottomNavigationView=findViewById(R.id.bottom_navigation);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewPager.setCurrentItem(viewPager.getCurrentItem());
                return true;
            }
        });
        // Maps tabs to pages: home 0, moon 1, qibla 2, mosques 3, more 4, matching the fragment
        // order in setupViewPager. Returning true marks the tapped item as selected, even for an
        // id not listed here.
        bottomNavigationView.setOnItemSelectedListener((MenuItem item) -> {
            switch (item.getItemId()) {
                case R.id.tab_mosques:
                    viewPager.setCurrentItem(3);
                    break;

                case R.id.tab_more:
                    viewPager.setCurrentItem(4);
                    break;

                case R.id.tab_moon:
                    viewPager.setCurrentItem(1);
                    break;

                case R.id.tab_qibla:
                    viewPager.setCurrentItem(2);
                    break;

                case R.id.tab_home:
                    viewPager.setCurrentItem(0);
                    break;
            }
            return true;
        });
        setupViewPager(viewPager);
        // Must run before the launch below. registerForActivityResult has to be called before the
        // activity reaches the started state, which holds here in onCreate.
        registerPermissionLauncher();
        String [] permission;
        // On API TIRAMISU (33) and above POST_NOTIFICATIONS is included in the request, together
        // with both location permissions.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU)
        {
            Log.i("ANDROID","12");
             permission= new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS};
        }else {
            permission= new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        // The result arrives asynchronously in the callback registered by
        // registerPermissionLauncher.
        activityResultLauncher.launch(permission);

        // Asks only when SCHEDULE_EXACT_ALARM is not granted, or on API S and above when
        // USE_EXACT_ALARM is not granted. The request uses request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SCHEDULE_EXACT_ALARM)
                != PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, Manifest.permission.USE_EXACT_ALARM)
                != PackageManager.PERMISSION_GRANTED)
        ) {
            String []exactAlarmPermissions;
            // You cannot access the service in this state. Request it.

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
                exactAlarmPermissions =new String[]{Manifest.permission.SCHEDULE_EXACT_ALARM,
                        Manifest.permission.USE_EXACT_ALARM};
            }else{
                exactAlarmPermissions =new String[]{Manifest.permission.SCHEDULE_EXACT_ALARM};
            }
            ActivityCompat.requestPermissions(this,
                    exactAlarmPermissions,
                    REQUEST_CODE_SCHEDULE_EXACT_ALARM);

        } else {
            // Permission granted.
            Log.e("SCHEDULE_EXACT_ALARM", "error");
        }

        Intent intent = new Intent();
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);

        // Opens the system prompt only while the app is not yet exempt. If no screen handles that
        // action, startActivity throws ActivityNotFoundException, which is logged and ignored.
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.i("ActivityNotFoundException",e.getLocalizedMessage());
            }
        }
    }

    /**
     * The callback treats the request as refused if any permission in the result map is false. An
     * empty map leaves allAreGranted true, so no toast is shown.
     */
    public void registerPermissionLauncher(){

        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> results) {
                        Log.e("activityResultLauncher",""+ results.toString());
                        boolean allAreGranted = true;
                        for(boolean b : results.values()) {
                            allAreGranted = allAreGranted && b;
                        }
                        if (!allAreGranted) {
                            Toast.makeText(context,getResources().getString(R.string.gps_permission),Toast.LENGTH_SHORT).show();

                        }

                    }
                });

    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * Adding these five fragments in this order defines page indices 0 to 4, which the tab
     * listener relies on.
     */
    private void setupViewPager(ViewPager2 viewPager) {
        BottomNavViewPagerAdapter adapter = new BottomNavViewPagerAdapter(this);
        adapter.addFragment(HomeFragment.newInstance());
        adapter.addFragment(MoonActivity.newInstance());
        adapter.addFragment(QiblaFragment.newInstance());
        adapter.addFragment(NearestMasjedActivity.newInstance());
        adapter.addFragment(MoreActivity.newInstance());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that ViewPump, with the Calligraphy interceptor installed in
        // onCreate, can intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Resources res = getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = Locale.getDefault();
        res.updateConfiguration(conf, dm);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every onStop reschedules notifications and enqueues the periodic worker with a 2-hour
        // period. It is unique work kept as it is, so later stops add no second periodic request.
        new NotificationScheduler(getBaseContext()).scheduleNotifications();


        PeriodicWorkRequest workRequest =
                new PeriodicWorkRequest.Builder(AzanNotificationWorker.class, 2, TimeUnit.HOURS).build();

// enqueue the request
        WorkManager.getInstance(MainActivity.context).enqueueUniquePeriodicWork("AzanNotificationWorker", ExistingPeriodicWorkPolicy.KEEP, workRequest);

    }

}
