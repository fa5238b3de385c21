/*
 * Keeps messages in the "message" table along with a read flag. insert always stores a message as
 * unread, and updateRead sets the flag for one _id. isHasNews reports whether any unread row
 * exists, and queryAll returns every message ordered by _id. delete removes one row by id and
 * clear removes them all through the helper.
 */
package com.ixtalix.internet.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtalix.internet.commontools.BaseDBHelper;
import com.ixtalix.internet.model.MMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageHelper {

    private BaseDBHelper helper;

    private String TABEL = "message";

    private String create_sql = "create table if not exists " + TABEL
            + "(_id integer primary key autoincrement, "
            + "message text, " // 消息
            + "time text, " // 时间
            + "title text, " // 标题
            + "extend text, " // 扩展参数
            + "is_read integer)"; // 是否已读

    public MessageHelper(Context context) {
        helper = BaseDBHelper.getInstance(context);
        helper.open(create_sql);
    }

    public void insert(MMessage mm) {
        ContentValues values = new ContentValues();
        values.put("title", mm.title);
        values.put("time", mm.time);
        values.put("message", mm.content);
        values.put("extend", mm.extend);
        // New rows start at 0 whatever the MMessage holds; updateRead is the only method here that
        // writes 1.
        values.put("is_read", 0);
        helper.insert(values, TABEL);
    }

    public void delete(int messageId) {
        helper.deleteById(TABEL, messageId);
    }

    public List<MMessage> queryAll(int index, int count) {
        List<MMessage> messages = new ArrayList<MMessage>();
        // With no limit in the query, all rows are read, highest _id first, and each becomes one
        // MMessage in that order.
        String sql = "select * from " + TABEL + " order by _id desc";
        Cursor myCursor = helper.excuteSql(sql, null);
        while (myCursor.moveToNext()) {
            MMessage mm = new MMessage();
            // The integer _id is read as a string, so a caller can pass it straight back to
            // updateRead.
            mm.messageId = myCursor.getString(myCursor.getColumnIndex("_id"));
            mm.title = myCursor.getString(myCursor.getColumnIndex("title"));
            mm.time = myCursor.getString(myCursor.getColumnIndex("time"));
            mm.content = myCursor.getString(myCursor.getColumnIndex("message"));
            mm.isRead = myCursor.getInt(myCursor.getColumnIndex("is_read"));
            mm.extend = myCursor.getString(myCursor.getColumnIndex("extend"));
            messages.add(mm);
        }
        myCursor.close();
        return messages;
    }

    /**
     * Scans rows from the highest _id down and stops at the first one with is_read 0. An empty
     * table, or one with every row read, returns false.
     */
    public boolean isHasNews() {
        boolean hasUnread = false;
        String sql = "select * from " + TABEL + " order by _id desc";
        Cursor myCursor = helper.excuteSql(sql, null);
        while (myCursor.moveToNext()) {
            int isRead = myCursor.getInt(myCursor.getColumnIndex("is_read"));
            if (isRead == 0) {
                hasUnread = true;
                break;
            }
        }
        myCursor.close();
        return hasUnread;
    }

    public void updateRead(String messageId) {
        String sql = "update " + TABEL + " set is_read=? where _id=?";
        // Both values are bound as strings: "1" for the flag, and the id exactly as given.
        helper.update(sql, new String[]{"1", messageId});
    }

    public void clear() {
        helper.clear(TABEL);
    }
}
