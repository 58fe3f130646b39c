/*
 * Part of the back end stand-in: the endpoints of one area of the app, over the shared State.
 *
 * Joining an org: the join link that a store's invite QR holds
 * (http://qr.example/syn/addmemberobject.noth?old_store_id=..&old_org_id=..&old_recommend_member=..;
 * the run's HTTP proxy setting brings the qr.example host here) and member/addMember.act (a partner
 * merchant: an org, no store) answer the org's join page with its card levels; member/isMember.act,
 * joining at a free level (member/intoOrg.act makes the card) and the order info for a paid level
 * (pay/intoOrgPayAlipay.act, pay/intoOrgPayWx.act, for the Alipay / WeChat stand-ins).
 */
package backend;

import backend.State.Level;
import backend.State.Member;
import backend.State.Org;
import backend.State.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JoinApi {
    static final String JOIN_LINK = "/syn/addmemberobject.noth";
    // Answer codes the app's join screens tell apart.
    static final String MEMBER_EXISTS = "300001";
    static final String NOT_A_MEMBER = "300002";
    static final String STORE_CLOSED = "300003";
    /** Joining an org whose card the member holds already (e.g. imported by the store meanwhile). */
    static final String IMPORTED = "302";

    private JoinApi() {
    }

    static void register(BackendServer server) {
        final State state = server.state;
        server.route(JOIN_LINK, req -> joinPage(state, req));
        server.route(BackendServer.ORG + "/member/addMember.act", req -> joinPage(state, req));
        server.route(BackendServer.ORG + "/member/isMember.act", req -> isMember(state, req));
        server.route(BackendServer.ORG + "/member/intoOrg.act", req -> intoOrg(state, req));
        server.route(BackendServer.ORG + "/pay/intoOrgPayAlipay.act", req -> payOrder(state, req, true));
        server.route(BackendServer.ORG + "/pay/intoOrgPayWx.act", req -> payOrder(state, req, false));
    }

    /** The join page of the store (or, with none named, the org's first open store). */
    private static Object joinPage(State state, BackendServer.Req r) {
        Member member = state.member(r.p("member_id"));
        if (member == null) return BackendServer.err(BackendServer.LOGIN_EXPIRED, "登录已过期");
        Org org = state.org(r.p("old_org_id"));
        Store store = null;
        if (!r.p("old_store_id").isEmpty()) {
            store = state.store(r.p("old_store_id"));
        } else if (org != null) {
            for (Store s : org.stores) {
                if (store == null || store.status == 0 && s.status == 1) store = s;
            }
        }
        if (store == null || !store.org.orgId.equals(r.p("old_org_id"))) {
            return BackendServer.err(BackendServer.BAD_PARAM, "二维码已失效");
        }
        org = store.org;
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("storeId", store.storeId);
        page.put("storeName", store.storeName);
        page.put("orgId", org.orgId);
        page.put("orgLogo", "http://" + r.host + BackendServer.ORG + "/systemcontroller/getImg.act?advertImg=" + org.orgLogo);
        page.put("orgName", org.orgName);
        page.put("detail", org.detail);
        page.put("orgState", org.memberBenefit);
        page.put("storeLogo", store.storeLogo);
        List<Map<String, Object>> banners = new ArrayList<>();
        for (String name : store.banners) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("url", name);
            b.put("gotoUrl", "");
            b.put("storeId", store.storeId);
            banners.add(b);
        }
        page.put("storeBanner", banners);
        List<Map<String, Object>> levels = new ArrayList<>();
        for (Level l : org.levels) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("levelName", l.levelName);
            m.put("levelId", l.levelId);
            m.put("valid", l.valid);
            m.put("giveMoney", l.giveMoney);
            m.put("giveType", l.giveType);
            m.put("giveMsg", l.giveMsg);
            m.put("memberDiscount", l.memberDiscount);
            m.put("inPrice", l.inPrice);
            m.put("unit", l.unit);
            levels.add(m);
        }
        page.put("intoLevels", levels);
        Member inviter = state.member(r.p("old_recommend_member"));
        page.put("recommendMember", inviter == null || inviter == member ? "" : inviter.memberId);
        page.put("recommendUser", "");
        if (state.card(member.memberId, org.orgId) != null) {
            return BackendServer.answer(MEMBER_EXISTS, "您已是该商户会员", page);
        }
        if (store.status == 0) return BackendServer.answer(STORE_CLOSED, "该商户暂时未营业", page);
        return BackendServer.ok(page);
    }

    private static Object isMember(State state, BackendServer.Req r) {
        if (state.member(r.p("member_id")) == null) return BackendServer.err(BackendServer.LOGIN_EXPIRED, "登录已过期");
        if (state.card(r.p("member_id"), r.p("org_id")) == null) {
            return BackendServer.err(NOT_A_MEMBER, "您还不是该商户会员");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("isDelete", "0");
        return BackendServer.ok(m);
    }

    /** Joining at a level: the answer when it cannot be done, else null. */
    private static Object refusal(State state, BackendServer.Req r, boolean paid) {
        Member member = state.member(r.p("member_id"));
        if (member == null || !member.pwd.equalsIgnoreCase(r.p("password"))) {
            return BackendServer.err(BackendServer.LOGIN_EXPIRED, "登录已过期");
        }
        Store store = state.store(r.p("store_id"));
        Level level = store == null ? null : state.level(store.org, r.p("level_id"));
        if (level == null || !store.org.orgId.equals(r.p("org_id"))) {
            return BackendServer.err(BackendServer.BAD_PARAM, "会员等级不存在");
        }
        if (store.status == 0) return BackendServer.err(STORE_CLOSED, "该商户暂时未营业");
        if (state.card(member.memberId, store.org.orgId) != null) {
            return BackendServer.err(IMPORTED, "您已是该商户会员");
        }
        if (paid != level.inPrice > 0) {
            return BackendServer.err(BackendServer.BAD_PARAM, paid ? "该等级免费加入" : "该等级需付费加入");
        }
        return null;
    }

    /** Joins at a free level: the member's card is made. */
    private static Object intoOrg(State state, BackendServer.Req r) {
        Object refused = refusal(state, r, false);
        if (refused != null) return refused;
        Store store = state.store(r.p("store_id"));
        state.newCard(r.p("member_id"), store.org, state.level(store.org, r.p("level_id")));
        return BackendServer.ok(null);
    }

    /** A paid level: the order info that the Alipay or WeChat app is handed (the price is the level's). */
    private static Object payOrder(State state, BackendServer.Req r, boolean alipay) {
        Object refused = refusal(state, r, true);
        if (refused != null) return refused;
        Store store = state.store(r.p("store_id"));
        Level level = state.level(store.org, r.p("level_id"));
        String tradeNo = "J" + state.newId();
        String subject = store.org.orgName + " " + level.levelName;
        String fee = String.format("%.2f", level.inPrice);
        String result;
        if (alipay) {
            result = "service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"&payment_type=\"1\""
                    + "&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&total_fee=\"" + fee + "\"";
        } else {
            Map<String, Object> req = new LinkedHashMap<>();
            req.put("prepayid", "wx" + tradeNo);
            req.put("package", "Sign=WXPay");
            req.put("noncestr", Long.toHexString(System.nanoTime()));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            result = BackendServer.GSON.toJson(req);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total_fee", level.inPrice);
        data.put("result", result);
        data.put("out_trade_no", tradeNo);
        data.put("subject", subject);
        return BackendServer.ok(data);
    }
}
