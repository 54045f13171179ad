/*
 * Converts a date between the Gregorian and the tabular Hijri calendar on a screen with two sets
 * of day, month and year spinners and a pair of radio buttons. Every spinner's selection listener
 * calls calcDate. calcDate reads the spinner set picked by the checked radio button and runs
 * chrToIsl or islToChr, which pass through a Julian day number and leave the converted date in the
 * shared day, month and year fields. calcDate then shows that date and moves the other spinner set
 * to match it. onCreate fills the lists, selects today's Gregorian date and converts it once, and
 * toggleViews swaps which spinner set is visible.
 */
package om.gov.mara.omanical;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Calendar;

public class ConvertorActivity extends Activity {
    Spinner gdaySpinner, gmonthSpinner,gyearSpinner;
    Spinner hdaySpinner, hmonthSpinner,hyearSpinner;
    ArrayAdapter<String> gdayadapter;
    TextView result;
    RadioButton gregorianRadio, hijriRadio;
    LinearLayout hijriLayout, gregorianLayout;
    /**
     * day, month and year are shared scratch state: calcDate seeds them, the converters overwrite
     * them with the converted date, and calcDate reads them back for display. colorHex is the
     * theme's text color, used here as the background and the radio text color.
     */
    int  day, month, year,colorHex;
    int lang=1;
    /**
     * Filled in onCreate with day numbers 1–28, 1–29, 1–30 and 1–31, plus year strings 1385–1485
     * for Hijri and 1963–2063 for Gregorian.
     */
    ArrayList<String> day28=new ArrayList<String>(),
            day29=new ArrayList<String>(),
            day30=new ArrayList<String>(),
            day31=new ArrayList<String>(),
            hyear=new ArrayList<String>(),
            gyear=new ArrayList<String>();
    Context context;
    /**
     * Looks a drawable up by name in this package. Android's getIdentifier returns 0 when no such
     * resource exists.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views use it.
        util.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_convertor);
        context=this;
        lang=util.getSettingsInt(this,"lang",1);
        colorHex = util.getTextColor(getBaseContext());
        ConstraintLayout layout = findViewById(R.id.constraintLayout);
        layout.setBackgroundColor(colorHex);
        result = findViewById(R.id.result);
        gregorianRadio= findViewById(R.id.greogRB);
        hijriRadio= findViewById(R.id.hijriRB);
        gregorianRadio.setTextColor(colorHex);
        hijriRadio.setTextColor(colorHex);
        hijriLayout= findViewById(R.id.hLL);
        gregorianLayout=findViewById(R.id.gLL);
        gdaySpinner = findViewById(R.id.gdaySpinner);
        // All six listeners call calcDate. A change made by the user or by calcDate's own
        // setSelection calls therefore triggers a new conversion.
        gdaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                calcDate();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        gmonthSpinner = findViewById(R.id.gmonthSpinner);
        gmonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                calcDate();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        gyearSpinner = findViewById(R.id.gyearSpinner);
        gyearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                calcDate();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        hdaySpinner = findViewById(R.id.hdaySpinner);
        hdaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                calcDate();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        hmonthSpinner = findViewById(R.id.hmonthSpinner);
        hmonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                calcDate();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        hyearSpinner = findViewById(R.id.hyearSpinner);
        hyearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                calcDate();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // With y = -50 each year loop runs 101 times, centred on 1435 and 2013.
        int y=-50;
        for (int i=1;i<=31;i++){
            if(i<=28){day28.add(i+"");}
            if(i<=29){day29.add(i+"");}
            if(i<=30){day30.add(i+"");}
            day31.add(i+"");
        }
        for (int i=y;i<=50;i++){
            hyear.add((i+1435)+"");
        }
        for (int i=y;i<=50;i++){
            gyear.add((i+2013)+"");
        }
        gdayadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, day28);
        gdayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gdayadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, day29);
        gdayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gdayadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, day30);
        gdayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gdayadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, day31);
        gdayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner gets the adapter built last, so the Gregorian days run from 1 to 31.
        gdaySpinner.setAdapter(gdayadapter);

        // Hijri days run from 1 to 30, the length of the longest Hijri month.
        ArrayAdapter<String> hdayadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, day30);
        hdayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hdaySpinner.setAdapter(hdayadapter);

        // The converters treat position 0 as month 1, so both month arrays must be in calendar
        // order.
        ArrayAdapter gmonthadapter = ArrayAdapter.createFromResource(
                this, R.array.gmonths, android.R.layout.simple_spinner_item);
        gmonthadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gmonthSpinner.setAdapter(gmonthadapter);
        ArrayAdapter hmonthadapter = ArrayAdapter.createFromResource(
                this, R.array.hmonths, android.R.layout.simple_spinner_item);
        hmonthadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hmonthSpinner.setAdapter(hmonthadapter);

        ArrayAdapter<String> hyearadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, hyear);
        hyearadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        hyearSpinner.setAdapter(hyearadapter);
        ArrayAdapter<String> gyearadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, gyear);
        gyearadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gyearSpinner.setAdapter(gyearadapter);
        Calendar cal= Calendar.getInstance();
        // Today's year is selected only if it lies in 1963–2063. Otherwise the spinner stays on
        // its first entry.
        for (int i=0;i<gyear.size();i++){
            if (gyear.get(i).equalsIgnoreCase(cal.get(Calendar.YEAR)+"")){
                gyearSpinner.setSelection(i);
            }
        }

        // Calendar.MONTH is 0-based, like spinner positions. DAY_OF_MONTH is 1-based, so 1 is
        // subtracted.
        gmonthSpinner.setSelection(cal.get(Calendar.MONTH));
        gdaySpinner.setSelection(cal.get(Calendar.DAY_OF_MONTH)-1);
        // The conversion runs here directly instead of waiting for the listener callbacks to show
        // a first result.
        calcDate();
    }






    /**
     * Truncates toward zero, with a 1e-7 nudge so that near-integers from floating division round
     * the intended way. For example, intPart(-2.5) gives ceil(-2.5000001) = -2, and
     * intPart(5.9999999999) gives 6. When the argument is an int expression, Java's integer
     * division has already truncated it.
     */
    public double intPart(double floatNum) {

        if (floatNum < (-0.0000001)) {

            return Math.ceil(floatNum - 0.0000001);

        }
        else {

            return Math.floor(floatNum + 0.0000001);

        }

    }
    // Hijri date from the spinners to Gregorian, via the Julian day number
    public void islToChr(int adj) {
        day = Integer.parseInt(hdaySpinner.getSelectedItem().toString());
        month = hmonthSpinner.getSelectedItemPosition() + 1;
        year = Integer.parseInt(hyearSpinner.getSelectedItem().toString());
        // Hijri date to Julian day with the 30-year tabular rule. For 1 Muharram 1445 the terms
        // are 15898/30 = 529, 354·1445 = 511530, 30, 0, 1 and 1948055, which sum to jd 2460145.
        double jd =(int)intPart((11 * year + 3) / 30) + (354 * year) + (30 * month) - (int)intPart((month - 1) / 2) + day + 1948440 - 385 + adj;

        // JD 2299161 is 15 October 1582, the first Gregorian day. Earlier days are converted in
        // the Julian calendar.
        if (jd > 2299160) {//var jd is the julian day
            // Tracing jd 2460145: l = 2528714, n = 69, l = 8540, i = 23, l = 171, j = 5, day = 19,
            // l = 0, month = 7 and year = 2023. The result is 19 July 2023.
            double l = jd + 68569;
            int n = (int) (intPart((4 * l) / 146097));
            l = l - (int) intPart(((146097 * n) + 3) / 4);
            int i = (int) (intPart((4000 * (l + 1)) / 1461001));
            l = l - (int) (intPart((1461 * i) / 4)) + 31;
            int j = (int) (intPart((80 * l) / 2447));
            day = (int) (l - intPart((2447 * j) / 80));
            l = (int) intPart(j / 11);
            month = (int) (j + 2 - (12 * l));
            year = (int) (100 * (n - 49) + i + l);
        } else {// Julian calendar dates

            // Julian-calendar inverse. k counts 4-year blocks of 1461 days and n is the year
            // within the block.
            double l =jd + 1402;
            int k = (int) intPart((l - 1) / 1461);
            int i = (int) (l - 1461 * k);
            double n = (int) intPart((i - 1) / 365) - (int) intPart(i / 1461);
            l = i - 365 * n + 30;
            int j = (int) (intPart((80 * l) / 2447));
            day = (int) (l - intPart((2447 * j) / 80));
            l = (int) intPart(j / 11);
            month = (int) (j + 2 - 12 * l);
            year = (int) (4 * k + n + l - 4716);
        }

    }
    // Gregorian date from the spinners to Hijri, via the Julian day number
    public void chrToIsl(int adj) {
        year = Integer.parseInt(gyearSpinner.getSelectedItem().toString());
        month = gmonthSpinner.getSelectedItemPosition() + 1;
        day = Integer.parseInt(gdaySpinner.getSelectedItem().toString());
        int jd;
        // Dates after 14 October 1582 use the Gregorian formula and earlier ones the Julian
        // formula.
        if(year > 1582 || (year == 1582 && month > 10) || (year == 1582 && month == 10 && day > 14))
        {

            // For 19 July 2023, (month-14)/12 is integer division and gives 0. The terms are then
            // 2492100 + 152 - 51 + 19 - 32075, which give jd 2460145.
            jd =(int) (intPart((1461 * (year + 4800 + intPart((month - 14) / 12))) / 4) + intPart((367 * (month - 2 - 12 * (intPart((month - 14) / 12)))) / 12) - intPart((3 * ((intPart((year + 4900 + intPart((month - 14) / 12)) / 100)))) / 4) + day - 32075);
        }
        else{
            jd = (int) (367 * year - intPart((7 * (year + 5001 + intPart((month - 9) / 7))) / 4) + intPart((275 * month) / 9) + day + 1729777);
        }
        jd=jd+adj;
        // 10631 is the number of days in a 30-year Hijri cycle, and n counts whole cycles. For jd
        // 2460145, l = 522337, n = 49 and then l = 1772.
        double l = jd - 1948440 + 10632;
        int n = (int) intPart((l - 1) / 10631);
        l = l - (10631 * n) + 354;
        // For l = 1772 this gives j = 1·5 + 0 = 5. The next step gives l = 1772 - 1771 - 0 + 29 =
        // 30, so month = 720/709 → 1 and day = 30 - 29 = 1.
        int j = (int) ((intPart((10985 - l) / 5316)) * (intPart((50 * l) / 17719)) + (intPart(l / 5670)) * (intPart((43 * l) / 15238)));
        l = (int) (l - ((intPart((30 - j) / 15)) * (intPart((17719 * j) / 50))) - ((intPart(j / 16)) * (intPart((15238 * j) / 43))) + 29);
        month = (int) intPart((24 * l) / 709);
        day = (int) (l - intPart((709 * month) / 24));
        // 30·49 + 5 - 30 = 1445, so the result is 1 Muharram 1445.
        year = (30 * n) + j - 30;
        // jd_to_gregorian works only on its own locals, so the Hijri values set above stay in the
        // fields.
        jd_to_gregorian(jd);
    }
    /**
     * Returns the Julian day at midnight, hence the .5. The leap term corrects the 367/12 month
     * estimate after February. For 1 January 2023 it gives 1721424.5 + 738030 + 505 - 20 + 5 + 1 =
     * 2459945.5.
     */
    public double gregorian_to_jd(int year, int month, int day)
    {
        int leap = 0;
        if(month > 2)
        {
            if(leap_gregorian(year))
                leap = -1;
            else
                leap = -2;
        }
        return (1721424.5 + (year - 1)*365 + Math.floor((year - 1)/4) - Math.floor((year - 1)/100) + Math.floor((year - 1)/400) + Math.floor((367*month - 362)/12 + leap + day));
    }
    /**
     * A year is leap if it is divisible by 4, except centuries not divisible by 400. So 1900 is
     * not a leap year, but 2000 is.
     */
    public boolean leap_gregorian(int year) {
        return (((year % 4) == 0) && (!(((year % 100) == 0) && ((year % 400) != 0))));
    }
    /**
     * Floored modulo, whose result takes the sign of b. For example, mod(-1, 7) = -1 - 7·(-1) = 6.
     */
    public double mod(double a, double b)
    {
        return (a - (b * Math.floor(a/b)));
    }
    /**
     * Splits the days since the Gregorian epoch into 400-year, 100-year, 4-year and 1-year cycles.
     * The local year shadows the field.
     */
    public void jd_to_gregorian(int jd)
    {
        jd = (int) (Math.floor(jd - 0.5) + 0.5);
        double rjd = jd - 1721425.5;
        double n400 = Math.floor(rjd/146097.0);
        double d400 = mod(rjd, 146097.0);
        double n100 = Math.floor(d400/36524.0);
        double d100 = mod(d400, 36524.0);
        double n4 = Math.floor(d100/1461.0);
        double d4 = mod(d100, 1461.0);
        double n1 = Math.floor(d4/365.0);
        int year=(int)(400*n400 + 100*n100 + 4*n4 + n1);
        // A value of 4 in n100 or n1 marks the last day of a 400-year or 4-year cycle, which still
        // belongs to the year already counted.
        if (n100 != 4 && n1 != 4) {
            year++;
        }


        double jdJan1 = gregorian_to_jd(year, 1, 1);
        double yearday = rjd + 1721425.5 - jdJan1;

        double month1Mar = gregorian_to_jd(year, 3, 1);
        double leap;
        // Days from March on are shifted by 1 in leap years and by 2 otherwise, so that the 367/12
        // month formula lines up.
        if(yearday < (month1Mar - jdJan1))
            leap = 0;
        else if(leap_gregorian(year))
            leap = 1;
        else
            leap = 2;
        int month = (int) Math.floor((((yearday + leap) * 12) + 373) / 367);
        gregorian_to_jd(year, month, 1);

    }
    /**
     * Direction follows the radio button. The setSelection calls on the other spinner set can fire
     * their listeners and re-enter here, but the radio has not changed, so the rerun reads the
     * same unchanged source spinners.
     */
    private void calcDate() {
        if (gregorianRadio.isChecked()) {
            day = (gdaySpinner.getSelectedItemPosition() + 1);
            month = (gmonthSpinner.getSelectedItemPosition() + 1);
            year = Integer.parseInt(gyearSpinner.getSelectedItem().toString());
            chrToIsl(0);
            // Month names come from util with the current language setting.
            result.setText(day + " " + util.hMonthR(month,util.getSettingsInt(this,"lang")) + " " + year);
            // If the converted year is outside the target year list, no year is selected and the
            // spinner keeps its previous year.
            for (int i=0;i<hyear.size();i++){
                if (hyear.get(i).equalsIgnoreCase(year+""))
                    hyearSpinner.setSelection(i);
            }
            hmonthSpinner.setSelection(month-1);
            hdaySpinner.setSelection(day-1);
        } else {
            // Hijri is selected

            day = (hdaySpinner.getSelectedItemPosition() + 1);
            month = (hmonthSpinner.getSelectedItemPosition() + 1);
            year = Integer.parseInt(hyearSpinner.getSelectedItem().toString());
            islToChr(0);
            // After islToChr the fields hold a Gregorian date, so the Gregorian month name is
            // used.
            result.setText(day + " " + util.gmonthR(month,util.getSettingsInt(this,"lang")) + " " + year);
            for (int i=0;i<gyear.size();i++){
                if (gyear.get(i).equalsIgnoreCase(year+""))
                    gyearSpinner.setSelection(i);
            }
            gmonthSpinner.setSelection(month-1);
            gdaySpinner.setSelection(day-1);
        }
    }


    /**
     * Shows only the spinner set of the checked calendar and clears the result. Nothing is
     * reconverted until the next spinner selection.
     */
    public void toggleViews(View view){
        if (gregorianRadio.isChecked()) {
           gregorianLayout.setVisibility(View.VISIBLE);
            hijriLayout.setVisibility(View.GONE);
        } else {
            hijriLayout.setVisibility(View.VISIBLE);
            gregorianLayout.setVisibility(View.GONE);
        }
        result.setText("");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on every view this activity
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
