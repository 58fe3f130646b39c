/*
 * Base for payment requests whose endpoint is chosen at run time. Each public setter fills a
 * parameter map, hands it to the inherited setParam(Map) and stores the URL that getAddress
 * returns. One of these setters must therefore be called before the request is sent, since the
 * address is null until then. There are three groups: order payment by trade number, store balance
 * recharge, and joining a store. Each group has WeChat and Alipay variants, plus a balance or
 * plain variant where present.
 */
package com.telrilio.app.protocol;

import android.text.TextUtils;

import com.telrilio.app.R;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstactPayProtocol<T> extends AbstractProtocol<T> {
	/**
	 * Set only through setUrl, so whichever setter ran last decides the endpoint.
	 */
	private String url;
	@Override
	public String getAddress() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Builds the order-payment map. The password key is added only for a non-empty password, so
	 * the WeChat and Alipay variants, which pass null, never send it.
	 */
	public void setParam(String payTotal,String tradeNo, String couponValues,String couponIds,String cardDiscount,String payPassoword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UIUtils.getString(R.string.PayTotalParams), payTotal); // 交易金额
		map.put(UIUtils.getString(R.string.CouponValuesParams), couponValues); // 优惠券金额
		map.put(UIUtils.getString(R.string.CouponIdsParams), couponIds);// 优惠券ID
		map.put(UIUtils.getString(R.string.CardDiscountParams), cardDiscount); // 会员卡折扣率
		map.put(UIUtils.getString(R.string.TradeNoParams), tradeNo); // 交易号
		if (!TextUtils.isEmpty(payPassoword)) {
			map.put(UIUtils.getString(R.string.PayPwdParams), payPassoword); // 请求中支付密码
		}
		setParam(map);
	}
	
	public void setWxParams(String payTotal,String tradeNo, String couponValues,String couponIds,String cardDiscount) {
		setParam(payTotal,tradeNo, couponValues, couponIds,cardDiscount,null);
		setUrl(Constants.ORDER_PAY_WX_URL);
	}
	
	public void setAliPayParams(String payTotal,String tradeNo, String couponValues,String couponIds,String cardDiscount) {
		setParam(payTotal, tradeNo, couponValues,couponIds, cardDiscount,null);
		setUrl(Constants.ORDER_ALIPAY_PAY_URL);
	}
	
	/**
	 * The only order variant that forwards a password.
	 */
	public void setBalancePayParams(String payTotal,String tradeNo, String couponValues,String couponIds,String cardDiscount,String payPassword) {
		setParam(payTotal, tradeNo,couponValues, couponIds, cardDiscount, payPassword);
		setUrl(Constants.Order_YE_URL);
	}
	
	/**
	 * Recharge map; the member id comes from the inherited currentAccount rather than from a
	 * parameter.
	 */
	public void setParam(String orgId, String storeId, String price) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId()); // 会员id
		map.put(UIUtils.getString(R.string.OrgIdParams), orgId); // 商家id
		map.put(UIUtils.getString(R.string.StoreIdParams), storeId); // 门店id
		map.put(UIUtils.getString(R.string.PriceParams), price); // 充值金额
		setParam(map);
	}
	
	public void setWxParams(String orgId, String storeId, String price) {
		setParam(orgId, storeId, price);
		setUrl(Constants.RECHARGE_WX_URL);
	}
	
	public void setAliPayParams(String orgId, String storeId, String price) {
		setParam(orgId, storeId, price);
		setUrl(Constants.RECHARGE_ALIPAY_URL);
	}
	
	/**
	 * Builds the join map from the arguments plus member id, mobile, birthday parts and password
	 * taken from currentAccount, then sets INTO_ORG_URL. The variants below call it and then set
	 * their own URL.
	 */
	public void setParams(String orgId, String storeId, String levelId,
			String payTotal, String giveTotal, String recommendUser,
			String recommendMember) {
		Map<String, String> map = new HashMap<String, String>();
		map.put(UIUtils.getString(R.string.OrgIdParams), orgId); // 商家id
		map.put(UIUtils.getString(R.string.StoreIdParams), storeId); // 门店id
		map.put(UIUtils.getString(R.string.LevelIdParams), levelId); // 卡等级id
		map.put(UIUtils.getString(R.string.PayTotalParams), payTotal); // 支付金额
		map.put(UIUtils.getString(R.string.GiveTotalParams), giveTotal); // 赠送金额
		map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId()); // 会员id
		map.put(UIUtils.getString(R.string.MobileParams), currentAccount.getMobile()); // 手机号
		map.put(UIUtils.getString(R.string.RecommendUserParams), recommendUser); // 介绍人
		map.put(UIUtils.getString(R.string.RecommendMemberParams), recommendMember); // 介绍人电话
		map.put(UIUtils.getString(R.string.BirthdayYearParams), currentAccount.getYear()); // 年
		map.put(UIUtils.getString(R.string.BirthdayMonthParams), currentAccount.getMonth()); // 月
		map.put(UIUtils.getString(R.string.BirthdayDayParams), currentAccount.getDay()); // 日
		map.put(UIUtils.getString(R.string.PasswordParams), currentAccount.getPwd()); // 密码
		setParam(map);
		setUrl(Constants.INTO_ORG_URL);
	}
	
	/* 
	* @Title: setAliPayParams 
	* @Description: 加入商家支付宝支付 
	 */
	public void setAliPayParams(String orgId, String storeId, String levelId,
			String payTotal, String giveTotal, String recommendUser,
			String recommendMember) {
		// Null recommender fields become empty strings before the map is built, whereas setParams
		// on its own would store null. setWxParams and setGeneral repeat the same substitution.
		setParams(orgId, storeId, levelId, payTotal, giveTotal, recommendUser == null ? "" : recommendUser, recommendMember == null ? "" : recommendMember);
		setUrl(Constants.INTO_ORG_PAY_ALIPAY);
	}
	
	/* 
	* @Title: setWxParams 
	* @Description: 商家微信支付 
	 */
	public void setWxParams(String orgId, String storeId, String levelId,
			String payTotal, String giveTotal, String recommendUser,
			String recommendMember) {
		setParams(orgId, storeId, levelId, payTotal, giveTotal, recommendUser == null ? "" : recommendUser, recommendMember == null ? "" : recommendMember);
		setUrl(Constants.INTO_ORG_PAY_WX);
	}
	
	/* 
	* @Title: setGeneral 
	* @Description: 普通支付 
	 */
	public void setGeneral(String orgId, String storeId, String levelId,
			String payTotal, String giveTotal, String recommendUser,
			String recommendMember) {
		setParams(orgId, storeId, levelId, payTotal, giveTotal, recommendUser == null ? "" : recommendUser, recommendMember == null ? "" : recommendMember);
		// This is the URL setParams already set, so setGeneral differs from calling setParams only
		// by the null-to-empty substitution.
		setUrl(Constants.INTO_ORG_URL);
	}
	
}
