/*
 * Gives the widget list a new ListProvider built from the service's base context and the binding
 * intent, which carries the widget id.
 */
package om.gov.mara.omanical;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        return new ListProvider(getBaseContext(),intent);
    }

}
