/*
 * Stores body measurements in the "body" table and maps its rows back onto MBody objects. The
 * constructor gets a BaseDBHelper from getInstance and passes it the create statement, so every
 * later call can assume the table exists. insert writes one row. queryToday and queryLatest each
 * fill at most one MBody. delete and clear hand the table name back to the helper.
 */
package com.ixtalix.internet.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtalix.internet.commontools.BaseDBHelper;
import com.ixtalix.internet.model.MBody;

public class BodyMeasureHelper {

    private BaseDBHelper helper;

    /**
     * Table name shared by the create statement and by every query, insert and delete below.
     */
    private String TABEL = "body";

    /**
     * Because of "if not exists", each new instance can rerun this statement without failing on an
     * existing table.
     */
    private String create_sql = "create table if not exists " + TABEL
            + "(_id integer primary key autoincrement, "
            + "date text, " // 时间
            + "typeMeasure integer, " // 测量类型，血压、血糖、血氧
            + "typeEquipment integer, " // 测量设备类型
            + "value double, " // 测量值
            + "value1 double, " // 测量值2
            + "userid text)"; // 用户Id

    public BodyMeasureHelper(Context context) {
        helper = BaseDBHelper.getInstance(context);
        helper.open(create_sql);
    }

    public void insert(MBody body) {
        ContentValues values = new ContentValues();
        values.put("date", body.date);
        values.put("typeMeasure", body.typeMeasure);
        values.put("typeEquipment", body.typeEquipment);
        values.put("value", body.value);
        values.put("value1", body.value1);
        values.put("userid", body.userid);
        helper.insert(values, TABEL);
    }

    /**
     * Every row whose date string equals the argument is read, and each one replaces the previous
     * MBody. The result is the last matching row the cursor yields, or null when nothing matches.
     */
    public MBody queryToday(String date) {
        MBody body = null;
        String sql = "select * from " + TABEL + " where date=?";
        Cursor myCursor = helper.excuteSql(sql, new String[]{date});
        while (myCursor.moveToNext()) {
            body = new MBody();
            body.id = myCursor.getInt(myCursor.getColumnIndex("_id"));
            body.date = myCursor.getString(myCursor.getColumnIndex("date"));
            body.typeMeasure = myCursor.getInt(myCursor.getColumnIndex("typeMeasure"));
            body.typeEquipment = myCursor.getInt(myCursor.getColumnIndex("typeEquipment"));
            body.value = myCursor.getDouble(myCursor.getColumnIndex("value"));
            body.value1 = myCursor.getDouble(myCursor.getColumnIndex("value1"));
            body.userid = myCursor.getString(myCursor.getColumnIndex("userid"));
        }
        myCursor.close();
        return body;
    }

    public MBody queryLatest(int typeMeasure) {
        MBody body = null;
        String sql = "select * from " + TABEL + " where typeMeasure=?";
        // The int is bound as text, so 2 becomes "2", because the helper takes string arguments.
        Cursor myCursor = helper.excuteSql(sql, new String[]{typeMeasure + ""});
        // moveToLast goes straight to the cursor's final row and returns false on an empty result,
        // which leaves body null.
        if (myCursor.moveToLast()) {
            body = new MBody();
            body.id = myCursor.getInt(myCursor.getColumnIndex("_id"));
            body.date = myCursor.getString(myCursor.getColumnIndex("date"));
            body.typeMeasure = myCursor.getInt(myCursor.getColumnIndex("typeMeasure"));
            body.typeEquipment = myCursor.getInt(myCursor.getColumnIndex("typeEquipment"));
            body.value = myCursor.getDouble(myCursor.getColumnIndex("value"));
            body.value1 = myCursor.getDouble(myCursor.getColumnIndex("value1"));
            body.userid = myCursor.getString(myCursor.getColumnIndex("userid"));
        }
        myCursor.close();
        return body;
    }

    public void delete(String date) {
        // The clause is "date<>?", so the targeted rows are those whose date differs from the
        // argument, not those equal to it.
        helper.deleteByKey("date<>?", date, TABEL);
    }

    public void clear() {
        helper.clear(TABEL);
    }
}
