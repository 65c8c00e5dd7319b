// Stand-in for the app's backend server, which can't be had: the wallet (balance, recharge tiles, recharge bills).
package com.norlenor.carservice.server;

import java.util.LinkedHashMap;
import java.util.Map;

final class WalletArea {

    private WalletArea() {
    }

    static void register(Backend b) {
        b.on("getWalletMoney", true, c -> c.user.wallet);
        b.on("getMoneyTypeList", true, WalletArea::moneyTypes);
        b.on("rechargeAliAccountMoney", true, WalletArea::rechargeAli);
        b.on("checkWalleOrderState", true, WalletArea::state);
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
