/*
 * Part of the back end stand-in: the endpoints of one area of the app, over the shared State.
 *
 * Home: the member's cards, an org's stores, a store's home page, the badge counts, messages, the
 * member's totals, the pictures named in data.json (drawn as one solid colour each) and the web
 * pages the app opens (recharge records, points history), built from the member's data.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer.Req;
import backend.State.Card;
import backend.State.Coupon;
import backend.State.Level;
import backend.State.Member;
import backend.State.Message;
import backend.State.Org;
import backend.State.PointRecord;
import backend.State.Recharge;
import backend.State.Store;

import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.MEMBER;
import static backend.BackendServer.ORG;
import static backend.BackendServer.err;
import static backend.BackendServer.ok;

final class HomeApi {
    static final String NO_SUCH_ITEM = "400010";

    private HomeApi() {
    }

    static void register(BackendServer server) {
        final State state = server.state;
        server.route(ORG + "/card/queryMemberCard.act", r -> cards(state, r));
        server.route(ORG + "/store/queryStoreList.act", r -> stores(state, r));
        server.route(ORG + "/store/queryByStoreIds.act", r -> storesByIds(state, r));
        server.route(ORG + "/store/queryStoreInfo.act", r -> storeHome(state, r));
        server.route(ORG + "/index/info.act", r -> badges(state, r));
        server.route(MEMBER + "/message/queryMessage.act", r -> messages(state, r));
        server.route(ORG + "/message/readMessage.act", r -> readMessage(state, r));
        server.route(ORG + "/message/deleteMessage.act", r -> deleteMessage(state, r));
        server.route(ORG + "/member/assetTotal.act", r -> assetTotal(state, r));
        server.route(ORG + "/systemcontroller/getImg.act", r -> picture(state, r));
        server.route(ORG + "/recharge/recordList.act", r -> rechargePage(state, r));
        server.route(ORG + "/score/detail.act", r -> pointsPage(state, r));
    }

    // ---------------------------------------------------------------- cards and stores

    /** The member's cards; data is null (the app's empty state) when there are none. */
    private static Object cards(State state, Req r) {
        Member m = state.member(r.p("member_id"));
        if (m == null) return err(BAD_PARAM, "会员不存在");
        List<Object> list = new ArrayList<>();
        for (Card c : state.cardsOf(m.memberId)) {
            Org o = state.org(c.orgId);
            Level l = state.level(o, c.levelId);
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("memberId", m.memberId);
            card.put("memeberDiscount", l == null ? "1" : l.memberDiscount);
            card.put("createTime", String.valueOf(c.createTime));
            card.put("expireDate", date(c.expireTime, "yyyy-MM-dd"));
            card.put("realBalance", money(c.balance));
            card.put("orgLogo", o.orgLogo);
            card.put("memberLevel", l == null ? "" : l.levelName);
            card.put("couponNum", String.valueOf(unusedCoupons(state, m.memberId, o.orgId)));
            card.put("orgId", o.orgId);
            card.put("orgName", o.orgName);
            card.put("isunion", o.union.isEmpty() ? "0" : "1");
            list.add(card);
        }
        return ok(list.isEmpty() ? null : list);
    }

    private static Object stores(State state, Req r) {
        Org o = state.org(r.p("org_id"));
        if (o == null) return err(NO_SUCH_ITEM, "商户不存在");
        List<Object> list = new ArrayList<>();
        for (Store s : o.stores) list.add(storeItem(s));
        return ok(list);
    }

    /** The stores named in store_id (ids separated by commas). */
    private static Object storesByIds(State state, Req r) {
        List<Object> list = new ArrayList<>();
        for (String id : r.p("store_id").split(",")) {
            Store s = state.store(id.trim());
            if (s != null) list.add(storeItem(s));
        }
        if (list.isEmpty()) return err(NO_SUCH_ITEM, "门店不存在");
        return ok(list);
    }

    /** A store as the app's store list reads it; there status 0 is an open store. */
    static Map<String, Object> storeItem(Store s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("storeId", s.storeId);
        m.put("storeName", s.storeName);
        m.put("storeAddr", s.storeAddr);
        m.put("storePhone", s.storePhone);
        m.put("storeLogo", s.storeLogo);
        m.put("orgLogo", s.org.orgLogo);
        m.put("orgId", s.org.orgId);
        m.put("status", s.status == 1 ? 0 : 1);
        m.put("location", s.lng + "," + s.lat);
        return m;
    }

    /** A store's home page: the store, the member's balance, coupons and points there, partners. */
    private static Object storeHome(State state, Req r) {
        Member m = state.member(r.p("member_id"));
        if (m == null) return err(BAD_PARAM, "会员不存在");
        Org o = state.org(r.p("org_id"));
        Store s = state.store(r.p("store_id"));
        if (s == null && o != null && !o.stores.isEmpty()) s = o.stores.get(0);
        if (s == null || o != null && s.org != o) return err(NO_SUCH_ITEM, "门店不存在");
        o = s.org;
        Card c = state.card(m.memberId, o.orgId);
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("storeId", s.storeId);
        home.put("storeName", s.storeName);
        home.put("storeAddr", s.storeAddr);
        home.put("storePhone", s.storePhone);
        home.put("businessHours", s.businessHours);
        home.put("orgName", o.orgName);
        home.put("orgId", o.orgId);
        List<Object> union = new ArrayList<>();
        for (String id : o.union) {
            Org u = state.org(id);
            if (u == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("orgId", u.orgId);
            item.put("orgName", u.orgName);
            item.put("orgLogo", u.orgLogo);
            union.add(item);
        }
        home.put("orgUnion", union);
        List<Object> banners = new ArrayList<>();
        for (String name : s.banners) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("gotoUrl", null);
            b.put("url", name);
            b.put("storeId", s.storeId);
            banners.add(b);
        }
        home.put("storeBanner", banners);
        home.put("memberBenefit", o.memberBenefit);
        home.put("location", s.lng + "," + s.lat);
        home.put("realBalance", money(c == null ? 0 : c.balance));
        home.put("couponNum", String.valueOf(unusedCoupons(state, m.memberId, o.orgId)));
        home.put("detail", o.detail);
        home.put("orgScore", String.valueOf(c == null ? 0 : c.points));
        home.put("orderFlag", "0");
        return ok(home);
    }

    // ---------------------------------------------------------------- badges and totals

    private static Object badges(State state, Req r) {
        Member m = state.member(r.p("member_id"));
        if (m == null) return err(BAD_PARAM, "会员不存在");
        int newCoupons = 0;
        for (Coupon c : state.couponsOf(m.memberId)) {
            if (c.status == 0 && c.readStatus == 0) newCoupons++;
        }
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("messageCount", unread(state, m.memberId));
        counts.put("couponCount", newCoupons);
        return ok(counts);
    }

    private static Object assetTotal(State state, Req r) {
        Member m = state.member(r.p("member_id"));
        if (m == null) return err(BAD_PARAM, "会员不存在");
        double money = 0;
        int points = 0;
        List<Card> cards = state.cardsOf(m.memberId);
        for (Card c : cards) {
            money += c.balance;
            points += c.points;
        }
        int coupons = 0;
        for (Coupon c : state.couponsOf(m.memberId)) {
            if (c.status == 0) coupons++;
        }
        Map<String, Object> totals = new LinkedHashMap<>();
        totals.put("cardsNum", String.valueOf(cards.size()));
        totals.put("couponNum", String.valueOf(coupons));
        totals.put("moneyTotal", money(money));
        totals.put("scoreTotal", String.valueOf(points));
        return ok(totals);
    }

    // ---------------------------------------------------------------- messages

    /** The member's messages, newest first, one page of `rows` (page counts from 1). */
    private static Object messages(State state, Req r) {
        Member m = state.member(r.p("memberId"));
        if (m == null) return err(BAD_PARAM, "会员不存在");
        int page = number(r.p("page"), 1);
        int rows = number(r.p("rows"), 15);
        List<Message> mine = new ArrayList<>();
        for (int i = state.messages.size() - 1; i >= 0; i--) {
            Message msg = state.messages.get(i);
            if (msg.memberId.equals(m.memberId) && !msg.deleted) mine.add(msg);
        }
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * rows; i >= 0 && i < mine.size() && i < page * rows; i++) {
            Message msg = mine.get(i);
            Org o = msg.orgId == null ? null : state.org(msg.orgId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("messageId", msg.messageId);
            item.put("orgName", o == null ? "系统" : o.orgName);
            item.put("memberId", m.memberId);
            item.put("memberMobile", m.mobile);
            item.put("title", msg.title);
            item.put("content", msg.content);
            item.put("createTime", date(msg.createTime, "yyyy-MM-dd HH:mm:ss"));
            item.put("sendFlag", "1");
            item.put("sourceMessageId", msg.messageId);
            item.put("sourceOrgId", msg.orgId);
            item.put("sourceStoreId", msg.storeId);
            item.put("readTime", msg.readFlag == 1 ? date(msg.readTime, "yyyy-MM-dd HH:mm:ss") : null);
            item.put("readFlag", msg.readFlag);
            item.put("sendTime", date(msg.createTime, "yyyy-MM-dd HH:mm:ss"));
            list.add(item);
        }
        return ok(list);
    }

    /** Marks a message read (read_status 1) or unread; answers the member's unread count. */
    private static Object readMessage(State state, Req r) {
        Message msg = message(state, r.p("message_record_id"));
        if (msg == null) return err(NO_SUCH_ITEM, "消息不存在");
        msg.readFlag = "1".equals(r.p("read_status")) ? 1 : 0;
        msg.readTime = msg.readFlag == 1 ? System.currentTimeMillis() : 0;
        return ok(unread(state, msg.memberId));
    }

    /** Deletes a message (again, if it is already gone); answers the member's unread count. */
    private static Object deleteMessage(State state, Req r) {
        Message msg = null;
        for (Message m : state.messages) {
            if (m.messageId.equals(r.p("messageRecordId"))) msg = m;
        }
        if (msg == null) return err(NO_SUCH_ITEM, "消息不存在");
        msg.deleted = true;
        return ok(String.valueOf(unread(state, msg.memberId)));
    }

    private static Message message(State state, String id) {
        for (Message msg : state.messages) {
            if (msg.messageId.equals(id) && !msg.deleted) return msg;
        }
        return null;
    }

    private static int unread(State state, String memberId) {
        int n = 0;
        for (Message msg : state.messages) {
            if (msg.memberId.equals(memberId) && !msg.deleted && msg.readFlag == 0) n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- pictures and pages

    /** A picture named in data.json, as a PNG of one colour taken from its name. */
    private static Object picture(State state, Req r) throws Exception {
        String name = r.p("advertImg");
        List<String> names = new ArrayList<>();
        for (Org o : state.orgs) {
            names.add(o.orgLogo);
            for (Store s : o.stores) {
                names.add(s.storeLogo);
                names.addAll(s.banners);
            }
        }
        if (!names.contains(name)) return new BackendServer.Raw(404, "text/plain", "no picture".getBytes("UTF-8"));
        boolean banner = name.startsWith("banner");
        BufferedImage img = new BufferedImage(banner ? 320 : 64, banner ? 120 : 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new BackendServer.Raw(200, "image/png", out.toByteArray());
    }

    /** The member's recharges, newest first (member_id and password as the app holds them). */
    private static Object rechargePage(State state, Req r) throws Exception {
        Member m = pageMember(state, r);
        StringBuilder rows = new StringBuilder();
        if (m != null) {
            for (int i = state.recharges.size() - 1; i >= 0; i--) {
                Recharge c = state.recharges.get(i);
                if (!c.memberId.equals(m.memberId)) continue;
                Store s = state.store(c.storeId);
                Org o = state.org(c.orgId);
                rows.append(row(date(c.time, "yyyy-MM-dd HH:mm"),
                        s != null ? s.storeName : o != null ? o.orgName : "", "+" + money(c.money)));
            }
        }
        return page("充值记录", m == null ? "登录已过期，请重新登录" : null, rows, "暂无充值记录");
    }

    /** A member's point changes at one org, newest first, under the total the app shows. */
    private static Object pointsPage(State state, Req r) throws Exception {
        Member m = state.member(r.p("member_id"));
        Org o = state.org(r.p("org_id"));
        Card c = m == null || o == null ? null : state.card(m.memberId, o.orgId);
        StringBuilder rows = new StringBuilder();
        if (c != null) {
            rows.append(row("当前积分", o.orgName, String.valueOf(c.points)));
            for (int i = state.points.size() - 1; i >= 0; i--) {
                PointRecord p = state.points.get(i);
                if (!p.memberId.equals(m.memberId) || !p.orgId.equals(o.orgId)) continue;
                rows.append(row(date(p.time, "yyyy-MM-dd HH:mm"), p.reason, (p.change > 0 ? "+" : "") + p.change));
            }
        }
        return page("积分明细", c == null ? "没有这张会员卡" : null, rows, "暂无积分记录");
    }

    private static Member pageMember(State state, Req r) {
        Member m = state.member(r.p("member_id"));
        return m != null && m.pwd.equalsIgnoreCase(r.p("password")) ? m : null;
    }

    private static String row(String... cells) {
        StringBuilder b = new StringBuilder("<tr>");
        for (String cell : cells) b.append("<td>").append(html(cell)).append("</td>");
        return b.append("</tr>\n").toString();
    }

    private static BackendServer.Raw page(String title, String error, StringBuilder rows, String none)
            throws Exception {
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(title)
                .append("</title></head><body>\n");
        if (error != null) b.append("<p>").append(error).append("</p>\n");
        else if (rows.length() == 0) b.append("<p>").append(none).append("</p>\n");
        else b.append("<table>\n").append(rows).append("</table>\n");
        b.append("</body></html>\n");
        return new BackendServer.Raw(error == null ? 200 : 403, "text/html;charset=UTF-8", b.toString().getBytes("UTF-8"));
    }

    // ---------------------------------------------------------------- helpers

    private static int unusedCoupons(State state, String memberId, String orgId) {
        int n = 0;
        for (Coupon c : state.couponsOf(memberId)) {
            if (c.status == 0 && c.orgId.equals(orgId)) n++;
        }
        return n;
    }

    private static String money(double yuan) {
        return String.format(Locale.ROOT, "%.2f", yuan);
    }

    private static String date(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    private static int number(String s, int otherwise) {
        try {
            int n = Integer.parseInt(s);
            return n > 0 ? n : otherwise;
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
