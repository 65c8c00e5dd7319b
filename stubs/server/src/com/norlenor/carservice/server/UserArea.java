// Stand-in for the app's backend server, which can't be had: start-up, login, user and car endpoints.
package com.norlenor.carservice.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class UserArea {

    private static final SecureRandom RANDOM = new SecureRandom();

    private UserArea() {
    }

    static void register(Backend b) {
        b.on("getStatupAdvertising", false, UserArea::advert);
        b.on("getAdvertising", false, UserArea::advert);
        b.on("myAdviceClickNum", false, UserArea::advertClick);
        b.on("getShopUrl", false, c -> c.state.shopUrl);
        b.on("getMsg", false, UserArea::sendCode);
        b.on("loginMsg", false, UserArea::login);
        b.on("loginPsw", false, UserArea::loginPsw);
        b.on("getUserInfo", true, UserArea::userInfo);
        b.on("getUserInfoWithToken", true, UserArea::userInfo);
        b.on("reportNewRegCity", true, UserArea::reportCity);
        b.on("reportCity", true, UserArea::reportCity);
        b.on("bindCar", true, UserArea::bindCar);
    }

    private static Object advert(Backend.Call c) {
        State.Advert a = c.state.advert(String.valueOf(c.param("position")));
        if (a == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("image", a.image);
        m.put("disType", a.disType);
        m.put("clickUrl", a.clickUrl);
        return m;
    }

    private static Object advertClick(Backend.Call c) {
        for (State.Advert a : c.state.adverts) {
            if (String.valueOf(a.id).equals(c.param("id"))) {
                a.clicks++;
                return true;
            }
        }
        throw new Backend.Fail(500, "广告不存在");
    }

    private static Object sendCode(Backend.Call c) {
        String phone = c.param("phone");
        if (phone == null || !phone.matches("\\d{11}")) throw new Backend.Fail(500, "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        c.state.codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return "";
    }

    private static Object login(Backend.Call c) {
        String phone = c.param("phone");
        String code = c.param("verCode");
        if (phone == null || code == null || !code.equals(c.state.codes.get(phone))) {
            throw new Backend.Fail(500, "验证码错误");
        }
        State.User user = c.state.userByPhone(phone);
        boolean isNew = user == null;
        if (isNew) {
            user = new State.User();
            user.id = c.state.nextId++;
            user.phone = phone;
            user.nickName = "用户" + phone.substring(phone.length() - 4);
            user.image = "";
            user.driverId = "0";
            c.state.users.add(user);
        }
        return token(c, user, isNew);
    }

    /** A new login token for the user, answered as both logins answer it. */
    private static Object token(Backend.Call c, State.User user, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        c.state.tokens.put(token, user);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("isNewReg", isNew);
        return m;
    }

    private static Object userInfo(Backend.Call c) {
        State.User u = c.user;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("driverId", u.driverId);
        m.put("phone", u.phone);
        m.put("nickName", u.nickName);
        m.put("image", u.image);
        m.put("wallet", u.wallet);
        m.put("coupon", String.valueOf(PayArea.usableCoupons(c).size()));
        m.put("carNum", String.valueOf(u.cars.size()));
        m.put("monthlyCard", String.valueOf(MonthArea.activeCards(c)));
        m.put("point", String.valueOf(u.point));
        return m;
    }

    private static Object reportCity(Backend.Call c) {
        c.user.city = c.param("cityId");
        return null;
    }

    private static Object bindCar(Backend.Call c) {
        String plate = c.param("plate");
        if (plate == null || plate.trim().isEmpty()) throw new Backend.Fail(500, "请输入车牌号");
        plate = plate.trim();
        for (State.User u : c.state.users) {
            for (State.Car car : u.cars) {
                if (car.plate.equals(plate)) throw new Backend.Fail(500, "该车辆已绑定");
            }
        }
        State.Car car = new State.Car();
        car.id = c.state.nextId++;
        car.plate = plate;
        car.plateColor = c.param("plateColor") == null ? "蓝色" : c.param("plateColor");
        car.isCa = 0;
        car.isDefault = c.user.cars.isEmpty() ? 1 : 0;
        c.user.cars.add(car);
        if ("0".equals(c.user.driverId)) c.user.driverId = String.valueOf(c.user.id);
        return new ArrayList<Object>();
    }

    /** A known user's phone and password; answers a token as the SMS login does. */
    private static Object loginPsw(Backend.Call c) {
        State.User user = c.state.userByPhone(c.param("phone"));
        if (user == null || user.password == null || !user.password.equals(c.param("password"))) {
            throw new Backend.Fail(500, "手机号或密码错误");
        }
        return token(c, user, false);
    }
}
