/*
 * Records search keywords in the "record" table, each with an id, a name and a type, and skips
 * names already stored. insert reads the whole table before writing. queryAll turns each row into
 * a map keyed "id", "name" and "type", and clear empties the table. Both cursor methods catch any
 * exception, print it and close the cursor in finally.
 */
package com.ixtalix.internet.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtalix.internet.commontools.BaseDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordSearchKeywordHelper {

    private BaseDBHelper helper;

    private String TABEL = "record";

    private String create_sql = "create table if not exists " + TABEL
            + "(_id integer primary key autoincrement, "
            + "id text, " // id
            + "name text, " // 名称
            + "type text)"; // type

    public RecordSearchKeywordHelper(Context context) {
        helper = BaseDBHelper.getInstance(context);
        helper.open(create_sql);
    }

    /**
     * Duplicates are judged by name alone, so a second call with the same name but a different id
     * or type inserts nothing. If a stored name is null, equals throws; the exception is caught
     * and printed, and no row is written.
     */
    public void insert(String id, String name, String type) {
        Cursor myCursor = null;
        try {
            myCursor = helper.query(TABEL);
            boolean isInsert = true;
            while (myCursor.moveToNext()) {
                String storedName = myCursor.getString(myCursor.getColumnIndex("name"));
                if (storedName.equals(name)) {
                    isInsert = false;
                }
            }
            if (isInsert) {
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("name", name);
                values.put("type", type);
                helper.insert(values, TABEL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (myCursor != null) {
                myCursor.close();
            }
        }
    }

    public List<Map<String, String>> queryAll() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Cursor myCursor = null;
        try {
            // If the query or a read fails part way, the maps gathered so far are still returned.
            myCursor = helper.query(TABEL);
            while (myCursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", myCursor.getString(myCursor.getColumnIndex("id")));
                map.put("name", myCursor.getString(myCursor.getColumnIndex("name")));
                map.put("type", myCursor.getString(myCursor.getColumnIndex("type")));
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (myCursor != null) {
                myCursor.close();
            }
        }
        return list;
    }

    public void clear() {
        helper.clear(TABEL);
    }
}
