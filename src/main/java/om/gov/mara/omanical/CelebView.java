package om.gov.mara.omanical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for showing the list of Yearly/Other Calendar Events
 */
public class CelebView extends Activity{
	int lang=1,colorHex;
	DataBaseHelper mDbHelper;
	Context context;
	String colorStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util.onActivityCreateSetTheme(this);
		setContentView(R.layout.celeb_layout);

		context=this;
		TextView  txtTitle=findViewById(R.id.txt_title);
		// The color and theme prefix are cached in fields so every bound row uses them without
		// reading the settings again.
		colorHex=util.getTextColor(context);
		colorStr=util.getColorStr(context);
		txtTitle.setTextColor(colorHex);

		// The language must be read before readFromDB, because the query filters events by it.
		lang=util.getSettingsInt(context,"lang",1);
		// get data set
		CustomAdapter customAdapter = new CustomAdapter(readFromDB(context));

		RecyclerView recyclerView =findViewById(R.id.list);
		recyclerView.setAdapter(customAdapter);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
	}

	/**
	 * Loads every event for the current language into memory. The cursor is closed by the try
	 * block even if reading fails.
	 */
	private List<CelebDay> readFromDB(Context ctx){
		mDbHelper= DataBaseHelper.getInstance(ctx);
		List<CelebDay> dbData = new ArrayList<CelebDay>();
		try(Cursor cursor = mDbHelper.fetch_all_events(lang)) {
			while (cursor.moveToNext()) {
				// Cursor columns map in reverse order: 0 is gregorian, 1 is hijri, 2 is day and 3
				// is title. A change to the query's column order must be matched here.
				dbData.add(new CelebDay(cursor.getString(3), cursor.getString(2), cursor.getString(1), cursor.getString(0)));
			}
			cursor.close();
		}
		return dbData;
	}

	public static int getImageId(Context context, String imageName) {
		return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
	}

	/*
		Providing a suitable representation for the contents
	 */
	class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

		/**
		 * This adapter never copies or changes the list, so the list size and order must stay
		 * fixed while it is shown.
		 */
		private List<CelebDay> localDataSet;  // Pass local Data Set to the Adapter

		public CustomAdapter(List<CelebDay> dataSet)
		{
			localDataSet = dataSet;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.celeb_list_single, parent, false);

			return new ViewHolder(view);
		}

		//ViewHolder to identify each views and its index in RecyclerView
		public class ViewHolder extends RecyclerView.ViewHolder
		{
			private TextView title;
			private TextView day;
			private TextView gday;
			private TextView hday;
			private LinearLayout linearLayout;
			private LinearLayout linearLayoutCelebLeft;
			public ViewHolder(View itemView)
			{
				// Stores the itemView in a public final member variable that can be used
				// to access the context from any ViewHolder instance.
				super(itemView);

				title = itemView.findViewById(R.id.title);
				day = itemView.findViewById(R.id.day);
				gday = itemView.findViewById(R.id.gday);
				hday = itemView.findViewById(R.id.hday);
				linearLayout = itemView.findViewById(R.id.celLayout);
				linearLayoutCelebLeft = itemView.findViewById(R.id.ll_celeb_left);
			}

			public TextView getTitle() {
				return title;
			}

			public TextView getDay() {
				return day;
			}

			public TextView getGday() {
				return gday;
			}

			public TextView getHday() {
				return hday;
			}

			public LinearLayout getLinearLayout() {
				return linearLayout;
			}

			public LinearLayout getLinearLayoutCelebLeft() {
				return linearLayoutCelebLeft;
			}
		}

		// Replace the contents of a view (invoked by the layout manager)
		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int position) {

			// Get element from your dataset at this position and replace the contents of the view
			// with that element
			viewHolder.getGday().setText(localDataSet.get(position).getGregorian());
			viewHolder.getHday().setText(localDataSet.get(position).getHijri());
			viewHolder.getDay().setText(localDataSet.get(position).getDay());
			viewHolder.getTitle().setText(localDataSet.get(position).getTitle());

			viewHolder.getTitle().setTextColor(colorHex);
			// The background is picked by the theme prefix plus "celeb_event_l". A missing
			// drawable resolves to 0, which clears the background.
			viewHolder.getLinearLayoutCelebLeft().setBackgroundResource(util.getImageId(context,colorStr+"celeb_event_l"));
			// A new listener is set on every bind, which replaces the one left on a recycled view.
			viewHolder.getLinearLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					// The shared text is the event's toString followed by the hashtag string, for
					// example "Title - Day - Hijri - Gregorian #tag".
					sendIntent.putExtra(Intent.EXTRA_TEXT, localDataSet.get(position).toString()+" "+getString(R.string.hashTag));
					sendIntent.setType("text/plain");
					// The chooser lets the user pick the app every time instead of using a
					// default.
					startActivity(Intent.createChooser(sendIntent,"Share with"));
				}
			});
		}


		// Return the size of your dataset (invoked by the layout manager)
		@Override
		public int getItemCount() {
			return localDataSet.size();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}
}
