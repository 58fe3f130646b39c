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

	private static synchronized void initHttpClientFactory() {
		if (instance == null) {
			instance = new AccountFactory();
		}
	}

	public static AccountFactory getInstance() {
		if (instance == null) {
			AccountFactory.initHttpClientFactory();
		}
		return instance;
	}
	
	/**
	 * 此处获取Dao工厂路径(根据资源文件中AccountDao获取)
	 * @return
	 */
	public static AccountDao getAccountDao() {
		AccountDao clientImpl = null;
		String dao = UIUtils.getString(R.string.AccountDao);
		try {
			// 动态加载对象
			Class clientClass = Class.forName(dao);
			Constructor constructor = clientClass
					.getConstructor(new Class[] { Context.class });
			clientImpl = (AccountDao) constructor
					.newInstance(new Object[] { UIUtils.getContext() });
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i(TAG, "Exception==>" + e.getMessage());
			clientImpl = null;
		}
		return clientImpl;
	}
	
	public static IShowAccount getIShowAccount() {
		AccountDao accountDao = getAccountDao();
		if (accountDao == null) {
			return null;
		}
		return accountDao.getCurrentAccount();

	}
}
