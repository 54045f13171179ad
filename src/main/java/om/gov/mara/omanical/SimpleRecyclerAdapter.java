/*
 * Feeds a RecyclerView of card rows in one of two modes, chosen by the constructor. The Context
 * constructor fills the static title and subtitle lists from the home string arrays and shows both
 * texts, passing row clicks to the listener set through setOnItemClickListener. The list
 * constructor shows only the given titles, hides the subtitle and sets up no click handling.
 * Because the home lists are static, every home-mode adapter shows whatever the most recent one
 * loaded.
 */
package om.gov.mara.omanical;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SimpleRecyclerAdapter extends RecyclerView.Adapter<SimpleRecyclerAdapter.VersionViewHolder> {

    /**
     * Shared by all instances; entry i of the sublist is the subtitle for entry i of the main
     * list.
     */
    public static List<String> homeActivitiesList = new ArrayList<>();
    public static List<String> homeActivitiesSubList = new ArrayList<>();

    List<String> titles;
    Boolean isHomeList = true;
    Context context;

    /**
     * Copies the two arrays pairwise, so home_activities_subtitle needs at least as many entries
     * as home_activities, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public void setHomeActivitiesList(Context context){
        String[] activities = context.getResources().getStringArray(R.array.home_activities);
        String[] subtitles = context.getResources().getStringArray(R.array.home_activities_subtitle);
        // the lists are static, so drop entries left by an earlier adapter
        homeActivitiesList.clear();
        homeActivitiesSubList.clear();
        for (int i = 0; i < activities.length; i++) {
            homeActivitiesList.add(activities[i]);
            homeActivitiesSubList.add(subtitles[i]);
        }

    }
    public SimpleRecyclerAdapter(Context context) {
        isHomeList = true;
        this.context = context;
        setHomeActivitiesList(context);
    }

    /**
     * Keeps a reference to the caller's list and reads it at bind time.
     */
    public SimpleRecyclerAdapter(List<String> titles) {
        isHomeList = false;
        this.titles = titles;
    }

    @Override
    public VersionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerlist_item, parent, false);
        return new VersionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VersionViewHolder holder, int position) {
        // Home lists read the shared static lists. Other lists read only their own titles
        // and show no subtitle.
        if (isHomeList) {
            holder.title.setText(homeActivitiesList.get(position));
            holder.subTitle.setText(homeActivitiesSubList.get(position));
        } else {
            holder.title.setText(titles.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (isHomeList) {
            // A null list counts as empty.
            return homeActivitiesList != null ? homeActivitiesList.size() : 0;
        } else {
            return titles != null ? titles.size() : 0;
        }
    }

    class VersionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView title,subTitle;
        CardView cardItemLayout;

        public VersionViewHolder(View itemView) {
                super(itemView);

            cardItemLayout = itemView.findViewById(R.id.cardlist_item);
            title = itemView.findViewById(R.id.listitem_name);
            subTitle = itemView.findViewById(R.id.listitem_subname);


            // Reads the mode of the adapter that owns the holder, so only home rows get a click
            // handler and only other rows hide the subtitle.
            if (isHomeList){
                itemView.setOnClickListener(this);// bind the listener
            }else{
                subTitle.setVisibility(View.GONE);
            }
        }


        public void onClick(View v) {
            // A click on a home row with no listener registered through setOnItemClickListener
            // throws a NullPointerException. The position may be RecyclerView.NO_POSITION if the
            // row is being removed.
            clickListener.onItemClick(v, getAdapterPosition());
        }

    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    OnItemClickListener clickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;
    }
}
