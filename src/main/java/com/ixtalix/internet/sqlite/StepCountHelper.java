/*
 * Keeps one step-count row per date in the "step" table. insert looks the date up first and then
 * either adds a row or overwrites the existing one. queryToday reads the row for one date,
 * queryAll reads every other date, and delete targets all rows not on the given date. insert,
 * queryToday and queryAll swallow exceptions silently, so a failure shows only as an unchanged
 * table, a null result or a shorter list.
 */
package com.ixtalix.internet.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtalix.internet.commontools.BaseDBHelper;
import com.ixtalix.internet.model.MStep;

import java.util.ArrayList;
import java.util.List;

public class StepCountHelper {

    private BaseDBHelper helper;

    private String TABEL = "step";

    /**
     * insert never writes is_read, so new rows hold NULL there until updateRead sets it to 1.
     */
    private String create_sql = "create table if not exists " + TABEL
            + "(_id integer primary key autoincrement, "
            + "date text, " // 时间
            + "steps integer, " // 步数
            + "distance double, " // 距离
            + "calorie double, " // 卡路里
            + "userid text, " // 用户Id
            + "is_read integer)"; // 是否已读

    public StepCountHelper(Context context) {
        helper = BaseDBHelper.getInstance(context);
        helper.open(create_sql);
    }

    public void insert(MStep ms) {
        ContentValues values = new ContentValues();
        values.put("date", ms.date);
        values.put("steps", ms.steps);
        values.put("distance", ms.distance);
        values.put("calorie", ms.calorie);
        values.put("userid", ms.userid);
        Cursor myCursor = null;
        try {
            String sql = "select * from " + TABEL + " where date=?";
            myCursor = helper.excuteSql(sql, new String[]{ms.date});
            // This is an upsert keyed on date. With zero matches a new row is inserted; otherwise
            // the update gets "date=?", so every row with that date receives the new steps,
            // distance, calorie and userid, while _id and is_read stay as they were.
            if (myCursor.getCount() == 0) {
                helper.insert(values, TABEL);
            } else {
                helper.update(TABEL, values, "date=?", new String[]{ms.date});
            }
        } catch (Exception e) {
        } finally {
            if (myCursor != null) {
                myCursor.close();
            }
        }
    }

    public MStep queryToday(String date) {
        MStep ms = null;
        Cursor myCursor = null;
        try {
            String sql = "select * from " + TABEL + " where date=?";
            myCursor = helper.excuteSql(sql, new String[]{date});
            // If several rows share the date, each one replaces ms and the last row yielded is
            // returned. No match, or a failure before the first row, returns null.
            while (myCursor.moveToNext()) {
                ms = new MStep();
                ms.id = myCursor.getInt(myCursor.getColumnIndex("_id"));
                ms.date = myCursor.getString(myCursor.getColumnIndex("date"));
                ms.steps = myCursor.getInt(myCursor.getColumnIndex("steps"));
                ms.calorie = myCursor.getDouble(myCursor.getColumnIndex("calorie"));
                ms.distance = myCursor.getDouble(myCursor.getColumnIndex("distance"));
                ms.userid = myCursor.getString(myCursor.getColumnIndex("userid"));
            }
        } catch (Exception e) {
        } finally {
            if (myCursor != null) {
                myCursor.close();
            }
        }
        return ms;
    }

    public List<MStep> queryAll(String date) {
        List<MStep> stepList = new ArrayList<MStep>();
        Cursor myCursor = null;
        try {
            // "<>" excludes the given date: with rows for dates a, b and c and the argument b, the
            // list holds only the a and c rows.
            String sql = "select * from " + TABEL + " where date<>?";
            myCursor = helper.excuteSql(sql, new String[]{date});
            while (myCursor.moveToNext()) {
                MStep ms = new MStep();
                ms.id = myCursor.getInt(myCursor.getColumnIndex("_id"));
                ms.date = myCursor.getString(myCursor.getColumnIndex("date"));
                ms.steps = myCursor.getInt(myCursor.getColumnIndex("steps"));
                ms.calorie = myCursor.getDouble(myCursor.getColumnIndex("calorie"));
                ms.distance = myCursor.getDouble(myCursor.getColumnIndex("distance"));
                ms.userid = myCursor.getString(myCursor.getColumnIndex("userid"));
                stepList.add(ms);
            }
        } catch (Exception e) {
        } finally {
            if (myCursor != null) {
                myCursor.close();
            }
        }
        return stepList;
    }

    public void delete(String date) {
        // Uses the same "date<>?" clause as queryAll, so it targets exactly the rows that queryAll
        // would return for this date.
        helper.deleteByKey("date<>?", date, TABEL);
    }

    public void updateRead(String id) {
        String sql = "update " + TABEL + " set is_read=? where _id=?";
        // The id is bound as text next to "1" for the flag.
        helper.update(sql, new String[]{"1", id});
    }

    public void clear() {
        helper.clear(TABEL);
    }
}
