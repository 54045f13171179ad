/*
 * Contact screen. After applying the theme and inflating the layout, it replaces the root layout's
 * background with the drawable named by the theme's color prefix followed by azkar_bg. It closes
 * on the first press of Back.
 */
package om.gov.mara.omanical;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Screen that shows the ministry's contact text on the background of the chosen color theme.
 */
public class ContactUsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.onActivityCreateSetTheme(this);
		setContentView(R.layout.activity_contact_us);

		String colorStr = util.getColorStr(this);
		ConstraintLayout bg = findViewById(R.id.LinearLayoutContact);
		// The drawable name is built by joining strings, so each color prefix that util returns
		// needs a matching drawable ending in azkar_bg.
		bg.setBackgroundResource(util.getImageId(this, colorStr + "azkar_bg"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of a held Back key finishes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}
}
