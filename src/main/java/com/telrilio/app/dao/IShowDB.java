/*
 * Defines the SQLite database name and version and, for each table, a nested interface that holds
 * the table name, its column names and a CREATE TABLE statement built from those same constants.
 * The DAO classes build their inserts, updates and queries from these constants, so renaming a
 * column here changes both the schema text and every query that uses it. None of the statements
 * declares unique or foreign-key constraints, so the tables relate only through matching id
 * values.
 */
package com.telrilio.app.dao;

public class IShowDB {

	// 数据库信息
	public static String DATABASE_NAME = "ishow.db";
	/**
	 * This field is not final, so callers read its value at run time instead of having it inlined
	 * as a compile-time constant.
	 */
	public static int VERSION = 4;

	// 用户表
	public interface Account {
		// 表名
		public static final String TABLE_NAME = "memberinfo";
		// 列名
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_MOBILE = "mobile";
		public static final String COLUMN_MEMBERID = "member_id";
		public static final String COLUMN_PWD = "password";
		/**
		 * The birthday is kept as three separate text columns, and AccountDaoImpl reads each one
		 * back with getString.
		 */
		public static final String COLUMN_YEAR = "birthday_year";
		public static final String COLUMN_MONTH = "birthday_month";
		public static final String COLUMN_DAY = "birthday_day";
		/**
		 * The state and deleted columns are integers. AccountDaoImpl treats deleted=0 as the live
		 * account row and sets the flag to 1 to delete logically, so the row stays in the table.
		 */
		public static final String COLUMN_STATE = "state";
		public static final String COLUMN_DELETED = "deleted";
		// 建表语句
		public static final String SQL_CREATE_TABLE = "create table "
				+ TABLE_NAME + " (" + COLUMN_ID
				+ " integer primary key autoincrement, " + COLUMN_MEMBERID
				+ " text," + COLUMN_MOBILE + " text," + COLUMN_PWD + " text,"
				+ COLUMN_YEAR + " text," + COLUMN_MONTH + " text," + COLUMN_DAY
				+ " text," + COLUMN_STATE + " integer," + COLUMN_DELETED
				+ " integer" + ")";
		// 查看数据用的
		public static final String ALL_COLUMN = COLUMN_MEMBERID + ","
				+ COLUMN_MOBILE + "," + COLUMN_PWD + "," + COLUMN_YEAR + ","
				+ COLUMN_MONTH + "," + COLUMN_DAY + "," + COLUMN_STATE;

		// 表名
		public static final String TEMP_TABLE_NAME = "temp_memberinfo";
		// 建表语句
		public static final String SQL_CREATE_TEMP_TABLE = "create table "
				+ TEMP_TABLE_NAME + " (" + COLUMN_ID
				+ " integer primary key autoincrement, " + COLUMN_MEMBERID
				+ " text," + COLUMN_MOBILE + " text," + COLUMN_PWD + " text,"
				+ COLUMN_YEAR + " text," + COLUMN_MONTH + " text," + COLUMN_DAY
				+ " text," + COLUMN_STATE + " integer," + COLUMN_DELETED
				+ " integer" + ")";

	}

	// DNS表
	public interface Dns {
		// 表名
		public static final String TABLE_NAME = "dns";
		// 列名
		public static final String COLUMN_ID = "_id";
		/**
		 * org_id has no unique constraint, so inserting the same id twice creates two rows;
		 * OrgDnsDaoImpl.isHasOrgId provides the existence check.
		 */
		public static final String COLUMN_ORG_ID = "org_id";
		public static final String COLUMN_SERVER_URL = "server_url";
		// 建表语句
		public static final String SQL_CREATE_TABLE = "create table "
				+ TABLE_NAME + " (" + COLUMN_ID
				+ " integer primary key autoincrement, " + COLUMN_ORG_ID
				+ " text," + COLUMN_SERVER_URL + " text" + ")";
	}

	// 通知表
	public interface Notify {
		// 表名
		public static final String TABLE_NAME = "notify";
		// 列名
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_NAME = "notify_name";// 通知名称
		/**
		 * varchar(2) gives this column text affinity in SQLite, so an integer written here is
		 * stored as a string such as "0".
		 */
		public static final String COLUMN_STATE = "state";// 0表示未读；1表示已读
		// 建表语句
		public static final String SQL_CREATE_TABLE = "create table "
				+ TABLE_NAME + " (" + COLUMN_ID
				+ " integer primary key autoincrement, " + COLUMN_NAME
				+ " text," + COLUMN_STATE + " varchar(2))";
	}

	// 会员卡表
	public interface MembershipCard {
		// 表名
		public static final String TABLE_NAME = "membershipcard";
		// 列名
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_COUPON_NUM = "coupon_num";// 会员卡号
		public static final String COLUMN_ORG_NAME = "org_name";// 机构名称
		/**
		 * Every membership-card column except _id is text, including the balance and discount, so
		 * any arithmetic needs the values parsed after they are read.
		 */
		public static final String COLUMN_REAL_BALANCE = "real_balance";// 会员卡内余额
		public static final String COLUMN_MEMBER_DISCOUNT = "member_discount";// 会员折扣
		public static final String COLUMN_MEMBER_EXPIRE = "member_expire";// 充值现金券的折扣额度
		public static final String COLUMN_MEMBER_CREATE = "member_create";// 会员身份积分
		// 建表语句
		public static final String SQL_CREATE_TABLE = "create table "
				+ TABLE_NAME + " (" + COLUMN_ID
				+ " integer primary key autoincrement, " + COLUMN_COUPON_NUM
				+ " text," + COLUMN_ORG_NAME + " text," + COLUMN_REAL_BALANCE
				+ " text," + COLUMN_MEMBER_DISCOUNT + " text,"
				+ COLUMN_MEMBER_EXPIRE + " text," + COLUMN_MEMBER_CREATE
				+ " text" + ")";
	}
	
	// 会员卡全部表
		public interface MemberCouponAllInfo {
			// 表名
			public static final String TABLE_NAME = "membercouponallinfo";
			// 列名
			public static final String COLUMN_ID = "_id";
			/**
			 * These column names are camelCase, unlike the snake_case of the other tables, so
			 * queries should use the constants rather than assume one naming style.
			 */
			public static final String COLUMN_MEMBERCOUPONID = "memberCouponId";// 会员的优惠券ID
			public static final String COLUMN_ORGID = "orgId";// 机构ID
			public static final String COLUMN_MEMBERID = "memberId";// 会员的ID
			public static final String COLUMN_COUPONID = "couponId";// 优惠券ID
			public static final String COLUMN_COUPONIMG = "couponImg";// 优惠券图片地址
			public static final String COLUMN_COUPONNAME = "couponName";// 优惠券名称
			/**
			 * Type and status are the only integer columns here. Times are stored as text, so
			 * ordering by startTime or endTime in SQL compares strings.
			 */
			public static final String COLUMN_COUPONTYPE = "couponType";//优惠券类型 1-现金卷 2- 折扣卷 3-套票 4-会员卡充值 5-业务充值
			public static final String COLUMN_ALLOWSTOREID = "allowStoreId";// 允许使用的门店的ID
			public static final String COLUMN_ALLOWSTORENAME = "allowStoreName";// 允许使用的门店的名称
			public static final String COLUMN_STARTTIME = "startTime";// 开始时间
			public static final String COLUMN_ENDTIME = "endTime";// 结束时间
			public static final String COLUMN_STATUS = "status";// 状态:1-已持有 2-已使用 3-已失效,5-归档
			public static final String COLUMN_CREATETIME = "createTime";//优惠券更新时间
			public static final String COLUMN_USETIME = "useTime";//优惠券使用时间
			public static final String COLUMN_COUPONNUM = "couponnum";// 优惠券号码
			// 建表语句
			public static final String SQL_CREATE_TABLE = "create table "
					+ TABLE_NAME + " (" + COLUMN_ID
					+ " integer primary key autoincrement, " + COLUMN_MEMBERCOUPONID
					+ " text," + COLUMN_ORGID + " text," + COLUMN_MEMBERID
					+ " text," + COLUMN_COUPONID + " text,"
					+ COLUMN_COUPONIMG + " text," + COLUMN_COUPONNAME + " text,"
					+ COLUMN_COUPONTYPE + " integer," + COLUMN_ALLOWSTOREID + " text,"
					+ COLUMN_ALLOWSTORENAME + " text," + COLUMN_STARTTIME
					+ " text," + COLUMN_ENDTIME + " text," + COLUMN_STATUS
					+ " integer," + COLUMN_CREATETIME + " text," + COLUMN_USETIME
					+ " text," + COLUMN_COUPONNUM + " text" + ")";
		}
}
