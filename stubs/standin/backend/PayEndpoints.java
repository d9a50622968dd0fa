package standin.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend (see BackendServer): the game-payment endpoints (XTOrderPayActivity1,
 * XTOrderPayActivity, XTChoosePayActivityOrder) and the pay page their XTPayActivity shows.
 * <p>
 * State it keeps, for the other groups to read:
 * <ul>
 * <li>{@code server.orders}: ordernumber -> {@link Order}; an order is made by createSpendOrderNew or
 * createSpendOrder (one per user and cpnumber), starts unpaid ({@code status} 0) and gets
 * {@code status} 1 only when settled: paid wholly from the wallet, or its pay page is opened while
 * {@code server.isPaid()}. {@code payList} is the split last sent to payOrderNew.</li>
 * <li>The coupons offered are those the player claimed on the game tab
 * ({@link GameTabEndpoints#claimedCoupons}) that are unused, in date and reached by the price;
 * spending one sets its {@code status} to 1.</li>
 * <li>{@code user.extra.get("vouchers")}: {@code List<Map<String, Object>>} as getVouchersList answers
 * them (id, name, expire, balance, surplusbalance); none unless another group adds some.</li>
 * <li>{@code user.balance} (yuan) and {@code user.welfare} (welfare coins, {@link #WELFARE_EXCHANGE}
 * to the yuan) are spent when an order settles; they start empty.</li>
 * </ul>
 */
public final class PayEndpoints {
    public static final String PAY_PAGE = "/pay/h5";
    static final int WELFARE_EXCHANGE = 100;
    /** The game's discount in tenths (9.8 = pay 98%). */
    static final double APP_DISCOUNT = 9.8;
    static final int APP_DISCOUNT_ID = 1;

    /** One game order. */
    public static class Order {
        public String ordernumber, cpnumber, userUid, roleUid, gameId, goodsName, goodsDesc;
        public double amount;
        public long createTime, payTime;
        /** Its payment's place among the statement rows (WalletEndpoints.recordId). */
        public int paySeq;
        /** 0 unpaid, 1 paid. */
        public int status;
        /** The split last sent to payOrderNew: pay_code, pay_amount, pay_extend_id. */
        public List<Map<String, String>> payList = new ArrayList<>();
    }

    private PayEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("/order/createSpendOrderNew", r -> {
            Order order = createOrder(server, r);
            BackendServer.User user = r.user();
            return BackendServer.map("ordernumber", order.ordernumber, "game_icon", "",
                    "app_discount", BackendServer.map("pay_extend_id", APP_DISCOUNT_ID, "value", APP_DISCOUNT),
                    "money", m2(user.balance), "welfare", String.valueOf((long) user.welfare),
                    "welfare_exchange", String.valueOf(WELFARE_EXCHANGE), "balance", m2(user.balance),
                    "payListExtend", BackendServer.list(method("couponpay"), method("discountpay"),
                            method("welfarepay"), method("moneypay")),
                    "payList", BackendServer.list(method("wxpay"), method("alipay")));
        });
        server.register("/order/createSpendOrder", r -> {
            Order order = createOrder(server, r);
            return BackendServer.map("ordernumber", order.ordernumber, "payList", BackendServer.list(
                    oldMethod("moneypay", "余额支付", "1", "1"),
                    oldMethod("wxpay", "微信支付", "2", "0"),
                    oldMethod("alipay", "支付宝支付", "2", "0")));
        });
        server.register("/pay/getCouponList", r -> {
            BackendServer.User user = r.user();
            double amount = parse(r.get("orderamount"));
            List<Object> usable = new ArrayList<>();
            for (Map<String, Object> coupon : GameTabEndpoints.claimedCoupons(user)) {
                if (usable(coupon, amount)) {
                    String endtime = String.valueOf(coupon.get("endtime"));
                    usable.add(BackendServer.map("id", coupon.get("coupon_id"), "name", coupon.get("name"),
                            "desc", coupon.get("condition"), "amount", coupon.get("amount"), "startfee", coupon.get("startfee"),
                            "money", coupon.get("amount"), "starttime", coupon.get("starttime"), "endtime", endtime,
                            "expire", endtime.substring(0, 10), "range", coupon.get("range"), "reasons", coupon.get("reasons")));
                }
            }
            return BackendServer.map("total", usable.size(), "list", BackendServer.page(usable, r.getInt("page", 1), 10));
        });
        server.register("/pay/getVouchersList", r -> {
            List<Object> vouchers = new ArrayList<>(listOf(r.user(), "vouchers"));
            return BackendServer.map("total", vouchers.size(), "list", BackendServer.page(vouchers, r.getInt("page", 1), 10));
        });
        server.register("/pay/checkFreePassword", r ->
                BackendServer.map("status", Boolean.TRUE.equals(r.user().extra.get("free_password"))));
        server.register("/order/getPayList", r -> {
            r.user();
            return BackendServer.map("payList", BackendServer.list(method("wxpay"), method("alipay")));
        });
        server.register("/pay/payOrderNew", r -> payOrder(server, r));
        server.registerPage(PAY_PAGE, params -> payPage(server, params));
    }

    private static Order createOrder(BackendServer server, BackendServer.Request r) {
        BackendServer.User user = r.user();
        String cpnumber = r.get("cpnumber").trim();
        double amount = parse(r.get("orderamount"));
        if (cpnumber.isEmpty()) throw new BackendServer.Reply(BackendServer.ERROR, "游戏订单号不能为空");
        if (!(amount > 0)) throw new BackendServer.Reply(BackendServer.ERROR, "订单金额错误");
        if (r.get("goods_name").trim().isEmpty()) throw new BackendServer.Reply(BackendServer.ERROR, "商品名称不能为空");
        if (r.get("uid").isEmpty()) throw new BackendServer.Reply(BackendServer.ERROR, "请先选择游戏账号");
        for (Order order : server.orders.values()) {
            if (order.userUid.equals(user.uid) && order.cpnumber.equals(cpnumber)) {
                if (order.status == 1) throw new BackendServer.Reply(BackendServer.ERROR, "订单已支付");
                order.amount = amount;
                return order;
            }
        }
        Order order = new Order();
        order.ordernumber = "SP" + System.currentTimeMillis() + server.newId();
        order.cpnumber = cpnumber;
        order.userUid = user.uid;
        order.roleUid = r.get("uid");
        order.gameId = r.get("game_id");
        order.goodsName = r.get("goods_name");
        order.goodsDesc = r.get("goods_desc");
        order.amount = amount;
        order.createTime = System.currentTimeMillis() / 1000;
        server.orders.put(order.ordernumber, order);
        return order;
    }

    /**
     * Checks the split against the order and the wallet. Each third-party part is answered with
     * the page to pay it on; a split the wallet covers alone settles at once, each part answered
     * "true".
     */
    private static Object payOrder(BackendServer server, BackendServer.Request r) {
        BackendServer.User user = r.user();
        Order order = server.orders.get(r.get("ordernumber"));
        if (order == null || !order.userUid.equals(user.uid)) throw new BackendServer.Reply(BackendServer.ERROR, "订单不存在");
        if (order.status == 1) throw new BackendServer.Reply(BackendServer.ERROR, "订单已支付");
        String payToken = r.get("pay_token");
        if (!payToken.isEmpty() && !payToken.equals(user.payPassword)) {
            throw new BackendServer.Reply(BackendServer.ERROR, "安全密码错误");
        }
        List<Map<String, String>> payList = payList(r);
        double total = 0, couponAmount = 0, discount = 0;
        boolean thirdParty = false;
        for (Map<String, String> part : payList) {
            String code = String.valueOf(part.get("pay_code"));
            double amount = parse(part.get("pay_amount"));
            if (!(amount >= 0)) throw new BackendServer.Reply(BackendServer.ERROR, "支付金额错误");
            switch (code) {
                case "wxpay":
                case "alipay":
                    thirdParty = true;
                    break;
                case "moneypay":
                    if (amount > user.balance + 0.001) throw new BackendServer.Reply(BackendServer.ERROR, "余额不足");
                    break;
                case "welfarepay":
                    if (amount * WELFARE_EXCHANGE > user.welfare + 0.001) throw new BackendServer.Reply(BackendServer.ERROR, "福利币不足");
                    break;
                case "couponpay":
                    Map<String, Object> coupon = findCoupon(user, part.get("pay_extend_id"));
                    if (coupon == null || !usable(coupon, order.amount)) {
                        throw new BackendServer.Reply(BackendServer.ERROR, "代金券不可用");
                    }
                    couponAmount = parse((String) coupon.get("amount"));
                    break;
                case "discountpay":
                    discount = amount;
                    break;
                default:
                    throw new BackendServer.Reply(BackendServer.ERROR, "不支持的支付方式");
            }
            total += amount;
        }
        double maxDiscount = Math.max(0, order.amount - couponAmount) * (10 - APP_DISCOUNT) / 10;
        if (discount > maxDiscount + 0.01) throw new BackendServer.Reply(BackendServer.ERROR, "折扣金额错误");
        if (total < order.amount - 0.01) throw new BackendServer.Reply(BackendServer.ERROR, "支付金额不足");
        order.payList = payList;
        List<Object> answer = new ArrayList<>();
        for (Map<String, String> part : payList) {
            String code = part.get("pay_code");
            boolean page = code.equals("wxpay") || code.equals("alipay");
            answer.add(BackendServer.map("name", code, "result", page ? payPageLink(server, order, code) : "true"));
        }
        if (!thirdParty) settle(user, order);
        return answer;
    }

    /** What payOrderNew hands the pay screen for a third-party part: a page that goes to the pay page. */
    private static String payPageLink(BackendServer server, Order order, String payCode) {
        String url = server.url() + PAY_PAGE + "?ordernumber=" + order.ordernumber + "&pay_code=" + payCode;
        return "<body><p>正在前往" + payName(payCode) + "…</p><a href=\"" + url + "\">前往支付</a>"
                + "<script>location.href='" + url + "';</script></body>";
    }

    /**
     * The pay page: the stand-in for the wx/ali cashier. Billing answers unpaid: the order is
     * settled, and the page tells the screen code 1, only while {@code server.isPaid()}.
     */
    private static String payPage(BackendServer server, Map<String, String> params) {
        Order order = server.orders.get(params.get("ordernumber"));
        String status;
        int code;
        if (order == null) {
            code = 0;
            status = "订单不存在";
        } else {
            if (order.status == 0 && server.isPaid()) {
                BackendServer.User user = null;
                for (BackendServer.User each : server.users.values()) {
                    if (each.uid.equals(order.userUid)) user = each;
                }
                if (user != null) settle(user, order);
            }
            code = order.status == 1 ? 1 : 0;
            status = code == 1 ? "支付成功" : "未支付";
        }
        String result = "{\"code\":" + code + ",\"msg\":\"" + status + "\"}";
        return "<html><head><meta charset=\"utf-8\"><title>" + payName(String.valueOf(params.get("pay_code"))) + "</title></head><body>"
                + "<h3>" + payName(String.valueOf(params.get("pay_code"))) + "</h3>"
                + (order == null ? "" : "<p>订单：" + order.ordernumber + "</p><p>商品：" + order.goodsName
                + "</p><p>金额：￥" + m2(order.amount) + "</p>")
                + "<p>状态：" + status + "</p>"
                + "<button onclick=\"android.payResConfirm()\">完成</button>"
                + "<script>android.payRes('" + result + "');</script>"
                + "</body></html>";
    }

    /** The split the screen sends as JSON in payList: one map per part (pay_code, pay_amount, pay_extend_id). */
    static List<Map<String, String>> payList(BackendServer.Request r) {
        List<Map<String, String>> payList;
        try {
            payList = new Gson().fromJson(r.get("payList"), new TypeToken<List<Map<String, String>>>() {
            }.getType());
        } catch (RuntimeException e) {
            payList = null;
        }
        if (payList == null || payList.isEmpty()) throw new BackendServer.Reply(BackendServer.ERROR, "请选择支付方式");
        return payList;
    }

    /** Marks the order paid, spends the wallet parts of its split and notes the recharge for rebates. */
    static void settle(BackendServer.User user, Order order) {
        for (Map<String, String> part : order.payList) {
            double amount = parse(part.get("pay_amount"));
            switch (part.get("pay_code")) {
                case "moneypay":
                    user.balance -= amount;
                    break;
                case "welfarepay":
                    user.welfare -= amount * WELFARE_EXCHANGE;
                    break;
                case "couponpay":
                    Map<String, Object> coupon = findCoupon(user, part.get("pay_extend_id"));
                    if (coupon != null) coupon.put("status", 1);
                    break;
                case "voucherpay":
                    for (String id : part.get("pay_extend_id").split(",")) {
                        Map<String, Object> voucher = WalletEndpoints.findVoucher(user, id);
                        double surplus = parse((String) voucher.get("surplusbalance"));
                        double spent = Math.min(amount, surplus);
                        amount -= spent;
                        voucher.put("surplusbalance", m2(surplus - spent));
                        voucher.put("usebalance", m2(parse((String) voucher.get("usebalance")) + spent));
                    }
                    break;
                default:
                    break;
            }
        }
        order.status = 1;
        order.payTime = System.currentTimeMillis() / 1000;
        order.paySeq = WalletEndpoints.recordId++;
        GameTabEndpoints.recharges(user).add(BackendServer.map("uid", order.roleUid, "game_id", order.gameId,
                "amount", order.amount, "time", System.currentTimeMillis()));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> listOf(BackendServer.User user, String key) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent(key, k -> new ArrayList<Map<String, Object>>());
    }

    /** Whether a claimed coupon can go toward that price: unused, in date, its threshold reached. */
    private static boolean usable(Map<String, Object> coupon, double price) {
        return WalletEndpoints.couponState(coupon) == 1 && parse((String) coupon.get("startfee")) <= price;
    }

    private static Map<String, Object> findCoupon(BackendServer.User user, String id) {
        for (Map<String, Object> coupon : GameTabEndpoints.claimedCoupons(user)) {
            if (String.valueOf(coupon.get("coupon_id")).equals(id)) return coupon;
        }
        return null;
    }

    private static Map<String, Object> method(String code) {
        return BackendServer.map("pay_code", code, "pay_status", true);
    }

    private static Map<String, Object> oldMethod(String code, String name, String type, String mustPwd) {
        return BackendServer.map("pay_code", code, "pay_code_name", name, "pay_type", type, "must_pwd", mustPwd,
                "has_choose", "0", "max_choose_num", "1", "icon", "", "total", 0);
    }

    private static String payName(String payCode) {
        return payCode.equals("alipay") ? "支付宝支付" : "微信支付";
    }

    static double parse(String value) {
        try {
            return Double.parseDouble(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static String m2(double value) {
        return String.format("%.2f", value);
    }
}
