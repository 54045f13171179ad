/*
 * Shows the about screen: it applies the saved theme, loads the about layout and sets the
 * background to a drawable chosen by the current color prefix. The back key closes it, and its
 * base context is wrapped by ViewPump.
 */
package om.gov.mara.omanical;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class AboutView extends Activity {
	int lang=1;
	Context context;
	String colorStr;

	/**
	 * Resolves a drawable by name in this app's package; getIdentifier returns 0 when no drawable
	 * matches.
	 */
	public static int getImageId(Context context, String imageName) {
		return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView, or the inflated views will not use it.
		util.onActivityCreateSetTheme(this);
		setContentView(R.layout.about_layout);
		context=this;
		lang=util.getSettingsInt(this,"lang",1);

		String colorStr=util.getColorStr(context);
		ConstraintLayout bg = findViewById(R.id.LinearLayoutAbout);
		bg.setBackgroundResource(util.getImageId(context,colorStr+"azkar_bg"));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
