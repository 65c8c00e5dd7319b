// Stand-in for the app's backend server, which can't be had: the my area (cars, coupons, points shop).
package com.norlenor.carservice.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Five handlers read or change the in-memory user. They cover the car list, a per-plate
 * balance-deduction switch (only "0" or "1"), coupons whose status is derived from used and
 * expired, the user's points, and shop items filtered by goodsTypeId.
 */
final class MyArea {

    private MyArea() {
    }

    static void register(Backend b) {
        b.on("getCarList", true, MyArea::cars);
        b.on("openCarPay", true, MyArea::openCarPay);
        b.on("getCouponList", true, MyArea::coupons);
        b.on("getIntegral", true, c -> c.user.point);
        b.on("getIntegralShopList", true, MyArea::shop);
    }

    private static Object cars(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (State.Car car : c.user.cars) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(car.id));
            m.put("plate", car.plate);
            m.put("plateColor", car.plateColor);
            m.put("defaultCar", String.valueOf(car.isDefault));
            m.put("isCa", car.isCa == null ? "" : String.valueOf(car.isCa));
            m.put("reason", car.reason);
            m.put("balanceDeductionState", car.carPay);
            list.add(m);
        }
        return list;
    }

    private static Object openCarPay(Backend.Call c) {
        String state = c.param("balanceDeductionState");
        if (!"0".equals(state) && !"1".equals(state)) throw new Backend.Fail(500, "参数错误");
        for (State.Car car : c.user.cars) {
            if (car.plate.equals(c.param("plateNo"))) {
                car.carPay = Integer.parseInt(state);
                return true;
            }
        }
        throw new Backend.Fail(500, "车辆不存在");
    }

    /** 我的优惠券: the user's coupons, from the one store that payments use. */
    private static Object coupons(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (PayArea.Coupon cp : c.state.coupons) {
            if (!cp.phone.equals(c.user.phone)) continue;
            String status = cp.used ? "已使用" : PayArea.expired(cp) ? "已过期" : "未使用";
            list.add(MonthArea.map("denomination", cp.name, "validDate", cp.validDate, "explain", cp.explain, "status", status));
        }
        return list;
    }

    private static Object shop(Backend.Call c) {
        String type = c.param("goodsTypeId");
        List<State.ShopItem> list = new ArrayList<>();
        for (State.ShopItem item : c.state.shopItems) {
            if (type == null || "0".equals(type) || type.equals(String.valueOf(item.goodsTypeId))) list.add(item);
        }
        return list;
    }
}
