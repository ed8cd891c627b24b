/*
 * Wraps the SQLite database opened by XUIDbHelper as a small cache. addXUI and getXUIByUri store
 * and read cached content in table ui, keyed by uri. addXUIVer, getXUIVerCd and getXUIVerNm write
 * and read entries in table sys, keyed by k. The constructor opens the writer and reader handles
 * once, and every method uses those fields directly, so after closeDb you must call reloadDb
 * before any further read or write.
 */
package com.torravo.travel.libs;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torravo.travel.Entities.XUIEntity;
import com.torravo.travel.Entities.XUIVerEntity;

/**
 * XUI数据库管理器
 */
public class XUIDbManger {
	private XUIDbHelper dbHelper;
	private SQLiteDatabase dbWriter, dbReader;
	private final Context mContext;

	public XUIDbManger(Context context) {
		mContext = context;
		dbHelper = new XUIDbHelper(context);
		dbWriter = dbHelper.getWritableDatabase();
		dbReader = dbHelper.getReadableDatabase();
	}

	public void closeDb() {
		dbHelper.close();
		dbWriter.close();
		dbReader.close();
		dbHelper = null;
		dbWriter = null;
		dbReader = null;
	}

	public void reloadDb() {
		dbHelper = new XUIDbHelper(mContext);
		dbWriter = dbHelper.getWritableDatabase();
		dbReader = dbHelper.getReadableDatabase();
	}

	public String getXuiPath() {
		return dbHelper.getDbPath();
	}

	/**
	 * 添加XUI记录
	 */
	public void addXUI(XUIEntity xui) {
		// The "replace into" statement inserts the row, or replaces any row that conflicts with a
		// unique key of ui. The change commits only if setTransactionSuccessful runs before
		// endTransaction, so an exception from execSQL leaves the table unchanged.
		dbWriter.beginTransaction();
		try {
			dbWriter.execSQL("replace into ui(uri,data,mimetype,encoding) values(?,?,?,?)",
							 new Object[] { xui.getUri(), xui.getData(), xui.getMimeType(), xui.getEncoding() });
			dbWriter.setTransactionSuccessful();
		} finally {
			dbWriter.endTransaction();
		}
	}

	/**
	 * 添加XUIVer记录
	 */
	public void addXUIVer(XUIVerEntity xuiver) {
		dbWriter.beginTransaction();
		try {
			dbWriter.execSQL("replace into sys(k,v) values(?,?)", new Object[] { xuiver.getK(), xuiver.getV() });
			dbWriter.setTransactionSuccessful();
		} finally {
			dbWriter.endTransaction();
		}
	}

	/**
	 * 根据uri获取XUI缓存
	 * @param uri
	 * @return
	 */
	public XUIEntity getXUIByUri(String uri) {
		XUIEntity x = null;
		Cursor c = dbReader.rawQuery("select uri,data,mimetype,encoding from ui where uri = ? limit 1", new String[] { uri });
		// Returns null when no row matches, and limit 1 yields at most one entity.
		if (c.moveToFirst() && c.getCount() > 0) {
			c.move(0);
			x = new XUIEntity();
			x.setUri(c.getString(0));
			x.setData(c.getBlob(1));
			x.setMimeType(c.getString(2));
			x.setEncoding(c.getString(3));
		}
		c.close();

		return x;
	}

	/**
	 * 获取数据库版本号
	 * @return
	 */
	public XUIVerEntity getXUIVerCd() {
		XUIVerEntity x = null;
		// This lookup is the same as getXUIVerNm but uses key "VER". It returns null until
		// addXUIVer has stored that key.
		Cursor c = dbReader.rawQuery("select k,v from sys where k = ? limit 1", new String[] { "VER" });
		if (c.moveToFirst() && c.getCount() > 0) {
			c.move(0);
			x = new XUIVerEntity();
			x.setK(c.getString(0));
			x.setV(c.getString(1));
		}
		c.close();

		return x;
	}

	/**
	 * 获取数据库版本号名称
	 * @return
	 */
	public XUIVerEntity getXUIVerNm() {
		XUIVerEntity x = null;
		Cursor c = dbReader.rawQuery("select k,v from sys where k = ? limit 1", new String[] { "NM" });
		if (c.moveToFirst() && c.getCount() > 0) {
			c.move(0);
			x = new XUIVerEntity();
			x.setK(c.getString(0));
			x.setV(c.getString(1));
		}
		c.close();

		return x;
	}




}
