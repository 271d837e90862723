/*
 * Base data-access class over a SQLiteOpenHelper, whose query and write methods are empty defaults
 * for subclasses to override. Batch insert wraps repeated single inserts in one transaction. Each
 * async method starts a new thread running a RunnableAsync, whose callback does the work in
 * doInBackground and notifies the optional caller callback in onPostExecute.
 */
package com.syrifen.liblibrary.db.sql;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrifen.liblibrary.run.RunnableAsync;
import com.syrifen.liblibrary.run.RunnableCallback;

import java.util.List;

public class Sql<D> {
    private SQLiteOpenHelper dbHelper;

    public Sql(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void init(){
    }

    protected SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    /**
     * Like findAll, insert(D), count, update and both delete methods, this default does nothing
     * useful until a subclass overrides it; here it returns null.
     */
    public D findById(long id) {
        return null;
    }

    public List<D> findAll() {
        return null;
    }

    public long insert(D data) {
        return -1;
    }

    /**
     * listData must not be null. Each insert(D) runs inside one transaction on the writable
     * database. If any of them throws, endTransaction runs without the success mark and the whole
     * batch rolls back. A subclass's insert(D) joins this transaction only when it writes through
     * the database from getWritableDb.
     */
    public void insert(List<D> listData) {
        SQLiteDatabase database = getWritableDb();
        database.beginTransaction();
        try {
            for (D data : listData) {
                insert(data);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public interface InsertCallback {
        void onComplete();
    }

    public interface DeleteCallback {
        void onComplete();
    }

    public interface SelectAllCallback<D> {
        void onResult(List<D> result);
    }

    public final void insertAsyncWithCallback(final List<D> listData, final InsertCallback insertCallback) {
        // The work runs on a newly started thread, not the caller's, and a null insertCallback is
        // allowed and skipped.
        Thread thread = new Thread(new RunnableAsync(new RunnableCallback<Boolean>() {
            @Override
            public Boolean doInBackground() {
                insert(listData);
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (insertCallback != null) {
                    insertCallback.onComplete();
                }
            }
        }));
        thread.start();
    }

    public final void insertAsync(List<D> listData) {
        insertAsyncWithCallback(listData, null);
    }


    public int count() {
        return 0;
    }

    public void update(D newData) {
    }

    public void delete(D data) {
    }

    public void delete(List<D> listData) {
    }

    public final void deleteAsyncWithCallback(final List<D> listData, final DeleteCallback deleteCallback) {
        Thread thread = new Thread(new RunnableAsync(new RunnableCallback<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // This calls delete(List), whose default does nothing, so async deletes need that
                // overload overridden, not just delete(D).
                delete(listData);
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (deleteCallback != null) {
                    deleteCallback.onComplete();
                }
            }
        }));
        thread.start();
    }

    public final void deleteAsync(List<D> listData) {
        deleteAsyncWithCallback(listData, null);
    }

    public final void selectAllAsync(final SelectAllCallback<D> selectCallback) {
        Thread thread = new Thread(new RunnableAsync(new RunnableCallback<List<D>>() {
            @Override
            public List<D> doInBackground() {
                return findAll();
            }

            @Override
            public void onPostExecute(List<D> result) {
                if (selectCallback != null) {
                    selectCallback.onResult(result);
                }
            }
        }));
        thread.start();
    }
}
