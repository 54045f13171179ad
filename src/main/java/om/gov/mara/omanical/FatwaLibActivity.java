/*
 * Displays one level of a fatwa browser whose source is chosen by the integer "tag" and "parentID"
 * intent extras. Tag 0 and any unknown tag read child rows from the local database, tag 1 fetches
 * titles from the remote service, and tag 2 fetches one fatwa's question and answer. Each load
 * ends by building a CustomAdapter whose layout, binding and item count switch on that same tag.
 * Tapping a row starts a new instance of this activity for the tapped id, so the user goes down
 * the hierarchy by stacking activities and comes back up with back.
 */
package om.gov.mara.omanical;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.DataService;
import api.RetrofitInstance;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FatwaLibActivity extends AppCompatActivity {

    /**
     * Rows read from the local database for tag 0 and unknown tags; it stays empty for tags 1 and
     * 2. It is recreated on every onResume, so a returning screen does not append the same rows a
     * second time.
     */
    ArrayList<Fatwa> fatwas;
    /**
     * Titles for tag 1; the response list replaces it wholesale rather than being copied into it.
     */
    ArrayList<FatwasTitle> fatwasTitles;
    ProgressBar loadingProgressBar;
    /**
     * Selects the data source, the row layout and how taps navigate; it is 0 when the extra is
     * absent.
     */
    int tag=0;
    /**
     * Id whose children, or with tag 2 whose fatwa, are loaded; it is passed as an int to the
     * database query and as a string to the service.
     */
    int parentID=0;
    /**
     * Theme text color read once in onCreate and applied to the title or labels of every bound
     * row.
     */
    int colorHex;
    /**
     * Assigned only by readFromDB, so it is still null when the adapter is built for tags 1 and 2;
     * the adapter fetches its own helper before it queries.
     */
    DataBaseHelper myDbHelper;
    /**
     * Single fatwa set by the tag 2 response; the tag 2 adapter is only built after this is
     * non-null.
     */
    FatwaData fatwa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_fatwa_lib);
        loadingProgressBar = findViewById(R.id.loading);

        if(getIntent() != null){
            tag = getIntent().getIntExtra("tag",0);
            parentID = getIntent().getIntExtra("parentID",0);
        }

        TextView txt_title = findViewById(R.id.txt_title);
        colorHex= util.getTextColor(this);
        txt_title.setTextColor(colorHex);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading runs on every resume, not just once, so the lists are reset first and the whole
        // screen is rebuilt from the current intent.
        if(getIntent() != null){
            tag = getIntent().getIntExtra("tag",0);
            parentID = getIntent().getIntExtra("parentID",0);
        }
        this.fatwas = new ArrayList<>();
        this.fatwasTitles = new ArrayList<>();

        Log.i("tag", tag+"");
        // Example: an intent with tag 1 and parentID 7 sends the string "7" to the titles
        // endpoint, while an intent with no tag extra falls to case 0 and queries the database.
        switch (tag)
        {
            case 0:
            {
                readFromDB(parentID);
                Log.i("readFromDB parentID", parentID+"");
                break;
            }
            case 1:
            {
                Log.i("parentID", parentID+"");
                getData(parentID);
                break;
            }
            case 2:
            {
                Log.i("parentID", parentID+"");
                getFatwaData(parentID);
                break;
            }
            default:
            {
                Log.i("parentID", parentID+"");
                readFromDB(parentID);
            }
            break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that view inflation in this activity passes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Runs the query synchronously on the calling thread, fills fatwas and installs the adapter at
     * once; fatwasTitles and fatwa stay empty or null because tag 0 binding uses only fatwas.
     */
    private void readFromDB(int parentID) {
        // try-with-resources closes the cursor even if reading a row throws; the helper is also
        // kept in myDbHelper for the adapter.
        try (Cursor cursor = (myDbHelper = DataBaseHelper.getInstance(this)).fetch_all_fatwa(parentID)) {
            // Each row supplies four int columns and then one string column, in the order the
            // Fatwa constructor takes them.
            while (cursor.moveToNext())
                fatwas.add(new Fatwa(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4)));
        }

        CustomAdapter adapter = new CustomAdapter(fatwas, fatwasTitles, tag, FatwaLibActivity.this.getBaseContext(), myDbHelper, fatwa);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(FatwaLibActivity.this);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Shows the spinner, then requests the child titles asynchronously; the list is only built
     * inside the callback, so the screen stays empty until a response arrives.
     */
    private void getData(int parentID) {
        loadingProgressBar.setVisibility(View.VISIBLE);
        DataService service = RetrofitInstance.getRetrofitInstance(getBaseContext()).create(DataService.class);

        Call<ArrayList<FatwasTitle>> call = service.fetchFatwasTitles(String.valueOf(parentID));

        call.enqueue(new Callback<ArrayList<FatwasTitle>>() {
            @Override
            public void onResponse(Call<ArrayList<FatwasTitle>> call, Response<ArrayList<FatwasTitle>> response) {

                // Retrofit gives a null body for non-success HTTP codes, so error statuses land in
                // the else branch with the no-internet message.
                if(response != null && response.body() != null){
                    // fatwas stays empty here because tag 1 binds titles only.
                    fatwasTitles = response.body();
                    loadingProgressBar.setVisibility(View.INVISIBLE);

                    CustomAdapter adapter = new CustomAdapter(fatwas, fatwasTitles, tag, FatwaLibActivity.this.getBaseContext(), myDbHelper, fatwa);
                    RecyclerView recyclerView = findViewById(R.id.recyclerView);
                    recyclerView.setAdapter(adapter);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(FatwaLibActivity.this.getBaseContext());
                    recyclerView.setLayoutManager(layoutManager);
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(FatwaLibActivity.this,FatwaLibActivity.this.getBaseContext().getResources().getString(R.string.txt_no_internet) , Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FatwasTitle>> call, Throwable t) {
                // A failure hides the spinner and leaves the list empty; the trailing "!" tells
                // this toast apart from the null-body one.
                loadingProgressBar.setVisibility(View.INVISIBLE);
                Log.wtf("error",t.getMessage()+"");
                Toast.makeText(FatwaLibActivity.this,FatwaLibActivity.this.getBaseContext().getResources().getString(R.string.txt_no_internet) +"!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getData, but for one fatwa; the tag 2 adapter always reports one item, built
     * from the fatwa field set here.
     */
    private void getFatwaData(int parentID) {
        loadingProgressBar.setVisibility(View.VISIBLE);
        DataService service = RetrofitInstance.getRetrofitInstance(getBaseContext()).create(DataService.class);

        Call<FatwaData> call = service.fetchFatwa(String.valueOf(parentID));

        // call.request() only builds the request, which lets the URL be logged before enqueue
        // sends it.
        Log.wtf("URL", call.request().url().toString()+"");
        call.enqueue(new Callback<FatwaData>() {
            @Override
            public void onResponse(Call<FatwaData> call, Response<FatwaData> response) {

                // A null body shows a fixed English message instead of the string resource used on
                // the failure path.
                if(response != null && response.body() != null){
                    fatwa = response.body();
                    loadingProgressBar.setVisibility(View.INVISIBLE);

                    CustomAdapter adapter = new CustomAdapter(fatwas, fatwasTitles, tag, FatwaLibActivity.this.getBaseContext(), myDbHelper, fatwa);
                    RecyclerView recyclerView = findViewById(R.id.recyclerView);
                    recyclerView.setAdapter(adapter);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(FatwaLibActivity.this.getBaseContext());
                    recyclerView.setLayoutManager(layoutManager);
                    adapter.notifyDataSetChanged();

                }
                else
                {
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(FatwaLibActivity.this,"Error Fetching Data " , Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FatwaData> call, Throwable t) {
                loadingProgressBar.setVisibility(View.INVISIBLE);
                Log.wtf("error",t.getMessage()+"");
                Toast.makeText(FatwaLibActivity.this,FatwaLibActivity.this.getBaseContext().getResources().getString(R.string.txt_no_internet) +"!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Suppresses the exit animation, matching the no-animation flag used when rows open a new
        // instance.
        overridePendingTransition(0,0);
    }


    /**
     * Serves all three modes from one class: mTag picks which of the passed data sets is counted,
     * bound and navigated, and the others are ignored.
     */
    class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder>
    {
        // u can adapt the adapter to accept data that u need in diff cases
        private List<Fatwa> localDataSet;
        private List<FatwasTitle> localTitleDataSet;
        /**
         * Copied from the activity's tag at construction and also stamped on each row view, so the
         * ViewHolder and moveToNext can read it back.
         */
        private int mTag;
        /**
         * May arrive null; readIsLastChild replaces it before every query.
         */
        private DataBaseHelper mDbHelper;
        private Context mContext;
        private FatwaData fatwa;
        /**
         * Provide a reference to the type of views that you are using
         * (custom ViewHolder)
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * The view tag set in onCreateViewHolder decides which views are looked up and the
             * rest are set to null; every branch must assign all six because the fields are final.
             */
            private final TextView textView;
            private final TextView questionTextView;
            private final TextView questionLabelTextView;
            private final TextView answerLabelTextView;
            private final TextView answerTextView;
            private final ConstraintLayout frameLayout;

            public ViewHolder(View view) {
                super(view);

                // The tag was stored as an Integer, so toString and then parseInt recover it; a
                // view with no tag would make this throw.
                int viewTag = Integer.parseInt(view.getTag().toString());
                switch (viewTag){
                    case 0:
                    case 1:
                    {
                        textView = view.findViewById(R.id.textView);
                        frameLayout = view.findViewById(R.id.holder_frame);
                        questionTextView = null;
                        questionLabelTextView = null;
                        answerTextView = null;
                        answerLabelTextView = null;
                        break;
                    }
                    case 2:
                    {
                        questionTextView = view.findViewById(R.id.txt_question);
                        answerTextView = view.findViewById(R.id.txt_answer);
                        questionLabelTextView = view.findViewById(R.id.textView37);
                        answerLabelTextView = view.findViewById(R.id.textView39);
                        textView = null;
                        frameLayout = null;
                        break;
                    }
                    default:{
                        textView = view.findViewById(R.id.textView);
                        frameLayout = view.findViewById(R.id.holder_frame);
                        questionTextView = null;
                        questionLabelTextView = null;
                        answerTextView = null;
                        answerLabelTextView = null;
                        break;
                    }

                }

            }

            public TextView getTextView() {
                return textView;
            }

            public TextView getQuestionTextView() {
                return questionTextView;
            }

            public TextView getQuestionLabelTextView() {
                return questionLabelTextView;
            }

            public TextView getAnswerLabelTextView() {
                return answerLabelTextView;
            }

            public TextView getAnswerTextView() {
                return answerTextView;
            }

            public ConstraintLayout getFrameLayout() {
                return frameLayout;
            }

        }

        /**
         * Initialize the dataset of the Adapter
         */
        public CustomAdapter(List<Fatwa> dataSet, List<FatwasTitle> titleDataSet, int tag, Context context, DataBaseHelper mDbHelper, FatwaData fatwadata) {
            localDataSet = dataSet;
            localTitleDataSet = titleDataSet;
            mTag = tag;
            mContext = context;
            this.mDbHelper = mDbHelper;
            fatwa = fatwadata;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public CustomAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // Create a new view, which defines the UI of the list item
             View view;

            Log.i("mtag onCreateViewHolder", mTag +"");
            // Tag 2 rows use the question-and-answer layout, while tags 0, 1 and any other value
            // share the single-text layout.
            switch (mTag){
                case 0:
                case 1:
                {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_row_item, viewGroup, false);
                    break;
                }
                case 2:
                {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fatwa_row_item, viewGroup, false);
                    break;
                }
                default:{
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.text_row_item, viewGroup, false);
                    break;
                }

            }

            // Stamps the mode on the row root so the ViewHolder constructor can pick its view
            // lookups.
            view.setTag(mTag);

            return new CustomAdapter.ViewHolder(view);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(CustomAdapter.ViewHolder viewHolder, final int position)
        {
            // Get element from your dataset at this position and replace the
            // contents of the view with that element
            switch (mTag){
                // Example: with tag 1 and position 2, the row shows the title at index 2 of
                // localTitleDataSet, and a tap resolves the same index through moveToNext.
                case 0:
                {
                    viewHolder.getTextView().setTextColor(FatwaLibActivity.this.colorHex);
                    viewHolder.getTextView().setText(localDataSet.get(position).name_ar);
                    // The listener goes on the holder frame and captures the bound position;
                    // moveToNext receives that frame as v and reads its tag.
                    viewHolder.getFrameLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moveToNext(v, position);
                        }
                    });
                    break;
                }
                case 1:
                {
                    viewHolder.getTextView().setTextColor(FatwaLibActivity.this.colorHex);
                    viewHolder.getTextView().setText((localTitleDataSet.get(position)).title);
                    viewHolder.getFrameLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moveToNext(v, position);
                        }
                    });
                    break;
                }
                case 2:
                {
                    viewHolder.getQuestionLabelTextView().setTextColor(FatwaLibActivity.this.colorHex);
                    viewHolder.getAnswerLabelTextView().setTextColor(FatwaLibActivity.this.colorHex);
                    // Tag 2 ignores position and shows the single fatwa held by the adapter; it
                    // sets no click listener.
                    viewHolder.getQuestionTextView().setText(fatwa.question);
                    viewHolder.getAnswerTextView().setText(fatwa.fatwa);
                    break;
                }
                default:{
                    viewHolder.getTextView().setTextColor(FatwaLibActivity.this.colorHex);
                    viewHolder.getTextView().setText(localDataSet.get(position).name_ar);
                    viewHolder.getFrameLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            moveToNext(v, position);
                        }
                    });
                    break;
                }

            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount()
        {
            // Tag 2 reports exactly one row so the single fatwa is bound once, while the other
            // modes count the list they bind.
            int count;
            switch (mTag)
            {
                case 0:
                {
                    count = localDataSet.size();
                    break;
                }
                case 1:
                {
                    count = localTitleDataSet.size();
                    break;
                }
                case 2:
                {
                    count = 1;
                    break;
                }
                default:{
                    count = localDataSet.size();
                    break;
                }
            }
            return count;
        }

        /**
         * Resolves the tapped row's id from the list that matches the view's tag, reads a counter
         * for it from the database, and opens a new instance of this activity.
         */
        private void moveToNext(View v, int position) {
            Intent intent = new Intent(v.getContext().getApplicationContext(), FatwaLibActivity.class);
            int itemID = 0;

            switch (Integer.parseInt(v.getTag().toString()))
            {
                case 0:
                {
                    Fatwa fatwaItem = localDataSet.get(position);
                    Log.i("fatwaItem.id", fatwaItem.id+"");
                    itemID = fatwaItem.id;

                    break;
                }
                case 1:
                {
                    FatwasTitle fatwaTitle = localTitleDataSet.get(position);
                    Log.i("fatwaItem.id", fatwaTitle.id+"");
                    itemID = fatwaTitle.id;
                    break;
                }
                case 2:
                {
                    // Tag 2 rows get no click listener, so this branch returns without starting
                    // anything.
                    Log.i("case","2");
                    return;
                }
                default:
                {
                    itemID = localDataSet.get(position).id;
                    break;
                }

            }

            // Example: a tag 0 row with id 15 and a counter of 0 opens tag 1 with parentID 15, and
            // a tag 1 row with a counter of 0 opens tag 2. Any nonzero counter sends only
            // parentID, so the new screen falls back to tag 0 and the local database.
            if (readIsLastChild(itemID, mContext) == 0)
            {
                Log.i("case","go online");
                intent.putExtra("parentID",itemID);
                if(Integer.parseInt(v.getTag().toString()) == 1) {
                    intent.putExtra("tag", 2);
                }
                else {
                    intent.putExtra("tag", 1);
                }
            }
            else
            {
                intent.putExtra("parentID",itemID);
            }

            // The intent is started from the application context, which is not an activity, so
            // Android requires FLAG_ACTIVITY_NEW_TASK; NO_ANIMATION removes the transition.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
            v.getContext().getApplicationContext().startActivity(intent);

        }

        /**
         * Returns the first column of the first row, or 0 when the query yields no rows, so an
         * empty result is treated like a zero counter and leads to an online load.
         */
        private int readIsLastChild(int parentID, Context context){
            int lastChildCounter = 0;

            try (Cursor cursor = (mDbHelper = DataBaseHelper.getInstance(context)).fatwa_is_last_child(parentID)) {
                if(cursor.moveToFirst())
                {
                    lastChildCounter = cursor.getInt(0);
                    Log.i("counter", lastChildCounter +"");
                }
            }
            return lastChildCounter;
        }
    }
}
