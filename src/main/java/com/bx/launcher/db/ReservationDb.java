/*
 * Stores reservations in one SQLite table through SQLiteOpenHelper, which opens the database on
 * first use and calls onCreate only when the file is new. Callers insert one row per reservation,
 * delete by gameindex, and read one day's rows back as GameDB objects in a chosen id order.
 */
package com.bx.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bx.launcher.model.GameDB;

import java.util.ArrayList;
import java.util.List;

/**
 * The game reservations: one row per reserved game, keyed by its position in the day's game list
 * (gameindex) and the day (gameday, "yyyyMMdd").
 */
public class ReservationDb extends SQLiteOpenHelper {

    public static final String DB_NAME = "reservation.db";
    /**
     * Raising this runs onUpgrade, which drops the table, so every stored reservation is lost.
     */
    public static final int DB_VERSION = 1;
    public static final String TABLE = "reservation";

    public ReservationDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // gameindex is TEXT, so positions are stored and compared as strings.
        db.execSQL("CREATE TABLE " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, gameindex TEXT, gameday TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insert(String gameindex, String day) {
        ContentValues values = new ContentValues();
        values.put("gameindex", gameindex);
        values.put("gameday", day);
        // There is no duplicate check, so reserving the same gameindex twice on one day leaves two
        // rows.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Deletes every reservation with this gameindex, whatever its day. */
    public void delete(String gameindex) {
        getWritableDatabase().delete(TABLE, "gameindex = ?", new String[]{gameindex});
    }

    /** The day's reservations; newestFirst orders them by id descending, otherwise in insertion order. */
    public List<GameDB> queryByDay(String day, boolean newestFirst) {
        List<GameDB> list = new ArrayList<>();
        // The columns are read by index 0, 1 and 2, following the order of this projection;
        // changing the projection means changing the getters below.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "gameindex", "gameday"},
                "gameday = ?", new String[]{day}, null, null, newestFirst ? "id DESC" : "id ASC");
        try {
            while (cursor.moveToNext()) {
                GameDB game = new GameDB();
                game.setId(cursor.getInt(0));
                game.setGameindex(cursor.getString(1));
                game.setGameday(cursor.getString(2));
                list.add(game);
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    /** The day's reserved games, ordered as in queryByDay. */
    public List<GameDB> queryReserved(boolean newestFirst, String day) {
        // Takes its arguments in the opposite order to queryByDay.
        return queryByDay(day, newestFirst);
    }
}
