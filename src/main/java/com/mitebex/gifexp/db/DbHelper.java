/*
 * Singleton SQLite helper on the application context that creates the works table and hands every
 * read and write to one EditDbHelper built around itself. getInstance builds the single instance
 * lazily under the class lock, so all callers share one helper and one connection pool.
 */
package com.mitebex.gifexp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitebex.gifexp.ui.App;

import java.util.List;

/**
 * The app's database: one table of the works made, read and written through EditDbHelper.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "gif_edit.db";
    private static final int DB_VERSION = 1;

    private static DbHelper instance;

    private final EditDbHelper editDbHelper;

    private DbHelper(Context context) {
        // A null cursor factory gives the default cursors. Raising DB_VERSION makes
        // SQLiteOpenHelper call onUpgrade, which leaves the existing table as it is.
        super(context, DB_NAME, null, DB_VERSION);
        editDbHelper = new EditDbHelper(this);
    }

    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper(App.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. The column names come from
        // EditDbHelper so that the schema and its queries use the same names. AUTOINCREMENT ids
        // are never reused after a row is deleted.
        db.execSQL("CREATE TABLE " + EditDbHelper.TABLE_NAME + "("
                + EditDbHelper.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + EditDbHelper.COLUMN_TITLE + " TEXT,"
                + EditDbHelper.COLUMN_PATH + " TEXT,"
                + EditDbHelper.COLUMN_UPDATE_TIME + " INTEGER,"
                + EditDbHelper.COLUMN_TYPE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(EditBean bean) {
        return editDbHelper.insert(bean);
    }

    public void delete(EditBean bean) {
        editDbHelper.delete(bean);
    }

    public void update(EditBean bean) {
        editDbHelper.update(bean);
    }

    public List<EditBean> findAll() {
        return editDbHelper.findAll();
    }
}
