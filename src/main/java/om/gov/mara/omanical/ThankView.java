/*
 * Shows thank_layout and closes when Back is pressed, consuming that key event. A repeat count of
 * 0 means a held Back key finishes it only once, and other keys get the default handling.
 */
package om.gov.mara.omanical;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class ThankView extends Activity {
/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thank_layout);
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK	
				&& event.getRepeatCount() == 0) {	
				
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
