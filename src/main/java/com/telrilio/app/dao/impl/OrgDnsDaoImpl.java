/*
 * Keeps a table of organisation ids paired with server URLs. The two addDns variants copy just the
 * org_id and server_url entries of a map into a row. isHasOrgId and getAllOrgid read the ids back,
 * and deleteAllDns empties the table. Every method gets its database from the shared helper
 * singleton.
 */
package com.telrilio.app.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrilio.app.dao.IShowDB;
import com.telrilio.app.dao.OrgDnsDao;
import com.telrilio.app.manager.IShowOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrgDnsDaoImpl implements OrgDnsDao {
	private IShowOpenHelper helper;

	public OrgDnsDaoImpl(Context context) {
		helper = IShowOpenHelper.getInstance(context);
	}
	
	/**
	 * 批量增加机构
	 * 
	 * @param dns
	 */
	public void addDns(List<Map<String, String>> dns) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// A null or empty list inserts nothing but still reaches the close below.
		if(dns!=null&&dns.size()>0){
			System.out.println("list.size()"+dns.size());
			for(Map<String, String> map : dns){
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// Keys other than org_id and server_url are ignored, so a map with extra
					// fields still inserts only those two columns.
					if(IShowDB.Dns.COLUMN_ORG_ID.equals(entry.getKey())){
						values.put(IShowDB.Dns.COLUMN_ORG_ID, entry.getValue());
			        }else if(IShowDB.Dns.COLUMN_SERVER_URL.equals(entry.getKey())){
			        	values.put(IShowDB.Dns.COLUMN_SERVER_URL, entry.getValue());
			        }
				}
				db.insert(IShowDB.Dns.TABLE_NAME, null, values);
			}
		}
		db.close();
	}

	/**
	 * 增加机构信息
	 * 
	 * @param dns
	 */
	public void addDns(Map<String, String> dns) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if(dns!=null&&dns.size()>0){
			for (Map.Entry<String, String> entry : dns.entrySet()) {
				System.out.println(dns+"=====map===="+entry.getKey()+"=="+entry.getValue());
				if(IShowDB.Dns.COLUMN_ORG_ID.equals(entry.getKey())){
					values.put(IShowDB.Dns.COLUMN_ORG_ID, entry.getValue());
		        }else if(IShowDB.Dns.COLUMN_SERVER_URL.equals(entry.getKey())){
		        	values.put(IShowDB.Dns.COLUMN_SERVER_URL, entry.getValue());
		        }
			}
		}
		db.insert(IShowDB.Dns.TABLE_NAME, null, values);
		db.close();
	}
	
	/**
	 * 判断是否存在该org_id
	 * 
	 * @return
	 */
	public boolean isHasOrgId(String org_id) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// a null id never matches any row
		if (org_id == null) {
			return false;
		}
		String sql = "select * from " + IShowDB.Dns.TABLE_NAME
				+ " where "+IShowDB.Dns.COLUMN_ORG_ID+"=?";
		// The id is passed as a bound argument, so it is compared as a value rather than spliced
		// into the SQL text.
		Cursor cursor = db.rawQuery(sql, new String[] { org_id });
		if (cursor != null) {
			// The body returns on the first row, so the loop acts as a single test for at least
			// one match.
			while (cursor.moveToNext()) {
				cursor.close();
				db.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * 获取所有org_id
	 * 
	 * @return
	 */
	public List<String> getAllOrgid() {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = "select * from " + IShowDB.Dns.TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		List<String> list = new ArrayList<String>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// An id appears once per row, so duplicate rows give repeated ids in the list.
				String org_id = cursor.getString(cursor
					.getColumnIndex(IShowDB.Dns.COLUMN_ORG_ID));
				list.add(org_id);
			}
			cursor.close();
			db.close();
		}else{
			// The result is an empty list when the table has no rows, and null only when rawQuery
			// returns no cursor.
			list = null;
		}
		return list;
	}
	
	/**
	 * 删除所有机构
	 */
	public void deleteAllDns() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Passing a null whereClause deletes every row in the table.
		db.delete(IShowDB.Dns.TABLE_NAME, null, null);
		db.close();
	}
}
