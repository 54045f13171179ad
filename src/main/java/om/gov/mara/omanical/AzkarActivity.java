/*
 * Shows one list of azkar under its title. onCreate applies the saved theme, inflates the layout,
 * picks a title string and a string array from the azkarParam extra, and fills the list with one
 * plain text row per array entry. The ViewPump wrapper set in attachBaseContext handles how the
 * views are inflated.
 */
package om.gov.mara.omanical;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Lists the azkar of one kind: the "azkarParam" extra 1 morning, 2 evening, 3 sleep.
 */
public class AzkarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so any theme it sets applies to the layout being
        // inflated.
        util.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_azkar);

        int titleId = R.string.txt_morning_azkar;
        int arrayId = R.array.morning_azkar;
        // A missing extra reads as 1. Any value other than 2 or 3 keeps the morning title and
        // array set above, so 5 also shows the morning azkar.
        switch (getIntent().getIntExtra("azkarParam", 1)) {
            case 2:
                titleId = R.string.txt_night_azkar;
                arrayId = R.array.night_azkar;
                break;
            case 3:
                titleId = R.string.txt_sleep_azkar;
                arrayId = R.array.sleep_azkar;
                break;
        }

        TextView title = findViewById(R.id.txt_title);
        title.setText(titleId);
        // The title's color comes from util for the base context, not from the layout.
        title.setTextColor(util.getTextColor(getBaseContext()));
        ((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(arrayId)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
