package om.gov.mara.omanical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.google.android.material.tabs.TabLayout;

/**
 * Centered Pager Tabs
 */
public class CenteringTabLayout extends TabLayout {
    public CenteringTabLayout(Context context) {
        super(context);
    }

    public CenteringTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteringTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pads the tab strip so the first and last tabs can be scrolled to the middle. For example,
     * with a width of 1000, a first tab of 200 and a last tab of 300, the start padding is 400 and
     * the end padding is 350.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Child 0 is taken to be the tab strip that holds one child per tab.
        final int tabStripChildCount = ((ViewGroup) getChildAt(0)).getChildCount();
        // With no tabs, the padding is left unchanged.
        if (tabStripChildCount > 0) {
            View firstTab = ((ViewGroup) getChildAt(0)).getChildAt(0);
            View lastTab = ((ViewGroup) getChildAt(0)).getChildAt(((ViewGroup) getChildAt(0)).getChildCount() - 1);
            ViewCompat.setPaddingRelative(getChildAt(0), getWidth() / 2 - firstTab.getWidth() / 2, 0, getWidth() / 2 - lastTab.getWidth() / 2, 0);
        }
    }
}
