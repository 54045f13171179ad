/*
 * Shows a menu of ministry services and related apps, and each tapped entry opens a web page or
 * store listing in whatever app handles ACTION_VIEW. onCreate themes the screen and registers this
 * activity as the click listener on ten layouts. onClick passes the view to openServicePage, which
 * picks a URL from the view's numeric tag and hands it to openWebPage. The view's tag, not its id,
 * decides the destination.
 */
package om.gov.mara.omanical;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MinServicesActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views use it.
        util.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_min_services);
        findViewById(R.id.hajjLayout).setOnClickListener(this);
        findViewById(R.id.mushafLayout).setOnClickListener(this);
        findViewById(R.id.waqfLayout).setOnClickListener(this);
        findViewById(R.id.zakahLayout).setOnClickListener(this);
        findViewById(R.id.islamToleranceLayout).setOnClickListener(this);
        findViewById(R.id.remoteQuranLayout).setOnClickListener(this);
        findViewById(R.id.maralibLayout).setOnClickListener(this);
        findViewById(R.id.ramadhanLayout).setOnClickListener(this);
        findViewById(R.id.almurabiLayout).setOnClickListener(this);
        findViewById(R.id.hajjappLayout).setOnClickListener(this);
        // The heading colour is set at runtime from util.getTextColor rather than from the layout.
        int textColor = util.getTextColor(getBaseContext());
        ((TextView) findViewById(R.id.textView24)).setTextColor(textColor);

    }
    /**
     * Public with a single View parameter, which is the signature that XML onClick attributes
     * require. Here onClick calls it for each registered layout.
     */
    public void openServicePage(View view) {
        // Each clickable view must carry a numeric tag. A missing tag gives a
        // NullPointerException, and a non-numeric one a NumberFormatException.
        // Tags 1 to 14 map to URLs. Any other number falls to default and does nothing.
        switch(Integer.parseInt(view.getTag().toString())){
            case 1:
                this.openWebPage("https://hajj.om/");
                break;
            case 2:

                this.openWebPage("https://www.mushafmuscat.om");
                break;
            case 3:
                this.openWebPage("https://www.mara.gov.om/arabic/Pages.aspx?ID=24&MID=44");

                break;
            case 4:
                this.openWebPage("https://zakah.om/");
                break;
            case 5:
                this.openWebPage("https://www.mara.gov.om/jumaa/");

                break;
            case 6:
                this.openWebPage("http://www.islam-in-oman.com/ar.html");
                break;
            case 7:
                this.openWebPage("https://el-css.edu.om");
                break;
            case 8:
                this.openWebPage("https://quran.mara.gov.om");
                break;
            // Tags 9 to 14 open store listings of other apps rather than web pages. They go
            // through the same ACTION_VIEW intent as the web addresses.
            case 9:
                this.openWebPage("https://play.google.com/store/apps/details?id=com.maraoman.zakahoman");
                break;
            case 10:
                this.openWebPage("https://play.google.com/store/apps/details?id=co.smart_app.maralib");

                break;
            case 11:
                this.openWebPage("https://play.google.com/store/apps/details?id=om.gov.mara.maraRamadhan");

                break;
            case 12:
                this.openWebPage("https://play.google.com/store/apps/details?id=om.gov.mara.stories");
                break;
            case 13:
                this.openWebPage("https://play.google.com/store/apps/details?id=net.ttct.al__salah");
                break;
            case 14:
                this.openWebPage("https://play.google.com/store/apps/details?id=om.gov.mara.haj");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        this.openServicePage(v);
    }
    /**
     * Builds an implicit ACTION_VIEW intent for the parsed URL. When no installed app can open it,
     * startActivity throws ActivityNotFoundException and a long toast is shown instead of the app
     * crashing.
     */
    public void openWebPage(String url) {
        try {
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(MinServicesActivity.this, "No application can handle this request. Please install a web browser or check your URL.", Toast.LENGTH_LONG).show();
            anfe.printStackTrace();
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context for ViewPump so that the process-wide font interceptor installed by
        // ViewPump.init also applies to this screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
