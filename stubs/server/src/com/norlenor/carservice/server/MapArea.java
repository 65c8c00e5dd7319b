// Stand-in for the app's backend server, which can't be had: car parks of the map (nearby, detail,
// parks near a park, collecting) and the AMap place search answered from the same parks.
package com.norlenor.carservice.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MapArea {

    private MapArea() {
    }

    static void register(Backend b) {
        b.on("getNearByPart", true, MapArea::nearBy);
        b.on("getPartDetail", true, MapArea::detail);
        b.on("getPartNearPart", true, MapArea::nearPark);
        b.on("collectPart", true, c -> collect(c, true));
        b.on("removeCollect", true, c -> collect(c, false));
        b.on("getMyCollect", true, MapArea::collects);
        b.on("placeText", false, MapArea::placeText);
    }

    /** Parks matching keyword (name or address), with their distance from lat/lng; type 0 nearest, 1 most free, 2 cheapest. */
    private static Object nearBy(Backend.Call c) {
        String keyword = c.param("keyword") == null ? "" : c.param("keyword").trim();
        Double lat = number(c.param("lat"));
        Double lng = number(c.param("lng"));
        List<State.Park> parks = new ArrayList<>();
        for (State.Park p : c.state.parks) {
            if (p.parkName.contains(keyword) || p.address.contains(keyword)) parks.add(p);
        }
        Comparator<State.Park> order = Comparator.comparingDouble(p -> lat == null || lng == null ? 0 : km(lat, lng, p));
        if ("1".equals(c.param("type"))) order = Comparator.<State.Park>comparingInt(p -> -free(p)).thenComparing(order);
        if ("2".equals(c.param("type"))) order = Comparator.<State.Park>comparingInt(MapArea::hourFee).thenComparing(order);
        parks.sort(order);
        List<Object> list = new ArrayList<>();
        for (State.Park p : parks) list.add(item(c.user, p, lat, lng));
        return list;
    }

    private static Object detail(Backend.Call c) {
        State.Park p = park(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("park", item(c.user, p, number(c.param("lat")), number(c.param("lng"))));
        m.put("feeRule", p.feeRule.text);
        List<Object> berths = new ArrayList<>();
        for (State.Space s : p.spaces) {
            Map<String, Object> berth = new LinkedHashMap<>();
            berth.put("berthNo", s.no);
            berth.put("free", s.free);
            berths.add(berth);
        }
        m.put("berthList", berths);
        return m;
    }

    /** The other parks, nearest to this one first, ten a page. */
    private static Object nearPark(Backend.Call c) {
        State.Park from = park(c);
        List<State.Park> parks = new ArrayList<>(c.state.parks);
        parks.remove(from);
        parks.sort(Comparator.comparingDouble(p -> km(from.lat, from.lng, p)));
        Double page = number(c.param("currentPage"));
        int start = (page == null ? 0 : page.intValue() - 1) * 10;
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(start, 0); i < Math.min(start + 10, parks.size()); i++) {
            list.add(item(c.user, parks.get(i), from.lat, from.lng));
        }
        return list;
    }

    private static Object collect(Backend.Call c, boolean add) {
        String parkId = park(c).parkId;
        c.user.collects.remove(parkId);
        if (add) c.user.collects.add(parkId);
        return "";
    }

    /** The user's collected parks, in the order collected. */
    private static Object collects(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (String parkId : c.user.collects) {
            for (State.Park p : c.state.parks) if (p.parkId.equals(parkId)) list.add(item(c.user, p, null, null));
        }
        return list;
    }

    /** AMap's place search (its own format, no envelope): the parks of the city matching the keywords. */
    private static Object placeText(Backend.Call c) {
        String city = c.param("city") == null ? "" : c.param("city").replace("市", "");
        String keywords = c.param("keywords") == null ? "" : c.param("keywords").replace("停车场", "").replace("停车", "");
        Double offset = number(c.param("offset"));
        Double page = number(c.param("page"));
        int size = offset == null ? 20 : offset.intValue();
        int start = (page == null ? 0 : page.intValue() - 1) * size;
        List<Object> pois = new ArrayList<>();
        int n = 0;
        for (State.Park p : c.state.parks) {
            if (!p.areaName.contains(city) || !(p.parkName.contains(keywords) || p.address.contains(keywords))) continue;
            if (n++ < start || pois.size() >= size) continue;
            Map<String, Object> poi = new LinkedHashMap<>();
            poi.put("name", p.parkName);
            poi.put("location", p.lng + "," + p.lat);
            pois.add(poi);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "1");
        m.put("info", "OK");
        m.put("count", String.valueOf(n));
        m.put("pois", pois);
        return new Backend.Raw(m);
    }

    private static State.Park park(Backend.Call c) {
        for (State.Park p : c.state.parks) if (p.parkId.equals(c.param("parkId"))) return p;
        throw new Backend.Fail(500, "停车场不存在");
    }

    private static Map<String, Object> item(State.User user, State.Park p, Double lat, Double lng) {
        int free = free(p);
        int total = p.spaces.size();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.parkId);
        m.put("parkId", p.parkId);
        m.put("parkName", p.parkName);
        m.put("lat", p.lat);
        m.put("lng", p.lng);
        m.put("distance", lat == null || lng == null ? null : String.format(Locale.US, "%.2f", km(lat, lng, p)));
        m.put("parkLocation", p.address);
        m.put("roadType", p.roadType);
        m.put("isHindBerth", p.hindBerth);
        m.put("img", p.img);
        m.put("favorite", user.collects.contains(p.parkId));
        m.put("status", free == 0 ? "已满" : free * 5 <= total ? "紧张" : free * 2 >= total ? "充足" : "正常");
        m.put("spaceLeftNum", free);
        m.put("spaceNum", total);
        return m;
    }

    private static int free(State.Park p) {
        int n = 0;
        for (State.Space s : p.spaces) if (s.free) n++;
        return n;
    }

    /** Price per hour in cents, from the fee rule. */
    private static int hourFee(State.Park p) {
        return p.feeRule.unitFee * 60 / p.feeRule.unitMinutes;
    }

    private static double km(double lat, double lng, State.Park p) {
        double dLat = Math.toRadians(p.lat - lat);
        double dLng = Math.toRadians(p.lng - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
