package standin.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.backend.BackendServer.ERROR;
import static standin.backend.BackendServer.map;

/**
 * Part of the stand-in backend (see BackendServer): the personal centre's game tab. Discount
 * coupons, gift packs, rebate activities and trade listings are a little seed content shared by
 * every player (coupons and gifts run out as players claim them); what each player claimed, the
 * rebate applications he sent and which of them he has read are kept per player.
 *
 * <p>What other groups may read, all in {@code User.extra}:
 * <ul>
 * <li>{@link #CLAIMED_COUPONS} ({@code "gametab.claimedCoupons"}): {@code List<Map<String, Object>>},
 * one map per coupon claimed on the discount tab, oldest first, with the keys
 * {@code /cardvoucher/myCoupon} answers: coupon_id (Integer), name, amount ("10.00"), startfee
 * ("100.00", the spend the coupon needs), condition ("满100.00元可用"), range, starttime and endtime
 * ("yyyy-MM-dd HH:mm:ss"), game_id (Integer), game_name, status (Integer, 0 = not used yet), reasons
 * (""). Whoever spends a coupon sets its status.</li>
 * <li>{@link #CLAIMED_GIFTS} ({@code "gametab.claimedGifts"}): {@code Map<Integer, String>}, gift id
 * to the code the player got.</li>
 * <li>{@link #RECHARGES} ({@code "gametab.recharges"}): {@code List<Map<String, Object>>}, one map per
 * game order that ended paid, appended by whoever settles it: uid (String, the sub-account), game_id
 * (String), amount (Double, yuan), time (Long, epoch millis). The rebate form's recharge amount, and
 * the most an application may claim, is their sum for one sub-account from a date on.</li>
 * <li>{@link #applies} ({@code "gametab.rebateApplies"}): the player's rebate applications, newest
 * first, in the shape {@code /Bt/getBtcreateList} answers them (status 0 under review, 1 handed out,
 * 2 rejected, 3 issued; is_read 0 until the player opened the review remarks).</li>
 * </ul>
 */
public final class GameTabEndpoints {
    public static final String CLAIMED_COUPONS = "gametab.claimedCoupons";
    public static final String CLAIMED_GIFTS = "gametab.claimedGifts";
    public static final String RECHARGES = "gametab.recharges";
    private static final String APPLIES = "gametab.rebateApplies";
    private static final String GAME_NAME = "示例游戏";
    private static final int ROWS = 10;
    private static final long DAY = 24 * 3600;

    private final BackendServer server;
    private final List<Map<String, Object>> coupons = new ArrayList<>();
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    private final List<Map<String, Object>> activities = new ArrayList<>();
    private final List<Map<String, Object>> listings = new ArrayList<>();

    private GameTabEndpoints(BackendServer server) {
        this.server = server;
        long now = System.currentTimeMillis() / 1000;
        coupons.add(coupon(1, "新手代金券", "5.00", "30.00", 100, now - DAY, now + 30 * DAY));
        coupons.add(coupon(2, "满100减10", "10.00", "100.00", 50, now - DAY, now + 30 * DAY));
        coupons.add(coupon(3, "限量大额券", "50.00", "500.00", 1, now - DAY, now + 7 * DAY));
        gifts.add(gift(11, true, "首充礼包", "钻石x100，金币x10000", "充值任意金额后可在游戏内兑换", "价值 68 元", 50));
        gifts.add(gift(21, false, "新手礼包", "金币x5000，体力药水x5", "在游戏设置-兑换码中输入礼包码", "价值 10 元", 200));
        gifts.add(gift(22, false, "进阶礼包", "强化石x20，经验书x10", "在游戏设置-兑换码中输入礼包码", "价值 30 元", 100));
        activities.add(activity("1", "累计充值返利", "充值返利", 0, 1, now - 10 * DAY, 0,
                "活动期间累计充值满 100 元，可申请返还 10% 代金券。"));
        activities.add(activity("2", "每日登录奖励", "登录奖励", 1, 0, now - 10 * DAY, now + 20 * DAY,
                "每日登录游戏，奖励自动发放到游戏邮箱。"));
        activities.add(activity("3", "开服冲级赛", "冲级奖励", 0, 0, now - 30 * DAY, now - DAY,
                "开服七天内等级达到 50 级可申请奖励。"));
        listings.add(listing(31, "满级战士出售", "一区", "128.00", "500.00", "全身神装，坐骑齐全"));
        listings.add(listing(32, "VIP5 法师号", "二区", "88.00", "300.00", "稀有时装三套"));
    }

    static void register(BackendServer server) {
        server.gameTab = new GameTabEndpoints(server);
        server.gameTab.registerAll();
    }

    /** The gift pack with the given id, as the gift list shows it. */
    Map<String, Object> gift(int id) {
        return find(gifts, String.valueOf(id), "礼包不存在");
    }

    private void registerAll() {
        server.register("/Game/getGameCount", r -> gameCount(r.user()));

        server.register("/Transaction/preferential", r -> {
            BackendServer.User user = r.user();
            List<Object> page = new ArrayList<>();
            for (Map<String, Object> coupon : BackendServer.page(coupons, r.getInt("page", 1), ROWS)) {
                Map<String, Object> shown = new LinkedHashMap<>(coupon);
                shown.put("is_receive", claimed(user, (int) coupon.get("id")) == null ? 0 : 1);
                page.add(shown);
            }
            return page;
        });
        server.register("/appcoupon/getCoupon", r -> {
            BackendServer.User user = r.user();
            Map<String, Object> coupon = find(coupons, r.get("coupon_id"), "优惠券不存在");
            if (claimed(user, (int) coupon.get("id")) != null) throw new BackendServer.Reply(ERROR, "您已领取过该优惠券");
            if ((int) coupon.get("stock") <= 0) throw new BackendServer.Reply(ERROR, "优惠券已被领完");
            coupon.put("stock", (int) coupon.get("stock") - 1);
            claimedCoupons(user).add(map("coupon_id", coupon.get("id"), "name", coupon.get("name"),
                    "amount", coupon.get("amount"), "startfee", coupon.get("threshold"),
                    "condition", "满" + coupon.get("threshold") + "元可用", "range", coupon.get("range"),
                    "starttime", dateTime((long) (int) coupon.get("begintime")),
                    "endtime", dateTime((long) (int) coupon.get("closetime")), "game_id", r.getInt("game_id", 0),
                    "game_name", GAME_NAME, "status", 0, "reasons", ""));
            return "";
        });

        server.register("/Gift/getGiftList", r -> {
            BackendServer.User user = r.user();
            int page = r.getInt("page", 1);
            List<Map<String, Object>> recharge = new ArrayList<>();
            List<Map<String, Object>> free = new ArrayList<>();
            for (Map<String, Object> gift : gifts) {
                Map<String, Object> shown = new LinkedHashMap<>(gift);
                String key = claimedGifts(user).get((int) gift.get("id"));
                shown.put("gift_status", key == null ? 0 : 1);
                shown.put("key", key == null ? "" : key);
                shown.put("surplus", (int) gift.get("left") * 100 / (int) gift.get("num") + "%");
                shown.remove("left");
                shown.remove("recharge");
                ((boolean) gift.get("recharge") ? recharge : free).add(shown);
            }
            return map("recharge_gift", page <= 1 ? recharge : new ArrayList<>(),
                    "free_gift", BackendServer.page(free, page, ROWS));
        });
        server.register("/Gift/getGiftPost", r -> {
            BackendServer.User user = r.user();
            Map<String, Object> gift = find(gifts, r.get("gift_id"), "礼包不存在");
            int id = (int) gift.get("id");
            if (claimedGifts(user).containsKey(id)) throw new BackendServer.Reply(ERROR, "您已领取过该礼包");
            if ((int) gift.get("left") <= 0) throw new BackendServer.Reply(ERROR, "礼包已被领完");
            gift.put("left", (int) gift.get("left") - 1);
            String code = BackendServer.md5(user.uid + ":" + id + ":" + System.nanoTime()).substring(0, 12).toUpperCase(Locale.ROOT);
            claimedGifts(user).put(id, code);
            return code;
        });

        server.register("/Bt/getGamebt", r -> {
            BackendServer.User user = r.user();
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> activity : activities) {
                Map<String, Object> shown = new LinkedHashMap<>(activity);
                int read = unreadApplies(user, (String) activity.get("id")) == 0 ? 1 : 0;
                shown.put("is_read", read);
                shown.put("is_read_list", read);
                list.add(shown);
            }
            return map("total", list.size(), "list", list);
        });
        server.register("/Bt/getGameBtAppApply", r -> {
            BackendServer.User user = r.user();
            return map("money", recharged(user, r.get("uid"), gameId(r), parseDay(r.get("starttime"))));
        });
        server.register("/Bt/setBtcreate", r -> {
            BackendServer.User user = r.user();
            Map<String, Object> activity = find(activities, r.get("bt_id"), "活动不存在");
            if ((int) activity.get("pid_type") != 0) throw new BackendServer.Reply(ERROR, "该活动奖励自动发放，无需申请");
            if (ended(activity)) throw new BackendServer.Reply(ERROR, "活动已结束");
            if (r.get("game_server").trim().isEmpty() || r.get("role_name").trim().isEmpty()) {
                throw new BackendServer.Reply(ERROR, "请把必填项填写完整");
            }
            Map<String, Object> sub = null;
            for (Map<String, Object> each : LoginEndpoints.subAccounts(user)) {
                if (r.get("uid").equals(String.valueOf(each.get("uid")))) sub = each;
            }
            if (sub == null) throw new BackendServer.Reply(ERROR, "小号不存在");
            double money;
            try {
                money = Double.parseDouble(r.get("recharge_money"));
            } catch (NumberFormatException e) {
                throw new BackendServer.Reply(ERROR, "充值金额不正确");
            }
            long since = parseDay(r.get("starttime"));
            if (since < 0) throw new BackendServer.Reply(ERROR, "请选择充值时间");
            if (money <= 0 || money > recharged(user, r.get("uid"), gameId(r), since)) {
                throw new BackendServer.Reply(ERROR, "充值金额与充值记录不符");
            }
            String id = server.newId();
            applies(user).add(0, map("id", id, "uid", r.get("uid"), "user_id", user.uid, "game_name", GAME_NAME,
                    "game_server", r.get("game_server").trim(), "role_id", r.get("role_id").trim(),
                    "role_name", r.get("role_name").trim(), "recharge_money", r.get("recharge_money"),
                    "remarks", r.get("remarks"), "status", 0, "createtime", dateTime(System.currentTimeMillis() / 1000),
                    "bt_id", activity.get("id"), "btordernumber", "BT" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + id,
                    "nickname", sub.get("nickname"), "icon", "", "is_read", 0,
                    "admin_remarks", "您的返利申请已提交，客服将在 1-3 个工作日内审核。"));
            throw new BackendServer.Reply(BackendServer.OK, "申请已提交，请等待审核");
        });
        server.register("/Bt/getBtcreateList", r -> {
            List<Map<String, Object>> applies = applies(r.user());
            return map("total", applies.size(), "list", BackendServer.page(applies, r.getInt("page", 1), ROWS));
        });
        server.register("/Bt/clickRead", r -> {
            find(applies(r.user()), r.get("id"), "申请记录不存在").put("is_read", 1);
            return "";
        });

        server.register("/Transaction/getTransactionBannerDetil", r -> {
            r.user();
            return map("total", listings.size(), "list", BackendServer.page(listings, r.getInt("page", 1), ROWS));
        });
    }

    /**
     * The tab's badges and dots. A badge counts what is on offer; a dot asks the player to act:
     * coupon_already_total counts the coupons he can still claim, gift_already_total is 1 while a
     * gift is left that he has not claimed, act_bt_read is 1 once he has read all his rebate
     * applications. The key ctivity_total is spelt as the client reads it.
     */
    private Map<String, Object> gameCount(BackendServer.User user) {
        int couponTotal = 0, couponClaimable = 0;
        for (Map<String, Object> coupon : coupons) {
            if ((int) coupon.get("stock") <= 0) continue;
            couponTotal++;
            if (claimed(user, (int) coupon.get("id")) == null) couponClaimable++;
        }
        int giftClaimable = 0;
        for (Map<String, Object> gift : gifts) {
            if ((int) gift.get("left") > 0 && !claimedGifts(user).containsKey((int) gift.get("id"))) giftClaimable++;
        }
        int running = 0;
        for (Map<String, Object> activity : activities) {
            if (!ended(activity)) running++;
        }
        return map("coupon_total", couponTotal, "coupon_already_total", couponClaimable,
                "gift_total", gifts.size(), "gift_already_total", giftClaimable > 0 ? 1 : 0,
                "ctivity_total", running, "trading_total", listings.size(),
                "act_bt_read", unreadApplies(user, null) == 0 ? 1 : 0);
    }

    private static Map<String, Object> coupon(int id, String name, String amount, String threshold, int total, long begin, long close) {
        return map("id", id, "name", name, "amount", amount, "threshold", threshold, "begintime", (int) begin,
                "closetime", (int) close, "status", 1, "stock", total, "total", total, "range", GAME_NAME,
                "endtime", dateTime(close), "expire", dateTime(close).substring(0, 10));
    }

    private static Map<String, Object> gift(int id, boolean recharge, String name, String content, String instructions, String amount, int num) {
        return map("id", id, "recharge", recharge, "name", name, "game_id", 0, "game_name", GAME_NAME, "icon", "",
                "num", num, "left", num, "Instructions", instructions, "content", content,
                "starttime", "2026-01-01", "endtime", "永久有效", "amount", amount);
    }

    private static Map<String, Object> activity(String id, String title, String type, int pidType, int permanent,
                                                long start, long end, String description) {
        return map("id", id, "title", title, "content", description, "type_name", type, "bt_type_id", id,
                "starttime", start, "endtime", end, "introduce", description, "pid_type", pidType,
                "activity_description", description, "activity_time", permanent,
                "reward_type_name", pidType == 0 ? "代金券" : "游戏道具", "hearf", "");
    }

    private static Map<String, Object> listing(int id, String title, String server, String price, String paid, String features) {
        return map("id", id, "title", title, "game_name", GAME_NAME, "icon", "", "price", price,
                "payamount", "累计充值" + paid + "元", "createtime", "2026-12-01 10:00", "ordernumber", "JY2026120100" + id,
                "game_server", server, "features", features);
    }

    private static boolean ended(Map<String, Object> activity) {
        return (int) activity.get("activity_time") == 0 && (long) activity.get("endtime") <= System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> find(List<Map<String, Object>> items, String id, String missing) {
        for (Map<String, Object> item : items) {
            if (String.valueOf(item.get("id")).equals(id)) return item;
        }
        throw new BackendServer.Reply(ERROR, missing);
    }

    private static Map<String, Object> claimed(BackendServer.User user, int couponId) {
        for (Map<String, Object> coupon : claimedCoupons(user)) {
            if ((int) coupon.get("coupon_id") == couponId) return coupon;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> claimedCoupons(BackendServer.User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent(CLAIMED_COUPONS, k -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public static Map<Integer, String> claimedGifts(BackendServer.User user) {
        return (Map<Integer, String>) user.extra.computeIfAbsent(CLAIMED_GIFTS, k -> new LinkedHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> applies(BackendServer.User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent(APPLIES, k -> new ArrayList<>());
    }

    /** Unread applications of the player, for one activity or (activityId null) all of them. */
    private static int unreadApplies(BackendServer.User user, String activityId) {
        int unread = 0;
        for (Map<String, Object> apply : applies(user)) {
            if ((int) apply.get("is_read") == 0 && (activityId == null || activityId.equals(apply.get("bt_id")))) unread++;
        }
        return unread;
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> recharges(BackendServer.User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent(RECHARGES, k -> new ArrayList<>());
    }

    /** What the sub-account paid in this game from the given moment (epoch millis) on. */
    private static double recharged(BackendServer.User user, String subUid, String gameId, long since) {
        double total = 0;
        for (Map<String, Object> recharge : recharges(user)) {
            if (subUid.equals(recharge.get("uid")) && gameId.equals(recharge.get("game_id"))
                    && (long) recharge.get("time") >= since) {
                total += (double) recharge.get("amount");
            }
        }
        return total;
    }

    private static String gameId(BackendServer.Request r) {
        return r.get("game_id");
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" as epoch millis; -1 when it is neither. */
    private static long parseDay(String time) {
        for (String format : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format, Locale.CHINA).parse(time.trim()).getTime();
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return -1;
    }

    private static String dateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
