/*
 * Displays a Hijri calendar day as a touchable ring of 30 day segments, with the matching
 * Gregorian date and weekday, and lets the user pick a Hijri or Gregorian month from fixed lists.
 * Date changes are resolved through the database: selectDayByG or selectDayByH reads one row by
 * Gregorian or Hijri date, shifted by the settings margin, and copies its eight columns into the
 * selected_* fields that the other methods read. moveToDate() checks whether the selected Hijri
 * month has a 30th day, picks the matching ring image, and calls moveToDate(int), which redraws
 * the labels and the highlighted day image. Touches are hit-tested against ring polygons built
 * once in onCreateView from the screen size, and each hit becomes a day of the current Hijri
 * month. onResume reapplies language and margin and resets the selection to today.
 */
package om.gov.mara.omanical;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sromku.polygon.Point;
import com.sromku.polygon.Polygon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MoonActivity  extends Fragment {

	/**
	 * Built once in onCreateView and started by goToAbout and goToSettings.
	 */
	Intent about, settings;
	private String add;
	TextView txtDay, txtArabicDate, txtEnglishDate;
	ImageView ringView, touchView, dayView;
	String colorStr;
	boolean roseNotAdded = true;
	AlarmManager alarm;
	PendingIntent pintent;
	String result = "";
	double sizeInches;

	Context context;
	View view;
	String s = "";
	/**
	 * Current selection, overwritten as a whole by each successful database lookup; the defaults
	 * only matter until the first row is read, and 79 matches the fallback used by fetchCityId.
	 */
	int selected_id = 0, selected_day = 1, selected_month = 1, selected_year = 1446, selected_DayofWeek = 1, selected_city = 79;
	int selected_gday, selected_gmonth, selected_gyear;
	String cityName = "";
	int lat1 = 0, lat2 = 0, long1 = 0, long2 = 0;
	/**
	 * Set only by checkEndOfMonth for selected_month and selected_year; it chooses the 29- or
	 * 30-segment ring image and whether a touch on segment 30 keeps day 30.
	 */
	boolean isCurrentMonth30 = true;
	/**
	 * Hijri shift read from the shiftMargin setting in onResume and passed to every date lookup,
	 * so a change in settings takes effect on the next resume.
	 */
	int margin = 0;
	DataBaseHelper myDbHelper;
	int currentDay = 0;

	/**
	 * Rad is half the screen width in pixels and serves as both the ring's centre x and its scale;
	 * the inner and outer radii are fixed fractions of it.
	 */
	float innerRad = 0;
	float outerRad = 0;
	float Rad = 0;
	private int mLastSpinnerPosition = 0;
	/**
	 * 1 selects Arabic text and Arabic date suffixes; any other value selects English.
	 */
	int lang = 1;

	/**
	 * Thirty pairs of angles in radians, one pair per day segment, read as start then end angle;
	 * the first pair starts just past straight up and later pairs step around the ring, wrapping
	 * from near -pi to near +pi.
	 */
	double angles[] = { 1.65, 1.49,
			1.44, 1.28,
			1.23, 1.07,
			1.02, 0.86,
			0.81, 0.65,
			0.6, 0.44,
			0.39, 0.23,
			0.18, 0.02,
			-0.02, -0.19,
			-0.24, -0.39,
			-0.44, -0.6,
			-0.65, -0.81,
			-0.86, -1.02,
			-1.07, -1.23,
			-1.27, -1.44,
			-1.48, -1.64,
			-1.7, -1.86,
			-1.91, -2.07,
			-2.12, -2.27,
			-2.33, -2.48,
			-2.54, -2.7,
			-2.75, -2.9,
			-2.96, -3.11,
			3.12, 2.96,
			2.91, 2.75,
			2.7, 2.54,
			2.49, 2.33,
			2.28, 2.12,
			2.07, 1.91,
			1.86, 1.7 };
	/**
	 * Thirty polygons in segment order; the polygon at index ii carries tag ii + 1, the Hijri day
	 * it selects.
	 */
	ArrayList<Polygon> touchBlocks = new ArrayList<Polygon>();
	int height = 0;

    public static MoonActivity newInstance() {
        return new MoonActivity();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.moon_layout, container, false);

		context = getActivity();
		// Switches the resource locale to Arabic or English before the views are populated, so
		// strings resolved afterwards use the chosen language.
		lang = util.getSettingsInt(context, "lang");
		ringView = rootView.findViewById(R.id.circle);

		colorStr = util.getColorStr(context);
		myDbHelper = DataBaseHelper.getInstance(context);
		String lang_code = "";
		if (lang == 1) {
			lang_code = "ar";
			Log.i("lang:", "ar");

		} else {
			lang_code = "en";
			Log.i("lang:", "en");
		}

		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		android.content.res.Configuration conf = resources.getConfiguration();
		conf.locale = new Locale(lang_code.toLowerCase());
		resources.updateConfiguration(conf, dm);

		Display display = getActivity().getWindowManager().getDefaultDisplay();

		width = display.getWidth();
		height = display.getHeight();
        DisplayMetrics metrics = dm;

        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
		// widthPixels / 2 is integer division before the float conversion, so an odd width loses
		// half a pixel; with a 1080-pixel width Rad is 540, innerRad 310.5 and outerRad 489.375.
		Rad = (metrics.widthPixels/2);

		innerRad = (float) (Rad * 0.575);
		outerRad = (float) (Rad * 0.90625);
		// The ring centre is taken as half the width and half the height of the display, so the
		// polygons assume the ring image is centred on the screen.
		float y = (float) (metrics.heightPixels/2);
		touchView = rootView.findViewById(R.id.circle);

		dayView = rootView.findViewById(R.id.dayView);
		RelativeLayout layout = rootView
				.findViewById(R.id.relativeLayout1);
		layout.setBackgroundResource(util.getImageId(context, colorStr + "azkar_bg"));

		// one ring segment per day, built from consecutive angle pairs
		for (int ii = 0; ii < 60; ii += 2) {
			// Each segment is approximated by a quadrilateral: inner start, inner end, outer end,
			// outer start, which keeps the vertices in order around the shape. Screen y grows
			// downward, so the sine term is subtracted to put positive angles above the centre;
			// for ii = 0 and Rad 540, the first vertex lands about 25 pixels left of centre and
			// about 310 pixels above it.
			Polygon bounds = Polygon.Builder()
					.addVertex(
							new Point((float) (Rad + innerRad
									* Math.cos(angles[ii])), (float) (y - innerRad
									* Math.sin(angles[ii]))))
					.addVertex(
							new Point((float) (Rad + innerRad
									* Math.cos(angles[ii + 1])),
									(float) (y - innerRad
											* Math.sin(angles[ii + 1]))))
					.addVertex(
							new Point((float) (Rad + outerRad
									* Math.cos(angles[ii + 1])),
									(float) (y - outerRad
											* Math.sin(angles[ii + 1]))))
					.addVertex(
							new Point((float) (Rad + outerRad
									* Math.cos(angles[ii])), (float) (y - outerRad
									* Math.sin(angles[ii]))))
					.build();

			// ii steps by 2, so ii = 0 gives day 1 and ii = 58 gives day 30.
			bounds.set_tag((ii / 2) + 1);
			touchBlocks.add(bounds);

		}

		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Masking removes the pointer index bits, so secondary-finger events still match
				// the plain action constants.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:

					// The first segment containing the touch wins; a touch in the centre hole or
					// outside the ring matches none and leaves the date unchanged.
					for (int ii = 0; ii < 30; ii++) {
						if (touchBlocks.get(ii).inBox(
								new Point(event.getX(), event.getY()))) {
							moveToDate(touchBlocks.get(ii).get_tag());
							
							break;
						}
					}

					break;
				// Dragging across the ring reselects the day continuously, one lookup per move
				// event that lands in a segment.
				case MotionEvent.ACTION_MOVE:

					for (int ii = 0; ii < 30; ii++) {
						if (touchBlocks.get(ii).inBox(
								new Point(event.getX(), event.getY()))) {
							moveToDate(touchBlocks.get(ii).get_tag());
							break;
						}
					}

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_CANCEL:
					break;
				}
				// Returning true consumes ACTION_DOWN, which Android requires before it delivers
				// the later MOVE events of the same gesture.
				return true;
			}

		});
		

		settings = new Intent(context, SettingsView.class);
		about = new Intent(context, AboutView.class);

		txtDay = rootView.findViewById(R.id.txt_day);
		txtArabicDate = rootView.findViewById(R.id.txt_arabic_date);
		txtEnglishDate = rootView.findViewById(R.id.txt_english_date);

		txtDay.setTextColor(util.getTextColor(context)); 
		txtArabicDate.setTextColor(util.getTextColor(context));
		txtEnglishDate.setTextColor(util.getTextColor(context));

		// Tapping the Hijri label opens the Hijri month picker and tapping the Gregorian label
		// opens the Gregorian one.
		txtArabicDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectMonth(v);
            }
        });

        txtEnglishDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectGMonth(v);
            }
        });

		// Screens no larger than 725 by 1280 pixels get 12sp date text so the labels fit.
		if (width <= 725 && height <= 1280) {
			txtEnglishDate.setTextSize(12);
			txtArabicDate.setTextSize(12);
		}

		Calendar calendar = Calendar.getInstance();

		// On first creation this runs before onResume has read shiftMargin, so it uses the field's
		// current value, 0 initially; onResume repeats the lookup with the stored margin.
		selectDayByG(calendar.get(Calendar.DATE),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.YEAR));

		moveToDate();
		return rootView;

	}

	/**
	 * Shows the Hijri day pos of the currently selected Hijri month. pos 30 is reduced to 29 by
	 * selectDayByH when the month has no 30th day.
	 */
	private void moveToDate(int pos) {

		// Looks up day pos in the stored Hijri month, which refreshes every selected_* field,
		// including the Gregorian date shown below.
		selectDayByH(pos, selected_month, selected_year);

		if (lang == 1) {
			
			txtArabicDate.setText(selected_day + " "
					+ util.hMonthR(selected_month, util.getSettingsInt(context, "lang")) 
					+ " " + selected_year + "هـ");

			txtEnglishDate.setText(selected_gday + " "
					+ util.gmonthR(selected_gmonth, util.getSettingsInt(context, "lang")) 
					+ " " + selected_gyear + "م");
		} else {
			txtArabicDate.setText(selected_day + " "
					+ util.hMonthR(selected_month, util.getSettingsInt(context, "lang")) 
					+ " " + selected_year);

			txtEnglishDate.setText(selected_gday + " "
					+ util.gmonthR(selected_gmonth, util.getSettingsInt(context, "lang")) 
					+ " " + selected_gyear);
		}
		

		// The weekday is recomputed from the Gregorian fields rather than taken from
		// selected_DayofWeek; DAY_OF_WEEK gives 1 for Sunday up to 7 for Saturday, and that value
		// is what dayOfWeekR receives.
		Calendar calendar = Calendar.getInstance();
		calendar.set(selected_gyear, selected_gmonth - 1, selected_gday);

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		txtDay.setText(util.dayOfWeekR(dayOfWeek, util.getSettingsInt(context, "lang")));

		// Chooses the highlighted-day image by segment number. For a 29-day month a touch on
		// segment 30 leaves the previous image in place, while the labels already show day 29.
		switch (pos) {
		case 1:
			dayView.setImageResource(R.drawable.tqweem_main_1);
			break;
		case 2:
			dayView.setImageResource(R.drawable.tqweem_main_2);
			break;
		case 3:
			dayView.setImageResource(R.drawable.tqweem_main_3);
			break;
		case 4:
			dayView.setImageResource(R.drawable.tqweem_main_4);
			break;
		case 5:
			dayView.setImageResource(R.drawable.tqweem_main_5);
			break;
		case 6:
			dayView.setImageResource(R.drawable.tqweem_main_6);
			break;
		case 7:
			dayView.setImageResource(R.drawable.tqweem_main_7);
			break;
		case 8:
			dayView.setImageResource(R.drawable.tqweem_main_8);
			break;
		case 9:
			dayView.setImageResource(R.drawable.tqweem_main_9);
			break;
		case 10:
			dayView.setImageResource(R.drawable.tqweem_main_10);
			break;
		case 11:
			dayView.setImageResource(R.drawable.tqweem_main_11);
			break;
		case 12:
			dayView.setImageResource(R.drawable.tqweem_main_12);
			break;
		case 13:
			dayView.setImageResource(R.drawable.tqweem_main_13);
			break;
		case 14:
			dayView.setImageResource(R.drawable.tqweem_main_14);
			break;
		case 15:
			dayView.setImageResource(R.drawable.tqweem_main_15);
			break;
		case 16:
			dayView.setImageResource(R.drawable.tqweem_main_16);
			break;
		case 17:
			dayView.setImageResource(R.drawable.tqweem_main_17);
			break;
		case 18:
			dayView.setImageResource(R.drawable.tqweem_main_18);
			break;
		case 19:
			dayView.setImageResource(R.drawable.tqweem_main_19);
			break;
		case 20:
			dayView.setImageResource(R.drawable.tqweem_main_20);
			break;
		case 21:
			dayView.setImageResource(R.drawable.tqweem_main_21);
			break;
		case 22:
			dayView.setImageResource(R.drawable.tqweem_main_22);
			break;
		case 23:
			dayView.setImageResource(R.drawable.tqweem_main_23);
			break;
		case 24:
			dayView.setImageResource(R.drawable.tqweem_main_24);
			break;
		case 25:
			dayView.setImageResource(R.drawable.tqweem_main_25);
			break;
		case 26:
			dayView.setImageResource(R.drawable.tqweem_main_26);
			break;
		case 27:
			dayView.setImageResource(R.drawable.tqweem_main_27);
			break;
		case 28:
			dayView.setImageResource(R.drawable.tqweem_main_28);
			break;
		case 29:
			dayView.setImageResource(R.drawable.tqweem_main_29);
			break;
		case 30:
			if (isCurrentMonth30)
				dayView.setImageResource(R.drawable.tqweem_main_30);
			break;
		default:
			break;
		}
		// Looks up again with the day stored by the first lookup, so the selected_* fields end
		// consistent with selected_day.
		selectDayByH(selected_day, selected_month, selected_year);
	}

	public void onStart() {
		super.onStart();
		Log.i("Starting", "on Start Entered");
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * timeup holds the hour at index 0 and the minute at index 1; seconds are forced to zero on
	 * today's date.
	 */
	private void createNotification(int[] timeup, String title, int NOTIFICATION_REF) {

        Calendar alarmStartTime = Calendar.getInstance();
        alarmStartTime.setTimeInMillis(System.currentTimeMillis());
        alarmStartTime.set(Calendar.HOUR_OF_DAY, timeup[0]);
        alarmStartTime.set(Calendar.MINUTE, timeup[1]);
        alarmStartTime.set(Calendar.SECOND, 0);
	}

	public void onResume() {
		super.onResume();
		Log.i("Resuming", "on Resume Entered");
		// Settings may have changed while another screen was shown, so colour theme, language,
		// city and margin are all read again here.
		colorStr = util.getColorStr(context);

		lang = util.getSettingsInt(context, "lang");
		String lang_code = "";
		if (lang == 1) {
			lang_code = "ar";
			Log.i("lang:", "ar");

		} else {
			lang_code = "en";
			Log.i("lang:", "en");
		}
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		android.content.res.Configuration conf = resources.getConfiguration();
		conf.locale = new Locale(lang_code.toLowerCase());
		resources.updateConfiguration(conf, dm);

		fetchCityId();
		margin = util.getSettingsInt(context, "shiftMargin");
		Log.i("margin", margin + "");

		// The selection is reset to today on every resume, so a date picked before leaving the
		// screen is not kept.
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DATE),
                month = calendar.get(Calendar.MONTH) + 1,
                year = calendar.get(Calendar.YEAR);

		myDbHelper = DataBaseHelper.getInstance(context);

		// margin, the Hijri date shift chosen in settings, is passed with every lookup.
		selectDayByG(day, month, year);
		moveToDate();
	}

	/**
	 * Reads the row for a Gregorian date under the current margin. Columns are 0 id, 1 weekday, 2
	 * to 4 Gregorian day, month and year, and 5 to 7 Hijri day, month and year, stored as text and
	 * parsed. With no matching row the fields keep their previous values; a non-numeric column
	 * throws NumberFormatException. The cursor is closed by try-with-resources.
	 */
	public void selectDayByG(int i_day, int i_month, int i_year) {
		try (Cursor c = myDbHelper.fetch_HDate_By_GDate(i_day, i_month, i_year,
				margin)) {

			if (c.moveToFirst()) {
				selected_id = Integer.parseInt(c.getString(0));
				selected_day = Integer.parseInt(c.getString(5));
				selected_month = Integer.parseInt(c.getString(6));
				selected_year = Integer.parseInt(c.getString(7));
				selected_DayofWeek = Integer.parseInt(c.getString(1));
				selected_gday = Integer.parseInt(c.getString(2));
				selected_gmonth = Integer.parseInt(c.getString(3));
				selected_gyear = Integer.parseInt(c.getString(4));
			}
		}

	}

	/**
	 * Same column layout as selectDayByG, but the lookup is by Hijri date.
	 */
	public void selectDayByH(int i_day, int i_month, int i_year) {
		// checkEndOfMonth tests selected_month and selected_year, not i_month and i_year, so the
		// 30th check applies to the stored month; the callers in this class pass those same
		// fields.
		if (i_day == 30) {
			checkEndOfMonth();
			if (!isCurrentMonth30) {
				i_day = 29;
				selected_day = 29;
			}

		}
		try (Cursor c = myDbHelper.fetch_HDate_By_hDate(i_day, i_month, i_year,
				margin)) {

			if (c.moveToFirst()) {
				selected_id = Integer.parseInt(c.getString(0));
				selected_day = Integer.parseInt(c.getString(5));
				selected_month = Integer.parseInt(c.getString(6));
				selected_year = Integer.parseInt(c.getString(7));
				selected_DayofWeek = Integer.parseInt(c.getString(1));
				selected_gday = Integer.parseInt(c.getString(2));
				selected_gmonth = Integer.parseInt(c.getString(3));
				selected_gyear = Integer.parseInt(c.getString(4));
			}
		}

	}

	public void fetchCityId() {
		// Falls back to city 79 when the setting has not been stored.
		selected_city = util.getSettingsInt(context, "city", 79);

	}

	/**
	 * A returned row means the month has a 30th day; an empty cursor marks it as a 29-day month.
	 */
	public void checkEndOfMonth() {
		try (Cursor c = myDbHelper.fetch_30th_by_HDate(selected_month,
				selected_year)) {

			if (c.moveToFirst()) {

				isCurrentMonth30 = true;

			} else {

				isCurrentMonth30 = false;

			}

		}
	}

	int width;
	public void moveToDate() {

		// Any exception in the lookups or label updates is caught and logged, leaving the views as
		// they were.
		try {
			checkEndOfMonth();
			// These three-line labels are replaced by the single-line ones that moveToDate(int)
			// writes at the end of this method.
			txtArabicDate.setText(selected_day
					+ "\n"
					+ util.hMonthR(selected_month, util
							.getSettingsInt(context, "lang")) + "\n"
					+ selected_year);

			txtEnglishDate.setText(selected_gday
					+ "\n"
					+ util.gmonthR(selected_gmonth, util
							.getSettingsInt(context, "lang")) + "\n"
					+ selected_gyear);

			Calendar calendar = Calendar.getInstance();
			calendar.set(selected_gyear, selected_gmonth - 1, selected_gday); // Note:
																				// Month
																				// is
																				// 0-based
																				// in
																				// Java

			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			txtDay.setText(util.dayOfWeekR(dayOfWeek, util.getSettingsInt(context,
					"lang")));
			// The ring image name is the colour theme prefix plus circle29 or circle30, resolved
			// by util.getImageId.
			if (!isCurrentMonth30) {
				ringView.setImageResource(util.getImageId(context, colorStr + "circle29"));
			} else {
				ringView.setImageResource(util.getImageId(context, colorStr + "circle30"));
			}
			// Passing selected_day redraws the highlighted segment and re-reads the day, trimming
			// 30 to 29 when the month just chosen has no 30th day.
			moveToDate(selected_day);
		} catch (Exception e) {
			
			Log.i("ex", e.getLocalizedMessage());
		}

	}
	

	/**
	 * A first Back press, not a key repeat, sends the user to the home screen instead of closing
	 * the screen; every other key is passed to the hosting activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
            return true;
		}else
			return getActivity().onKeyDown(keyCode, event);
	}

	public void goToAbout(View view) {
		startActivity(about);
	}

	public void goToWeb(View view) {
		
		Intent intent = new Intent(context, ContactUsActivity.class);
		startActivity(intent);
	}

	public void goToPrayers(View view) {
	}

	public void goToMaps(View view) {

		Intent gmmIntentMosque = new Intent(context, NearestMasjedActivity.class);
		startActivity(gmmIntentMosque);

	}

	public boolean isGoogleMapsInstalled() {
		try {
			// getApplicationInfo throws NameNotFoundException when the package is not installed,
			// which is the false case.
			getActivity().getPackageManager().getApplicationInfo(
					"com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isGoogleCalInstalled() {
		return true;

	}

	public void goToSettings() {
		startActivity(settings);
		
	}

	
	public void goToConvertor(View view) {
		Intent intent = new Intent(context, ConvertorActivity.class);
		startActivity(intent);
	}

	/**
	 * Offers thirteen fixed Hijri months. Index 0 maps to month 12 of 1446 and indices 1 to 12 map
	 * to month i of 1447. The current Hijri day is kept and moveToDate() resolves it in the new
	 * month, so day 30 becomes 29 if needed.
	 */
	public void selectMonth(View v) {
		

		CharSequence[] arabicMonths = {"ذو الحجة ١٤٤٦هـ",
                "محرم ١٤٤٧هـ"
                ,"صفر ١٤٤٧هـ"
                ,"ربيع الأول ١٤٤٧هـ"
                ,"ربيع الآخر ١٤٤٧هـ"
                ,"جمادى الأولى ١٤٤٧هـ"
                ,"جمادى الآخرة ١٤٤٧هـ"
                ,"رجب ١٤٤٧هـ"
                ,"شعبان ١٤٤٧هـ"
                ,"رمضان ١٤٤٧هـ"
                ,"شوال ١٤٤٧هـ"
                ,"ذو القعدة ١٤٤٧هـ"
                ,"ذو الحجة ١٤٤٧هـ"};
		CharSequence[] englishMonths = {"Dhu al-Hijjah 1446",
                "Muharram 1447"
                ,"Safar 1447"
                ,"Rabi I 1447"
                ,"Rabi II 1447"
                ,"Jumada I 1447"
                ,"Jumada II 1447"
                ,"Rajab 1447"
                ,"Shaaban 1447"
                ,"Ramadan 1447"
                ,"Shawwal 1447"
                ,"Dhu al-Qidah 1447"
                ,"Dhu al-Hijjah 1447"};
		if (lang == 1)
		{
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(
					context);
			builderSingle.setTitle("الشهر الهجري");

			builderSingle.setItems(arabicMonths, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int i) {
					
				

					  // Only selected_month and selected_year change here; the Gregorian fields
					  // are refreshed by the Hijri lookup inside moveToDate().
					  switch (i) {
					  
					
					  case 0: selected_month = 12;
					  selected_year = 1446;
					  
					  break; 
					  case 1:
					  selected_month = 1;
					  selected_year = 1447;
					  
						  break; 
					  case 2: selected_month = 2;
					 selected_year = 1447;
					  break; 
					  case 3: selected_month = 3;
					  selected_year = 1447;
					  break; 
					  case 4: selected_month = 4;
					  selected_year = 1447;
					  break; 
					  case 5: selected_month = 5;
					  selected_year = 1447;
					  break; 
					  case 6: selected_month = 6;
					  selected_year = 1447;
					  break; 
					  case 7: selected_month = 7;
					  selected_year = 1447;
					  break; 
					  case 8:
					  selected_month = 8;
					  selected_year = 1447;
					  break; 
					  case 9: 
						  selected_month = 9;
						  selected_year = 1447;
						  break; 
					  case 10: selected_month = 10;
					  selected_year= 1447; 
					  break; 
					  case 11: 
						  selected_month = 11;
						  selected_year = 1447;
					  break;
					  case 12:
					  selected_month = 12;
					  selected_year = 1447;
						  break;
					  default: 
						  break;
					  
					  }
					  

					moveToDate();
				}

			});
			builderSingle.create().show();
		} else {
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(
					context);
			builderSingle.setTitle("Hijri Month");

			builderSingle.setItems(englishMonths, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int i) {
					
				

					  switch (i) {
					  
					
					  case 0: selected_month = 12;
					  selected_year = 1446;
					  
					  break; 
					  case 1:
					  selected_month = 1;
					  selected_year = 1447;
					  
						  break; 
					  case 2: selected_month = 2;
					 selected_year = 1447;
					  break; 
					  case 3: selected_month = 3;
					  selected_year = 1447;
					  break; 
					  case 4: selected_month = 4;
					  selected_year = 1447;
					  break; 
					  case 5: selected_month = 5;
					  selected_year = 1447;
					  break; 
					  case 6: selected_month = 6;
					  selected_year = 1447;
					  break; 
					  case 7: selected_month = 7;
					  selected_year = 1447;
					  break; 
					  case 8:
					  selected_month = 8;
					  selected_year = 1447;
					  break; 
					  case 9: 
						  selected_month = 9;
						  selected_year = 1447;
						  break; 
					  case 10: selected_month = 10;
					  selected_year= 1447; 
					  break; 
					  case 11: 
						  selected_month = 11;
						  selected_year = 1447;
					  break;
					  case 12:
					  selected_month = 12;
					  selected_year = 1447;
						  break;
					  default: 
						  break;
					  
					  }
					  

					moveToDate();
				}

			});
			builderSingle.create().show();

		}
		
	}
	/**
	 * Offers fourteen fixed Gregorian months from June 2025 to July 2026. Index i maps to month
	 * ((i + 5) mod 12) + 1, so index 7 gives January 2026. The current Gregorian day is kept and
	 * looked up in the chosen month.
	 */
	public void selectGMonth(View v) {
		

		CharSequence[] arabicMonths = {"يونيو ٢٠٢٥",
                "يوليو ٢٠٢٥",
                "أغسطس ٢٠٢٥",
                "سبتمبر ٢٠٢٥",
                "اكتوبر ٢٠٢٥",
                "نوفمبر ٢٠٢٥",
                "ديسمبر ٢٠٢٥",
                "يناير ٢٠٢٦",
                "فبراير ٢٠٢٦",
                "مارس ٢٠٢٦",
                "إبريل ٢٠٢٦",
                "مايو ٢٠٢٦",
                "يونيو ٢٠٢٦",
                "يوليو ٢٠٢٦"};
		CharSequence[] englishMonths = {"June 2025",
                "July 2025",
                "August 2025",
                "September 2025",
                "October 2025",
                "November 2025",
                "December 2025",
                "January 2026",
                "February 2026",
                "March 2026",
                "April 2026",
                "May 2026",
                "June 2026",
                "July 2026"};
		if (lang == 1)
		{
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(
					context);
			builderSingle.setTitle("الشهر الميلادي");

			builderSingle.setItems(arabicMonths, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int i) {
                    switch (i) {
						case 0:
							selected_gmonth = 6;
							selected_gyear = 2025;
							break;
						case 1:
							selected_gmonth = 7;
							selected_gyear = 2025;

							break;
						case 2:
							selected_gmonth = 8;
							selected_gyear = 2025;
							break;
						case 3:
							selected_gmonth = 9;
							selected_gyear = 2025;
							break;
						case 4:
							selected_gmonth = 10;
							selected_gyear = 2025;
							break;
						case 5:
							selected_gmonth = 11;
							selected_gyear = 2025;
							break;
						case 6:
							selected_gmonth = 12;
							selected_gyear = 2025;
							break;
						case 7:
							selected_gmonth = 1;
							selected_gyear = 2026;
							break;
						case 8:
							selected_gmonth = 2;
							selected_gyear = 2026;
							break;
						case 9:
							selected_gmonth = 3;
							selected_gyear = 2026;
							break;
						case 10:
							selected_gmonth = 4;
							selected_gyear = 2026;
							break;
						case 11:
							selected_gmonth = 5;
							selected_gyear = 2026;
							break;
						case 12:
							selected_gmonth = 6;
							selected_gyear = 2026;
							break;
						case 13:
							selected_gmonth = 7;
							selected_gyear = 2026;
							break;
						default:
							break;
					}

					// If no row matches, for example day 31 in a 30-day month, the Hijri fields
					// keep their old values, and the Hijri lookup in moveToDate() then overwrites
					// the Gregorian month and year chosen here.
					selectDayByG(selected_gday, selected_gmonth ,selected_gyear);
					moveToDate();
				}

			});
			builderSingle.create().show();
		} else {
			AlertDialog.Builder builderSingle = new AlertDialog.Builder(
					context);
			builderSingle.setTitle("Select Month");

			builderSingle.setItems(englishMonths, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int i) {
					
				

					  switch (i) {
					  case 0:
						  selected_gmonth = 6;
						  selected_gyear = 2025;
						  break;
					  case 1: selected_gmonth = 7;
						  selected_gyear = 2025;
					  
					  break;

					  case 2: selected_gmonth = 8;
						  selected_gyear = 2025;
						  break; 
					  case 3: selected_gmonth = 9;
						  selected_gyear = 2025;
					  break; 
					  case 4: selected_gmonth = 10;
						  selected_gyear = 2025;
						  break; 
					  case 5: selected_gmonth = 11;
						  selected_gyear = 2025;
						  break; 
					  case 6: selected_gmonth = 12;
						  selected_gyear = 2025;
						  break; 
					  case 7: selected_gmonth = 1;
						  selected_gyear = 2026;
						  break; 
					  case 8:
						  selected_gmonth = 2;
						  selected_gyear = 2026;
					  break; 
					  case 9: 
						  selected_gmonth = 3;
						  selected_gyear = 2026;
						  break; 
					  case 10: selected_gmonth = 4;
						  selected_gyear= 2026;
					  break; 
					  case 11: 
						  selected_gmonth = 5;
						  selected_gyear = 2026;
					  break;
					  case 12: 
						  selected_gmonth = 6;
						  selected_gyear = 2026;
						  break;
					  case 13:
					  	selected_gmonth = 7;
					  	selected_gyear = 2026;
					  	break;
					  default: 
						  break;
					  
					  }

					// As in the Arabic branch, a successful lookup sets the Hijri fields that
					// moveToDate() redraws from.
					selectDayByG(selected_gday, selected_gmonth ,selected_gyear);

					moveToDate();
				}

			});
			builderSingle.create().show();

		}
		
	}

}
