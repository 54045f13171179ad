package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts the app as Android would: the launcher SplashActivity, then the activity it hands over to. */
public final class AppStart {

    /**
     * Only static helpers; nothing holds state between calls apart from the process-wide
     * singletons that resetProcess clears.
     */
    private AppStart() {
    }

    /**
     * Runs SplashActivity (which copies the bundled database); on the first run answers its language
     * dialog as a user would (lang 2 English, 1 Arabic), lets the 500 ms hand-over pass and returns
     * the intent it started (MainActivity).
     */
    public static Intent splash(int lang) {
        // This must come before the activity is built, or SplashActivity would reach a database
        // helper or WorkManager left open by an earlier test.
        resetProcess();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The language dialog appears only on the first run. On later runs no dialog is showing
        // and nothing is clicked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            // Only lang 1 picks the negative button; any other value, not just 2, answers with the
            // positive one.
            dialog.getButton(lang == 1 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // 600 ms covers the 500 ms hand-over with some margin. A shorter idle would return before
        // MainActivity is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // This is null if the splash never handed over, and callers would then fail on the null
        // intent.
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /**
     * A start is a new process: the shared database helper, WorkManager and Picasso of an earlier test (Robolectric
     * keeps static fields between tests) must not be handed on to this one.
     */
    private static void resetProcess() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric leaves the process name unset, which WorkManager takes for a secondary process.
        app.getApplicationInfo().processName = app.getPackageName();
        try {
            // After each field is set to null, the next getInstance builds a fresh object instead
            // of reusing the earlier test's.
            clear(DataBaseHelper.class, "mInstance");
            clear(WorkManagerImpl.class, "sDefaultInstance");
            clear(WorkManagerImpl.class, "sDelegatedInstance");
            // Clearing AppInitializer lets InitializationProvider run its initializers again
            // rather than treating them as already done.
            clear(AppInitializer.class, "sInstance");
            clear(Picasso.class, "singleton");
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test loudly instead of leaking state silently.
            throw new AssertionError(e);
        }
        // The providers the manifest declares, which Android creates when the process starts.
        Robolectric.setupContentProvider(InitializationProvider.class, "om.gov.mara.omanical.androidx-startup");
        Robolectric.setupContentProvider(PicassoProvider.class, "om.gov.mara.omanical.com.squareup.picasso");
    }

    /**
     * This only works for static fields, because the target object is null. A static final field
     * would throw IllegalAccessException even after setAccessible.
     */
    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Selects a bottom item as a user would and returns the page's fragment once it is resumed. */
    public static <T extends Fragment> T page(MainActivity main, int tab, Class<T> type) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        // Idling lets the fragment transaction commit; before that the new page is not in the
        // manager.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Pages selected earlier can stay in the manager; requiring the resumed state picks
            // the one now shown.
            if (type.isInstance(f) && f.isResumed()) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Opens Settings from the more page of a started main window, as a user would. */
    public static ActivityController<SettingsView> settings(MainActivity main) {
        page(main, R.id.tab_more, MoreActivity.class).requireView().findViewById(R.id.settingsLayout).performClick();
        // Robolectric only records the start, so the screen is built here from that intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsView.class.getName(), started.getComponent().getClassName());
        // Building from the started intent passes along any extras the more page put on it.
        ActivityController<SettingsView> settings = Robolectric.buildActivity(SettingsView.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /** The whole start: SplashActivity, then MainActivity built from the intent it started. */
    public static ActivityController<MainActivity> main(int lang) {
        Intent next = splash(lang);
        // MainActivity is built from the splash's intent so that it sees the same extras a real
        // launch would.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
