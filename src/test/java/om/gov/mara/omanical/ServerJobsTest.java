/*
 * Runs app screens under Robolectric against the local HTTP server that CalendarServer starts
 * before each test and stops after it. The screens are the home page's image tab, the fatwa
 * library, the monthly reports with their PDF, and the fatwa titles with the server down. Network
 * replies arrive on background threads and post to the main looper, so await alternates advancing
 * the looper with short real sleeps until a condition holds. Multi-screen flows are chained by
 * building each activity from the intent the previous tap started, as read by nextStarted. Rows
 * are read from laid-out children, so checks wait until the expected number of children exists.
 */
package om.gov.mara.omanical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import calendarserver.CalendarServer;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import om.gov.mara.omanical.home.AzkarFragment;
import om.gov.mara.omanical.home.ImageFragment;

/** The jobs that use the app's server (image tab, fatwa library, monthly reports), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    @Before
    public void startServer() throws Exception {
        CalendarServer.start();
    }

    @After
    public void stopServer() {
        CalendarServer.stop();
    }

    /**
     * Retrofit and Picasso answer on background threads and post to the main looper: let the clock run and idle
     * it until done (at most 5 s).
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances 50 ms of looper time, checks the condition, then sleeps 20 ms of
        // real time so background threads can finish.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
        }
        // Reached only when five real seconds pass without the condition holding.
        throw new AssertionError("no answer within 5 s");
    }

    private static View fragmentView(Activity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the type that already has a view; fragments not yet
        // created are skipped.
        for (Fragment f : ((MainActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " has no view");
    }

    private static void selectHomeTab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.htab_tabs)).getTabAt(position).select();
        // Idling lets the selected tab's fragment be created and attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an Azkar tile of the home page and returns the intent it started. */
    private static Intent tapAzkarTile(int tile) {
        // The Azkar tiles sit on home tab 1.
        MainActivity activity = AppStart.main(1).get();
        selectHomeTab(activity, 1);
        fragmentView(activity, AzkarFragment.class).findViewById(tile).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static String rowText(Activity activity, int position, int id) {
        // getChildAt counts laid-out children, not adapter positions, which holds here because the
        // lists are short.
        return ((TextView) rows(activity).getChildAt(position).findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        // Takes the next started intent from the application and consumes it, so each call returns
        // a newer one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void imageTabShowsTheServersImageOfTheDay() throws Exception {
        MainActivity activity = AppStart.main(2).get();
        selectHomeTab(activity, 4);
        View image = fragmentView(activity, ImageFragment.class);
        TextView photographer = image.findViewById(R.id.txt_photographer);
        // Non-empty photographer text signals that the server's reply has been applied.
        await(() -> photographer.getText().length() > 0);
        assertEquals("Sample Photographer", photographer.getText().toString());
        assertEquals("sample_photographer", ((TextView) image.findViewById(R.id.txt_instagram)).getText().toString());

        // The picture itself comes from the same server (96x64 file), replacing the 48x48 placeholder.
        ImageView picture = image.findViewById(R.id.imageView);
        // A width of 96 tells the downloaded picture from the 48x48 placeholder.
        await(() -> {
            Drawable d = picture.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 96;
        });
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
        // Once the picture is in, the loading view is hidden.
        assertEquals(View.INVISIBLE, image.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void fatwaLibraryGoesFromLocalCategoryToServerTitlesToOneFatwa() throws Exception {
        Intent next = tapAzkarTile(R.id.lFatwaLib);
        // Local categories, first row at each level, until a leaf sends the library online (tag 1).
        for (int level = 0; next.getIntExtra("tag", 0) == 0; level++) {
            assertTrue("no leaf category reached", level < 3);
            Activity local = Robolectric.buildActivity(FatwaLibActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            rows(local).getChildAt(0).performClick();
            next = nextStarted();
        }
        // The leaf category's id is what the online title list is requested for.
        assertEquals(11, next.getIntExtra("parentID", 0));

        Activity titles = Robolectric.buildActivity(FatwaLibActivity.class, next).setup().get();
        await(() -> rows(titles).getChildCount() == 3);
        assertEquals("قضاء الصلاة الفائتة بالنوم", rowText(titles, 0, R.id.textView));
        assertEquals("الصلاة في الطائرة", rowText(titles, 2, R.id.textView));

        rows(titles).getChildAt(2).performClick();
        next = nextStarted();
        // Tag 2 opens a single fatwa, and parentID is the id of the tapped title.
        assertEquals(2, next.getIntExtra("tag", 0));
        assertEquals(1103, next.getIntExtra("parentID", 0));
        Activity fatwa = Robolectric.buildActivity(FatwaLibActivity.class, next).setup().get();
        await(() -> rows(fatwa).getChildCount() == 1);
        assertEquals("حان وقت الصلاة وأنا في الطائرة، فكيف أصلي؟", rowText(fatwa, 0, R.id.txt_question));
        assertTrue(rowText(fatwa, 0, R.id.txt_answer).startsWith("صل الصلاة في وقتها على قدر استطاعتك"));
    }

    @Test
    public void monthlyReportsListTitlesInTheChosenLanguageAndOpenThePdf() throws Exception {
        Intent next = tapAzkarTile(R.id.lMonthlyReports);
        Activity reports = Robolectric.buildActivity(MonthlyReportsActivity.class, next).setup().get();
        await(() -> rows(reports).getChildCount() == 2);
        assertEquals("التقرير الشهري - محرم 1446", rowText(reports, 0, R.id.textView));
        assertEquals("التقرير الشهري - صفر 1446", rowText(reports, 1, R.id.textView));

        rows(reports).getChildAt(1).findViewById(R.id.holder_frame).performClick();
        Intent pdf = nextStarted();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        // The address points at the local server's port and the Arabic folder.
        assertEquals("http://127.0.0.1:8089/monthlyreports/ar/safar-1446.pdf", pdf.getStringExtra("pdf"));

        // PDFActivity hands the address to the device's viewer, and the server has the document there.
        Activity opened = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get();
        // PDFActivity starts a VIEW intent with the same address and finishes itself, as checked
        // below.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pdf.getStringExtra("pdf"), view.getDataString());
        assertTrue(opened.isFinishing());
        // A real HTTP request to the local server confirms the content type and the "%PDF"
        // signature in the first four bytes.
        HttpURLConnection connection = (HttpURLConnection) new URL(view.getDataString()).openConnection();
        assertEquals("application/pdf", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            assertEquals("%PDF", new String(in.readNBytes(4), StandardCharsets.US_ASCII));
        }
    }

    @Test
    public void fatwaTitlesWithTheServerDownShowNoInternet() throws Exception {
        // The server is stopped before the screen is built, so its title request fails.
        CalendarServer.stop();
        Intent online = new Intent(RuntimeEnvironment.getApplication(), FatwaLibActivity.class)
                .putExtra("tag", 1).putExtra("parentID", 11);
        Activity titles = Robolectric.buildActivity(FatwaLibActivity.class, online).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        // The toast is the no-internet string with "!" appended, and the list stays empty.
        assertEquals(titles.getString(R.string.txt_no_internet) + "!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(titles).getChildCount());
    }
}
