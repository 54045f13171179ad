/*
 * Shows saved task history in one of two modes, chosen by the "taskDate" intent extra. Without a
 * date, onResume loads every stored task and shows each task's date as a tappable row, and tapping
 * a row relaunches this activity with that date. With a date, it loads only that date's tasks and
 * shows them as tinted checkboxes with their saved completion state; no change listener is
 * attached. HistoryAdapter is rebuilt from fetchTasks on every onResume, and its date picks the
 * row layout, the ViewHolder lookups and the binding.
 */
package om.gov.mara.omanical.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import om.gov.mara.omanical.DataBaseHelper;
import om.gov.mara.omanical.R;
import om.gov.mara.omanical.Task;
import om.gov.mara.omanical.util;

public class SelfCensorshipHistoryActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;

    int lang = 1;

    /**
     * A null or empty value means all-dates list mode; a date string means the single-date
     * checkbox mode.
     */
    String taskDate = "";

    HistoryAdapter historyAdapter;

    int colorHex;

    private DataBaseHelper mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        util.onActivityCreateSetTheme(this);

        setContentView(R.layout.activity_self_censorship_history);



        lang = util.getSettingsInt(getBaseContext(),"lang");


        if(getIntent() != null){
            // getStringExtra returns null when the extra is absent, which keeps list mode.
            taskDate = getIntent().getStringExtra("taskDate");
        }

        //change the color
        colorHex = util.getTextColor(getBaseContext());

        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
        constraintLayout.setBackgroundColor(colorHex);
    }


    @Override
    protected void onResume() {
        super.onResume();

        List<Task> tasks = new ArrayList<Task>();
        if( (taskDate != null) && (taskDate != "")  ){
            // Type 1 queries the single date and type 0 queries all tasks.
            tasks = fetchTasks(1);
        }else{
            tasks = fetchTasks(0);
        }



        //instantiate the adapter
        mRecyclerView = findViewById(R.id.recyclerView);
         // The adapter is rebuilt on each resume, so returning to this screen shows the current
         // database rows.
         historyAdapter = new HistoryAdapter(tasks, taskDate, lang);

        //assign adapter to recyclerview
        mRecyclerView.setAdapter(historyAdapter);

        //assign layout manager to recyclerview
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        historyAdapter.notifyDataSetChanged();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Both branches read the same columns in the same order: row id, task id, date and completion,
     * where any positive value counts as completed.
     */
    List<Task> fetchTasks( int type ){

        // The helper instance is fetched again on each call instead of reusing the field.
        mDbHelper = DataBaseHelper.getInstance(getBaseContext());

        List<Task> taskList = new ArrayList<Task>();

        // 0=ALL
        // 1=One

        if(type==0){
            try (Cursor cursor = mDbHelper.fetch_all_tasks()) {
                while (cursor.moveToNext()) {

                    taskList.add(new Task(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3) > 0));
                }

            }
        }else{

            try (Cursor cursor = mDbHelper.fetch_tasks(taskDate)) {
                while (cursor.moveToNext()) {
                    taskList.add(new Task(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3) > 0 ));
                }

            }
        }


        return taskList;
    }



    class HistoryAdapter  extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

        List<Task> taskList;
        private String mTaskDate = "";
        /**
         * Copied from the activity; a value of 1 selects praysName and any other value selects
         * praysNameEn.
         */
        int lang = 1;

        String[] praysName = {
                "\u0627\u0644\u0641\u062c\u0640\u0640\u0631", "\u0627\u0644\u0638\u0647\u0640\u0640\u0631",
                "\u0627\u0644\u0639\u0635\u0640\u0640\u0631", "\u0627\u0644\u0645\u063a\u0640\u0631\u0628",
                "\u0627\u0644\u0639\u0634\u0640\u0627\u0621"
        };
        String[] praysNameEn = {
                "Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"
        };


        public class ViewHolder extends RecyclerView.ViewHolder {

            private ConstraintLayout frameLayout;
            private TextView textView;
            private CheckBox checkBox;

            public ViewHolder(View view) {
                super(view);


                // onCreateViewHolder sets the tag to the adapter's date before this constructor
                // runs, so the tag shows which layout was inflated. Date mode looks up only
                // checkBox, list mode looks up only textView and frameLayout, and the other
                // getters return null.
                if( (view.getTag() != null) && (view.getTag() != "") ){
                    checkBox = view.findViewById(R.id.checkBox);
                }else{
                    textView = view.findViewById(R.id.textView);
                    frameLayout = view.findViewById(R.id.holder_frame);
                }
            }


            public TextView getTextView() {
                return textView;
            }
            public ConstraintLayout getFrameLayout() {
                return frameLayout;
            }

            public CheckBox getCheckBox() {
                return checkBox;
            }

        }

        public HistoryAdapter(List<Task> taskList, String taskDate, int lang){

            this.mTaskDate = taskDate;
            this.taskList = taskList;
            this.lang = lang;

        }


        // Create new views (invoked by the layout manager)
        @Override
        public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            // Create a new view, which defines the UI of the list item
            View view;
            Log.i("mtag onCreateViewHolder", ""+mTaskDate);

            if( (mTaskDate != null) && (mTaskDate != "") ){
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.task_view_row_item, viewGroup, false);
            }else{
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_row_item, viewGroup, false);
            }

            // The tag must be set before new ViewHolder(view), because the constructor reads it.
            view.setTag(mTaskDate);

            return new ViewHolder(view);

        }


        // Replace the contents of a view, which is invoked by the layout manager
        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            if( (mTaskDate != null) && (mTaskDate != "") ){
                // Shows the saved state only; no listener is set, so toggling here is not saved.
                viewHolder.getCheckBox().setChecked(taskList.get(position).getIs_completed());
                Log.i("TaskList", taskList.size()+" and pos:"+position +" id:"+taskList.get(position).getTask_id() );
                if(lang == 1){
                    // The Task's task_id - 1 selects the label, so ids must be 1 to 5.
                    viewHolder.getCheckBox().setText(praysName[   taskList.get(position).getTask_id()-1    ]);
                }else{
                    viewHolder.getCheckBox().setText(praysNameEn[  taskList.get(position).getTask_id()-1     ]);
                }

                viewHolder.getCheckBox().setButtonTintList(ColorStateList.valueOf(colorHex));

            }else{
                // In list mode, each row shows the stored date string of its Task.
                viewHolder.getTextView().setText(taskList.get(position).getTask_date());
                viewHolder.getTextView().setTextColor(colorHex);
                // Only list mode wires a click, which opens the single-date view for this row's
                // date.
                viewHolder.getFrameLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moveToNext(view, position);
                    }
                });
            }

        }


        // Return the size of your dataSet (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return taskList.size();
        }



        //Click the row and display the pray times
        private void moveToNext(View view, int position) {
            // Navigation happens only in list mode; the relaunched activity receives a date and so
            // shows checkboxes.
            if( (mTaskDate == null) || (mTaskDate == "") ){
                Intent intent = new Intent(view.getContext().getApplicationContext(), SelfCensorshipHistoryActivity.class);

                intent.putExtra("taskDate", taskList.get(position).getTask_date());
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK; FLAG_ACTIVITY_NO_ANIMATION skips the transition.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                view.getContext().getApplicationContext().startActivity(intent);
            }

        }

    }



}
