package com.telrilio.app.dao;

import java.util.List;
import java.util.Map;

public interface OrgDnsDao {

	/**
	 * 批量增加机构
	 * 
	 * @param dns
	 */
	void addDns(List<Map<String, String>> dns);

	/**
	 * 增加机构信息
	 * 
	 * @param dns
	 */
	void addDns(Map<String, String> dns);

	/**
	 * 判断是否存在该org_id
	 * 
	 * @return
	 */
	boolean isHasOrgId(String org_id);

	/**
	 * 获取所有org_id
	 * 
	 * @return
	 */
	List<String> getAllOrgid();

	/**
	 * 删除所有机构
	 */
	void deleteAllDns();
}
