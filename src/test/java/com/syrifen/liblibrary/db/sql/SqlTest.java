/*
 * Exercises the Sql base class through NameSql, a DAO over one table whose name column is UNIQUE,
 * backed by a new SQLiteOpenHelper set up before each test. One test expects the list form of
 * insert to run as a single transaction, so a constraint failure on a later row leaves no earlier
 * rows behind. The other chains the async insert, delete and select calls, waiting with
 * LibTest.until between them. Each callback records whether it ran on the main looper's thread.
 */
package com.syrifen.liblibrary.db.sql;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.syrifen.liblibrary.LibTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqlTest {

    /** A DAO as a caller writes one: names in a table where each name is unique. */
    static class NameSql extends Sql<String> {
        NameSql(SQLiteOpenHelper helper) {
            super(helper);
        }

        @Override
        public long insert(String name) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            // insertOrThrow makes a duplicate name raise SQLiteConstraintException instead of
            // returning -1, which the batch test depends on.
            return getWritableDb().insertOrThrow("names", null, values);
        }

        @Override
        public List<String> findAll() {
            List<String> names = new ArrayList<>();
            // Ordering by name makes findAll return a sorted list whatever the insert order, as
            // the b-then-a insert below shows.
            Cursor cursor = getReadableDb().query("names", new String[]{"name"}, null, null, null, null, "name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
            cursor.close();
            return names;
        }

        @Override
        public void delete(List<String> names) {
            for (String name : names) {
                // Each name is removed by its own statement; a name not in the table simply
                // deletes nothing.
                getWritableDb().delete("names", "name=?", new String[]{name});
            }
        }
    }

    private NameSql sql;

    @Before
    public void setUp() {
        // onCreate makes the names table the first time the helper opens this database.
        sql = new NameSql(new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "names.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE names (name TEXT UNIQUE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
    }

    @Test
    public void aBatchInsertIsOneTransaction() {
        try {
            // The list overload comes from Sql: a and b go in, then the second a breaks the unique
            // constraint. The empty result below shows the first two rows were rolled back with
            // it.
            sql.insert(Arrays.asList("a", "b", "a"));
            fail();
        } catch (SQLiteConstraintException expected) {
            // the third row breaks the unique name
        }
        assertEquals(Arrays.asList(), sql.findAll());

        // Inserting b then a still reads back as a, b because findAll sorts by name.
        sql.insert(Arrays.asList("b", "a"));
        assertEquals(Arrays.asList("a", "b"), sql.findAll());
    }

    @Test
    public void asyncCallsReportBackOnTheMainThread() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        Thread main = Looper.getMainLooper().getThread();
        // Each async call is awaited before the next starts, so the delete sees all three rows and
        // the select sees only a and c.
        sql.insertAsyncWithCallback(Arrays.asList("a", "b", "c"),
                () -> events.add("inserted " + (Thread.currentThread() == main)));
        LibTest.until(() -> events.size() == 1);
        sql.deleteAsyncWithCallback(Arrays.asList("b"),
                () -> events.add("deleted " + (Thread.currentThread() == main)));
        LibTest.until(() -> events.size() == 2);
        sql.selectAllAsync(result -> events.add(result + " " + (Thread.currentThread() == main)));
        LibTest.until(() -> events.size() == 3);

        assertEquals(Arrays.asList("inserted true", "deleted true", "[a, c] true"), events);
    }
}
