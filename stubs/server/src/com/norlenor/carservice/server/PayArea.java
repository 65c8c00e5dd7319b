// Stand-in for the app's backend server, which can't be had: parking orders priced from their park's
// fee rule, coupons, wallet payments (really paid), prepays for Alipay/WeChat (paid only by their apps).
package com.norlenor.carservice.server;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers parking-order, coupon and payment calls against the shared State. register first turns
 * each order's seeded minute offsets into timestamps. fee and due price an order from its park's
 * rule, minus what is already paid and discounted, and view builds the map that most handlers
 * return. The wallet and no-pay paths take money from the wallet, mark the coupon used and store a
 * bill that is already paid, while the Alipay and WeChat paths only store an unpaid bill with
 * prepay data. checkOrderState answers true for a paid bill only after settlingChecks earlier
 * checks of a paid bill have answered false.
 */
public final class PayArea {

    /** A parking order of a plate; times are seeded as minutes before the backend starts. */
    public static class Order {
        public String orderId;
        public String arrearsId;
        public String plate;
        public String parkId;
        public String berthNum;
        public int enterMinutesAgo;
        public Integer exitMinutesAgo;
        public int paidMoney;
        public int discount;
        public transient long enterAt;
        public transient long exitAt;
    }

    public static class Coupon {
        public String code;
        public String phone;
        public String name;
        public int amount;
        public String validDate;
        public String explain;
        public boolean used;
    }

    /** One payment of orders; the wallet and the no-pay path pay it at once, the pay apps never here. */
    public static class Bill {
        public String billNo;
        public boolean paid;
    }

    private PayArea() {
    }

    static void register(Backend b) {
        long now = System.currentTimeMillis();
        for (Order o : b.state().orders) {
            o.enterAt = now - o.enterMinutesAgo * 60_000L;
            o.exitAt = o.exitMinutesAgo == null ? 0 : now - o.exitMinutesAgo * 60_000L;
        }
        b.on("getOrderDetails", true, c -> view(c.state, order(c, c.param("orderId")), chosen(c)));
        b.on("getOrderCouponList", true, PayArea::coupons);
        b.on("getWalletPay", true, c -> payOne(c, true));
        b.on("getNoPayCouponList", true, c -> payOne(c, false));
        b.on("getAliPayInfo", true, c -> prepay(c, c.param("orderId") == null ? 0 : 1, false));
        b.on("getPayInfo", true, c -> prepay(c, 1, true));
        b.on("checkOrderState", true, c -> c.state.bills.containsKey(c.param("billNo")) && c.state.bills.get(c.param("billNo")).paid
                && c.state.settlingChecks-- <= 0);
        b.on("checkPlateOrder", true, c -> list(c.state, c.param("plateNo"), 2));
        b.on("parckingOrderList", true, PayArea::orderList);
        b.on("moreOrderPayWallet", true, PayArea::payMore);
        b.on("moreOrderPayAli", true, c -> prepay(c, 0, false));
        b.on("moreOrderPayWx", true, c -> prepay(c, 0, true));
    }

    static int fee(State s, Order o) {
        State.FeeRule r = park(s, o).feeRule;
        long end = o.exitAt == 0 ? System.currentTimeMillis() : o.exitAt;
        int minutes = (int) ((end - o.enterAt) / 60_000L);
        if (minutes <= r.freeMinutes) return 0;
        int units = (minutes - r.freeMinutes + r.unitMinutes - 1) / r.unitMinutes;
        return Math.min(units * r.unitFee, r.dayCap * ((minutes + 1439) / 1440));
    }

    public static int due(State s, Order o) {
        return Math.max(0, fee(s, o) - o.paidMoney - o.discount);
    }

    private static State.Park park(State s, Order o) {
        for (State.Park p : s.parks) if (p.parkId.equals(o.parkId)) return p;
        throw new Backend.Fail(500, "停车场不存在");
    }

    private static Order order(Backend.Call c, String orderId) {
        for (Order o : c.state.orders) if (o.orderId.equals(orderId)) return o;
        throw new Backend.Fail(500, "订单不存在");
    }

    static boolean expired(Coupon cp) {
        return cp.validDate != null && LocalDate.parse(cp.validDate).isBefore(LocalDate.now());
    }

    /** The user's coupons that can still pay: neither used nor past their date. */
    static List<Coupon> usableCoupons(Backend.Call c) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon cp : c.state.coupons) if (cp.phone.equals(c.user.phone) && !cp.used && !expired(cp)) list.add(cp);
        return list;
    }

    private static Coupon coupon(Backend.Call c, String code) {
        if (code == null || code.isEmpty()) return null;
        for (Coupon cp : usableCoupons(c)) if (cp.code.equals(code)) return cp;
        throw new Backend.Fail(500, "优惠券不可用");
    }

    /** voucher "0": none; "1" with couponCode: that one; "1" alone: the user's first usable coupon. */
    private static Coupon chosen(Backend.Call c) {
        if ("0".equals(c.param("voucher"))) return null;
        if (c.param("couponCode") != null) return coupon(c, c.param("couponCode"));
        List<Coupon> usable = usableCoupons(c);
        return usable.isEmpty() ? null : usable.get(0);
    }

    static Map<String, Object> view(State s, Order o, Coupon coupon) {
        int fee = fee(s, o);
        int due = due(s, o);
        int off = coupon == null ? 0 : Math.min(coupon.amount, due);
        boolean parking = o.exitAt == 0;
        long end = parking ? System.currentTimeMillis() : o.exitAt;
        int minutes = (int) ((end - o.enterAt) / 60_000L);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.orderId);
        m.put("parkId", o.parkId);
        m.put("id", o.orderId);
        m.put("plate", o.plate);
        m.put("plateColor", "蓝色");
        m.put("isCa", 0);
        m.put("parkName", park(s, o).parkName);
        m.put("berthNum", o.berthNum);
        m.put("state", parking ? "停车中" : due == 0 ? "已缴费" : "待缴费");
        m.put("enterEventId", "E" + o.orderId);
        m.put("enterTime", f.format(new Date(o.enterAt)));
        m.put("exitEventId", parking ? "" : "X" + o.orderId);
        m.put("exitTime", parking ? "" : f.format(new Date(o.exitAt)));
        m.put("parkingTime", minutes);
        m.put("parkingTimeStr", minutes / 60 + "小时" + minutes % 60 + "分钟");
        m.put("parkingFee", fee);
        m.put("paidMoney", o.paidMoney);
        m.put("leftMoney", due - off);
        m.put("couponCodes", coupon == null ? null : coupon.code);
        m.put("couponName", coupon == null ? null : coupon.name);
        m.put("feeRule", park(s, o).feeRule.text);
        m.put("supportPayment", 1);
        m.put("arrearsId", o.arrearsId);
        return m;
    }

    private static Object coupons(Backend.Call c) {
        Order o = order(c, c.param("orderId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Coupon cp : usableCoupons(c)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", o.orderId);
            m.put("parkId", o.parkId);
            m.put("couponCode", cp.code);
            m.put("couponName", cp.name);
            m.put("amount", cp.amount);
            m.put("isSelect", false);
            list.add(m);
        }
        return list;
    }

    /** state 0 all, 1 parking, 2 unpaid, 3 paid; the user's cars, or the one plate. */
    private static List<Map<String, Object>> list(State s, String plate, int state) {
        List<Map<String, Object>> list = new ArrayList<>();
        String[] names = {null, "停车中", "待缴费", "已缴费"};
        for (Order o : s.orders) {
            if (!o.plate.equals(plate)) continue;
            Map<String, Object> v = view(s, o, null);
            if (state == 0 || v.get("state").equals(names[state])) list.add(v);
        }
        return list;
    }

    private static Object orderList(Backend.Call c) {
        int state = Integer.parseInt(c.param("state"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (State.Car car : c.user.cars) all.addAll(list(c.state, car.plate, state));
        int size = Integer.parseInt(c.param("pageSize"));
        int from = (Integer.parseInt(c.param("pageNum")) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static Map<String, Object> bill(Backend.Call c, boolean paid) {
        Bill bill = new Bill();
        bill.billNo = "B" + c.state.nextId++;
        bill.paid = paid;
        c.state.bills.put(bill.billNo, bill);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("billNo", bill.billNo);
        m.put("prepay", null);
        return m;
    }

    /** One order by wallet (enough balance) or, with nothing left after the coupon, the no-pay path. */
    private static Object payOne(Backend.Call c, boolean wallet) {
        Order o = order(c, c.param("orderId"));
        Coupon cp = coupon(c, c.param("couponCodes"));
        int due = due(c.state, o);
        int off = cp == null ? 0 : Math.min(cp.amount, due);
        int left = due - off;
        if (!wallet && left > 0) throw new Backend.Fail(500, "订单还需支付" + left / 100.0 + "元");
        if (left > c.user.wallet) throw new Backend.Fail(500, "钱包余额不足");
        c.user.wallet -= left;
        if (left > 0) WalletArea.record(c.state, c.user, "停车缴费", -left);
        o.paidMoney += left;
        o.discount += off;
        if (cp != null) cp.used = true;
        return bill(c, true);
    }

    private static List<Order> arrears(Backend.Call c) {
        List<Order> list = new ArrayList<>();
        for (String id : String.valueOf(c.param("arrearsIds")).split(",")) {
            for (Order o : c.state.orders) if (o.arrearsId.equals(id.trim())) list.add(o);
        }
        if (list.isEmpty()) throw new Backend.Fail(500, "订单不存在");
        return list;
    }

    private static Object payMore(Backend.Call c) {
        List<Order> orders = arrears(c);
        int sum = 0;
        for (Order o : orders) sum += due(c.state, o);
        if (sum > c.user.wallet) throw new Backend.Fail(500, "钱包余额不足");
        c.user.wallet -= sum;
        WalletArea.record(c.state, c.user, "停车缴费", -sum);
        for (Order o : orders) o.paidMoney += due(c.state, o);
        return bill(c, true);
    }

    /** An unpaid bill and what the pay app needs (one order, or the arrears of arrearsIds). */
    private static Object prepay(Backend.Call c, int one, boolean wx) {
        int amount = 0;
        if (one == 1) {
            Order o = order(c, c.param("orderId"));
            Coupon cp = coupon(c, c.param("couponCode"));
            amount = due(c.state, o) - (cp == null ? 0 : Math.min(cp.amount, due(c.state, o)));
        } else {
            for (Order o : arrears(c)) amount += due(c.state, o);
        }
        Map<String, Object> m = bill(c, false);
        if (wx) {
            Map<String, Object> req = new LinkedHashMap<>();
            req.put("appid", "YOUR_WECHAT_APP_ID");
            req.put("partnerid", "stand-in");
            req.put("prepayid", m.get("billNo"));
            req.put("nonceStr", Integer.toHexString(amount * 31 + c.state.nextId));
            req.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // paySign is fixed text in this stub, unlike WeChat Pay, where the server signs the
            // app's pay request with the merchant key and the WeChat app refuses a request whose
            // signature does not verify.
            req.put("paySign", "unsigned");
            m.put("prepay", req);
        } else {
            m.put("prepay", "out_trade_no=" + m.get("billNo") + "&total_amount=" + amount / 100.0 + "&subject=parking");
        }
        return m;
    }
}
