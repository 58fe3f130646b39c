/*
 * Part of the back end stand-in: the endpoints of one area of the app, over the shared State.
 *
 * Paying: the check of a store's pay code, cashier orders by their code, orders from a typed amount,
 * a member's unpaid order with the coupons usable on it, paying it by balance (pay password, coupons,
 * points) or asking Alipay / WeChat for it, its paid state, and recharging. Every amount is worked
 * out here from the State; what the app sends as an amount is only checked against it.
 */
package backend;

import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.err;
import static backend.BackendServer.ok;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer.Req;
import backend.State.Card;
import backend.State.CashierOrder;
import backend.State.Coupon;
import backend.State.CouponKind;
import backend.State.Dish;
import backend.State.Level;
import backend.State.Member;
import backend.State.Order;
import backend.State.Org;
import backend.State.Store;

/**
 * Asks Alipay and WeChat for nothing: the pay info is built here, with a WeChat prepay id made
 * from the trade number and the clock instead of one issued by WeChat, and MD5 signatures taken
 * over the text itself, so neither service would accept it.
 */
final class PayApi {
    // Codes the app reads on these endpoints (strings.xml MemberExistCode / MemberNoExistCode, and
    // the order codes QrCodePayHandler tells apart).
    static final String MEMBER_EXISTS = "300001";
    static final String NOT_MEMBER = "300002";
    static final String DISH_OK = "200";
    static final String NO_SUCH_ORDER = "400001";
    static final String UNPAID_ORDER = "400002";
    static final String ORDER_PAID = "400003";
    static final String DISH_NOT_MEMBER = "601";

    private PayApi() {
    }

    static void register(BackendServer server) {
        final State st = server.state;
        String o = BackendServer.ORG;
        server.route(o + "/qrcode/check.act", r -> check(st, r));
        server.route(o + "/order/orderMsg.act", r -> orderMsg(st, r));
        server.route(o + "/order/createOrder.act", r -> createOrder(st, r));
        server.route(o + "/order/checkOrder.act", r -> {
            Map<String, Object> flag = new LinkedHashMap<>();
            flag.put("flag", unpaid(st, r.p("member_id"), r.p("org_id")) == null ? "0" : "1");
            return ok(flag);
        });
        server.route(o + "/order/orderPay.act", r -> orderPay(st, r));
        server.route(o + "/order/payBalance.act", r -> payBalance(st, r));
        server.route(o + "/order/payAlipay.act", r -> payThird(st, r, false));
        server.route(o + "/order/payWx.act", r -> payThird(st, r, true));
        server.route(o + "/order/payResult.act", r -> {
            Order order = st.order(r.p("trade_no"));
            return order == null ? err(NO_SUCH_ORDER, "订单不存在") : ok(orderItem(st, order));
        });
        server.route(o + "/recharge/isAgreement.act", r -> agree(st, r));
        server.route(o + "/recharge/payAlipay.act", r -> recharge(st, r, false));
        server.route(o + "/recharge/payWx.act", r -> recharge(st, r, true));
    }

    // ---------------------------------------------------------------- codes and orders

    /** A store's own code scanned: the member's unpaid order there, not a member, or an amount to type. */
    private static Object check(State st, Req r) {
        Store store = st.store(r.p("store_id"));
        if (store == null || !store.org.orgId.equals(r.p("org_id"))) return err(NO_SUCH_ORDER, "门店不存在");
        if (st.card(r.p("member_id"), store.org.orgId) == null) return err(NOT_MEMBER, "您还不是该商户的会员");
        if (unpaid(st, r.p("member_id"), store.org.orgId) != null) return ok(store.storeName);
        return BackendServer.answer(MEMBER_EXISTS, "请输入消费金额", store.storeName);
    }

    /** A cashier's order code: the order with its items, made the member's order to pay. */
    private static Object orderMsg(State st, Req r) {
        CashierOrder c = st.cashierOrder(r.p("order_no"));
        Store store = c == null ? null : st.store(c.storeId);
        if (store == null || !c.storeId.equals(r.p("store_id")) || !store.org.orgId.equals(r.p("org_id"))) {
            return err(NO_SUCH_ORDER, "订单编号不存在");
        }
        String memberId = r.p("member_id");
        Card card = st.card(memberId, store.org.orgId);
        if (card == null) return err(DISH_NOT_MEMBER, "您还不是该商户的会员");
        Order order = null;
        for (Order x : st.orders) {
            if (c.orderNo.equals(x.cashierOrderNo)) {
                if (x.status == 1) return err(ORDER_PAID, "此订单已埋单");
                if (x.memberId.equals(memberId)) order = x;
            }
        }
        Order other = unpaid(st, memberId, store.org.orgId);
        if (other != null && other != order) return err(UNPAID_ORDER, "您在该商户有待支付的订单，请先支付");
        double sum = 0;
        List<Object> items = new ArrayList<>();
        for (Dish d : c.items) {
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("dishName", d.dishName);
            i.put("num", String.valueOf(d.num));
            i.put("price", money(d.price * d.num));
            i.put("diskPrice", money(d.price));
            // The dishes here have no extras or preparations: no orderMateria or orderPractice list.
            items.add(i);
            sum += d.price * d.num;
        }
        if (order == null) {
            order = newOrder(st, memberId, store, sum, c.noDeduct);
            order.cashierOrderNo = c.orderNo;
        }
        double receivable = amount(store.org, order, discount(st, card), new ArrayList<>());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orgId", store.org.orgId);
        d.put("orgname", store.org.orgName);
        d.put("orderNo", c.orderNo);
        d.put("tableName", c.tableName);
        d.put("createPerson", c.createPerson);
        d.put("persons", c.persons);
        d.put("consume", money(sum));
        d.put("receivable", money(receivable));
        d.put("paid", money(0));
        d.put("noDeduct", money(c.noDeduct));
        d.put("discount", money(sum - receivable));
        d.put("orderItem", items);
        return BackendServer.answer(DISH_OK, "成功", d);
    }

    /** An order from an amount the member typed at a store. */
    private static Object createOrder(State st, Req r) {
        Store store = st.store(r.p("store_id"));
        if (store == null || !store.org.orgId.equals(r.p("org_id"))) return err(BAD_PARAM, "门店不存在");
        if (store.status != 1) return err(BAD_PARAM, "该门店已暂停营业");
        String memberId = r.p("member_id");
        if (st.card(memberId, store.org.orgId) == null) return err(NOT_MEMBER, "您还不是该商户的会员");
        double money, noDeduct;
        try {
            money = Double.parseDouble(r.p("order_money"));
            noDeduct = r.p("no_deduct").isEmpty() ? 0 : Double.parseDouble(r.p("no_deduct"));
        } catch (NumberFormatException e) {
            return err(BAD_PARAM, "金额不正确");
        }
        if (money <= 0 || noDeduct < 0 || noDeduct > money) return err(BAD_PARAM, "金额不正确");
        if (unpaid(st, memberId, store.org.orgId) != null) return err(UNPAID_ORDER, "您在该商户有待支付的订单");
        newOrder(st, memberId, store, round(money), round(noDeduct));
        Map<String, Object> flag = new LinkedHashMap<>();
        flag.put("flag", "1");
        return ok(flag);
    }

    /** The member's unpaid order at an org, with the coupons usable on it and the card's balance. */
    private static Object orderPay(State st, Req r) {
        String memberId = r.p("member_id");
        Order order = unpaid(st, memberId, r.p("org_id"));
        if (order == null) return err(NO_SUCH_ORDER, "没有待支付的订单");
        Org org = st.org(order.orgId);
        Store store = st.store(order.storeId);
        Card card = st.card(memberId, order.orgId);
        Member member = st.member(memberId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("org_id", org.orgId);
        m.put("org_name", org.orgName);
        m.put("org_logo", org.orgLogo);
        m.put("store_id", store.storeId);
        m.put("store_name", store.storeName);
        m.put("store_logo", store.storeLogo);
        m.put("member_id", memberId);
        m.put("member_mobile", member == null ? "" : member.mobile);
        m.put("real_pay_money", amount(org, order, discount(st, card), new ArrayList<>()));
        // The org's cap on what an order takes off (the app caps only when deduct_denomination > 0).
        m.put("min_consume_money", org.minConsumeMoney);
        m.put("max_consume_money", org.maxConsumeMoney);
        m.put("order_money", order.orderMoney);
        m.put("remark", "");
        m.put("no_deduct", order.noDeduct);
        m.put("deduct_denomination", org.deductDenomination);
        m.put("identify_code", order.identifyCode);
        m.put("is_delete", "0");
        m.put("create_time", time(order.createTime));
        m.put("operator_id", "");
        m.put("operator_name", "");
        m.put("third_order_code", order.cashierOrderNo == null ? "" : order.cashierOrderNo);
        m.put("use_score", "0");
        m.put("trade_no", order.orderNo);
        m.put("score_reduct", "0");
        m.put("coupon_reduct", "0");
        m.put("status", "0");
        List<Object> coupons = new ArrayList<>();
        for (Coupon c : st.couponsOf(memberId)) {
            CouponKind k = st.couponKind(c.couponId);
            if (usable(c, k, order) != null) continue;
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("coupon_id", k.couponId);
            x.put("coupon_num", "1");
            x.put("coupon_name", k.couponName);
            x.put("end_time", c.endTime);
            x.put("use_min_time", k.useMinTime);
            x.put("use_max_time", k.useMaxTime);
            x.put("denomination", k.denomination);
            x.put("discount", k.discount * 10);          // the app reads tenths: 9 is 0.9
            x.put("member_coupon_id", c.memberCouponId);
            x.put("consume_money", money(k.consumeMoney));
            x.put("coupon_type", k.couponType == 1 ? 0 : 1); // the app: 0 cash off, else discount
            x.put("with_card", k.withCard);
            x.put("with_other_coupon", k.withOther);
            x.put("unit_consume_num", k.unitConsumeNum);
            x.put("unit_consume_money", k.unitConsumeMoney);
            x.put("allow_store_id", String.join(",", k.storeIds));
            x.put("most_num", k.mostNum);
            coupons.add(x);
        }
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("real_balance", card == null ? 0 : round(card.balance));
        s.put("memeber_discount", plain(discount(st, card) * 10)); // tenths: 9.5 is 0.95
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orderMap", m);
        d.put("couponList", coupons);
        d.put("storeMap", s);
        return ok(d);
    }

    // ---------------------------------------------------------------- paying an order

    /** Pays the order from the card's balance, after the member's pay password. */
    private static Object payBalance(State st, Req r) {
        Order order = st.order(r.p("trade_no"));
        if (order == null || order.status != 0) return err(NO_SUCH_ORDER, "订单不存在或已支付");
        Member member = st.member(order.memberId);
        if (member.payPwd == null) return err(BAD_PARAM, "您还没有设置支付密码");
        if (!member.payPwd.equalsIgnoreCase(r.p("pay_pwd"))) return err(BAD_PARAM, "支付密码错误");
        Card card = st.card(order.memberId, order.orgId);
        List<Coupon> chosen = new ArrayList<>();
        Object wrong = priced(st, r, order, card, chosen);
        if (wrong != null) return wrong;
        if (card.balance < order.realPay) return err(BAD_PARAM, "余额不足，请先充值");
        card.balance = round(card.balance - order.realPay);
        List<String> names = new ArrayList<>();
        for (Coupon c : chosen) {
            c.status = 1;
            names.add(st.couponKind(c.couponId).couponName);
        }
        order.couponMsg = String.join("、", names);
        int points = (int) Math.floor(order.realPay);
        if (points > 0) st.addPoints(card, points, "消费");
        st.paid(order, "余额");
        return ok(orderItem(st, order));
    }

    /** Alipay's or WeChat's order info for the order; it stays unpaid until they say otherwise. */
    private static Object payThird(State st, Req r, boolean wx) {
        Order order = st.order(r.p("trade_no"));
        if (order == null || order.status != 0) return err(NO_SUCH_ORDER, "订单不存在或已支付");
        Card card = st.card(order.memberId, order.orgId);
        Object wrong = priced(st, r, order, card, new ArrayList<>());
        if (wrong != null) return wrong;
        Org org = st.org(order.orgId);
        return ok(payInfo(r, wx, order.orderNo, org.orgName + "消费", order.realPay));
    }

    /**
     * Works out the order's amount with the chosen coupons (sets realPay, couponReduct, couponIds),
     * and checks it against the amount the app shows; returns an answer when something is wrong.
     */
    private static Object priced(State st, Req r, Order order, Card card, List<Coupon> chosen) {
        if (card == null) return err(NOT_MEMBER, "您还不是该商户的会员");
        List<CouponKind> kinds = new ArrayList<>();
        Map<String, Integer> perKind = new LinkedHashMap<>();
        for (String id : r.p("coupon_ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            Coupon c = null;
            for (Coupon x : st.couponsOf(order.memberId)) {
                if (x.memberCouponId.equals(id.trim()) && !chosen.contains(x)) c = x;
            }
            CouponKind k = c == null ? null : st.couponKind(c.couponId);
            String why = c == null ? "优惠券不存在" : usable(c, k, order);
            if (why != null) return err(BAD_PARAM, why);
            chosen.add(c);
            kinds.add(k);
            perKind.merge(k.couponId, 1, Integer::sum);
        }
        int discounts = 0;
        for (CouponKind k : kinds) {
            if (kinds.size() > 1 && k.withOther == 0) return err(BAD_PARAM, k.couponName + "不能与其他优惠券同时使用");
            int n = perKind.get(k.couponId);
            if (n > Math.max(1, k.mostNum)) return err(BAD_PARAM, k.couponName + "最多只能使用" + k.mostNum + "张");
            if (k.couponType == 1 && k.unitConsumeMoney > 0
                    && n > (int) ((order.orderMoney - k.denomination) / k.unitConsumeMoney) + 1) {
                return err(BAD_PARAM, k.couponName + "超过了本单可用的张数");
            }
            if (k.couponType == 2) discounts++;
        }
        if (discounts > 1) return err(BAD_PARAM, "折扣券最多只能使用一张");
        Org org = st.org(order.orgId);
        double pay = amount(org, order, discount(st, card), kinds);
        double shown;
        try {
            shown = Double.parseDouble(r.p("pay_total"));
        } catch (NumberFormatException e) {
            return err(BAD_PARAM, "支付金额不正确");
        }
        if (!money(shown).equals(money(pay))) return err(BAD_PARAM, "支付金额有误，应付" + money(pay) + "元");
        order.realPay = pay;
        order.couponReduct = round(amount(org, order, discount(st, card), new ArrayList<>()) - pay);
        order.couponIds.clear();
        for (Coupon c : chosen) order.couponIds.add(c.memberCouponId);
        return null;
    }

    /**
     * (order - not deductible - cash coupons) x discount coupon x card discount + not deductible;
     * the card's discount is dropped when a coupon says it doesn't go with the card. An order from
     * the org's minConsumeMoney to its maxConsumeMoney has at most its deductDenomination taken off.
     */
    static double amount(Org org, Order order, double cardDiscount, List<CouponKind> kinds) {
        double cash = 0, off = 1;
        for (CouponKind k : kinds) {
            if (k.couponType == 1) cash += k.denomination;
            else off = k.discount;
            if (k.withCard == 0) cardDiscount = 1;
        }
        double base = Math.max(0, order.orderMoney - order.noDeduct - cash);
        double pay = base * off * cardDiscount + order.noDeduct;
        boolean capped = org.deductDenomination > 0 && order.orderMoney >= org.minConsumeMoney
                && order.orderMoney <= org.maxConsumeMoney && order.orderMoney - pay > org.deductDenomination;
        return round(capped ? order.orderMoney - org.deductDenomination : pay);
    }

    /** Why the member's coupon can't go on this order, or null when it can. */
    private static String usable(Coupon c, CouponKind k, Order order) {
        if (k == null || c.status != 0) return "优惠券已使用或已过期";
        if (!k.org.orgId.equals(order.orgId)) return k.couponName + "不能在该商户使用";
        if (!k.storeIds.isEmpty() && !k.storeIds.contains(order.storeId)) return k.couponName + "不能在该门店使用";
        if (order.orderMoney - order.noDeduct < k.consumeMoney) return k.couponName + "未达到使用金额";
        String now = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        if ((k.useMinTime != null && now.compareTo(k.useMinTime) < 0)
                || (k.useMaxTime != null && now.compareTo(k.useMaxTime) > 0)) {
            return k.couponName + "不在使用时段内";
        }
        return null;
    }

    // ---------------------------------------------------------------- recharging

    /** The member agrees to the org's recharge agreement. */
    private static Object agree(State st, Req r) {
        Card card = st.card(r.p("member_id"), r.p("org_id"));
        if (card == null) return err(NOT_MEMBER, "您还不是该商户的会员");
        card.agreed = true;
        Org org = st.org(card.orgId);
        List<String> names = new ArrayList<>();
        for (Store s : org.stores) names.add(s.storeName);
        Store first = org.stores.isEmpty() ? null : org.stores.get(0);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("agree", "1");
        d.put("storeId", first == null ? "" : first.storeId);
        d.put("storeName", first == null ? "" : first.storeName);
        d.put("storeLogo", first == null ? "" : first.storeLogo);
        d.put("stores", String.join(",", names));
        return ok(d);
    }

    /** Alipay's or WeChat's order info for a recharge at a store; nothing changes until it is paid. */
    private static Object recharge(State st, Req r, boolean wx) {
        Card card = st.card(r.p("member_id"), r.p("org_id"));
        if (card == null) return err(NOT_MEMBER, "您还不是该商户的会员");
        Org org = st.org(card.orgId);
        if (org.agreement != null && !card.agreed) return err(BAD_PARAM, "请先同意充值协议");
        Store store = st.store(r.p("store_id"));
        if (store == null || store.org != org) return err(BAD_PARAM, "门店不存在");
        double price;
        try {
            price = round(Double.parseDouble(r.p("price")));
        } catch (NumberFormatException e) {
            return err(BAD_PARAM, "充值金额不正确");
        }
        if (price <= 0) return err(BAD_PARAM, "充值金额不正确");
        return ok(payInfo(r, wx, "R" + st.newId(), org.orgName + "会员卡充值", price));
    }

    // ---------------------------------------------------------------- helpers

    private static Order newOrder(State st, String memberId, Store store, double money, double noDeduct) {
        Order order = new Order();
        order.orderNo = st.newId();
        order.memberId = memberId;
        order.orgId = store.org.orgId;
        order.storeId = store.storeId;
        order.orderMoney = money;
        order.noDeduct = noDeduct;
        order.createTime = System.currentTimeMillis();
        order.identifyCode = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(order.createTime)) + order.orderNo;
        st.orders.add(order);
        return order;
    }

    /** The member's order awaiting payment at the org, or null. */
    static Order unpaid(State st, String memberId, String orgId) {
        for (Order o : st.orders) {
            if (o.status == 0 && o.memberId.equals(memberId) && o.orgId.equals(orgId)) return o;
        }
        return null;
    }

    /** The card's discount (0.95 is 5% off), 1 without a card or level. */
    private static double discount(State st, Card card) {
        if (card == null) return 1;
        Level level = st.level(st.org(card.orgId), card.levelId);
        try {
            return level == null ? 1 : Double.parseDouble(level.memberDiscount);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** An order as the result page and the order list read it (status "2" is paid). */
    static Map<String, Object> orderItem(State st, Order order) {
        Org org = st.org(order.orgId);
        Card card = st.card(order.memberId, order.orgId);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("orgId", org.orgId);
        d.put("orgName", org.orgName);
        d.put("orgLogo", org.orgLogo);
        d.put("orderMoney", money(order.orderMoney));
        d.put("noDeduct", money(order.noDeduct));
        d.put("memberCardDiscount", plain(discount(st, card) * 10));
        d.put("realPayMoney", money(order.status == 1 ? order.realPay : amount(org, order, discount(st, card), new ArrayList<>())));
        d.put("identifyCode", order.identifyCode);
        d.put("payTime", order.status == 1 ? time(order.payTime) : null);
        d.put("status", order.status == 1 ? "2" : "0");
        d.put("couponMsg", order.couponMsg);
        d.put("createTime", time(order.createTime));
        return d;
    }

    /** What the app hands to Alipay (an order info string) or WeChat (its pay parameters). */
    private static Map<String, Object> payInfo(Req r, boolean wx, String tradeNo, String subject, double yuan) {
        String notify = "http://" + (r.host.isEmpty() ? "localhost" : r.host) + BackendServer.ORG + "/pay/notify.act";
        String result;
        if (wx) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("appid", "YOUR_WX_APP_ID");
            p.put("partnerid", "1900000000");
            p.put("prepayid", "wx" + tradeNo + System.currentTimeMillis());
            p.put("package", "Sign=WXPay");
            p.put("noncestr", md5(tradeNo + System.nanoTime()).substring(0, 16));
            p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            p.put("sign", md5(p.toString()).toUpperCase(Locale.ROOT));
            result = BackendServer.GSON.toJson(p);
        } else {
            result = "partner=\"2088000000000000\"&seller_id=\"merchant@shop.example\"&out_trade_no=\"" + tradeNo
                    + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + money(yuan)
                    + "\"&notify_url=\"" + notify + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
                    + "&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
            result += "&sign=\"" + md5(result) + "\"&sign_type=\"MD5\"";
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("notify_url", notify);
        d.put("total_fee", wx ? Math.round(yuan * 100) : yuan); // WeChat counts in fen
        d.put("result", result);
        d.put("out_trade_no", tradeNo);
        d.put("subject", subject);
        return d;
    }

    /** To the cent as the app shows an amount (String.format "%.2f": 16.435 is 16.44). */
    static double round(double v) {
        return Double.parseDouble(money(v));
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** 10 as "10", 9.5 as "9.5". */
    private static String plain(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
    }

    /** As the app cuts it at the first dot: yyyy-MM-dd HH:mm:ss.S */
    private static String time(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(c.getTime()) + "." + c.get(Calendar.MILLISECOND) / 100;
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
