/*
 * Stores the signed-in member in the memberinfo table and keeps the last live row read in the
 * account field as a per-instance cache. A live row is one with deleted=0. add and update write to
 * the table and then refresh the cache through getAccount. deleteAccount flags the row deleted and
 * clears the cache, so the next getCurrentAccount goes back to the database.
 */
package com.telrilio.app.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.dao.AccountDao;
import com.telrilio.app.dao.IShowDB;
import com.telrilio.app.manager.IShowOpenHelper;

public class AccountDaoImpl implements AccountDao {
	/**
	 * Holds the last live row found. A null value means the row was never loaded or has been
	 * deleted.
	 */
	private IShowAccount account;
	private IShowOpenHelper helper;

	public AccountDaoImpl(Context context) {
		helper = IShowOpenHelper.getInstance(context);
	}

	/**
	 * 增加
	 * 
	 * @param info
	 */
	public void addAccount(IShowAccount info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(IShowDB.Account.COLUMN_MEMBERID, info.getMemberId());
		values.put(IShowDB.Account.COLUMN_MOBILE, info.getMobile());
		values.put(IShowDB.Account.COLUMN_PWD, info.getPwd());
		values.put(IShowDB.Account.COLUMN_YEAR, info.getYear());
		values.put(IShowDB.Account.COLUMN_MONTH, info.getMonth());
		values.put(IShowDB.Account.COLUMN_DAY, info.getDay());
		values.put(IShowDB.Account.COLUMN_STATE, info.getState());
		// The deleted flag comes from the bean, so a row added with deleted=1 is invisible to
		// getAccount.
		values.put(IShowDB.Account.COLUMN_DELETED, info.getDeleted());
		db.insert(IShowDB.Account.TABLE_NAME, null, values);
		getAccount();
	}

	/**
	 * 更新
	 * 
	 * @param info
	 */
	public void updateAccount(IShowAccount info) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(IShowDB.Account.COLUMN_MEMBERID, info.getMemberId());
		values.put(IShowDB.Account.COLUMN_MOBILE, info.getMobile());
		values.put(IShowDB.Account.COLUMN_PWD, info.getPwd());
		values.put(IShowDB.Account.COLUMN_YEAR, info.getYear());
		values.put(IShowDB.Account.COLUMN_MONTH, info.getMonth());
		values.put(IShowDB.Account.COLUMN_DAY, info.getDay());
		values.put(IShowDB.Account.COLUMN_STATE, info.getState());
		// Rewrites every row with deleted=0 and leaves the flag itself unchanged. If no live row
		// exists, nothing changes and the refresh below returns null, leaving the cache at its
		// previous value.
		db.update(IShowDB.Account.TABLE_NAME, values,
				IShowDB.Account.COLUMN_DELETED + "=?", new String[] { "0" });
		getAccount();
	}

	/**
	 * 查询
	 * 
	 * @return
	 */
	public IShowAccount getCurrentAccount() {
		// Only the first call, or the first call after deleteAccount, reaches the database. A null
		// result is not cached, so with no live row every call queries again.
		if (account == null) {
			account = getAccount();
		}
		return account;
	}

	/**
	 * 查询
	 * 
	 * @return
	 */
	public synchronized IShowAccount getAccount() {
		IShowAccount infoVo = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + IShowDB.Account.TABLE_NAME
				+ " where deleted=0";
		Cursor cursor = db.rawQuery(sql, null);
		// The first moveToNext lands on the first row, so only one live row is ever mapped even if
		// several exist.
		if (cursor != null && cursor.moveToNext()) {
			infoVo = new IShowAccount();
			infoVo.setMobile(cursor.getString(cursor
					.getColumnIndex(IShowDB.Account.COLUMN_MOBILE)));
			infoVo.setMemberId(cursor.getString(cursor
					.getColumnIndex(IShowDB.Account.COLUMN_MEMBERID)));
			infoVo.setPwd(cursor.getString(cursor
					.getColumnIndex(IShowDB.Account.COLUMN_PWD)));
			infoVo.setYear(cursor.getString(cursor
					.getColumnIndex(IShowDB.Account.COLUMN_YEAR)));
			infoVo.setMonth(cursor.getString(cursor
					.getColumnIndex(IShowDB.Account.COLUMN_MONTH)));
			infoVo.setDay(cursor.getString(cursor
					.getColumnIndex(IShowDB.Account.COLUMN_DAY)));
			infoVo.setState(cursor.getInt(cursor
					.getColumnIndex(IShowDB.Account.COLUMN_STATE)));
			infoVo.setDeleted(cursor.getInt(cursor
					.getColumnIndex(IShowDB.Account.COLUMN_DELETED)));
			account = infoVo;
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return infoVo;
	}

	/**
	 * 逻辑删除
	 */
	public void deleteAccount() {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The row stays in the table with deleted=1, and the deleted=0 filters in getAccount and
		// updateAccount skip it from then on.
		values.put(IShowDB.Account.COLUMN_DELETED, 1);
		db.update(IShowDB.Account.TABLE_NAME, values,
				IShowDB.Account.COLUMN_DELETED + "=?", new String[] { "0" });
		account = null;
	}
}
