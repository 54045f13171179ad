/*
 * Callback contract reporting a clicked view together with its list position.
 */
package om.gov.mara.omanical;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
