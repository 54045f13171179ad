/*
 * Each test starts the local calendar server, brings the app up to MainActivity in one language
 * through AppStart, and checks that the saved "lang" setting matches. It then selects the
 * bottom-navigation tabs in TABS order. After each selection it lets the main looper run the
 * switch and checks that the pager followed. It then lays out and draws the whole window into a
 * bitmap, saves it as a PNG and logs the texts visible in the pager. The server is started before
 * and stopped after every test, so each test gets a fresh one on its fixed port.
 */
package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import calendarserver.CalendarServer;

/**
 * The app's start, as Android would run it: the launcher, the first-run language dialog, the hand-over to
 * MainActivity, then each of the five bottom-navigation pages; writes a PNG of each page to target/screens/
 * and prints the texts it shows. The README's start command runs this class alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    /**
     * Parallel to NAMES: the tab at index i must open pager page i, which the loop asserts, and
     * NAMES[i] names its screenshot.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_moon, R.id.tab_qibla, R.id.tab_mosques, R.id.tab_more};
    private static final String[] NAMES = {"home", "moon", "qibla", "mosques", "more"};

    @Before
    public void startServer() throws Exception {
        CalendarServer.start();
    }

    @After
    public void stopServer() {
        CalendarServer.stop();
    }

    @Test
    public void startsInEnglishAndShowsEachPage() throws Exception {
        // Language code 2 is English and 1 is Arabic; the tag only prefixes file names and log
        // lines.
        showPages(2, "en");
    }

    @Test
    public void startsInArabicAndShowsEachPage() throws Exception {
        showPages(1, "ar");
    }

    private void showPages(int lang, String tag) throws Exception {
        MainActivity main = AppStart.main(lang).get();
        assertEquals(lang, util.getSettingsInt(main, "lang"));
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        ViewPager2 pager = main.findViewById(R.id.viewpager);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < TABS.length; i++) {
            nav.setSelectedItemId(TABS[i]);
            // Tab selection posts its work to the main looper, so the pager has not moved until
            // the queue is drained.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            View root = main.getWindow().getDecorView();
            // The decor view is re-measured and laid out at its own size so the drawing reflects
            // the newly selected page.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // For example, the Arabic run's third tab gives "ar-3-qibla.png".
            File png = new File(dir, tag + "-" + (i + 1) + "-" + NAMES[i] + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(png.length() > 0);
            List<String> texts = new ArrayList<>();
            // Only the pager is walked, so the navigation bar's labels are left out of the log.
            collectTexts(pager, texts);
            System.out.println("[" + tag + "] page " + NAMES[i] + ": " + String.join(" | ", texts));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden subtrees are skipped, and so are views with no on-screen area, such as pages the
        // pager keeps off screen.
        if (view.getVisibility() != View.VISIBLE || !view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Empty texts are skipped before trimming, so a whitespace-only label still adds an empty
        // entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
