/*
 * Supplies the rows of a home-screen app widget list with six daily prayer times. The constructor
 * reads the widget id from the intent and the "lang" setting, then fills listItemList.
 * onDataSetChanged refills it, and getCount and getViewAt read it back for the widget host, one
 * list_row layout per entry. Times come from static getters on Hijri_Cal_Tools, so each refill
 * shows whatever those getters return at that moment. The language is fixed when the factory is
 * built.
 */
package om.gov.mara.omanical;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import co.smart_app.Hijri_Cal_Tools.Hijri_Cal_Tools;

import java.util.ArrayList;

public class ListProvider implements RemoteViewsService.RemoteViewsFactory{

    private Context context = null;
    private int appWidgetId;
    private ArrayList<ListItem> listItemList = new ArrayList<ListItem>();
    /**
     * A value of 1 selects the Arabic labels and any other value the English ones. The default of
     * 1 is also used when the setting is absent.
     */
    int lang=1;
    public ListProvider(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        lang= util.getSettingsInt(this.context,"lang",1);
        populateListItem();
    }

    /**
     * Clearing first makes repeated refreshes replace the six rows instead of appending, so
     * getCount stays at 6. The Arabic branch passes the time first and the label second, while the
     * English branch passes the label first. getViewAt shows whatever each ListItem holds in
     * prayName and prayTime.
     */
    private void populateListItem() {
        listItemList.clear();
        Log.i("fajer is in ", Hijri_Cal_Tools.getFajer());
        if(lang==1) {
            //ARABIC
            listItemList.add(new ListItem(Hijri_Cal_Tools.getFajer(), context.getString(R.string.fajer_a)));
            listItemList.add(new ListItem(Hijri_Cal_Tools.getSunRise(), context.getString(R.string.sunrise_a)));
            listItemList.add(new ListItem(Hijri_Cal_Tools.getDhuhur(), context.getString(R.string.dhuhr_a)));
            listItemList.add(new ListItem(Hijri_Cal_Tools.getAsar(), context.getString(R.string.asr_a)));
            listItemList.add(new ListItem(Hijri_Cal_Tools.getMagrib(), context.getString(R.string.maghrib_a)));
            listItemList.add(new ListItem(Hijri_Cal_Tools.getIshaa(), context.getString(R.string.isha_a)));
        }
        else{
            //ENGLISH
            listItemList.add(new ListItem(context.getString(R.string.fajr), Hijri_Cal_Tools.getFajer()));
            listItemList.add(new ListItem(context.getString(R.string.sunrise), Hijri_Cal_Tools.getSunRise()));
            listItemList.add(new ListItem(context.getString(R.string.dhuhr), Hijri_Cal_Tools.getDhuhur()));
            listItemList.add(new ListItem(context.getString(R.string.asr), Hijri_Cal_Tools.getAsar()));
            listItemList.add(new ListItem(context.getString(R.string.maghrib), Hijri_Cal_Tools.getMagrib()));
            listItemList.add(new ListItem(context.getString(R.string.isha), Hijri_Cal_Tools.getIshaa()));

        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {

        Log.i("called", "Done");
        // Rebuilds the rows from the current getter values. lang is not read again, so a language
        // change shows only in a newly built factory.
        populateListItem();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {

        return listItemList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {

        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.list_row);
        // position ranges from 0 to getCount()-1, here 0 to 5.
        ListItem listItem = listItemList.get(position);
        remoteView.setTextViewText(R.id.prayName, listItem.prayName);

        remoteView.setTextViewText(R.id.prayTime, listItem.prayTime);

        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {

        // Returning null lets the host use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {

        return 1;
    }

    @Override
    public long getItemId(int position) {

        // Ids equal positions. Because the six rows always come in the same order, hasStableIds
        // can return true.
        return position;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

}
