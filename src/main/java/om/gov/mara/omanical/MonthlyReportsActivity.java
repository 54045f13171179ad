/*
 * Fetches the list of monthly reports from the server through Retrofit and shows their titles in a
 * RecyclerView, in Arabic or English according to the "lang" setting. onCreate themes the screen
 * and starts the asynchronous request. On success the callback builds the adapter and shows the
 * list; otherwise it hides the spinner and shows a toast. Tapping a row opens PDFActivity with a
 * URL built from the server base, the language code and the report's file name. The inner adapter
 * reads the activity's colorHex field directly.
 */
package om.gov.mara.omanical;

import android.content.Context;
import android.content.Intent;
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

public class MonthlyReportsActivity extends AppCompatActivity {
    ArrayList<MonthlyReport> reports;
    ProgressBar loadingProgressBar;
    /**
     * Overwritten in onCreate. A value of 1 means Arabic titles and the Arabic file folder; any
     * other value means English.
     */
    int lang=1;
    /**
     * Text colour shared by the title and, through the inner adapter, by every row.
     */
    int colorHex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_monthly_reports);
        loadingProgressBar = findViewById(R.id.loading);
        lang = util.getSettingsInt(getBaseContext(), "lang");
        colorHex =  util.getTextColor(this);
        colorHex = util.getTextColor(this);
        ((TextView) findViewById(R.id.txt_title)).setTextColor(colorHex);

        getMonthlyReports();





    }
    /**
     * The spinner is shown before the call and hidden on every outcome: a list, a missing body or
     * a network failure.
     */
    private void getMonthlyReports() {
        loadingProgressBar.setVisibility(View.VISIBLE);

        DataService service = RetrofitInstance.getRetrofitInstance(getBaseContext()).create(DataService.class);
        Call<ArrayList<MonthlyReport>> call = service.fetchMonthlyReport();

        /*
         * Log the URL called
         */
        Log.wtf("URL", "" + call.request().url().toString());

        // enqueue runs the request off the main thread. Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<ArrayList<MonthlyReport>>() {
            @Override
            public void onResponse(Call<ArrayList<MonthlyReport>> call, Response<ArrayList<MonthlyReport>> response) {
                /*
                 * Log data to the console
                 */
                Log.wtf("response1", "" + response.message());
                // body() is null for non-2xx responses, and that case lands in the error toast
                // branch.
                if (response != null && response.body() != null) {
                    reports = response.body();
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    // A new adapter and layout manager are set on each successful response, and
                    // the adapter keeps the response list itself.
                    MonthlyReportAdapter mAdapter = new MonthlyReportAdapter(reports, lang,getBaseContext());
                    RecyclerView recyclerView = findViewById(R.id.recyclerView);
                    recyclerView.setAdapter(mAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
                    mAdapter.notifyDataSetChanged();
                } else {
                    loadingProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(MonthlyReportsActivity.this, "Error Fetching Data ", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MonthlyReport>> call, Throwable t) {
                loadingProgressBar.setVisibility(View.INVISIBLE);
                Log.wtf("error", "" + t.getMessage());
                Toast.makeText(MonthlyReportsActivity.this,"Something went wrong ... Error message: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * An inner (non-static) class, so onBindViewHolder can read the outer activity's colorHex.
     */
    class MonthlyReportAdapter extends RecyclerView.Adapter<MonthlyReportAdapter.ViewHolder> {
        private List<MonthlyReport> localDataSet;
        private Context context;

        private int localLang;

        /**
         * Provide a reference to the type of views that you are using
         * (custom ViewHolder).
         */
         public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
             private ConstraintLayout frameLayout;
            public ViewHolder(View view) {
                super(view);

                textView = view.findViewById(R.id.textView);
                frameLayout = view.findViewById(R.id.holder_frame);
            }

            public TextView getTextView() {
                return textView;
            }
            public ConstraintLayout getFrameLayout() { return frameLayout; }
        }

        /**
         * Initialize the dataset of the Adapter.
         *
         * @param dataSet list of monthly reports to be shown by the RecyclerView.
         */
        public MonthlyReportAdapter(List<MonthlyReport>  dataSet, int lang,Context context) {
            // Stores the list reference without copying it. Later changes to that list show only
            // after a notify call.
            localDataSet = dataSet;
            localLang=lang;
            this.context = context;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public MonthlyReportAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Create a new view, which defines the UI of the list item
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.text_row_item, viewGroup, false);

            return new MonthlyReportAdapter.ViewHolder(view);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(MonthlyReportAdapter.ViewHolder viewHolder, final int position) {

            // Get element from your dataset at this position and replace the
            // contents of the view with that element
            viewHolder.getTextView().setTextColor(colorHex);
            // A localLang of 1 shows getTitleAr; anything else shows getTitleEn.
            if(localLang==1) {
                viewHolder.getTextView().setText(localDataSet.get(position).getTitleAr());

            }else{
                viewHolder.getTextView().setText(localDataSet.get(position).getTitleEn());

            }
            viewHolder.getFrameLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String langCode=localLang==1? "ar":"en";
                    Intent intent = new Intent(context, PDFActivity.class);
                    // The URL is server_url + "monthlyreports/" + code + "/" + file name. For
                    // example, lang 1 and file name "r1.pdf" give server_url followed by
                    // monthlyreports/ar/r1.pdf.
                    intent.putExtra(
                            "pdf",
                            context.getString(R.string.server_url)+"monthlyreports/"+langCode+"/"+localDataSet.get(position).getFileName());
                    // The context here is the base context, not the activity. Starting an activity
                    // from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Reads the same list the adapter was given, so a null list would throw here.
            return localDataSet.size();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context for ViewPump so that the font interceptor applies to this screen's
        // inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
