/*
 * Fetches join-store information and parses it with Gson into an IShowAddMember, returning null
 * when the JSON is malformed.
 */
package com.telrilio.app.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.bean.IShowAddMember;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;

/**
 * 入会协议
 */
public class AddMemberProtocol extends AbstractProtocol<IShowAddMember> {


	private String url;
	@Override
	public String getAddress() {
		// Falls back to Add_MEMBER_URL while no address has been set.
		return TextUtils.isEmpty(url) ? Constants.Add_MEMBER_URL : url;
	}
	
	
	/**
	 * Appends member_id and version with "&", so the given url must already carry a query string;
	 * for example "base?org=1" becomes "base?org=1&member_id=ID&version=V".
	 */
	public void setAddress(String url) {
		this.url = url + "&member_id=" + currentAccount.getMemberId() + "&version=" + CommonUtil.getVersion();
	}


	@Override
	public IShowAddMember paresJson(String json) {
		Gson gson = new Gson();
		IShowAddMember iShowAddMember = null;
		try {
			iShowAddMember = gson.fromJson(json, IShowAddMember.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return iShowAddMember;
	}

}
