package standin.backend;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.backend.BackendServer.ERROR;
import static standin.backend.BackendServer.map;

/**
 * Part of the stand-in backend (see BackendServer): the personal centre's wallet, welfare coins,
 * my coupons and vouchers, my gift codes and my orders, with recharging and continuing to pay an
 * order (paySubOrder, getPaySubList, payOrder; payOrder also serves XTChoosePayActivityOrder).
 *
 * <p>What it reads from the other groups: the orders in {@code server.orders} (PayEndpoints), the
 * coupons the player claimed ({@link GameTabEndpoints#CLAIMED_COUPONS}), the gift codes he got
 * ({@link GameTabEndpoints#CLAIMED_GIFTS}) with their gifts ({@code server.gameTab}) and
 * {@code user.balance}, {@code user.welfare}, {@code user.payPassword}. Statements are worked out
 * from what happened: recharges and welfare grants kept here, and the wallet parts (moneypay,
 * welfarepay) of every paid order.
 *
 * <p>What it keeps, in {@code User.extra}:
 * <ul>
 * <li>{@code "vouchers"} (the list PayEndpoints answers getVouchersList from): each new player gets
 * {@link #seed seeded} one usable and one expired voucher; keys id, name, desc, content, balance
 * (the face value, "10.00"), surplusbalance (what is left), usebalance (what was spent), expire
 * and starttime and endtime ("yyyy-MM-dd", the last day it can be used), game_id, gamename.</li>
 * <li>{@link #RECHARGES}: the player's recharge orders (ordernumber, amount, paycode, status 0/1).</li>
 * <li>{@link #MONEY} and {@link #WELFARE}: recharges and welfare grants, as the statement rows.</li>
 * </ul>
 * An order this group cancels gets {@code status} 4 (closed). Billing answers unpaid: a recharge or
 * a third-party part of an order is paid only when its pay page is opened while
 * {@code server.isPaid()}.
 */
public final class WalletEndpoints {
    public static final String PAY_PAGE = "/pay/walletPay";
    static final String RECHARGES = "wallet.recharges";
    static final String MONEY = "wallet.money";
    static final String WELFARE = "wallet.welfare";
    private static final String SEEDED = "wallet.seeded";
    private static final int ROWS = 10;
    private static final long DAY = 24 * 3600;

    private WalletEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("/Parking/getUserInfo", r -> {
            BackendServer.User user = r.user();
            return map("money", PayEndpoints.m2(user.balance), "welfare", PayEndpoints.m2(user.welfare));
        });
        server.register("/Parking/moneyDetail", r -> map("list", BackendServer.page(
                statement(server, r.user(), false, r.getInt("type", 0)), r.getInt("page", 1), ROWS)));
        server.register("/Parking/welfareDetail", r -> map("list", BackendServer.page(
                statement(server, r.user(), true, r.getInt("type", 0)), r.getInt("page", 1), ROWS)));
        server.register("/pay/rechargeParking", r -> {
            BackendServer.User user = r.user();
            String paycode = r.get("paycode");
            double amount = PayEndpoints.parse(r.get("amount"));
            if (!paycode.equals("wxpay") && !paycode.equals("alipay")) throw new BackendServer.Reply(ERROR, "不支持的支付方式");
            if (!(amount > 0)) throw new BackendServer.Reply(ERROR, "请选择充值金额");
            Map<String, Object> recharge = map("ordernumber", "CZ" + System.currentTimeMillis() + server.newId(),
                    "amount", amount, "paycode", paycode, "status", 0, "time", now());
            listOf(user, RECHARGES).add(recharge);
            return map("paycode", paycode, "from", payPageLink(server, (String) recharge.get("ordernumber"), paycode));
        });
        server.registerPage(PAY_PAGE, params -> payPage(server, params));

        server.register("/cardvoucher/couponNumber", r -> {
            int[] count = new int[4];
            for (Map<String, Object> coupon : GameTabEndpoints.claimedCoupons(r.user())) count[couponState(coupon)]++;
            return map("not_total", count[1], "use_total", count[2], "expire_total", count[3]);
        });
        server.register("/cardvoucher/myCoupon", r -> {
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> coupon : GameTabEndpoints.claimedCoupons(r.user())) {
                if (couponState(coupon) == r.getInt("type", 1)) shown.add(coupon);
            }
            return BackendServer.page(shown, r.getInt("page", 1), ROWS);
        });
        server.register("/cardvoucher/voucherNumber", r -> {
            int[] count = new int[4];
            for (Map<String, Object> voucher : vouchers(r.user())) count[voucherState(voucher)]++;
            return map("not_total", count[1], "use_total", count[2], "expire_total", count[3]);
        });
        server.register("/cardvoucher/myVoucher", r -> {
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> voucher : vouchers(r.user())) {
                if (voucherState(voucher) == r.getInt("type", 1)) shown.add(voucher);
            }
            return BackendServer.page(shown, r.getInt("page", 1), ROWS);
        });
        server.register("/cardvoucher/welfare", r -> BackendServer.list(
                map("id", 1, "title", "每日签到领福利币", "image", "", "createtime", "2026-01-01", "updatetime", "2026-01-01", "sort", 1),
                map("id", 2, "title", "充值返代金券", "image", "", "createtime", "2026-01-01", "updatetime", "2026-01-01", "sort", 2)));

        // Gift codes never run out of date here, so the expired list (type 1) stays empty.
        server.register("/Gift/getMyGiftTotal", r ->
                map("not_total", GameTabEndpoints.claimedGifts(r.user()).size(), "use_total", 0));
        server.register("/Gift/getmyGiftList", r -> {
            List<Map<String, Object>> gifts = new ArrayList<>();
            if (r.getInt("type", 2) == 2) {
                for (Map.Entry<Integer, String> claimed : GameTabEndpoints.claimedGifts(r.user()).entrySet()) {
                    Map<String, Object> gift = server.gameTab.gift(claimed.getKey());
                    gifts.add(0, map("id", claimed.getKey(), "name", gift.get("name"), "icon", gift.get("icon"),
                            "gamename", gift.get("game_name"), "key", claimed.getValue(), "starttime", gift.get("starttime"),
                            "endtime", gift.get("endtime"), "game_id", gift.get("game_id"),
                            "Instructions", gift.get("Instructions"), "content", gift.get("content")));
                }
            }
            return map("list", BackendServer.page(gifts, r.getInt("page", 1), ROWS));
        });

        server.register("/order/getSpendOrder", r -> {
            BackendServer.User user = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (PayEndpoints.Order order : server.orders.values()) {
                if (order.userUid.equals(user.uid) && order.roleUid.equals(r.get("user_play"))) list.add(0, orderInfo(user, order));
            }
            return map("total", list.size(), "orderList", BackendServer.page(list, r.getInt("page", 1), ROWS));
        });
        server.register("/order/getSpendOrderDetail", r -> {
            BackendServer.User user = r.user();
            PayEndpoints.Order order = order(server, user, r.get("ordernumber"));
            Map<String, Object> info = orderInfo(user, order);
            List<Object> logs = new ArrayList<>();
            if (order.status == 1) {
                for (Map<String, String> part : order.payList) {
                    logs.add(map("paycodename", payName(part.get("pay_code")), "amount", PayEndpoints.m2(PayEndpoints.parse(part.get("pay_amount"))),
                            "paynumber", order.ordernumber, "status", 1, "createtime", dateTime(order.payTime)));
                }
            }
            info.put("order_pay_logs", logs);
            return map("orderInfo", info);
        });
        server.register("/order/operateOrder", r -> {
            PayEndpoints.Order order = order(server, r.user(), r.get("ordernumber"));
            if (order.status != 0 && order.status != 2) throw new BackendServer.Reply(ERROR, "该订单不能取消", map("status", 0));
            order.status = 4;
            return map("status", 1);
        });

        server.register("/pay/paySubOrder", r -> {
            BackendServer.User user = r.user();
            PayEndpoints.Order order = unpaid(server, user, r.get("ordernumber"));
            return map("order", map("ordernumber", order.ordernumber, "orderamount", PayEndpoints.m2(order.amount)),
                    "payList", BackendServer.list(
                            payWay("voucherpay", "代金券", "1", "1", "1", "2", usableVouchers(user).size()),
                            payWay("moneypay", "余额支付（" + PayEndpoints.m2(user.balance) + "）", "2", "0", "0", "1", 0),
                            payWay("wxpay", "微信支付", "3", "0", "0", "1", 0),
                            payWay("alipay", "支付宝支付", "3", "0", "0", "1", 0)));
        });
        server.register("/pay/getPaySubList", r -> {
            BackendServer.User user = r.user();
            unpaid(server, user, r.get("ordernumber"));
            List<Object> list = new ArrayList<>();
            if (r.get("sub_type").equals("voucherpay")) {
                for (Map<String, Object> voucher : usableVouchers(user)) {
                    list.add(map("id", voucher.get("id"), "name", voucher.get("name"), "desc", voucher.get("desc"),
                            "content", voucher.get("content"), "expire", voucher.get("expire"),
                            "money", PayEndpoints.parse((String) voucher.get("surplusbalance"))));
                }
            }
            return map("total", list.size(), "list", BackendServer.page(list, r.getInt("page", 1), ROWS));
        });
        server.register("/pay/payOrder", r -> payOrder(server, r));
    }

    /** Lets the platform give a player welfare coins, e.g. for an activity; kept in his statement. */
    public static void grantWelfare(BackendServer.User user, double coins, String title) {
        user.welfare += coins;
        listOf(user, WELFARE).add(record(recordId++, "+" + PayEndpoints.m2(coins), 1, "activity", title, "福利发放", title, now()));
    }

    /**
     * Checks the split against the order, the wallet and the pay password (needed when vouchers
     * are used). Vouchers count for what is left on them, at most the order's amount. A split the
     * wallet covers alone is paid at once, each part answered "true"; a third-party part is
     * answered with the page to pay it on.
     */
    private static Object payOrder(BackendServer server, BackendServer.Request r) {
        BackendServer.User user = r.user();
        PayEndpoints.Order order = unpaid(server, user, r.get("ordernumber"));
        List<Map<String, String>> payList = PayEndpoints.payList(r);
        List<Map<String, String>> parts = new ArrayList<>();
        double total = 0;
        String third = null;
        for (Map<String, String> part : payList) {
            String code = String.valueOf(part.get("pay_code"));
            double amount;
            switch (code) {
                case "voucherpay":
                    if (user.payPassword.isEmpty() || !user.payPassword.equals(r.get("pay_password"))) {
                        throw new BackendServer.Reply(ERROR, "安全密码错误");
                    }
                    amount = 0;
                    for (String id : String.valueOf(part.get("pay_extend_id")).split(",")) {
                        Map<String, Object> voucher = findVoucher(user, id);
                        if (voucher == null || voucherState(voucher) != 1) throw new BackendServer.Reply(ERROR, "代金券不可用");
                        amount += PayEndpoints.parse((String) voucher.get("surplusbalance"));
                    }
                    amount = Math.min(amount, order.amount);
                    break;
                case "moneypay":
                    amount = PayEndpoints.parse(part.get("pay_amount"));
                    if (amount > user.balance + 0.001) throw new BackendServer.Reply(ERROR, "余额不足");
                    break;
                case "wxpay":
                case "alipay":
                    amount = PayEndpoints.parse(part.get("pay_amount"));
                    third = code;
                    break;
                default:
                    throw new BackendServer.Reply(ERROR, "不支持的支付方式");
            }
            if (!(amount >= 0)) throw new BackendServer.Reply(ERROR, "支付金额错误");
            total += amount;
            parts.add(map2("pay_code", code, "pay_amount", PayEndpoints.m2(amount), "pay_extend_id", String.valueOf(part.get("pay_extend_id"))));
        }
        if (total < order.amount - 0.01) throw new BackendServer.Reply(ERROR, "支付金额不足");
        order.payList = parts;
        List<Object> answer = new ArrayList<>();
        for (Map<String, String> part : parts) {
            String code = part.get("pay_code");
            answer.add(map("name", code, "result", code.equals(third) ? payPageLink(server, order.ordernumber, code) : "true"));
        }
        if (third == null) PayEndpoints.settle(user, order);
        return answer;
    }

    /** What rechargeParking and payOrder hand the pay screen: a page that goes to the pay page. */
    private static String payPageLink(BackendServer server, String ordernumber, String payCode) {
        String url = server.url() + PAY_PAGE + "?ordernumber=" + ordernumber + "&pay_code=" + payCode;
        return "<body><p>正在前往" + payName(payCode) + "…</p><a href=\"" + url + "\">前往支付</a>"
                + "<script>location.href='" + url + "';</script></body>";
    }

    /**
     * The pay page of a recharge or of an order's third-party part: the stand-in for the wx/ali
     * cashier. Billing answers unpaid: it pays, and tells the screen code 1, only while
     * {@code server.isPaid()}.
     */
    private static String payPage(BackendServer server, Map<String, String> params) {
        String ordernumber = String.valueOf(params.get("ordernumber"));
        String payCode = String.valueOf(params.get("pay_code"));
        int code = 0;
        String what = "订单不存在";
        for (BackendServer.User user : server.users.values()) {
            for (Map<String, Object> recharge : listOf(user, RECHARGES)) {
                if (!recharge.get("ordernumber").equals(ordernumber)) continue;
                double amount = (double) recharge.get("amount");
                if ((int) recharge.get("status") == 0 && server.isPaid()) {
                    recharge.put("status", 1);
                    user.balance += amount;
                    listOf(user, MONEY).add(record(recordId++, "+" + PayEndpoints.m2(amount), 1, "recharge", "余额充值", "余额充值", payName(payCode), now()));
                }
                code = (int) recharge.get("status");
                what = "余额充值 ￥" + PayEndpoints.m2(amount);
            }
            PayEndpoints.Order order = server.orders.get(ordernumber);
            if (order != null && order.userUid.equals(user.uid)) {
                if ((order.status == 0 || order.status == 2) && server.isPaid()) PayEndpoints.settle(user, order);
                code = order.status == 1 ? 1 : 0;
                what = order.goodsName + " ￥" + PayEndpoints.m2(order.amount);
            }
        }
        String status = code == 1 ? "支付成功" : "未支付";
        return "<html><head><meta charset=\"utf-8\"><title>" + payName(payCode) + "</title></head><body>"
                + "<h3>" + payName(payCode) + "</h3><p>订单：" + ordernumber + "</p><p>" + what + "</p>"
                + "<p>状态：" + status + "</p>"
                + "<button onclick=\"android.payResConfirm()\">完成</button>"
                + "<script>android.payRes('{\"code\":" + code + ",\"msg\":\"" + status + "\"}');</script>"
                + "</body></html>";
    }

    /**
     * Statement rows, newest first: kept rows (recharges or welfare grants) and the wallet parts of
     * paid orders. type 1 keeps income, 2 spending, anything else all.
     */
    private static List<Map<String, Object>> statement(BackendServer server, BackendServer.User user, boolean welfare, int type) {
        List<Map<String, Object>> rows = new ArrayList<>(listOf(user, welfare ? WELFARE : MONEY));
        for (PayEndpoints.Order order : server.orders.values()) {
            if (order.status != 1 || !order.userUid.equals(user.uid)) continue;
            for (Map<String, String> part : order.payList) {
                double amount = PayEndpoints.parse(part.get("pay_amount"));
                if (welfare && "welfarepay".equals(part.get("pay_code"))) {
                    rows.add(record(order.paySeq, "-" + PayEndpoints.m2(amount * PayEndpoints.WELFARE_EXCHANGE), 2, "order", order.goodsName, "游戏消费", "福利币抵扣", order.payTime));
                } else if (!welfare && "moneypay".equals(part.get("pay_code"))) {
                    rows.add(record(order.paySeq, "-" + PayEndpoints.m2(amount), 2, "order", order.goodsName, "游戏消费", "余额支付", order.payTime));
                }
            }
        }
        rows.removeIf(row -> (type == 1 || type == 2) && !String.valueOf(type).equals(row.get("type")));
        // Newest first: a row's id tells when it happened among the others.
        rows.sort(Comparator.comparing((Map<String, Object> row) -> (Integer) row.get("id")).reversed());
        for (Map<String, Object> row : rows) row.put("user_id", Integer.parseInt(user.uid));
        return rows;
    }

    private static Map<String, Object> record(int id, String amount, int type, String kind, String title, String typeCate, String typeName, long time) {
        return map("id", id, "amount", amount, "type", String.valueOf(type), "transaction_money_records_type", kind,
                "transaction_money_records_id", 0, "createtime", dateTime(time), "title", title,
                "type_cate", typeCate, "type_name", typeName);
    }

    /** The next statement row's id, counting what happened in order (a paid order takes one too). */
    static int recordId = 1;

    private static Map<String, Object> orderInfo(BackendServer.User user, PayEndpoints.Order order) {
        return map("ordernumber", order.ordernumber, "game_name", "示例游戏", "orderamount", PayEndpoints.m2(order.amount),
                "status", order.status, "createtime", dateTime(order.createTime), "payamount", PayEndpoints.m2(order.amount),
                "nickname", user.nickname, "order_goods", BackendServer.list(map("name", order.goodsName, "details", order.goodsDesc)));
    }

    private static PayEndpoints.Order order(BackendServer server, BackendServer.User user, String ordernumber) {
        PayEndpoints.Order order = server.orders.get(ordernumber);
        if (order == null || !order.userUid.equals(user.uid)) throw new BackendServer.Reply(ERROR, "订单不存在", map("status", 0));
        return order;
    }

    private static PayEndpoints.Order unpaid(BackendServer server, BackendServer.User user, String ordernumber) {
        PayEndpoints.Order order = order(server, user, ordernumber);
        if (order.status == 1) throw new BackendServer.Reply(ERROR, "订单已支付");
        if (order.status == 4) throw new BackendServer.Reply(ERROR, "订单已关闭");
        return order;
    }

    private static Map<String, Object> payWay(String code, String name, String type, String mustPwd, String hasChoose,
                                              String maxChoose, int total) {
        return map("pay_code", code, "pay_code_name", name, "pay_type", type, "must_pwd", mustPwd,
                "has_choose", hasChoose, "max_choose_num", maxChoose, "icon", "", "total", total);
    }

    /** 1 not used yet, 2 used, 3 out of date. */
    static int couponState(Map<String, Object> coupon) {
        if (!Integer.valueOf(0).equals(coupon.get("status"))) return 2;
        return seconds(String.valueOf(coupon.get("endtime"))) < now() ? 3 : 1;
    }

    /** 1 something left to spend, 2 spent, 3 out of date. */
    private static int voucherState(Map<String, Object> voucher) {
        if (PayEndpoints.parse((String) voucher.get("surplusbalance")) <= 0) return 2;
        return seconds(String.valueOf(voucher.get("expire"))) + DAY <= now() ? 3 : 1;
    }

    private static List<Map<String, Object>> usableVouchers(BackendServer.User user) {
        List<Map<String, Object>> usable = new ArrayList<>();
        for (Map<String, Object> voucher : vouchers(user)) {
            if (voucherState(voucher) == 1) usable.add(voucher);
        }
        return usable;
    }

    static Map<String, Object> findVoucher(BackendServer.User user, String id) {
        for (Map<String, Object> voucher : vouchers(user)) {
            if (String.valueOf(voucher.get("id")).equals(id.trim())) return voucher;
        }
        return null;
    }

    /** The player's vouchers; a new player starts with one usable and one expired. */
    private static List<Map<String, Object>> vouchers(BackendServer.User user) {
        seed(user);
        return listOf(user, "vouchers");
    }

    private static void seed(BackendServer.User user) {
        if (user.extra.containsKey(SEEDED)) return;
        user.extra.put(SEEDED, true);
        long now = now();
        listOf(user, "vouchers").add(voucher(1, "新人代金券", "10.00", now - DAY, now + 30 * DAY));
        listOf(user, "vouchers").add(voucher(2, "限时代金券", "5.00", now - 30 * DAY, now - DAY));
    }

    private static Map<String, Object> voucher(int id, String name, String balance, long start, long end) {
        return map("id", id, "name", name, "desc", "全部游戏可用", "content", "支付时抵扣现金", "balance", balance,
                "surplusbalance", balance, "usebalance", "0.00", "expire", day(end), "starttime", day(start),
                "endtime", day(end), "game_id", 0, "gamename", "");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> listOf(BackendServer.User user, String key) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent(key, k -> new ArrayList<Map<String, Object>>());
    }

    private static Map<String, String> map2(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static String payName(String payCode) {
        switch (String.valueOf(payCode)) {
            case "alipay":
                return "支付宝支付";
            case "wxpay":
                return "微信支付";
            case "moneypay":
                return "余额支付";
            case "voucherpay":
                return "代金券";
            case "welfarepay":
                return "福利币";
            case "couponpay":
                return "优惠券";
            default:
                return "折扣";
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" as epoch seconds; 0 when it is neither. */
    private static long seconds(String time) {
        for (String format : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format, Locale.CHINA).parse(time.trim()).getTime() / 1000;
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return 0;
    }

    private static String dateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }

}
