/*
 * Part of the back end stand-in: the endpoints of one area of the app, over the shared State.
 *
 * Mine: the pay password (whether set, set, change, check of phone/code/birthday, reset), the
 * phone change (codes, release of the old phone, binding of the new one) and the login password
 * (sent with the camel-case names the fragments put in the map); feedback; balances, coupons,
 * points and orders in the forms the app's beans read (dates "yyyy-MM-dd HH:mm:ss", amounts as
 * text, stores as the Home area words them, coupon type 0 cash / 1 discount, order status
 * "0" awaiting payment / "2" paid, as the paying area words an order).
 */
package backend;

import static backend.BackendServer.BAD_BIRTHDAY;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.BAD_SMS_CODE;
import static backend.BackendServer.MEMBER;
import static backend.BackendServer.MOBILE_TAKEN;
import static backend.BackendServer.ORG;
import static backend.BackendServer.err;
import static backend.BackendServer.ok;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import backend.State.Card;
import backend.State.Coupon;
import backend.State.CouponKind;
import backend.State.Member;
import backend.State.Order;
import backend.State.Org;
import backend.State.Store;

final class MineApi {
    /** isSetPayKey answers this when a pay password is set (and OK when none is). */
    static final String PAY_KEY_SET = "400801";
    static final String BAD_PASSWORD = "400802";
    static final String NOT_VERIFIED = "400803";
    static final String NO_MEMBER = "400804";

    private MineApi() {
    }

    static void register(BackendServer server) {
        State state = server.state;
        SecureRandom random = new SecureRandom();
        // Members who passed the phone/code/birthday check, until they set the new phone / pay password.
        // Keyed by the Member object, so a reset of the back end (which makes new ones) forgets them.
        Set<Member> released = new HashSet<>();
        Set<Member> verified = new HashSet<>();

        // ---------------------------------------------------------------- pay password
        server.route(MEMBER + "/member/isSetPayKey.act", r -> {
            Member m = state.member(r.p("member_id"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            return m.payPwd == null ? ok(null) : err(PAY_KEY_SET, "已设置支付密码");
        });
        server.route(MEMBER + "/member/setPayPassword.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            if (r.p("payPwd").isEmpty()) return err(BAD_PARAM, "支付密码不能为空");
            if (m.payPwd != null) return err(PAY_KEY_SET, "已设置支付密码");
            m.payPwd = r.p("payPwd");
            return ok(null);
        });
        server.route(MEMBER + "/member/updatePayPassword.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            if (r.p("oldPay").isEmpty() || r.p("newPay").isEmpty()) return err(BAD_PARAM, "支付密码不能为空");
            if (m.payPwd == null || !m.payPwd.equalsIgnoreCase(r.p("oldPay"))) {
                return err(BAD_PASSWORD, "原支付密码错误");
            }
            m.payPwd = r.p("newPay");
            return ok(null);
        });
        // The first step of a reset: the member's phone, the code sent to it and the birthday.
        server.route(MEMBER + "/member/verifyPayPassword.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            Object bad = checkOwner(server, m, r);
            if (bad != null) return bad;
            verified.add(m);
            return ok(flag());
        });
        server.route(MEMBER + "/member/resetPayPassword.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            if (r.p("newPayKey").isEmpty()) return err(BAD_PARAM, "支付密码不能为空");
            if (!verified.remove(m)) return err(NOT_VERIFIED, "请先验证手机号和生日");
            m.payPwd = r.p("newPayKey");
            return ok(null);
        });

        // ---------------------------------------------------------------- phone and login password
        // One code per phone: to the member's own phone (type 3: change phone, reset pay password),
        // or to a phone no one has (type 4: the new phone).
        server.route(MEMBER + "/member/updateMobileSms.act", r -> {
            String phone = r.p("phone");
            if (phone.isEmpty()) return err(BAD_PARAM, "手机号不能为空");
            String code = String.format("%06d", random.nextInt(1000000));
            server.smsCodes.put(phone + "|" + (state.members.containsKey(phone) ? "3" : "4"), code);
            System.out.println("SMS to " + phone + ": " + code);
            return ok(null);
        });
        server.route(MEMBER + "/member/releasePhone.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            Object bad = checkOwner(server, m, r);
            if (bad != null) return bad;
            released.add(m);
            return ok(flag());
        });
        server.route(MEMBER + "/member/updatePhone.act", r -> {
            Member m = state.member(r.p("memberId"));
            String phone = r.p("phone");
            if (m == null) return err(NO_MEMBER, "会员不存在");
            if (!released.contains(m)) return err(NOT_VERIFIED, "请先验证原手机号");
            if (phone.length() != 11) return err(BAD_PARAM, "请输入11位手机号");
            if (state.members.containsKey(phone)) return err(MOBILE_TAKEN, "该手机号已注册");
            String code = server.smsCodes.get(phone + "|4");
            if (code == null || !code.equals(r.p("verifiCode"))) return err(BAD_SMS_CODE, "验证码错误");
            released.remove(m);
            server.smsCodes.remove(phone + "|4");
            state.members.remove(m.mobile);
            m.mobile = phone;
            state.members.put(phone, m);
            return ok(flag());
        });
        server.route(MEMBER + "/member/updatePassword.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            if (r.p("oldPassword").isEmpty() || r.p("newPassword").isEmpty()) return err(BAD_PARAM, "密码不能为空");
            if (!m.pwd.equalsIgnoreCase(r.p("oldPassword"))) return err(BAD_PASSWORD, "原密码错误");
            m.pwd = r.p("newPassword");
            return ok(flag());
        });

        // ---------------------------------------------------------------- feedback
        server.route(ORG + "/member/feedback.act", r -> {
            if (state.member(r.p("member_id")) == null) return err(NO_MEMBER, "会员不存在");
            if (r.params.getOrDefault("content", "").isEmpty()) return err(BAD_PARAM, "提交内容不能为空");
            Map<String, String> f = new LinkedHashMap<>();
            for (String k : new String[] {"member_id", "mobile", "content", "link"}) f.put(k, r.params.get(k));
            state.feedback.add(f);
            return ok(null);
        });

        // ---------------------------------------------------------------- balances and points
        server.route(ORG + "/card/queryBalance.act", r -> {
            List<Object> list = new ArrayList<>();
            for (Card c : cards(state, r)) {
                Org o = state.org(c.orgId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orgLogo", o.orgLogo);
                m.put("orgId", o.orgId);
                m.put("orgName", o.orgName);
                m.put("memberCreate", date(c.createTime));
                m.put("memberExpire", date(c.expireTime));
                m.put("memberMoney", String.format("%.2f", c.balance));
                List<Object> stores = new ArrayList<>();
                for (Store s : o.stores) {
                    Map<String, Object> st = new LinkedHashMap<>();
                    st.put("storeId", s.storeId);
                    st.put("storeName", s.storeName);
                    stores.add(st);
                }
                m.put("stores", stores);
                list.add(m);
            }
            return ok(list);
        });
        server.route(ORG + "/score/list.act", r -> {
            List<Object> list = new ArrayList<>();
            for (Card c : cards(state, r)) {
                Org o = state.org(c.orgId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("org_id", Integer.parseInt(o.orgId));
                m.put("org_score", c.points);
                m.put("org_logo", o.orgLogo);
                m.put("member_id", Integer.parseInt(c.memberId));
                m.put("org_short_name", o.orgShortName);
                list.add(m);
            }
            return ok(list);
        });

        // ---------------------------------------------------------------- coupons
        // Grouped by the day they end, soonest first; once listed, a coupon is no longer new. A store
        // page lists those of its org (member_id and org_id); the Mine list all (memberId).
        BackendServer.Handler coupons = r -> {
            Map<String, List<Object>> byDay = new TreeMap<>();
            for (Coupon c : state.couponsOf(r.p("memberId").isEmpty() ? r.p("member_id") : r.p("memberId"))) {
                if (!r.p("org_id").isEmpty() && !r.p("org_id").equals(c.orgId)) continue;
                CouponKind k = state.couponKind(c.couponId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("couponId", k.couponId);
                m.put("orgId", c.orgId);
                m.put("orgLogo", k.org.orgLogo);
                m.put("orgName", k.org.orgName);
                m.put("couponName", k.couponName);
                m.put("endtime", date(c.endTime));
                m.put("denomination", value(k));
                m.put("couponType", k.couponType - 1);
                m.put("status", c.status);
                m.put("readStatus", c.readStatus);
                m.put("memberCouponId", c.memberCouponId);
                byDay.computeIfAbsent(date(c.endTime).substring(0, 10), d -> new ArrayList<>()).add(m);
                c.readStatus = 1;
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : byDay.entrySet()) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("date", e.getKey());
                g.put("couponList", e.getValue());
                list.add(g);
            }
            return ok(list);
        };
        server.route(ORG + "/coupon/queryCouponList.act", coupons);
        server.route(ORG + "/coupon/listByOrgId.act", coupons);
        server.route(ORG + "/coupon/queryCouponDetail.act", r -> {
            Coupon c = null;
            for (Coupon x : state.couponsOf(r.p("member_id"))) {
                if (x.memberCouponId.equals(r.p("member_coupon_id"))) c = x;
            }
            if (c == null) return err(BAD_PARAM, "优惠券不存在");
            CouponKind k = state.couponKind(c.couponId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("couponId", k.couponId);
            m.put("couponName", k.couponName);
            m.put("consumeMoney", num(k.consumeMoney));
            m.put("maxtime", k.useMaxTime == null ? "23:59" : k.useMaxTime);
            m.put("mintime", k.useMinTime == null ? "00:00" : k.useMinTime);
            m.put("endtime", date(c.endTime));
            m.put("denomination", value(k));
            m.put("mostNum", String.valueOf(k.mostNum));
            m.put("couponType", k.couponType - 1);
            m.put("unitConsumeMoney", k.unitConsumeMoney > 0 ? num(k.unitConsumeMoney) : null);
            m.put("unitConsumeNum", String.valueOf(k.unitConsumeNum));
            List<Object> stores = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (Store s : k.org.stores) {
                if (!k.storeIds.isEmpty() && !k.storeIds.contains(s.storeId)) continue;
                ids.add(s.storeId);
                stores.add(HomeApi.storeItem(s));
            }
            m.put("storeId", String.join(",", ids));
            m.put("status", c.status);
            m.put("withCard", k.withCard);
            m.put("withOther", k.withOther);
            m.put("orgId", k.org.orgId);
            m.put("orgLogo", k.org.orgLogo);
            m.put("orgName", k.org.orgName);
            m.put("detail", k.detail);
            m.put("storeList", stores);
            return ok(Collections.singletonList(m));
        });

        // ---------------------------------------------------------------- orders, newest first
        server.route(ORG + "/order/queryOrders.act", r -> {
            List<Object> list = new ArrayList<>();
            for (Order o : state.orders) {
                if (o.memberId.equals(r.p("member_id"))) list.add(0, PayApi.orderItem(state, o));
            }
            return ok(list);
        });
    }

    /** The member's cards, or the one at org_id when it is given. */
    private static List<Card> cards(State state, BackendServer.Req r) {
        List<Card> list = new ArrayList<>();
        for (Card c : state.cardsOf(r.p("member_id"))) {
            if (r.p("org_id").isEmpty() || r.p("org_id").equals(c.orgId)) list.add(c);
        }
        return list;
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** 20 for 20.0, 9.5 for 9.5. */
    private static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 100) / 100.0);
    }

    /** What a coupon is worth as the app shows it: yuan off, or tenths ("9" for 0.9, shown 9折). */
    private static String value(CouponKind k) {
        return k.couponType == 2 ? num(k.discount * 10) : num(k.denomination);
    }

    /** Null when phone, code (type 3) and birthday are the member's; else the answer to give. */
    private static Object checkOwner(BackendServer server, Member m, BackendServer.Req r) {
        String phone = r.p("phone");
        if (!m.mobile.equals(phone)) return err(BAD_PARAM, "手机号码错误");
        String code = server.smsCodes.get(phone + "|3");
        if (code == null || !code.equals(r.p("verifiCode"))) return err(BAD_SMS_CODE, "验证码错误");
        if (!m.birth.equals(r.p("birthday"))) return err(BAD_BIRTHDAY, "生日不正确");
        server.smsCodes.remove(phone + "|3");
        return null;
    }

    private static Object flag() {
        return Collections.singletonMap("flag", "1");
    }
}
