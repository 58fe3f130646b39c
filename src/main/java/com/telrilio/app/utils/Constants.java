/*
 * Builds the server endpoint URLs used by the app as interface constants, which Java makes public
 * static final and initializes once, in textual order, when the interface is first used. The
 * IsTest boolean resource picks the base: in test mode both bases are HOSTS plus a per-service
 * path, otherwise each comes from its own resource. Most endpoints are one of the two bases,
 * BAST_SERVER or ORG_SERVER, followed by a path string resource, so changing a base or the test
 * flag moves all endpoints built on it; LOGO_URL and APP_RECORD_URL choose their own prefixes.
 */
package com.telrilio.app.utils;

import com.telrilio.app.R;

/**
 * 接口常量类
 */
public interface Constants {

	/**
	 * Fixed literals, not read from resources, so they stay the same whatever IsTest holds.
	 */
	public int PORT = 6688;
	public String PUSH_URL = "org.service.example";

	/**
	 * Must stay above its users, since Java rejects a simple-name reference to an interface field
	 * declared later in the same interface.
	 */
	public String HOSTS = UIUtils.getString(R.string.BaseUrl);

	public String BAST_SERVER = (UIUtils.getBoolean(R.bool.IsTest)) ? HOSTS
			+ UIUtils.getString(R.string.IShowMemberServer) : UIUtils
			.getString(R.string.MemberBaseUrl);

	/**
	 * Same choice as BAST_SERVER but for organization calls, using IShowOrgServer or OrgBaseUrl.
	 */
	public String ORG_SERVER = (UIUtils.getBoolean(R.bool.IsTest)) ? HOSTS
			+ UIUtils.getString(R.string.IShowOrgServer) : UIUtils
			.getString(R.string.OrgBaseUrl);

	// 会员资产信息
	public String MEMBERIFO_URL = ORG_SERVER
			+ UIUtils.getString(R.string.MemberAssetTotalUrl);
	/**
	 * Endpoints are plain concatenations, so each path resource must supply its own leading
	 * separator if the base has no trailing one.
	 */
	public String QUERYMEMBERCARD_URL = ORG_SERVER
			+ UIUtils.getString(R.string.QueryMemberCardUrl);

	// 会员登陆
	public String LOGIN_URL = BAST_SERVER + UIUtils.getString(R.string.LoginUrl);
	// 注册
	public String REGISTER_URL = BAST_SERVER
			+ UIUtils.getString(R.string.RegisterUrl);
	// 注册添验证
	public String REGISTER_CHECK = BAST_SERVER
			+ UIUtils.getString(R.string.RegisterCheckUrl);
	// 设置生日
	public String SET_BIRTHDAY_URL = BAST_SERVER
			+ UIUtils.getString(R.string.UpdateUserBirthday);
	// 获取验证码
	public String GET_VERIFYCODE_URL = BAST_SERVER
			+ UIUtils.getString(R.string.SendSMS);
	// 验证生日
	public String CHECK_MOBILE_AND_BIRTHDAY_URL = BAST_SERVER
			+ UIUtils.getString(R.string.CheckMobileAndBirthday);
	// 重置密码
	public String RESET_PASSWORD_URL = BAST_SERVER
			+ UIUtils.getString(R.string.UpdateLoginPassword);
	// 检查版本信息
	public String CHECK_APP_VERSION_URL = BAST_SERVER
			+ UIUtils.getString(R.string.CheckAppVersion);
	// 查询店铺列表
	public String QUERY_STORE_LIST = ORG_SERVER
			+ UIUtils.getString(R.string.QueryStoreListUrl);
	public String QUERY_STORE_INFO = ORG_SERVER
			+ UIUtils.getString(R.string.QueryStoreInfoUrl);
	// 进入公司支付URL(微信)
	public String INTO_ORG_PAY_WX = ORG_SERVER
			+ UIUtils.getString(R.string.IntoOrgPayWxUrl);
	// 进入公司支付URL(支付宝)
	public String INTO_ORG_PAY_ALIPAY = ORG_SERVER
			+ UIUtils.getString(R.string.IntoOrgPayAlipayUrl);
	// 微信充值
	public String RECHARGE_WX_URL = ORG_SERVER
			+ UIUtils.getString(R.string.RechargeWxUrl);
	// 支付宝充值
	public String RECHARGE_ALIPAY_URL = ORG_SERVER
			+ UIUtils.getString(R.string.RechargeAlipayUrl);
	// 查询是否需要协议书
	public String IS_AGREE_RECHARGE = ORG_SERVER
			+ UIUtils.getString(R.string.IsAgreementOrgUrl);
	// 创建会员
	public String Add_MEMBER_URL = ORG_SERVER
			+ UIUtils.getString(R.string.AddMemberUrl);
	/**
	 * Values are computed once, at interface initialization, so a resource or configuration change
	 * later in the process does not rebuild these strings.
	 */
	public String ORDERS_URL = ORG_SERVER
			+ UIUtils.getString(R.string.OrdersUrl);
	// 订单支付
	public String ORDER_PAY_URL = ORG_SERVER
			+ UIUtils.getString(R.string.OrderPayUrl);
	// 微信支付
	public String ORDER_PAY_WX_URL = ORG_SERVER
			+ UIUtils.getString(R.string.OrderPayWXUrl);
	// 支付宝支付
	public String ORDER_ALIPAY_PAY_URL = ORG_SERVER
			+ UIUtils.getString(R.string.OrderAlipayUrl);
	// 获取店铺图片
	public String LOGO_URL = (UIUtils.getBoolean(R.bool.IsTest)) ? HOSTS
			+ "/IShowOrg/systemcontroller/getImg.act?advertImg="
			: "http://org.service.example/systemcontroller/getImg.act?advertImg=";
	// 查询余额用户信息
	public String QUERY_BALANCE_URL = ORG_SERVER
			+ UIUtils.getString(R.string.QueryBalanceUrl);

	// 查询用户消息
	public String QUERY_MESSAGE_URL = BAST_SERVER
			+ UIUtils.getString(R.string.QueryMessageUrl);
	// 删除消息
	public String DELETE_MESSAGE_URL = ORG_SERVER
			+ UIUtils.getString(R.string.DeleteMessageUrl);
	// 查询优惠卷
	public String QUERY_COUPON_LIST_URL = ORG_SERVER
			+ UIUtils.getString(R.string.QueryCouponListUrl);
	// 修改手机发送验证码
	public String UPDATE_MOBILE_GET_VERIFYCODE_URL = BAST_SERVER
			+ UIUtils.getString(R.string.UpdateMobileGetVerifyCodeUrl);
	// 检查是否设置支付密码
	public String CHECK_IS_SET_PAYKEY_URL = BAST_SERVER
			+ UIUtils.getString(R.string.CheckIsSetPaykeyUrl);
	/**
	 * This and the next six endpoints, through RESET_PAY_PASSWORD_URL, are built on BAST_SERVER;
	 * the coupon and order endpoints after them return to ORG_SERVER.
	 */
	public String RELEASE_PHONE_URL = BAST_SERVER
			+ UIUtils.getString(R.string.ReleasePhoneUrl);
	// 绑定手机号
	public String UPDATE_PHONE_URL = BAST_SERVER
			+ UIUtils.getString(R.string.UpdatePhoneUrl);
	// 修改密码
	public String UPDATE_PASSWORD_URL = BAST_SERVER
			+ UIUtils.getString(R.string.UpdatePasswordUrl);
	// 设置支付密码
	public String SET_PAY_PASSWORD_URL = BAST_SERVER
			+ UIUtils.getString(R.string.SetPayPasswordUrl);
	// 修改支付密码
	public String UPDATE_PAY_PASSWORD_URL = BAST_SERVER
			+ UIUtils.getString(R.string.UpdatePayPasswordUrl);
	// 验证支付密码
	public String VERIFY_PAY_PASSWORD_URL = BAST_SERVER
			+ UIUtils.getString(R.string.VerifyPayPasswordUrl);
	// 重置支付密码
	public String RESET_PAY_PASSWORD_URL = BAST_SERVER
			+ UIUtils.getString(R.string.ResetPayPasswordUrl);
	// 优惠卷详情
	public String QUERY_COUPON_DETAIL_URL = ORG_SERVER
			+ UIUtils.getString(R.string.QueryCouponDetailUrl);
	// 积分详情
	public String POINTLIST_URL = ORG_SERVER
			+ UIUtils.getString(R.string.PointListUrl);
	// 优惠劵清单
	public String COUPON_LIST_BY_ORGID_URL = ORG_SERVER
			+ UIUtils.getString(R.string.CouponListByOrgIdUrl);

	// 创建订单
	public String APP_CREATE_ORDER_URL = ORG_SERVER
			+ UIUtils.getString(R.string.AppCreateOrderUrl);
	// 检查订单
	public String CHECK_ORDER_URL = ORG_SERVER
			+ UIUtils.getString(R.string.CheckOrderUrl);
	// 检查是否时会员
	public String IS_MEMBEM_URL = ORG_SERVER
			+ UIUtils.getString(R.string.IsMemberUrl);
	// 查询优惠券适用店铺集合
	public String QUERY_STORE_BY_STORE_IDS_URL = ORG_SERVER
			+ UIUtils.getString(R.string.QueryStoreByStoreidsUrl);
	// 获取轮播
	public String GET_BANNER_URL = ORG_SERVER
			+ UIUtils.getString(R.string.GetBannerUrl);
	/**
	 * From here to the end, every endpoint except APP_RECORD_URL is built on ORG_SERVER.
	 */
	public String INDEX_INFO_URL = ORG_SERVER
			+ UIUtils.getString(R.string.IndexInfoUrl);
	// 读取消息
	public String READ_MESSAGE_URL = ORG_SERVER
			+ UIUtils.getString(R.string.ReadMessageUrl);
	// 查询订单状态
	public String ORDER_PAY_OK_URL = ORG_SERVER
			+ UIUtils.getString(R.string.OrderPayOKUrl);
	// 进入公司接口
	public String INTO_ORG_URL = ORG_SERVER
			+ UIUtils.getString(R.string.IntoOrgUrl);
	// 查询余额支付
	public String Order_YE_URL = ORG_SERVER
			+ UIUtils.getString(R.string.OrderYEUrl);
	//充值记录
	public String RECHARGE_RECORD_LIST_URL = ORG_SERVER
			+ UIUtils.getString(R.string.RechargeRecordListUrl);
	
	// 获取订单明细
	public String GET_ORDER_MSG_URL = ORG_SERVER
			+ UIUtils.getString(R.string.GetordermsgUrl);
	//会员意见
	public String ADDMEMBER_IDEA_URL = ORG_SERVER
			+ UIUtils.getString(R.string.AddmemberideaUrl);
	//LBS地址
	public String ADDMEMBER_LBSNOTICE_URL = ORG_SERVER
			+ UIUtils.getString(R.string.LbsNotice);
	//积分列表 
	public String SCORE_URL = ORG_SERVER
			+ UIUtils.getString(R.string.ScoresUrl);
	//积分明细
	public String SCORE_DETAIL_URL = ORG_SERVER
			+ UIUtils.getString(R.string.ShowScoreDetailUrl);
	//二维码判断
	public String CHECK_TOW_CODE_MSG_URL = ORG_SERVER
			+ UIUtils.getString(R.string.CheckTowCodeMsgUrl);

	/**
	 * Uses neither base: in test mode it is HOSTS plus AppRecordTestUrl, otherwise a fixed member
	 * host plus AppRecordUrl, so the two modes read different path resources.
	 */
	public String APP_RECORD_URL = (UIUtils.getBoolean(R.bool.IsTest)) ? HOSTS
			+ UIUtils.getString(R.string.AppRecordTestUrl)
			: "http://member.service.example"
					+ UIUtils.getString(R.string.AppRecordUrl);
}
