package om.gov.mara.omanical;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Lists external services as clickable rows. Each row's tag selects the URL to open.
 */
public class MinServicesActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_min_services);
        LinearLayout layout1=findViewById(R.id.hajjLayout);
        layout1.setOnClickListener(this);
        LinearLayout layout2=findViewById(R.id.mushafLayout);
        layout2.setOnClickListener(this);
        LinearLayout layout3=findViewById(R.id.waqfLayout);
        layout3.setOnClickListener(this);
        LinearLayout layout4=findViewById(R.id.zakahLayout);
        layout4.setOnClickListener(this);
        LinearLayout layout5=findViewById(R.id.islamToleranceLayout);
        layout5.setOnClickListener(this);
        LinearLayout layout6=findViewById(R.id.remoteQuranLayout);
        layout6.setOnClickListener(this);
        LinearLayout layout7=findViewById(R.id.maralibLayout);
        layout7.setOnClickListener(this);
        LinearLayout layout8=findViewById(R.id.ramadhanLayout);
        layout8.setOnClickListener(this);
        LinearLayout layout9=findViewById(R.id.almurabiLayout);
        layout9.setOnClickListener(this);
        LinearLayout layout10=findViewById(R.id.hajjappLayout);
        layout10.setOnClickListener(this);
        int textColor = util.getTextColor(getBaseContext());
        ((TextView) findViewById(R.id.textView24)).setTextColor(textColor);

    }
    public void openActivity(View view) {
        // Each clickable view must carry a numeric tag. A missing tag gives a
        // NullPointerException, and a non-numeric one a NumberFormatException.
        String index = view.getTag().toString();
        // Tags 1 to 14 map to URLs. Any other number falls to default and does nothing.
        switch(Integer.parseInt(index)){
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
        this.openActivity(v);
    }
    /**
     * If no installed app handles ACTION_VIEW for the URL, the user sees a toast instead of a
     * crash.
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
        // Wraps the base context so Calligraphy fonts apply to this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
