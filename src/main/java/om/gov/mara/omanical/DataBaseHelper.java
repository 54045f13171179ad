/*
 * Gives the app one shared handle on a prebuilt SQLite file shipped in the assets, and wraps every
 * read and write the screens need. getInstance builds the single helper on first use, learns the
 * file location from a temporary MySQLiteOpenHelper, and opens myDataBase directly with
 * SQLiteDatabase.openDatabase. All query and update methods go through that field rather than
 * through getReadableDatabase. createDataBase copies the asset file only when none exists, and
 * onUpgrade runs it when SQLiteOpenHelper finds an older stored version. Query methods return open
 * Cursors that the caller must close; insert methods log and swallow SQL errors, while update and
 * delete methods let them propagate.
 */
package om.gov.mara.omanical;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Single shared helper, set once by getInstance and also read by close, so closing any helper
     * closes this instance's connection.
     */
    private static DataBaseHelper mInstance = null;
    /**
     * Holds the location reported by the temporary helper's getPath; every file operation below
     * appends DB_NAME to it.
     */
    private final String DB_PATH; //path for the data base
    private static String DB_NAME = "mcal54.sqlite";//name of the data base 
    /**
     * Connection opened by openDataBase and used by every query and write; it is a separate
     * connection from the one SQLiteOpenHelper manages itself.
     */
    private SQLiteDatabase myDataBase;//object of our database
    private final Context myContext;//context class

    private static String TB_CitiesTable = "cities";
    private static String TB_settings = "settings";
    private static String TB_MainCal = "mainCal";
    private static String TB_Entry = "Entry";

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseHelper(Context context) {

        // SQLiteOpenHelper compares version 7 with the stored version to decide whether onUpgrade
        // runs.
        super(context, DB_NAME, null, 7);
        this.myContext = context;
        //helps creating the path for database
        MySQLiteOpenHelper dbHelper = new MySQLiteOpenHelper(context, DB_NAME);
        // Opening a readable database through the temporary helper gives getPath a location to
        // report; the helper is closed straight after.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        DB_PATH = db.getPath();
        dbHelper.close();

    }

    public static synchronized DataBaseHelper getInstance(Context context) {

        // Element 3 of the current stack trace is logged as the caller's class and method, for
        // tracing opens only; it does not affect the result.
        String callerClass = Thread.currentThread().getStackTrace()[3].getClassName();
        String callerMethod = Thread.currentThread().getStackTrace()[3].getMethodName();

        Log.i("Open caller", ""+callerClass);
        Log.i("Open caller", ""+callerMethod);



        // The first call builds the helper and opens myDataBase; later calls reuse the same
        // instance.
        if (mInstance == null) {
            // use the application context so that no Activity is leaked
            mInstance = new DataBaseHelper(context.getApplicationContext());
            mInstance.openDataBase();
        }
        // Reopens the connection after close(), so calling getInstance again is how a caller gets
        // a usable helper once anyone has closed it.
        if (!mInstance.myDataBase.isOpen())
            mInstance.openDataBase();

        return mInstance;
    }

    /**
     * Copies the database from the assets if it does not exist yet.
     */
    public void createDataBase() throws IOException {
        //If database not exists copy it from the assets


        if (!checkDataBase()) {
            try {
                this.copyDataBase();
                // Going through SQLiteOpenHelper after the copy lets it check version 7 against
                // the file it manages, which may invoke onCreate or onUpgrade.
                this.getReadableDatabase();
                System.err.println("done! :)");
            } catch (IOException e) {
                Log.i("ss", e.getStackTrace().toString());
                // Rethrown after logging so that onUpgrade can turn it into an Error.
                throw e;
            }

        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase() {

        // Returns true as soon as a file exists at the combined path, whatever its contents;
        // createDataBase then skips the copy.
        return new File(DB_PATH + DB_NAME).exists();
    }

    /**
     * Removes the file at the combined path if it is present; any failure is logged, not thrown,
     * and an open myDataBase is not closed here.
     */
    public void DeleteDB() {
        String myPath = DB_PATH + DB_NAME;
        try {
            File file = new File(myPath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            Log.i("Exp", "Delete Failed");
        }

    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte streams.
     */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the bytes
        // actually read, up to 1024.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Left empty because the schema and data come from the copied asset rather than from SQL run
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Returns the settings row for key, or an empty cursor when the key is absent;
     * fetch_alarm_settings, fetch_settings, fetch_haveEntered_settings and fetch_City_settings run
     * the same query.
     */
    public Cursor fetch_Version(String key) {
        String where = "key=?";
        Cursor mCursor = myDataBase.query(TB_settings, new String[]{"_id", "key",
                        "value"}, where,
                new String[]{String.valueOf(key)}, null, null, null);
        return mCursor;
    }

    public Cursor fetch_agriculture_events(int day, int month, int lang) {
        String Col = "event_en";

        // lang 1 selects the Arabic column, and any other value falls back to English. Only the
        // column name is formatted into the SQL; day and month are bound.
        if (lang == 1)
            Col = "event_ar";

        String sql = String.format("select %s from agriculture_events where day=? and month=?", Col);
        Cursor c = myDataBase.rawQuery(sql, new String[]{String.valueOf(day), String.valueOf(month)});
        return c;
    }

    public Cursor fetch_hikma(String Gdate, int lang) {
        String Col = "text_en";

        // Uses the same language switch; Gdate must equal the stored w_date text exactly.
        if (lang == 1)
            Col = "text_ar";

        String sql = String.format("select %s from wisdoms where w_date=?", Col);
        Cursor c = myDataBase.rawQuery(sql, new String[]{String.valueOf(Gdate)});
        return c;
    }

    public Cursor fetch_astro_event(String Gdate, int lang) {
        String Col = "event_en";

        if (lang == 1)
            Col = "event_ar";

        String sql = String.format("select %s from astro_events where event_date=?", Col);
        Cursor c = myDataBase.rawQuery(sql, new String[]{String.valueOf(Gdate)});
        return c;
    }

    public Cursor fetch_HDate_By_GDate(int day, int month, int year, int startIndex) {

        // Self join on mainCal, where SQLite table names ignore case, so maincal is the same
        // table. Row a supplies the Gregorian date, and row b, whose _id is startIndex lower,
        // supplies the Hijri date. With startIndex 1, _id 100 is paired with the Hijri fields of
        // _id 99; with 0 each row pairs with itself.
        String sql = "SELECT a._id,a.dayOfWeek,a.gDay,a.gMonth,a.gYear,b.hDay,b.hMonth,b.hYear FROM maincal as a  " +
                "inner join mainCal as b on a._id=b._id+" + startIndex + " " +
                "where a.gDay=" + day + " and a.gMonth=" + month + " and a.gYear=" + year + ";";
        Cursor c = myDataBase.rawQuery(sql, null);
        return c;
    }


    public void openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public synchronized void close() {

        super.close();

        String callerClass = Thread.currentThread().getStackTrace()[3].getClassName();
        String callerMethod = Thread.currentThread().getStackTrace()[3].getMethodName();

        Log.i("Close caller", ""+callerClass);
        Log.i("Close caller", ""+callerMethod);

       if(mInstance!=null)
       {
           SQLiteDatabase sharedDataBase = mInstance.myDataBase;

           if( sharedDataBase!=null && sharedDataBase.isOpen())
               mInstance.myDataBase.close();
       }

    }

    public Cursor fetch_HDate_By_hDate(int day, int month, int year, int startIndex) {
        // Uses the same pairing but filters on b's Hijri fields, so the Gregorian fields come from
        // the row startIndex ids later. With startIndex 1, a Hijri match on _id 99 returns the
        // Gregorian date of _id 100.
        String sql = "SELECT a._id,a.dayOfWeek,a.gDay,a.gMonth,a.gYear,b.hDay,b.hMonth,b.hYear FROM mainCal as a  " +
                "inner join mainCal as b on a._id=b._id+" + startIndex + " " +
                "where b.hDay=" + day + " and b.hMonth=" + month + " and b.hYear=" + year + ";";
        Cursor c = myDataBase.rawQuery(sql, null);
        return c;
    }

    public Cursor fetch_HDate_By_GDate1(int day, int month, int year) {
        // Values are embedded as quoted text. No offset is applied, so the Hijri and Gregorian
        // fields, note and enote all come from the same row.
        String where = "gDay='" + day + "' and gMonth='" + month + "' and gYear='" + year + "'";
        Cursor mCursor = myDataBase.query(TB_MainCal, new String[]{"_id", "dayOfWeek", "hDay", "hMonth", "hYear", "gDay", "gMonth", "gYear", "note", "enote"}, where, null, null, null, null);
        return mCursor;
    }

    public Cursor fetch_HDate_By_hDate1(int day, int month, int year) {
        String where = "hDay='" + day + "' and hMonth='" + month + "' and hYear='" + year + "'";
        Cursor mCursor = myDataBase.query(TB_MainCal, new String[]{"_id", "dayOfWeek", "hDay", "hMonth", "hYear", "gDay", "gMonth", "gYear", "note", "enote"}, where, null, null, null, null);
        return mCursor;
    }

    /**
     * OR REPLACE makes an insert that collides on a unique or primary key replace the existing
     * row; passing task.id lets a caller overwrite a known row.
     */
    public void insertTaskFull(Task task) {
        Log.i("ss", "adding to database" + task.task_id);
        try {
            myDataBase.execSQL("INSERT OR REPLACE INTO tasks (id,task_date,task_id,is_completed) VALUES (?,?,?,?)",
                    new Object[]{task.id, task.task_date, task.task_id, task.is_completed});
        } catch (Exception ex) {
            Log.e("ss", "error:" + ex.getMessage());
        }
        // This is logged even when the insert failed, because the catch block does not return.
        Log.i("ss", "added");
    }

    public void insertTask(Task task) {
        Log.i("ss", "adding  db empty" + task.task_id);
        try {
            // id is left out so the column takes its default; a row is then replaced only when
            // another unique constraint on tasks is hit.
            myDataBase.execSQL("INSERT OR REPLACE INTO tasks (task_date,task_id,is_completed) VALUES (?,?,?)",
                    new Object[]{task.task_date, task.task_id,task.is_completed});
        } catch (Exception ex) {
            Log.e("ss", "error:" + ex.getMessage());
        }
        Log.i("ss", "added");
    }

    public void insertMainCalUpdates(String dayOfWeek, String hDay, String hMonth, String hYear, String gDay, String gMonth, String gYear, String note) {
        Log.i("ss", "adding to database");
        try {
            // Plain insert: a constraint violation raises an exception, which is caught and only
            // logged.
            myDataBase.execSQL("insert into mainCal(dayOfWeek,hDay,hMonth,hYear,gDay,gMonth,gYear,note) values(?,?,?,?,?,?,?,?)",
                    new Object[]{dayOfWeek, hDay, hMonth, hYear, gDay, gMonth, gYear, note});
        } catch (Exception ex)
        {
            Log.e("ss", "error:" + ex.getMessage());
        }
        Log.i("ss", "added");
    }

    public Cursor fetch_30th_by_HDate(int month, int year) {
        // An empty cursor means mainCal holds no day 30 for that Hijri month and year.
        String where = "hDay='30' and hMonth='" + month + "' and hYear='" + year + "'";
        Cursor mCursor = myDataBase.query(TB_MainCal, new String[]{"_id", "dayOfWeek", "hDay", "hMonth", "hYear", "gDay", "gMonth", "gYear"}, where, null, null, null, null);
        return mCursor;
    }

    public Cursor fetch_entries_by_date(int day, int month, int year) {
        // Values are embedded as unquoted integers here, unlike the quoted form used in
        // fetch_entries_by_date_id.
        String where = "EntryDay=" + day + " and EntryMonth =" + month + " and EntryYear=" + year;
        Cursor mCursor = myDataBase.query(TB_Entry, new String[]{"_id", "EntryName",
                        "EntryBody", "EntryDay", "EntryMonth", "EntryYear"}, where,
                null, null, null, null);
        return mCursor;
    }

    public Cursor fetch_entries_by_date_id(long id, int day, int month, int year) {
        String where = "_id='" + id + "' and EntryDay='" + day + "' and EntryMonth ='" + month + "' and EntryYear='" + year + "'";
        Cursor mCursor = myDataBase.query(TB_Entry, new String[]{"_id", "EntryName",
                        "EntryBody", "EntryDay", "EntryMonth", "EntryYear"}, where,
                null, null, null, null);
        return mCursor;
    }

    public Cursor fetch_entries_by_id(long id) {
        String where = "_id='" + id + "'";
        Cursor mCursor = myDataBase.query(TB_Entry, new String[]{"_id", "EntryName",
                        "EntryBody", "EntryDay", "EntryMonth", "EntryYear"}, where,
                null, null, null, null);
        return mCursor;

    }

    public Cursor fetch_GDate_By_HDate(int day, int month, int year) {
        // Runs the same query as fetch_HDate_By_hDate1 and fetch_hekma.
        String where = "hDay='" + day + "' and hMonth='" + month + "' and hYear='" + year + "'";
        Cursor mCursor = myDataBase.query(TB_MainCal, new String[]{"_id", "dayOfWeek", "hDay", "hMonth", "hYear", "gDay", "gMonth", "gYear", "note", "enote"}, where, null, null, null, null);
        return mCursor;
    }

    public Cursor fetch_city_pray_times_info(int city) {
        // Matches rows whose _id equals city; an unknown id gives an empty cursor.
        String where = " _id='" + city + "'";
        Cursor mCursor = myDataBase.query(TB_CitiesTable, new String[]{"_id", "city", "cityname", "lat1", "lat2", "long1", "long2"}, where, null, null, null, null);


        return mCursor;

    }

    public Cursor fetch_all_city_pray_times_info() {
        Cursor mCursor = myDataBase.query(TB_CitiesTable, new String[]{"_id", "city", "cityname", "lat1", "lat2", "long1", "long2"}, null, null, null, null, null);

        return mCursor;
    }


    public Cursor fetch_all_masjeds() {
        String sql = "select * from masjid_list";

        Cursor mCursor = myDataBase.rawQuery(sql, null);

        return mCursor;
    }

    public Cursor fetch_all_masjeds(
            int lang,
            String  nameQuery,
            boolean jumamsjid,
            boolean womenmsjid,
            boolean islamiclibrary,
            boolean scientificassociation,
            boolean quranschool,
            String willaya
    ) {
        // nameQuery must not be null because trim() is called on it, while a null willaya just
        // drops that filter. Each ? appended to where is matched by one args entry in the same
        // order. For example, a blank query in English with willaya W and jumamsjid set gives "1=1
        // AND willayah_en=?  AND jumapray=1" with args [W].
        String where = "";
        List<String> args = new ArrayList<>();
        // A blank name query means only the willaya and the facility flags filter; "1=1" lets
        // each of them append its " AND ..." clause without a special case.
        if (nameQuery.trim().length() == 0) {
            where = "1=1";
            if (willaya != null) {
                where += lang == 1 ? " AND willayah_ar=? " : " AND willayah_en=? ";
                args.add(willaya);
            }
            if(islamiclibrary) where+=" AND library=1";
            if(scientificassociation) where+=" AND hall=1";
            if(quranschool) where+=" AND scholl=1";
            if(jumamsjid) where+=" AND jumapray=1";
            if(womenmsjid) where+=" AND women=1";

        } else {
            if (lang == 1) {
                // Only this Arabic branch trims before building the pattern; the English branch
                // uses nameQuery as given, so any surrounding spaces become part of its LIKE text.
                nameQuery= nameQuery.trim();
                String like = "%" + nameQuery + "%";
                where = "(title_ar like ? or state_ar like ? or willayah_ar like ? or village_ar like ?)";
                // The same %...% pattern is bound four times, once per column, so a match in any
                // one of them keeps the row.
                Collections.addAll(args, like, like, like, like);
                // The willaya filter applies with a name query too.
                if (willaya != null) {
                    if (where.length() > 0)
                        where += " AND ";
                    where += " willayah_ar=? ";
                    args.add(willaya);
                }
            } else {
                String like = "%" + nameQuery + "%";
                where = "(title_en like ? or state_en like ? or willayah_en like ? or village_en like ?)";
                Collections.addAll(args, like, like, like, like);
                if (willaya != null) {
                    if (where.length() > 0)
                        where += " AND ";
                    where += " willayah_en=? ";
                    args.add(willaya);
                }
            }

            // Facility flags are ANDed after the name and willaya conditions, so every chosen flag
            // must be 1 on the row.
            if(islamiclibrary) where+=" AND library=1";
            if(scientificassociation) where+=" AND hall=1";
            if(quranschool) where+=" AND scholl=1";
            if(jumamsjid) where+=" AND jumapray=1";
            if(womenmsjid) where+=" AND women=1";

        }

        Cursor mCursor = myDataBase.query("masjid_list", new String[]{
                        "id",
                        "title_ar",
                        "title_en",
                        "state_ar",
                        "state_en",
                        "willayah_ar",
                        "willayah_en",
                        "village_ar",
                        "village_en",
                        "type_masjid",
                        "library",
                        "hall",
                        "scholl",
                        "Latitude",
                        "longitude",
                        "jumapray",
                        "women"
                },
                where,
                args.toArray(new String[0]), null, null, null);

        Log.i("TEST Query:", where);

        return mCursor;


    }

    /**
     * Returns one row with column counter; a value of 0 means the category has no children.
     */
    public Cursor fatwa_is_last_child(int parent_id) {
        Cursor cursor = myDataBase.rawQuery("select COUNT(*) as counter from fatwa_category where parent_id=?", new String[]{String.valueOf(parent_id)});
        return cursor;
    }

    public Cursor fetch_all_fatwa(int parent_id) {
        // Six fixed category ids are always excluded. Rows are ordered by category_order and carry
        // the fields that Fatwa holds.
        Cursor cursor = myDataBase.rawQuery("select id,parent_id,category_depth,category_order,name_ar from fatwa_category where parent_id=? " +
                "and id not in(712,713,714,715,716,722) " +
                "order by category_order", new String[]{String.valueOf(parent_id)});
        return cursor;
    }

    public Cursor fetch_all_events(int lang) {
        String cols = "gdate_en,hdate_en,day_en,event_en";

        // The same lang switch picks all four columns together.
        if (lang == 1)
            cols = "gdate_ar,hdate_ar,day_ar,event_ar";

        String sql = String.format("select %s from events order by e_order", cols);
        Cursor c = myDataBase.rawQuery(sql, null);
        return c;
    }

    public Cursor fetch_hekma(int day, int month, int year) {
        String where = "hDay='" + day + "' and hMonth='" + month + "' and hYear='" + year + "'";
        Cursor mCursor = myDataBase.query(TB_MainCal, new String[]{"_id", "dayOfWeek", "hDay", "hMonth", "hYear", "gDay", "gMonth", "gYear", "note", "enote"}, where, null, null, null, null);
        return mCursor;
    }

    public Cursor fetch_astro(String date) {
        String sql = "Select * from astro_new WHERE date=?";
        Cursor mCursor = myDataBase.rawQuery(sql, new String[]{date});
        return mCursor;
    }

    public Cursor fetch_all_tasks() {
        // GROUP BY task_date yields one row per date; SQLite takes id, task_id and is_completed
        // from one row of each group without specifying which.
        String sql = "select id,task_id,task_date,is_completed from tasks group by task_date order by task_date";
        Cursor mCursor = myDataBase.rawQuery(sql, null);
        return mCursor;
    }

    public Cursor fetch_tasks(String taskDate) {
        String sql = "select id,task_id,task_date,is_completed from tasks where task_date=?";
        Cursor mCursor = myDataBase.rawQuery(sql, new String[]{taskDate});
        return mCursor;
    }

    public Cursor fetch_astro_events(String eventDate) {
        String sql = "Select * from astro_events WHERE event_date=?";
        Cursor mCursor = myDataBase.rawQuery(sql, new String[]{eventDate});
        return mCursor;
    }

    /**
     * date() gives today's UTC date as YYYY-MM-DD, and the comparison is >=, so an event dated
     * today still matches. The cursor is empty when no notifiable event remains for that year.
     */
    public Cursor fetch_astro_events_all(String year, int lang) {
        String Col = "event_en";

        if (lang == 1)
            Col = "event_ar";

        // event_date is stored as MM?DD?YYYY; it is rearranged to YYYY-MM-DD for comparison with date()
        String sql = String.format("select  %s,event_date from astro_events where year=? and notify='TRUE' and  substr(event_date, 7, 4) || '-' || substr(event_date, 1,2) || '-' || substr(event_date, 4,2) >= date() ORDER BY substr(event_date, 7, 4) || '-' || substr(event_date, 1,2) || '-' || substr(event_date, 4,2) LIMIT 1", Col);

        // year is bound to the year column; the query keeps the earliest future notifiable event.
        Cursor c = myDataBase.rawQuery(sql, new String[]{String.valueOf(year)});
        return c;
    }


    /**
     * Only changes an existing key, because an update that matches no row does nothing;
     * insertVersion creates the key. setAlarm, setMargin, sethaveEntered and setCity work the same
     * way, with the int embedded as quoted text and key bound.
     */
    public void setVersion(String key, int value) {
        String sql = "update settings set value='" + value + "' where key=?";
        myDataBase.execSQL(sql, new Object[]{key});
    }

    public void insertEntry(String EntryName, String EntryBody, int EntryDay, int EntryMonth, int EntryYear) {
        Log.i("ss", "adding to database");
        try {
            // Name and body are bound, while day, month and year are embedded as quoted text.
            myDataBase.execSQL("insert into Entry(EntryName,EntryBody,EntryDay,EntryMonth,EntryYear) values(?,?,'" + EntryDay + "','" + EntryMonth + "','" + EntryYear + "')",
                    new Object[]{EntryName, EntryBody});
        } catch (Exception ex)
        {
            Log.e("ss", "error:" + ex.getMessage());
        }
        Log.i("ss", "added");
    }

    /**
     * Runs the same statement as insertVersion, with extra logging; failures are only logged.
     */
    public void insertCityRow(String key, int value) {
        Log.i("ss", "adding to database");
        try {
            myDataBase.execSQL("insert into settings (key,value) values(?,'" + value + "')", new Object[]{key});
        } catch (Exception ex)
        {
            Log.e("ss", "error:" + ex.getMessage());
        }
        Log.i("ss", "added");
    }

    public void insertVersion(String key, int value) {
        try {
            myDataBase.execSQL("insert into settings (key,value) values(?,'" + value + "')", new Object[]{key});
        } catch (Exception ex)
        {
            Log.e("ss", "error:" + ex.getMessage());
        }
    }

    /**
     * Changes only the name and body, so the entry keeps its date; no row changes when id is
     * unknown.
     */
    public void editEntry(String EntryName, String EntryBody, long id) {
        String sql = "update Entry set EntryName=?, EntryBody=? where _id='" + id + "'";
        myDataBase.execSQL(sql, new Object[]{EntryName, EntryBody});
    }

    public Cursor fetch_alarm_settings(String key) {
        String where = "key=?";
        Cursor mCursor = myDataBase.query(TB_settings, new String[]{"_id", "key",
                        "value"}, where,
                new String[]{String.valueOf(key)}, null, null, null);
        return mCursor;
    }

    public Cursor fetch_settings(String key) {
        String where = "key=?";
        Cursor mCursor = myDataBase.query(TB_settings, new String[]{"_id", "key",
                        "value"}, where,
                new String[]{String.valueOf(key)}, null, null, null);
        return mCursor;
    }

    public Cursor fetch_haveEntered_settings(String key) {
        String where = "key=?";
        Cursor mCursor = myDataBase.query(TB_settings, new String[]{"_id", "key",
                        "value"}, where,
                new String[]{String.valueOf(key)}, null, null, null);
        return mCursor;
    }


    public Cursor fetch_City_settings(String key) {
        String where = "key=?";
        Cursor mCursor = myDataBase.query(TB_settings, new String[]{"_id", "key",
                        "value"}, where,
                new String[]{String.valueOf(key)}, null, null, null);
        return mCursor;
    }

    public int fetch_City_settings_ID(String key) {
        String where = "key=?";

        int id = 0;
        // try-with-resources closes the cursor. id stays 0 when the key is missing, so a missing
        // key cannot be told apart from a stored 0.
        try (Cursor mCursor = myDataBase.query(TB_settings, new String[]{"_id", "key", "value"}, where, new String[]{String.valueOf(key)}, null, null, null)) {
            if (mCursor != null && mCursor.moveToFirst()) {
                id = mCursor.getInt(mCursor.getColumnIndex("value"));
            }
        }
        return id;
    }

    public void setAlarm(String key, int alarm) {
        String sql = "update settings set value='" + alarm + "' where key=?";
        myDataBase.execSQL(sql, new Object[]{key});
    }

    public void setMargin(String key, int margin) {
        String sql = "update settings set value='" + margin + "' where key=?";
        myDataBase.execSQL(sql, new Object[]{key});
    }

    public void sethaveEntered(String key, int entered) {
        String sql = "update settings set value='" + entered + "' where key=?";
        myDataBase.execSQL(sql, new Object[]{key});
    }

    public void setCity(String key, int city) {
        String sql = "update settings set value='" + city + "' where key=?";
        myDataBase.execSQL(sql, new Object[]{key});
    }

    /**
     * Removes at most the entry with this _id; errors propagate to the caller.
     */
    public void delEntry(long id) {
        String sql = "delete from Entry  where _id='" + id + "'";
        myDataBase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Copies the asset only when no file exists, so an existing older file is kept on
            // upgrade. A failed copy fails the upgrade, which is then tried again at the next open.
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
            throw new Error("Unable to create database" + e.getMessage());
        }
    }

    /**
     * Rows are ordered by _id ascending; an exception from the second attempt reaches the caller.
     */
    public Cursor getAllCities() {
        Log.i("called", "getAllCities");
        try {
            return myDataBase.query(TB_CitiesTable, new String[]{"_id", "cityname", "city"}, null, null, null, null, " _id asc");
        } catch (Exception ex) {
            Log.i("Exccc", ex.getLocalizedMessage());
        }
        // Only after a failed first query is it run a second time, and that cursor is returned.
        return myDataBase.query(TB_CitiesTable, new String[]{"_id", "cityname", "city"}, null, null, null, null, " _id asc");

    }

    public int fetch_city_ID_By_Name(String cityName) {
        // Doubling single quotes keeps the name inside the quoted literal; for example, a'b
        // becomes a''b.
        cityName = cityName.replace("'", "''");
        // Matches either name column; the first matching row's _id is returned, or 0 when none
        // match.
        String where = " cityname='" + cityName + "' or  city='" + cityName + "'";

        int id = 0;
        try (Cursor mCursor = myDataBase.query(TB_CitiesTable, new String[]{"_id"}, where, null, null, null, null)) {
            if (mCursor != null && mCursor.moveToFirst()) {
                id = mCursor.getInt(mCursor.getColumnIndex("_id"));
            }
        }
        return id;
    }

}
