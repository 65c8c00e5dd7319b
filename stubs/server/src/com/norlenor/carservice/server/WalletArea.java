// Stand-in for the app's backend server, which can't be had: the wallet (balance, recharge tiles, recharge bills, its records).
package com.norlenor.carservice.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WalletArea {

    /** A line of the wallet's details: a recharge paid (+) or a wallet payment (-), in cents. */
    public static class Record {
        public transient State.User user;
        public String title;
        public int amount;
        public String createTime;
    }

    private WalletArea() {
    }

    static void register(Backend b) {
        b.on("getWalletMoney", true, c -> c.user.wallet);
        b.on("getMoneyTypeList", true, WalletArea::moneyTypes);
        b.on("rechargeAliAccountMoney", true, WalletArea::rechargeAli);
        b.on("checkWalleOrderState", true, WalletArea::state);
        b.on("getAccountDetailsList", true, WalletArea::details);
    }

    public static void record(State s, State.User user, String title, int amount) {
        Record r = new Record();
        r.user = user;
        r.title = title;
        r.amount = amount;
        r.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        s.records.add(r);
    }

    /** Alipay's word that a recharge bill is paid (only a real Alipay gives it): the wallet grows, a record is kept. */
    public static void paid(State s, State.Recharge r) {
        r.paid = true;
        r.user.wallet += r.amount;
        record(s, r.user, "余额充值", r.amount);
    }

    /** The user's records, newest first, a page of them. */
    private static Object details(Backend.Call c) {
        List<Record> all = new ArrayList<>();
        for (Record r : c.state.records) if (r.user == c.user) all.add(0, r);
        int size = Integer.parseInt(c.param("pageSize"));
        int from = (Integer.parseInt(c.param("pageNum")) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static Object moneyTypes(Backend.Call c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("balance", c.user.wallet);
        m.put("list", c.state.moneyTiles);
        return m;
    }

    /** A bill for the amount (cents) and its Alipay link; the wallet grows only when the bill is paid. */
    private static Object rechargeAli(Backend.Call c) {
        int amount;
        try {
            amount = Integer.parseInt(String.valueOf(c.param("amount")));
        } catch (NumberFormatException e) {
            throw new Backend.Fail(500, "请输入金额");
        }
        if (amount <= 0) throw new Backend.Fail(500, "请输入金额");
        State.Recharge r = new State.Recharge();
        r.billNo = "R" + (c.state.nextId++);
        r.user = c.user;
        r.amount = amount;
        c.state.recharges.put(r.billNo, r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("billNo", r.billNo);
        m.put("prepay", "alipays://platformapi/startapp?billNo=" + r.billNo + "&amount=" + amount);
        return m;
    }

    private static Object state(Backend.Call c) {
        State.Recharge r = c.state.recharges.get(c.param("billNo"));
        if (r == null || r.user != c.user) throw new Backend.Fail(500, "订单不存在");
        return r.paid ? "1" : "0";
    }
}
