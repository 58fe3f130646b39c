/*
 * Builds the account DAO by reflection. getAccountDao reads a class name from the
 * R.string.AccountDao resource, loads that class and calls its Context constructor with the
 * context from UIUtils. On any failure it logs the error and returns null. Both methods are static
 * and never touch the singleton instance.
 */
package com.telrilio.app.factory;

import android.content.Context;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.dao.AccountDao;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.lang.reflect.Constructor;

public class AccountFactory {
	private static final String TAG = "AccountFactory";
	private static AccountFactory instance;

	private AccountFactory() {

	}

	private static synchronized void initAccountFactory() {
		if (instance == null) {
			instance = new AccountFactory();
		}
	}

	public static AccountFactory getInstance() {
		if (instance == null) {
			AccountFactory.initAccountFactory();
		}
		return instance;
	}
	
	/**
	 * 此处获取Dao工厂路径(根据资源文件中AccountDao获取)
	 * @return
	 */
	public static AccountDao getAccountDao() {
		AccountDao accountDao = null;
		String className = UIUtils.getString(R.string.AccountDao);
		try {
			// 动态加载对象
			Class daoClass = Class.forName(className);
			Constructor constructor = daoClass
					.getConstructor(new Class[] { Context.class });
			accountDao = (AccountDao) constructor
					.newInstance(new Object[] { UIUtils.getContext() });
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i(TAG, "Exception==>" + e.getMessage());
			accountDao = null;
		}
		return accountDao;
	}
	
	public static IShowAccount getIShowAccount() {
		// Each call builds a new DAO whose cache starts empty, so every call here queries the
		// table.
		AccountDao accountDao = getAccountDao();
		if (accountDao == null) {
			return null;
		}
		return accountDao.getCurrentAccount();

	}
}
