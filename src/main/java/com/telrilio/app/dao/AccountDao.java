package com.telrilio.app.dao;

import com.telrilio.app.bean.IShowAccount;

public interface AccountDao {
	/**
	 * 增加
	 * 
	 * @param info
	 */
	void addAccount(IShowAccount info);

	/**
	 * 更新
	 * 
	 * @param info
	 */
	void updateAccount(IShowAccount info);

	/**
	 * 获取
	 * 
	 * @return
	 */
	IShowAccount getCurrentAccount();

	/**
	 * 删除
	 */
	void deleteAccount();
}
