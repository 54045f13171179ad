/*
 * Notes screen for today's date. onCreate records day, month and year once, shows the date with
 * the month name in the chosen language, and lists the stored notes. addNote stores the typed name
 * and body under that same date, clears both fields and rebuilds the list from the database.
 */
package om.gov.mara.omanical;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Calendar;

/**
 * The day's notes (table Entry): lists the notes saved for today and adds a new one.
 */
public class NotesActivity extends Activity {
    DataBaseHelper myDbHelper;
    /**
     * These are set once in onCreate, so a screen left open past midnight still adds and lists
     * notes under the earlier date.
     */
    int day, month, year;
    EditText noteName, noteBody;
    TextView notesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util.onActivityCreateSetTheme(this);
        setContentView(R.layout.activity_notes);
        myDbHelper = DataBaseHelper.getInstance(this);

        Calendar cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so one is added to give 1..12; January is 0 + 1 = 1.
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        TextView date = findViewById(R.id.notesDate);
        date.setText(day + " " + util.gmonthR(month, util.getSettingsInt(this, "lang", 1)) + " " + year);
        date.setTextColor(util.getTextColor(this));

        noteName = findViewById(R.id.noteName);
        noteBody = findViewById(R.id.noteBody);
        notesList = findViewById(R.id.notesList);
        showNotes();
    }

    public void addNote(View v) {
        myDbHelper.insertEntry(noteName.getText().toString(), noteBody.getText().toString(), day, month, year);
        noteName.setText("");
        noteBody.setText("");
        showNotes();
    }

    private void showNotes() {
        StringBuilder text = new StringBuilder();
        // The try-with-resources closes the cursor once the loop ends. Each row adds one "name:
        // body" line, so a day with no notes leaves the list blank.
        try (Cursor c = myDbHelper.fetch_entries_by_date(day, month, year)) {
            while (c.moveToNext()) {
                text.append(c.getString(c.getColumnIndex("EntryName"))).append(": ")
                        .append(c.getString(c.getColumnIndex("EntryBody"))).append("\n");
            }
        }
        notesList.setText(text.toString());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
