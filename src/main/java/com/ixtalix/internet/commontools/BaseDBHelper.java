package com.ixtalix.internet.commontools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * A single process-wide helper; most methods use the shared db field, which stays null until open
 * or getDb has run, and again after close.
 */
public class BaseDBHelper extends SQLiteOpenHelper {

	// 数据库名称
	public static final String DB_NAME = "sqlite.db";
	// 数据库版本
	private static final int DB_VERSION = 1;
	protected SQLiteDatabase db;

	private static BaseDBHelper dbHelper;

	private BaseDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	/**
	 * The first caller's context is kept for the life of the process; this check is not
	 * synchronized.
	 */
	public static BaseDBHelper getInstance(Context context) {
		if (null == dbHelper) {
			dbHelper = new BaseDBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * If the writable open fails, db falls back to a readable connection, so later writes through
	 * db can fail. The SQL runs on whichever connection was opened, and its failure reaches the
	 * caller.
	 */
	public void open(String sql) throws SQLiteException {
		try {
			db = this.getWritableDatabase();
		} catch (SQLiteException ex) {
			db = this.getReadableDatabase();
		}
		db.execSQL(sql);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void close() {
		if (null != db) {
			db.close();
			db = null;
		}
	}

	/**
	 * 
	 * @param tableName
	 */
	public void deleteAll(String tableName) {
		db.delete(tableName, null, null);
	}

	/**
	 * 
	 * @param keyStr
	 * @param idStrs
	 * @param tabelName
	 * @return
	 */
	public boolean deleteByKeys(String keyStr, List<String> idStrs, String tabelName) {
		// Each id must parse as an int, otherwise NumberFormatException stops the loop after
		// earlier deletes have been applied.
		for (int i = 0; i < idStrs.size(); i++) {
			int id = Integer.parseInt(idStrs.get(i));
			db.delete(tabelName, keyStr + "=" + id, null);
		}
		return true;
	}
	
	public boolean deleteByKey(String key, String value, String tabelName) {
		// 其它key
		SQLiteDatabase db = getWritableDatabase();
		// key is used as the whole where clause and must hold exactly one ? placeholder for value.
		db.delete(tabelName, key, new String[] { value });
		return true;
	}

	/**
	 * 根据Id删除
	 * 
	 * @param tableName
	 * @param id
	 */
	public void deleteById(String tableName, int id) {
		db.delete(tableName, "_id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * 
	 * @param value
	 * @param tabelName
	 */
	public boolean insert(ContentValues value, String tabelName) {
		long rowId = db.insert(tabelName, null, value);
		// SQLite returns -1 on failure; any row id above 0 counts as success.
		return rowId > 0 ? true : false;
	}

	/**
	 * 
	 * @return
	 */
	public SQLiteDatabase getDb() {
		if (null == db) {
			db = this.getWritableDatabase();
		}
		return db;
	}

	/**
	 * 
	 * @param tableName
	 * @return
	 */
	public Cursor query(String tableName) {
		return db.query(tableName, null, null, null, null, null, null);
	}
	
	public Cursor excuteSql(String sql,String[] params){
		return db.rawQuery(sql,params);
	}

	public void excuteSql(String sql){
		db.execSQL(sql);
	}
	
	public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		db.update(tableName, values, whereClause, whereArgs);
	}
	
	public void update(String sql, String[] whereArgs) {
		db.execSQL(sql, whereArgs);
	}

	public void clear(String tableName) {
		db.delete(tableName, null, null);
	}
}
