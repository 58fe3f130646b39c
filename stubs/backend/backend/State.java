/*
 * Part of the back end stand-in: what it knows, shared by every area of endpoints.
 *
 * Fixed data (orgs with their stores, card levels and coupon kinds, cashier orders) is read from
 * data.json; what members do (cards, balances, points, coupons, orders, messages) lives in memory.
 * Amounts are yuan as doubles; times are milliseconds. Every method runs under the server's lock
 * (the dispatcher synchronizes on the BackendServer), so nothing here locks on its own.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    // ---------------------------------------------------------------- fixed data (data.json)

    public static class Org {
        public String orgId, orgName, orgShortName, orgLogo, detail, memberBenefit;
        /** The recharge agreement a member accepts once, or null when the org asks none. */
        public String agreement;
        /** An order from minConsumeMoney to maxConsumeMoney has at most deductDenomination taken off. */
        public double minConsumeMoney, maxConsumeMoney, deductDenomination;
        public List<String> union = new ArrayList<>();   // partner orgs' ids
        public List<Level> levels = new ArrayList<>();
        public List<Store> stores = new ArrayList<>();
        public List<CouponKind> coupons = new ArrayList<>();
    }

    public static class Store {
        public String storeId, storeName, storeAddr, storePhone, storeLogo, businessHours;
        public double lng, lat;
        /** 1: takes payments; 0: closed. */
        public int status;
        public List<String> banners = new ArrayList<>(); // picture names served by the back end
        public transient Org org;
    }

    public static class Level {
        public String levelId, levelName, memberDiscount, giveMoney, giveType, giveMsg, valid, unit;
        public double inPrice;
    }

    /** A kind of coupon an org gives; a member's copy is a Coupon. */
    public static class CouponKind {
        public String couponId, couponName, detail;
        /** 1: cash off (denomination); 2: discount (discount, e.g. 0.9). */
        public int couponType;
        public double denomination, discount, consumeMoney, unitConsumeMoney;
        public int unitConsumeNum, mostNum, withCard, withOther;
        public String useMinTime, useMaxTime; // "HH:mm", or null for any time
        public int validDays;
        public List<String> storeIds = new ArrayList<>(); // empty: every store of the org
        public transient Org org;
    }

    /** An order a cashier keyed in, to be scanned or typed by its orderNo. */
    public static class CashierOrder {
        public String orderNo, storeId, tableName, createPerson, persons;
        public double noDeduct;
        public List<Dish> items = new ArrayList<>();
    }

    public static class Dish {
        public String dishName;
        public int num;
        public double price;
    }

    // ---------------------------------------------------------------- what members do

    public static class Member {
        public String memberId, mobile;
        public String pwd;     // MD5 hex as the app sent it
        public String birth;   // yyyyMMdd
        public String payPwd;  // as the app sent it, null until set

        Map<String, Object> info() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("memberId", memberId);
            m.put("month", birth.substring(4, 6));
            m.put("pwd", pwd);
            m.put("mobile", mobile);
            m.put("year", birth.substring(0, 4));
            m.put("day", birth.substring(6, 8));
            return m;
        }
    }

    /** A member's card at an org. */
    public static class Card {
        public String memberId, orgId, levelId;
        public double balance;
        public int points;
        public boolean agreed; // recharge agreement accepted
        public long createTime, expireTime;
    }

    /** A coupon a member holds. */
    public static class Coupon {
        public String memberCouponId, memberId, couponId, orgId;
        public int status;     // 0 unused, 1 used, 2 expired
        public int readStatus; // 0 unread, 1 read
        public long createTime, endTime;
    }

    public static class Order {
        public String orderNo, memberId, orgId, storeId;
        public String identifyCode;   // the trade number shown to the member
        public String cashierOrderNo; // set when made from a cashier order
        public double orderMoney, noDeduct, realPay, couponReduct;
        public int status;            // 0 awaiting payment, 1 paid
        public String payType, couponMsg;
        public List<String> couponIds = new ArrayList<>(); // member coupon ids used
        public long createTime, payTime;
    }

    public static class Message {
        public String messageId, memberId, orgId, storeId, title, content;
        public int readFlag;
        public boolean deleted;
        public long createTime, readTime;
    }

    /** A change of a member's points at an org. */
    public static class PointRecord {
        public String memberId, orgId, reason;
        public int change;
        public long time;
    }

    /** Money a member put on a card at an org (recharge records page). */
    public static class Recharge {
        public String memberId, orgId, storeId;
        public double money;
        public long time;
    }

    /** Tells the push server that a member has something new (type: 1 order, 2 coupon, 3 message). */
    public interface Pusher {
        void push(String memberId, String type, String title, String content);
    }

    public final List<Org> orgs = new ArrayList<>();
    public final List<CashierOrder> cashierOrders = new ArrayList<>();

    public final Map<String, Member> members = new LinkedHashMap<>(); // by mobile
    public final List<Card> cards = new ArrayList<>();
    public final List<Coupon> coupons = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<PointRecord> points = new ArrayList<>();
    /** Feedback members sent: member_id, mobile, content, link as the app sent them. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    public final List<Recharge> recharges = new ArrayList<>();
    public Pusher pusher;
    private long nextId = 10001;

    State(JsonObject fixed) {
        Gson gson = new Gson();
        if (fixed.has("orgs")) {
            for (Org o : gson.fromJson(fixed.get("orgs"), Org[].class)) {
                for (Store s : o.stores) s.org = o;
                for (CouponKind k : o.coupons) k.org = o;
                orgs.add(o);
            }
        }
        if (fixed.has("cashierOrders")) {
            for (CashierOrder c : gson.fromJson(fixed.get("cashierOrders"), CashierOrder[].class)) {
                cashierOrders.add(c);
            }
        }
    }

    void clear() {
        members.clear();
        cards.clear();
        coupons.clear();
        orders.clear();
        messages.clear();
        points.clear();
        feedback.clear();
        recharges.clear();
        nextId = 10001;
    }

    /** A new id, unique among everything this back end makes. */
    public String newId() {
        return String.valueOf(nextId++);
    }

    // ---------------------------------------------------------------- look-ups (null when unknown)

    public Member member(String memberId) {
        for (Member m : members.values()) {
            if (m.memberId.equals(memberId)) return m;
        }
        return null;
    }

    public Org org(String orgId) {
        for (Org o : orgs) {
            if (o.orgId.equals(orgId)) return o;
        }
        return null;
    }

    public Store store(String storeId) {
        for (Org o : orgs) {
            for (Store s : o.stores) {
                if (s.storeId.equals(storeId)) return s;
            }
        }
        return null;
    }

    public Level level(Org org, String levelId) {
        for (Level l : org.levels) {
            if (l.levelId.equals(levelId)) return l;
        }
        return null;
    }

    public CouponKind couponKind(String couponId) {
        for (Org o : orgs) {
            for (CouponKind k : o.coupons) {
                if (k.couponId.equals(couponId)) return k;
            }
        }
        return null;
    }

    public CashierOrder cashierOrder(String orderNo) {
        for (CashierOrder c : cashierOrders) {
            if (c.orderNo.equals(orderNo)) return c;
        }
        return null;
    }

    public Card card(String memberId, String orgId) {
        for (Card c : cards) {
            if (c.memberId.equals(memberId) && c.orgId.equals(orgId)) return c;
        }
        return null;
    }

    public List<Card> cardsOf(String memberId) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.memberId.equals(memberId)) list.add(c);
        }
        return list;
    }

    public Order order(String orderNo) {
        for (Order o : orders) {
            if (o.orderNo.equals(orderNo)) return o;
        }
        return null;
    }

    /** The member's coupons, with those past their end marked expired first. */
    public List<Coupon> couponsOf(String memberId) {
        List<Coupon> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Coupon c : coupons) {
            if (!c.memberId.equals(memberId)) continue;
            if (c.status == 0 && c.endTime < now) c.status = 2;
            list.add(c);
        }
        return list;
    }

    // ---------------------------------------------------------------- changes that others hear of

    /** Makes a member's card at an org (points 0, balance 0, a year long). */
    public Card newCard(String memberId, Org org, Level level) {
        Card c = new Card();
        c.memberId = memberId;
        c.orgId = org.orgId;
        c.levelId = level.levelId;
        c.createTime = System.currentTimeMillis();
        c.expireTime = c.createTime + 365L * 24 * 3600 * 1000;
        cards.add(c);
        return c;
    }

    /** Gives a member a coupon of this kind, and pushes it. */
    public Coupon giveCoupon(String memberId, CouponKind kind) {
        Coupon c = new Coupon();
        c.memberCouponId = newId();
        c.memberId = memberId;
        c.couponId = kind.couponId;
        c.orgId = kind.org.orgId;
        c.createTime = System.currentTimeMillis();
        c.endTime = c.createTime + Math.max(1, kind.validDays) * 24L * 3600 * 1000;
        coupons.add(c);
        push(memberId, "2", "您获得了一张优惠券", kind.org.orgName + "：" + kind.couponName);
        return c;
    }

    /** Sends a member a message from an org (orgId may be null), and pushes it. */
    public Message newMessage(String memberId, String orgId, String title, String content) {
        Message m = new Message();
        m.messageId = newId();
        m.memberId = memberId;
        m.orgId = orgId;
        m.title = title;
        m.content = content;
        m.createTime = System.currentTimeMillis();
        messages.add(m);
        push(memberId, "3", title, content);
        return m;
    }

    /** Adds (or with a negative change takes) points at the member's card of that org. */
    public void addPoints(Card card, int change, String reason) {
        card.points += change;
        PointRecord p = new PointRecord();
        p.memberId = card.memberId;
        p.orgId = card.orgId;
        p.change = change;
        p.reason = reason;
        p.time = System.currentTimeMillis();
        points.add(p);
    }

    /** Marks an order paid now, and pushes it. */
    public void paid(Order order, String payType) {
        order.status = 1;
        order.payType = payType;
        order.payTime = System.currentTimeMillis();
        Org org = org(order.orgId);
        push(order.memberId, "1", "订单支付成功",
                (org == null ? "" : org.orgName + "：") + "实付" + String.format("%.2f", order.realPay) + "元");
    }

    private void push(String memberId, String type, String title, String content) {
        if (pusher != null) pusher.push(memberId, type, title, content);
    }
}
