/*
 * Shows today's five daily tasks split into an unchecked list and a checked list, with a progress
 * bar and a percentage of how many are checked. onCreate applies the theme color, wires the two
 * RecyclerViews to their adapters, and then calls fetchTasks. fetchTasks reads today's rows
 * through DataBaseHelper and fills activeList and completedList. When a checkbox changes, its
 * adapter calls changeTaskState, which moves that Task to the top of the other list, refreshes
 * both adapters and the progress, and writes the Task back through updateDB. The lists, adapters
 * and progress views are shared fields, so fetchTasks can only run after onCreate has assigned
 * them.
 */
package om.gov.mara.omanical.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import om.gov.mara.omanical.DataBaseHelper;
import om.gov.mara.omanical.R;
import om.gov.mara.omanical.Task;
import om.gov.mara.omanical.util;

public class SelfCensorshipActivity extends AppCompatActivity {



    /**
     * A value of 1 selects the labels in praysName and any other value selects praysNameEn; the
     * default is replaced by the stored "lang" setting in onCreate.
     */
    int lang = 1;
    /**
     * Indexed by task_id - 1 in both adapters, so task ids 1 to 5 map to these five entries in
     * order.
     */
    String[] praysName = {
            "\u0627\u0644\u0641\u062c\u0640\u0640\u0631", "\u0627\u0644\u0638\u0647\u0640\u0640\u0631",
            "\u0627\u0644\u0639\u0635\u0640\u0640\u0631", "\u0627\u0644\u0645\u063a\u0640\u0631\u0628",
            "\u0627\u0644\u0639\u0634\u0640\u0627\u0621"
    };
    /**
     * Same order and indexing as praysName; used whenever lang is not 1.
     */
    String[] praysNameEn = {
            "Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"
    };

    TextView txtDate, txtPercentage;
    ImageView imageTick;
    Calendar cal;

    private DataBaseHelper mDbHelper;

    //Adapters
    ActiveAdapter activeAdapter;
    CompletedAdapter completedAdapter;

    LinearLayoutManager activeLinearLayoutManager;
    LinearLayoutManager completedLinearLayoutManager;

    RecyclerView activeRecyclerView;
    RecyclerView completedRecyclerView;


    //Lists
    List<Task> activeList;
    List<Task> completedList;

    ProgressBar progressTask;

    /**
     * Theme text color read once in onCreate; it tints the progress bar, the history button, the
     * header background and the active checkboxes.
     */
    int colorHex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before setContentView so the inflated layout uses it.
        util.onActivityCreateSetTheme(this);

        setContentView(R.layout.activity_self_censorship);

        mDbHelper = DataBaseHelper.getInstance(this);

        cal = Calendar.getInstance();

        lang = util.getSettingsInt(getBaseContext(),"lang");




        activeRecyclerView = findViewById(R.id.activeRecyclerView);
        completedRecyclerView = findViewById(R.id.completedRecyclerView);
        progressTask = findViewById(R.id.progressTask);
        txtDate = findViewById(R.id.txt_date);
        txtPercentage = findViewById(R.id.txt_percentage);

        // Calendar.MONTH is zero-based, hence the +1; the parts are not zero-padded, so this
        // display text differs from the MM/dd/yyyy key that fetchTasks queries with.
        txtDate.setText(cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + (cal.get(Calendar.DAY_OF_MONTH)));
        imageTick = findViewById(R.id.imgTick);

         Button btnHistory = findViewById(R.id.btnHistory);

        //change the progress bar color
        colorHex = util.getTextColor(getBaseContext());


        // SRC_IN keeps the drawable's shape and alpha but replaces its color with colorHex.
        progressTask.getProgressDrawable().setColorFilter(colorHex, PorterDuff.Mode.SRC_IN);
        btnHistory.setBackgroundColor(colorHex);

        ConstraintLayout constraintLayout = findViewById(R.id.constraintLayout);
        constraintLayout.setBackgroundColor(colorHex);




        //click history button
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent  intent = new Intent( SelfCensorshipActivity.this, SelfCensorshipHistoryActivity.class );
                startActivity( intent );
            }
        });

        // Starts at 0 until fetchTasks computes the real percentage.
        progressTask.setProgress(0, true);

        //initialize tasks list
        completedList = new ArrayList<Task>();
        activeList = new ArrayList<Task>();

        //instantiate tasks adapter
        activeAdapter = new ActiveAdapter();
        completedAdapter = new CompletedAdapter();


        //assign adapter to the recyclerView
        activeRecyclerView.setAdapter(activeAdapter);
        completedRecyclerView.setAdapter(completedAdapter);


        //instantiate LinearLayoutManager
        activeLinearLayoutManager = new LinearLayoutManager(getBaseContext());
        completedLinearLayoutManager = new LinearLayoutManager(getBaseContext());

        //assign layout to the recyclerView
        activeRecyclerView.setLayoutManager(activeLinearLayoutManager);
        completedRecyclerView.setLayoutManager(completedLinearLayoutManager);

        //**get data from database
        fetchTasks();


    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity's
        // layouts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    /**
     * Rebuilds both lists so that each loop pass over task ids 1 to 5 adds exactly one Task,
     * either the stored row for that id or a new unsaved Task with id 0. It then refreshes both
     * adapters and the progress display.
     */
    void fetchTasks() {

        //clear the list
        activeList.clear();
        completedList.clear();

        List<Task> tempList = new ArrayList<>();

        //get todays date as mm/dd/yyyy
        Calendar calendar = Calendar.getInstance();
        Date now = new Date(calendar.getTimeInMillis());
        // Locale.US keeps ASCII digits whatever the device language, so the query key stays
        // stable; the same string is also stored in the default Tasks, so a later insert carries
        // today's key.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale. US);
        String todayAsString = dateFormatter. format(now);

        //get the list from the database
        int tempValue = 0;
        try (Cursor cursor = mDbHelper.fetch_tasks(todayAsString)) {
            while (cursor.moveToNext()) {
                // Column 3 is read as the completion flag: 0 or any negative value means not
                // completed, and any positive value means completed.
                if (cursor.getInt(3) <= 0) {
                    tempValue = 0;
                } else {
                    tempValue = 1;
                }
                // Columns 0 to 3 are passed in constructor order: row id, task id, date string and
                // completion.
                tempList.add(new Task(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), tempValue > 0));
            }
        }


        //i(0)=1 fajr
        for(int n = 1; n<=5; n++ ){

            Task task = new Task(0, n, todayAsString, false);
            // A linear scan; if several stored rows share task id n, the last one in cursor order
            // wins.
            for (Task stored : tempList) {
                if (stored.getTask_id() == n) {
                    task = stored;
                }
            }

            // With no stored rows for today nothing can match, so every id gets a fresh, unchecked
            // Task.
            if(tempList.size()==0) { //no stored tasks, all not completed

                Task tempTask = new Task(0, n, todayAsString, false);
                activeList.add(tempTask);

                Log.i("tempList", "tasks.count == 0");

            }else if(n==task.getTask_id() && task.getIs_completed()){

                // A stored row for n that is completed goes to the checked list.
                completedList.add(task);
                Log.i("tempList", "n==task.task_id && task.is_completed");
            }else if(n==task.getTask_id() && !task.getIs_completed()){
                // A stored row for n that is not completed stays in the unchecked list.
                activeList.add(task);
                Log.i("tempList", "n==task.task_id && !task.is_completed");
            }else{
                Task tempTask = new Task(0, n, todayAsString, false);
                activeList.add(tempTask);
                Log.i("tempList", "else");
            }

        }


        //notify the adapter of the change
        activeAdapter.notifyDataSetChanged();
        completedAdapter.notifyDataSetChanged();

        //update the progress
        int percentage = (int)(completedList.size() * 100.0/5.0);
        Log.i("progress", ""+percentage);
        progressTask.setProgress(percentage, true);
        txtPercentage.setText(percentage + "%");


        // The tick appears only at exactly 100, that is, when all five tasks are completed.
        if(percentage==100) {
            imageTick.setVisibility(View.VISIBLE);
        }else{
            imageTick.setVisibility(View.INVISIBLE);
        }

    } // end fetchTasks()


    // Active Adapter Class
    class ActiveAdapter extends RecyclerView.Adapter<ActiveAdapter.ViewHolder> {

        public ActiveAdapter() {}

        public class ViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkBox;

            public ViewHolder(View view) {
                super(view);

                checkBox = view.findViewById(R.id.checkBox);


            }

            public CheckBox getCheckBox() {
                return checkBox;
            }
        }


        // Create a new view, which defines the UI of the list item
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.task_row_item, viewGroup, false);

            return new ViewHolder(view);
        }


        // Replace the contents of a view, which is invoked by the layout manager
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // position indexes activeList, and the Task's task_id - 1 selects the label.
            Task task = activeList.get(position);

            if(lang == 1){
                holder.getCheckBox().setText(praysName[task.getTask_id()-1]);

            }else{
                holder.getCheckBox().setText(praysNameEn[task.getTask_id()-1]);

            }


            holder.getCheckBox().setButtonTintList(ColorStateList.valueOf(colorHex));


            holder.getCheckBox().setChecked(task.getIs_completed());

            // Passes list code 0 and the bound position so changeTaskState removes the Task from
            // activeList.
            holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    changeTaskState(0, position, isChecked);

                }
            });

        }


        // Return the size of your dataSet (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return activeList.size();
        }

    }


    // completed Adapter Class
    class CompletedAdapter extends RecyclerView.Adapter<CompletedAdapter.ViewHolder> {

        public CompletedAdapter() {}

        public class ViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkBox;

            public ViewHolder(View view) {
                super(view);

                checkBox = view.findViewById(R.id.checkBox);

            }

            public CheckBox getCheckBox() {
                return checkBox;
            }
        }


        // Create a new view, which defines the UI of the list item
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.task_row_item, viewGroup, false);

            return new ViewHolder(view);
        }


        // Replace the contents of a view, which is invoked by the layout manager
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // position indexes completedList; this adapter sets no button tint, unlike
            // ActiveAdapter.
            Task task = completedList.get(position);

            if(lang == 1){
                holder.getCheckBox().setText(praysName[task.getTask_id()-1]);

            }else{
                holder.getCheckBox().setText(praysNameEn[task.getTask_id()-1]);

            }
            holder.getCheckBox().setChecked(task.getIs_completed());

            // Passes list code 1 so changeTaskState removes the Task from completedList.
            holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    changeTaskState(1, position, isChecked);

                }
            });

        }


        // Return the size of your dataSet (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return completedList.size();
        }



    }

    //moves a task between the active (0) and completed (1) lists, sets the checkbox status and saves it
    private void changeTaskState(int list, int position, Boolean status){

        int percentage;
        Task task;

        // The direction comes from the list code alone; status is only stored on the Task before
        // it is moved.
        if(list == 0 ){ //change active -> completed
            //get the task
            task = activeList.get(position);
            //change completed status to 'is_completed'
            task.setIs_completed(status);
            //remove it from active list
            activeList.remove(task);

            //notify remove completed / active
            activeLinearLayoutManager.removeAllViews();
            completedLinearLayoutManager.removeAllViews();

            //active Adapter
            if(!activeRecyclerView.isComputingLayout()){
                activeAdapter.notifyDataSetChanged();
            }

            //add it to completed list
            completedList.add(0, task);

            //completed Adapter
            if(!completedRecyclerView.isComputingLayout()){
                completedAdapter.notifyDataSetChanged();
            }

            Log.i("0:", ""+status);

            // Saved after the move so the database holds the new status.
            updateDB(task);


        }else{ //change completed -> active
            // Mirror of the branch above: the Task moves from completedList to the top of
            // activeList.
            task = completedList.get(position);
            //change completed status to 'is_completed'
            task.setIs_completed(status);
            //remove it from completed list
            completedList.remove(task);

            //notify remove completed / active
            activeLinearLayoutManager.removeAllViews();
            completedLinearLayoutManager.removeAllViews();

            //completed Adapter
            if(!completedRecyclerView.isComputingLayout()){
                completedAdapter.notifyDataSetChanged();
            }

            //add it to active list
            activeList.add(0, task);

            //active Adapter
            if(!activeRecyclerView.isComputingLayout()){
                activeAdapter.notifyDataSetChanged();
            }

            Log.i("1:", ""+status);

            updateDB(task);

        }



        //update progress
        percentage = (int)(completedList.size() * 100.0/5.0);
        Log.i("progress", ""+percentage);
        progressTask.setProgress(percentage, true);
        txtPercentage.setText(percentage + "%");

        if(percentage==100) {
            imageTick.setVisibility(View.VISIBLE);
        }else{
            imageTick.setVisibility(View.INVISIBLE);
        }
    }


    //update db entry
    void updateDB(Task task){

        // Fetched again because HomeFragment.onStop closes the shared connection.
        mDbHelper = DataBaseHelper.getInstance(getBaseContext());
        try {
            if( task.getId() == 0)
                mDbHelper.insertTask(task);
            else
                mDbHelper.insertTaskFull(task);
        }catch (Exception e){
            Log.i("Insert failed", e.getMessage());
        }
    }
}
