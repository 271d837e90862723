/*
 * Maps EditBean objects to rows of the SQLite table "edit", one column per bean field, using the
 * database handles that the Sql base class gets from the SQLiteOpenHelper passed in. Reads build
 * one bean per cursor row. Writes copy title, path, update time and type into ContentValues. On
 * insert the database assigns the id; on update and delete, bean.id is only the key that picks the
 * row.
 */
package com.mitebex.gifexp.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrifen.liblibrary.db.sql.Sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditDbHelper extends Sql<EditBean> {

    static final String TABLE_NAME = "edit";
    static final String COLUMN_ID = "id";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_PATH = "path";
    static final String COLUMN_UPDATE_TIME = "update_time";
    static final String COLUMN_TYPE = "type";

    private static final String[] ALL_COLUMNS = {
            COLUMN_ID,
            COLUMN_TITLE,
            COLUMN_PATH,
            COLUMN_UPDATE_TIME,
            COLUMN_TYPE
    };

    public EditDbHelper(SQLiteOpenHelper helper) {
        super(helper);
    }

    @Override
    public List<EditBean> findAll() {
        // An empty table yields an empty list, not null.
        List<EditBean> list = new ArrayList<>();
        Cursor cursor = getReadableDb().query(TABLE_NAME, ALL_COLUMNS, null, null,
                null, null, null);
        while (cursor.moveToNext()) {
            EditBean bean = new EditBean();
            // Column indexes are looked up by name on each row; all five exist because the query
            // asked for ALL_COLUMNS.
            bean.id = cursor.getLong(cursor.getColumnIndex(EditDbHelper.COLUMN_ID));
            bean.title = cursor.getString(cursor.getColumnIndex(EditDbHelper.COLUMN_TITLE));
            bean.path = cursor.getString(cursor.getColumnIndex(EditDbHelper.COLUMN_PATH));
            bean.updateTime = cursor.getLong(cursor.getColumnIndex(EditDbHelper.COLUMN_UPDATE_TIME));
            bean.type = cursor.getInt(cursor.getColumnIndex(EditDbHelper.COLUMN_TYPE));
            list.add(bean);
        }
        cursor.close();
        // No ORDER BY is given, so this only reverses the order the cursor yields; rows read as
        // ids 1, 2, 3 come back as 3, 2, 1.
        Collections.reverse(list);
        return list;
    }

    @Override
    public int count() {
        // Counts by querying every row with all columns and taking the cursor's size; the cursor
        // is closed before returning.
        Cursor cursor = getReadableDb().query(TABLE_NAME, ALL_COLUMNS, null, null,
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void delete(EditBean bean) {
        // Only bean.id is used to match the row; other fields of the bean are ignored.
        getReadableDb().delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{String.valueOf(bean.id)});
    }

    @Override
    public long insert(EditBean bean) {
        SQLiteDatabase db = getWritableDb();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, bean.title);
        values.put(COLUMN_PATH, bean.path);
        values.put(COLUMN_UPDATE_TIME, bean.updateTime);
        values.put(COLUMN_TYPE, bean.type);
        // The id column is not put, so SQLite assigns it. The result is the new row id, or -1 if
        // the insert failed, and it is not written back into bean.id, so the caller must store it
        // to update or delete the row later.
        return db.insert(TABLE_NAME, null, values);
    }

    @Override
    public void update(EditBean bean) {
        SQLiteDatabase db = getWritableDb();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, bean.title);
        values.put(COLUMN_PATH, bean.path);
        values.put(COLUMN_UPDATE_TIME, bean.updateTime);
        values.put(COLUMN_TYPE, bean.type);
        // Overwrites every stored column except id for the row whose id equals bean.id; no row
        // changes if that id is absent.
        db.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[]{String.valueOf(bean.id)});
    }
}
