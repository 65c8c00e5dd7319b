// Stand-in for the app's backend server, which can't be had: month cards (parks, rules, packages, plates,
// applications, uploads, the user's cards, wallet payment, renewal and cancellation).
package com.norlenor.carservice.server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MonthArea {

    private static final String[] STATE_TEXT = {"", "生效中", "退订审核中", "已退订", "已过期", "审核中", "待支付", "审核未通过"};

    private MonthArea() {
    }

    static void register(Backend b) {
        b.on("getBagModel", true, c -> map("bagModel", c.state.bagModel));
        b.on("listBagParkInfos", true, MonthArea::parks);
        b.on("parkBagRules", true, c -> rules(c.state, c.param("parkCode")));
        b.on("certBagRules", true, c -> rules(c.state, card(c, c.param("certCode")).parkCode));
        b.on("parkGroup", true, MonthArea::group);
        b.on("newPkg", true, c -> packages(c, rule(c.state, c.param("ruleId")), c.param("startTime")));
        b.on("multiNewPkg", true, c -> packages(c, rule(c.state, c.param("ruleId")), c.param("startTime")));
        b.on("bagRule", true, MonthArea::renewals);
        b.on("bagMultiCert", true, MonthArea::renewals);
        b.on("bagPlates", true, MonthArea::plates);
        b.on("applyTemplate", true, c -> c.state.monthTemplates);
        b.on("bagNotice", true, c -> map("notice", rule(c.state, c.param("ruleId")).notice));
        b.on("bagCertApply", true, MonthArea::apply);
        b.on("updateApply", true, MonthArea::updateApply);
        b.on("applyInfoResult", true, MonthArea::applyInfo);
        b.on("certificatePicPost", true, MonthArea::upload);
        b.on("monthCardList", true, MonthArea::cards);
        b.on("monthPreviewCancel", true, MonthArea::previewCancel);
        b.on("monthCancel", true, MonthArea::cancel);
        b.on("newBagOrder", false, c -> order(c, false));
        b.on("renewBagPreOrder", false, c -> order(c, true));
        b.on("monthPayState", true, MonthArea::payState);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static State.Park park(State s, String code) {
        for (State.Park p : s.parks) if (p.parkCode.equals(code)) return p;
        throw new Backend.Fail(500, "车场不存在");
    }

    private static State.MonthRule rule(State s, String ruleId) {
        for (State.MonthRule r : s.monthRules) if (String.valueOf(r.ruleId).equals(ruleId)) return r;
        throw new Backend.Fail(500, "规则不存在");
    }

    private static State.MonthGroup groupOf(State s, String groupId) {
        for (State.MonthGroup g : s.monthGroups) if (String.valueOf(g.groupId).equals(groupId)) return g;
        return null;
    }

    /** The parks a rule covers: its group's, else its own park. */
    private static List<String> parkCodes(State s, State.MonthRule r) {
        State.MonthGroup g = groupOf(s, r.groupId);
        return g != null ? g.parkCodes : List.of(r.parkCode);
    }

    private static State.MonthCard card(Backend.Call c, String certCode) {
        for (State.MonthCard m : c.state.monthCards) {
            if (m.certCode.equals(certCode) && (c.user == null || m.userId == c.user.id)) return m;
        }
        throw new Backend.Fail(500, "月卡不存在");
    }

    private static State.MonthCard cardByFlow(Backend.Call c, String flowCode) {
        for (State.MonthCard m : c.state.monthCards) {
            if (m.flowCode.equals(flowCode) && (c.user == null || m.userId == c.user.id)) return m;
        }
        throw new Backend.Fail(500, "申请不存在");
    }

    private static Object parks(Backend.Call c) {
        double lat = Double.parseDouble(c.param("latitude")), lng = Double.parseDouble(c.param("longitude"));
        String name = c.param("parkName");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Park p : c.state.parks) {
            if (!sellsCards(c.state, p.parkCode) || (name != null && !p.parkName.contains(name))) continue;
            int distance = (int) distance(lat, lng, p.lat, p.lng);
            list.add(map("parkCode", p.parkCode, "parkName", p.parkName, "parkingAddress", p.address, "areaName", p.areaName,
                    "parkType", p.parkType, "leftBagSpaceNum", p.leftBagSpaceNum, "distance", distance,
                    "parkLatitude", String.valueOf(p.lat), "parkLongitude", String.valueOf(p.lng)));
        }
        Comparator<Map<String, Object>> byDistance = Comparator.comparingInt(m -> (Integer) m.get("distance"));
        list.sort("desc".equals(c.param("distanceSort")) ? byDistance.reversed() : byDistance);
        return list;
    }

    private static boolean sellsCards(State s, String parkCode) {
        for (State.MonthRule r : s.monthRules) if (parkCodes(s, r).contains(parkCode)) return true;
        return false;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Object rules(State s, String parkCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.MonthRule r : s.monthRules) {
            if (!parkCodes(s, r).contains(parkCode)) continue;
            State.Park income = park(s, r.parkCode);
            list.add(map("ruleId", r.ruleId, "ruleName", r.ruleName, "groupId", r.groupId, "groupName", r.groupName,
                    "scope", r.scope, "bagable", r.bagable, "parkInfoDesc", r.parkInfoDesc, "pkgDesc", r.pkgDesc,
                    "bagBtnLabel", "办理", "incomeParkCode", income.parkCode, "incomeParkName", income.parkName));
        }
        return list;
    }

    private static Object group(Backend.Call c) {
        State.MonthGroup g = groupOf(c.state, c.param("groupId"));
        if (g == null) throw new Backend.Fail(500, "车组不存在");
        List<Object> parks = new ArrayList<>();
        for (String code : g.parkCodes) parks.add(parkInfo(c.state, code));
        return map("groupId", g.groupId, "groupName", g.groupName, "parkInfos", parks);
    }

    private static Object parkInfo(State s, String code) {
        State.Park p = park(s, code);
        return map("parkCode", p.parkCode, "parkName", p.parkName, "parkAddr", p.address, "parkId", p.parkId.hashCode() & 0xffff);
    }

    /** The rule's packages for a start date (today to 30 days on); new-energy plates pay their own price. */
    private static Object packages(Backend.Call c, State.MonthRule r, String startTime) {
        LocalDate today = LocalDate.now();
        LocalDate start = startTime == null || startTime.isEmpty() ? today : LocalDate.parse(startTime);
        return packageList(c.state, r, start, today, today.plusDays(30), "1".equals(c.param("newEnergy")));
    }

    private static Object packageList(State s, State.MonthRule r, LocalDate start, LocalDate min, LocalDate max, boolean newEnergy) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.MonthPackage p : s.monthPackages) {
            if (p.ruleId != r.ruleId) continue;
            int price = newEnergy && p.newEnergyPrice > 0 ? p.newEnergyPrice : p.price;
            list.add(map("ruleId", r.ruleId, "ruleName", r.ruleName, "bagType", p.bagType, "duration", p.duration,
                    "price", price, "tagName", p.tagName, "selectable", 1, "explain", "", "pkgDesc", r.pkgDesc,
                    "defaultStartTime", start.toString(), "endTime", end(start, p).toString(), "oriEndTime", "",
                    "minStartTime", min.toString(), "maxStartTime", max.toString()));
        }
        return list;
    }

    private static LocalDate end(LocalDate start, State.MonthPackage p) {
        return (p.bagType == 1 ? start.plusDays(p.duration) : start.plusMonths(p.duration)).minusDays(1);
    }

    /** Renewal packages of a card: they start the day after it ends, or up to 30 days later. */
    private static Object renewals(Backend.Call c) {
        State.MonthCard m = card(c, c.param("certCode"));
        LocalDate start = LocalDate.parse(m.endTime).plusDays(1);
        return packageList(c.state, rule(c.state, String.valueOf(m.ruleId)), start, start, start.plusDays(30), false);
    }

    private static Object plates(Backend.Call c) {
        State.MonthRule r = rule(c.state, c.param("ruleId"));
        List<Object> list = new ArrayList<>();
        for (State.Car car : c.user.cars) {
            list.add(map("plateId", String.valueOf(car.id), "plateNo", car.plate, "formatPlateNo", car.plate,
                    "plateColor", 0, "bagable", 1, "needAudit", r.needAudit, "explain", r.needAudit == 1 ? "需上传资料审核" : ""));
        }
        return list;
    }

    private static void putPics(State.MonthCard m, Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().startsWith("pic") && !e.getValue().isEmpty()) m.pics.put(e.getKey(), e.getValue());
        }
    }

    /** An application for review: a new card in state 5. */
    private static Object apply(Backend.Call c) {
        State.MonthCard m = newCard(c.state, c.user.id, c.params);
        m.bagState = 5;
        putPics(m, c.params);
        return map("flowCode", m.flowCode);
    }

    private static State.MonthCard newCard(State s, int userId, Map<String, String> p) {
        State.MonthCard m = new State.MonthCard();
        int id = s.nextId++;
        m.userId = userId;
        m.certCode = "MC" + id;
        m.flowCode = "F" + id;
        m.ruleId = Integer.parseInt(p.get("ruleId"));
        m.parkCode = p.get("parkCode");
        m.plateNo = p.get("plateNo");
        m.startTime = p.get("startTime");
        m.endTime = p.get("endTime");
        m.duration = Integer.parseInt(p.get("duration"));
        m.payAmount = Integer.parseInt(p.get("payAmount"));
        s.monthCards.add(m);
        return m;
    }

    /** New pictures for a failed application: it goes back to review. */
    private static Object updateApply(Backend.Call c) {
        State.MonthCard m = cardByFlow(c, c.param("flowCode"));
        putPics(m, c.params);
        m.bagState = 5;
        m.reviewStateContent = null;
        return map("flowCode", m.flowCode);
    }

    private static Object applyInfo(Backend.Call c) {
        State.MonthCard m = cardByFlow(c, c.param("flowCode"));
        State.MonthRule r = rule(c.state, String.valueOf(m.ruleId));
        List<?> results = Backend.GSON.fromJson(Backend.GSON.toJson(c.state.monthTemplates), List.class);
        for (Object g : results) {
            for (Object d : (List<?>) ((Map<?, ?>) g).get("datas")) {
                @SuppressWarnings("unchecked") Map<String, Object> data = (Map<String, Object>) d;
                String url = m.pics.get("pic" + ((Number) data.get("type")).intValue());
                if (url != null) data.put("picUrl", url);
            }
        }
        return map("flowCode", m.flowCode, "reviewState", m.bagState, "reviewStateTitle", STATE_TEXT[m.bagState],
                "reviewStateContent", m.reviewStateContent, "ruleId", String.valueOf(m.ruleId), "parkCode", m.parkCode,
                "payAmount", m.payAmount, "scope", r.scope, "duration", m.duration, "plateNo", m.plateNo,
                "plateColor", String.valueOf(m.plateColor), "groupId", r.groupId,
                "results", results);
    }

    private static Object upload(Backend.Call c) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (e.getKey().equals("files")) urls.add("https://img.example.com/upload/" + (++c.state.uploads) + "-" + e.getValue());
        }
        return urls;
    }

    private static Object cards(Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (State.MonthCard m : c.state.monthCards) {
            if (m.userId != c.user.id) continue;
            State.MonthRule r = rule(c.state, String.valueOf(m.ruleId));
            List<Object> parks = new ArrayList<>();
            for (String code : parkCodes(c.state, r)) parks.add(parkInfo(c.state, code));
            list.add(map("certCode", m.certCode, "flowCode", m.flowCode, "bagState", m.bagState,
                    "bagStateText", STATE_TEXT[m.bagState], "bagMyself", 1, "cancelable", m.bagState == 1 ? 1 : 0,
                    "renewable", m.bagState == 1 ? 1 : 0, "rebagable", 0, "comingDueDesc", "",
                    "startTime", m.startTime, "endTime", m.endTime, "validTime", m.startTime + "至" + m.endTime,
                    "parkInfos", parks, "plateInfos", List.of(map("plateNo", m.plateNo, "formatPlateNo", m.plateNo, "plateColor", m.plateColor))));
        }
        return list.isEmpty() ? null : list; // no cards: no list
    }

    /** The user's cards in force, the My tab's count. */
    static int activeCards(Backend.Call c) {
        int n = 0;
        for (State.MonthCard m : c.state.monthCards) if (m.userId == c.user.id && m.bagState == 1) n++;
        return n;
    }

    /** Refund: the paid amount for the days still to come (from tomorrow), pro rata. */
    private static int refund(State.MonthCard m) {
        LocalDate start = LocalDate.parse(m.startTime), end = LocalDate.parse(m.endTime);
        LocalDate from = LocalDate.now().plusDays(1).isAfter(start) ? LocalDate.now().plusDays(1) : start;
        long total = ChronoUnit.DAYS.between(start, end) + 1, left = Math.max(0, ChronoUnit.DAYS.between(from, end) + 1);
        return (int) (m.payAmount * left / total);
    }

    private static Object previewCancel(Backend.Call c) {
        State.MonthCard m = card(c, c.param("certCode"));
        if (m.bagState != 1) throw new Backend.Fail(500, "当前月卡不可退订");
        int refund = refund(m);
        return map("cancelTime", System.currentTimeMillis(), "cancelable", 1, "refundMoney", refund,
                "explain", String.format("退订后可退还%.2f元，", refund / 100f));
    }

    private static Object cancel(Backend.Call c) {
        State.MonthCard m = card(c, c.param("certCode"));
        if (m.bagState != 1) throw new Backend.Fail(500, "当前月卡不可退订");
        m.bagState = 2;
        m.refundMoney = Integer.parseInt(c.param("refundMoney"));
        return map("certCode", m.certCode, "cancelTime", c.param("cancelTime"));
    }

    /**
     * A bill for a new card (flowCode: an approved application; else a purchase at a park) or a renewal
     * (certCode). No token is sent: the user is the card's owner, or the owner of the plate. Wallet
     * (payType 6) pays at once; other channels leave the bill unpaid.
     */
    private static Object order(Backend.Call c, boolean renew) {
        Map<String, String> p = c.params;
        State.MonthCard m = null;
        int userId;
        if (renew) {
            m = card(c, p.get("certCode"));
            userId = m.userId;
        } else if (p.get("flowCode") != null) {
            m = cardByFlow(c, p.get("flowCode"));
            if (m.bagState != 6) throw new Backend.Fail(500, "当前月卡不可支付");
            userId = m.userId;
        } else {
            userId = plateOwner(c.state, p.get("plateNo")).id;
        }
        State.MonthOrder o = new State.MonthOrder();
        o.billNo = "MB" + (c.state.nextId++);
        o.userId = userId;
        o.params = p;
        o.renew = renew;
        c.state.monthOrders.add(o);
        if ("6".equals(p.get("payType"))) {
            State.User user = null;
            for (State.User u : c.state.users) if (u.id == userId) user = u;
            int amount = Integer.parseInt(p.get("payAmount"));
            if (user.wallet < amount) throw new Backend.Fail(500, "余额不足");
            user.wallet -= amount;
            WalletArea.record(c.state, user, "月卡缴费", -amount);
            o.orderState = 1;
            if (m == null) m = newCard(c.state, userId, p);
            if (renew) {
                m.endTime = p.get("endTime");
            } else {
                m.bagState = 1;
                m.payAmount = amount;
            }
        }
        return map("billNo", o.billNo, "prepay", "out_trade_no=" + o.billNo + "&total_amount=" + p.get("payAmount"));
    }

    private static State.User plateOwner(State s, String plate) {
        for (State.User u : s.users) for (State.Car car : u.cars) if (car.plate.equals(plate)) return u;
        throw new Backend.Fail(500, "车辆不存在");
    }

    private static Object payState(Backend.Call c) {
        for (State.MonthOrder o : c.state.monthOrders) {
            if (o.billNo.equals(c.param("orderNo")) && o.userId == c.user.id) return map("orderState", o.orderState);
        }
        throw new Backend.Fail(500, "订单不存在");
    }
}
