package om.gov.mara.omanical;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

class MySQLiteOpenHelper extends SQLiteOpenHelper {
    Context context;
    MySQLiteOpenHelper(Context context, String name) {
        // The version number drives upgrades: raising it makes onUpgrade run on devices that hold
        // an older file.
        super(context, name, null, 7);
        this.context = context;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade does not migrate the schema; it asks DataBaseHelper to create the database
        // again instead. A failed copy fails the upgrade, which is then tried again at the next open.
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(context);
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
            throw new Error("Unable to create database" + e.getMessage());
        }
    }
}
