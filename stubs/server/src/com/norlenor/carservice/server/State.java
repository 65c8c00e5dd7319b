// Stand-in for the app's backend server, which can't be had: its in-memory state, seeded from seed.json.
package com.norlenor.carservice.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all backend data in memory. seed() reads seed.json with Gson into the public fields. Gson
 * skips transient fields by default, so they keep their initializers, and monthOrders is also
 * reset by hand; these hold run-time tokens, codes, bills, recharges and records. seed also raises
 * nextId above every seeded user and car id, and to at least 1000, so bill numbers and ids taken
 * later from nextId start past them. The lookups by token, phone and advert position give null
 * when nothing matches.
 */
public class State {

    public static class City {
        public String id;
        public String name;
        public double lat;
        public double lng;
    }

    public static class Advert {
        public int id;
        public String position;
        public String image;
        public int disType;
        public String clickUrl;
        public int clicks;
    }

    public static class Car {
        public int id;
        public String plate;
        public String plateColor;
        public Integer isCa; // null: no certification state yet
        public int isDefault;
        public int carPay;
        public String reason;
    }

    public static class User {
        public int id;
        public String phone;
        public String password;
        public String nickName;
        public String image;
        public String driverId;
        public int wallet;
        public int point;
        public String city;
        public List<Car> cars = new ArrayList<>();
        public List<String> collects = new ArrayList<>();
    }

    public static class ShopItem {
        public int goodsTypeId;
        public String name;
        public int pointFee;
        public int counts;
        public String imgUrl;
        public int stock;
    }

    /** A wallet recharge bill; paid only when its payment is confirmed. */
    public static class Recharge {
        public String billNo;
        public User user;
        public int amount;
        public boolean paid;
    }

    public static class FeeRule {
        public int freeMinutes;
        public int unitMinutes;
        public int unitFee;
        public int dayCap;
        public String text;
    }

    public static class Space {
        public String no;
        public boolean free;
    }

    public static class Park {
        public String parkId;
        public String parkCode;
        public String parkName;
        public String address;
        public String areaName;
        public String roadType;
        public int parkType;
        public double lat;
        public double lng;
        public String img;
        public String startTime;
        public String endTime;
        public FeeRule feeRule;
        public boolean hindBerth;
        public List<Space> spaces = new ArrayList<>();
        public int leftBagSpaceNum;
    }

    public static class Banner {
        public int id;
        public String image;
        public String color;
        public int disType;
        public String clickUrl;
        public String city;
        public int clicks;
    }

    public static class Service {
        public int id;
        public String name;
        public String image;
        public int type;
        public String address;
        public int home;
    }

    public static class Article {
        public int id;
        public String title;
        public String image;
        public String articleUrl;
        public String publishTime;
    }

    public static class MonthRule {
        public int ruleId;
        public String ruleName;
        public String parkCode;
        public String groupId;
        public String groupName;
        public int scope;
        public int bagable;
        public int needAudit;
        public String parkInfoDesc;
        public String pkgDesc;
        public String notice;
    }

    public static class MonthPackage {
        public int ruleId;
        public int bagType;
        public int duration;
        public int price;
        public String tagName;
        public int newEnergyPrice;
    }

    public static class MonthGroup {
        public int groupId;
        public String groupName;
        public List<String> parkCodes = new ArrayList<>();
    }

    /** A user's month card; bagState 1 active, 2 cancel in review, 5 in review, 6 approved awaiting payment, 7 review failed. */
    public static class MonthCard {
        public int userId;
        public String certCode;
        public String flowCode;
        public int ruleId;
        public String parkCode;
        public String plateNo;
        public int plateColor;
        public int bagState;
        public String startTime;
        public String endTime;
        public int duration;
        public int payAmount;
        public int refundMoney;
        public String reviewStateContent;
        public Map<String, String> pics = new HashMap<>();
    }

    /** A month-card bill: what it pays for, and whether it is paid. */
    public static class MonthOrder {
        public String billNo;
        public int userId;
        public Map<String, String> params;
        public boolean renew;
        public int orderState;
    }

    public static class MoneyTile {
        public int amount;
        public String tagName;
    }

    public static class Notice {
        public String title;
    }

    public static class HomeDialog {
        public int id;
        public String city;
        public int disNum;
        public int disType;
        public String imageUrl;
        public String clickUrl;
        public int clicks;
    }

    public static class Message {
        public int id;
        public String phone;
        public String title;
        public String text;
        public String remark;
        public String createTime;
        public int read;
        public String skipType;
        public String afterOpen;
        public String inUnid;
        public String parkId;
    }


    // Seeded from seed.json.
    public String shopUrl;
    public List<City> cities = new ArrayList<>();
    public List<Advert> adverts = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Park> parks = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Service> services = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<MonthRule> monthRules = new ArrayList<>();
    public List<MonthPackage> monthPackages = new ArrayList<>();
    public List<MoneyTile> moneyTiles = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<HomeDialog> homeDialogs = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<ShopItem> shopItems = new ArrayList<>();
    public List<PayArea.Order> orders = new ArrayList<>();
    public List<PayArea.Coupon> coupons = new ArrayList<>();
    public int bagModel;
    public List<MonthGroup> monthGroups = new ArrayList<>();
    public List<Object> monthTemplates = new ArrayList<>();
    public List<MonthCard> monthCards = new ArrayList<>();
    public transient List<MonthOrder> monthOrders = new ArrayList<>();
    public transient int uploads;

    // Run-time only.
    public transient Map<String, String> codes = new HashMap<>();
    public transient Map<String, User> tokens = new HashMap<>();
    public transient int nextId = 1;
    /** Scanned codes bound: "phone parkNo?query". */
    public transient List<String> qrBindings = new ArrayList<>();
    public transient Map<String, Recharge> recharges = new HashMap<>();
    public transient Map<String, PayArea.Bill> bills = new HashMap<>();
    /** Checks of a paid bill that still answer "not paid", as while the server settles a payment. */
    public transient int settlingChecks;
    public transient List<WalletArea.Record> records = new ArrayList<>();

    static State seed() {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            State s = new Gson().fromJson(in, State.class);
            s.nextId = 1000;
            s.monthOrders = new ArrayList<>();
            for (User u : s.users) {
                if (u.cars == null) u.cars = new ArrayList<>();
                if (u.driverId == null) u.driverId = u.cars.isEmpty() ? "0" : String.valueOf(u.id);
                s.nextId = Math.max(s.nextId, u.id + 1);
                for (Car c : u.cars) s.nextId = Math.max(s.nextId, c.id + 1);
            }
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public User userByToken(String token) {
        return tokens.get(token);
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    public Advert advert(String position) {
        for (Advert a : adverts) if (a.position.equals(position)) return a;
        return null;
    }
}
