// Stand-in for the app's backend server, which can't be had: the home tab's endpoints.
package com.norlenor.carservice.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeArea {

    private HomeArea() {
    }

    static void register(Backend b) {
        b.on("getBannerList", false, c -> c.state.banners);
        b.on("bannerAddClickNum", false, HomeArea::bannerClick);
        b.on("getVerticalBanner", false, c -> c.state.notices);
        b.on("getHomeServiceList", false, HomeArea::services);
        b.on("getArticalList", true, HomeArea::articles);
        b.on("getArticalDetail", true, HomeArea::article);
        b.on("showHomeDialog", false, HomeArea::dialog);
        b.on("homeDialogNum", false, HomeArea::dialogClick);
        b.on("getHomePartOrderList", true, HomeArea::carOrders);
        b.on("bindQrCode", true, HomeArea::bindQrCode);
        b.on("getCitys", true, HomeArea::cities);
    }

    private static Object bannerClick(Backend.Call c) {
        for (State.Banner banner : c.state.banners) {
            if (String.valueOf(banner.id).equals(c.param("id"))) {
                banner.clicks++;
                return true;
            }
        }
        throw new Backend.Fail(500, "广告不存在");
    }

    private static Object services(Backend.Call c) {
        List<State.Service> list = new ArrayList<>();
        for (State.Service s : c.state.services) {
            if (!"1".equals(c.param("isHome")) || s.home == 1) list.add(s);
        }
        return list;
    }

    private static Object articles(Backend.Call c) {
        int page = Integer.parseInt(c.param("pageNo"));
        int size = Integer.parseInt(c.param("pageSize"));
        List<State.Article> all = c.state.articles;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("records", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
        return m;
    }

    private static Object article(Backend.Call c) {
        for (State.Article a : c.state.articles) {
            if (String.valueOf(a.id).equals(c.param("id"))) return a;
        }
        throw new Backend.Fail(500, "资讯不存在");
    }

    private static Object dialog(Backend.Call c) {
        for (State.HomeDialog d : c.state.homeDialogs) {
            if (d.city.equals(c.param("city"))) return d;
        }
        return null;
    }

    private static Object dialogClick(Backend.Call c) {
        for (State.HomeDialog d : c.state.homeDialogs) {
            if (String.valueOf(d.id).equals(c.param("id"))) {
                d.clicks++;
                return true;
            }
        }
        throw new Backend.Fail(500, "广告不存在");
    }

    /** One entry per car of the user, with its unpaid stay (if any) priced by the park's rule. */
    private static Object carOrders(Backend.Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Car car : c.user.cars) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", "");
            m.put("id", String.valueOf(car.id));
            m.put("plate", car.plate);
            m.put("plateColor", car.plateColor);
            m.put("isCa", car.isCa);
            m.put("reason", car.reason);
            for (PayArea.Order o : c.state.orders) {
                // The car's current order: the first one with money due.
                if (!o.plate.equals(car.plate) || PayArea.due(c.state, o) == 0) continue;
                m.putAll(PayArea.view(c.state, o, null));
                m.put("id", String.valueOf(car.id));
                m.put("plateColor", car.plateColor);
                m.put("isCa", car.isCa);
                break;
            }
            list.add(m);
        }
        return list;
    }

    /** The cities the app serves, by name, for the city choice. */
    private static Object cities(Backend.Call c) {
        List<String> names = new ArrayList<>();
        for (State.City city : c.state.cities) names.add(city.name);
        return MonthArea.map("citys", names);
    }

    static State.Park park(State s, String parkId) {
        for (State.Park p : s.parks) if (p.parkId.equals(parkId)) return p;
        throw new Backend.Fail(500, "车场不存在");
    }

    /** A scanned code names a park (parkId in its query); binding it records the user's scan. */
    private static Object bindQrCode(Backend.Call c) {
        park(c.state, c.param("parkId"));
        c.state.qrBindings.add(c.user.phone + " " + c.param("parkNo") + "?parkId=" + c.param("parkId"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "coupon".equals(c.param("parkNo")) ? 1 : 2);
        return m;
    }
}
