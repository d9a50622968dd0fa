package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.backend.BackendServer.ERROR;
import static standin.backend.BackendServer.OK;
import static standin.backend.BackendServer.map;

/**
 * Part of the stand-in backend (see BackendServer): the personal centre's account tab and the
 * floating ball. Profile and totals, nickname, portrait, password, phone binding and change, pay
 * password, renaming, deleting and defaulting sub-accounts, and the ball's red dot. SMS codes are
 * the ones {@code /Many/sendCode} (LoginEndpoints) sent; sub-accounts are the ones LoginEndpoints
 * keeps.
 *
 * <p>It also plays the OSS bucket the portrait goes to: {@code /Many/uploadExamOss} (GameApiEndpoints)
 * names this server as the OSS endpoint and {@link GameApiEndpoints#BUCKET} as the bucket, and the
 * OSS client, given an IP endpoint, PUTs the picture to {@code /<bucket>/<object key>}; a GET of the
 * same path gives it back.
 *
 * <p>Kept in {@code User.extra}: {@link #MOBILE_CHECKED} (String, the bound number that
 * changeMobileFirst verified, needed by changeMobile) and {@link #PAY_TICKET} (String, the one-time
 * token modPaycode hands out, needed by modPayPasswordNew).
 */
final class AccountEndpoints {
    static final String MOBILE_CHECKED = "account.mobileChecked";
    static final String PAY_TICKET = "account.payTicket";

    private AccountEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("/user/getUserInfo", r -> map("userInfo", userInfo(r.user())));
        server.register("/totalarch/Total", r -> {
            BackendServer.User user = r.user();
            int cards = 0;
            for (Map<String, Object> coupon : GameTabEndpoints.claimedCoupons(user)) {
                if (Integer.valueOf(0).equals(coupon.get("status"))) cards++;
            }
            return map("money", String.format("%.2f", user.balance), "cardtotal", cards, "welfare", (int) user.welfare);
        });
        server.register("/user/changeNickName", r -> {
            BackendServer.User user = r.user();
            String nickname = r.get("nickname").trim();
            if (nickname.isEmpty()) throw new BackendServer.Reply(ERROR, "请输入昵称");
            if (weightedLength(nickname) > 12) throw new BackendServer.Reply(ERROR, "昵称最长12个字符");
            user.nickname = nickname;
            return map("userInfo", userInfo(user));
        });
        server.register("/user/uploadPortrait", r -> {
            BackendServer.User user = r.user();
            String portrait = r.get("portrait");
            if (!portrait.startsWith("http")) throw new BackendServer.Reply(ERROR, "头像地址不正确");
            user.portrait = portrait;
            return map("portrait", portrait);
        });
        server.register("/user/changePassword", r -> {
            BackendServer.User user = r.user();
            String newPassword = r.get("new_password");
            if (!user.password.equals(r.get("old_password"))) throw new BackendServer.Reply(ERROR, "原密码错误");
            if (!newPassword.equals(r.get("new_again_password"))) throw new BackendServer.Reply(ERROR, "两次输入的新密码不一致");
            if (!newPassword.matches("[a-zA-Z](?![a-zA-Z]+$)[0-9A-Za-z]{5,14}")) {
                throw new BackendServer.Reply(ERROR, "密码为字母开头的6-15位数字、字母组合");
            }
            user.password = newPassword;
            // The old sessions end with the old password; the answer carries the new token.
            server.login(user);
            return map("userInfo", userInfo(user));
        });
        server.register("/user/bindMobile", r -> {
            BackendServer.User user = r.user();
            String mobile = r.get("mobile");
            if (!user.mobile.isEmpty()) throw new BackendServer.Reply(ERROR, "已绑定手机号");
            if (server.findUser(mobile) != null) throw new BackendServer.Reply(ERROR, "该手机号已被绑定");
            LoginEndpoints.checkCode(server, mobile, "bindMobile", r.get("sms_code"));
            user.mobile = mobile;
            return map("userInfo", userInfo(user));
        });
        server.register("/user/changeMobileFirst", r -> {
            BackendServer.User user = r.user();
            String mobile = r.get("mobile");
            if (user.mobile.isEmpty() || !user.mobile.equals(mobile)) throw new BackendServer.Reply(ERROR, "请输入已绑定的手机号");
            LoginEndpoints.checkCode(server, mobile, "changeMobileFirst", r.get("sms_code"));
            user.extra.put(MOBILE_CHECKED, mobile);
            throw new BackendServer.Reply(OK, "验证原手机号成功", map("status", 1));
        });
        server.register("/user/changeMobile", r -> {
            BackendServer.User user = r.user();
            String mobile = r.get("mobile");
            if (!user.mobile.equals(user.extra.get(MOBILE_CHECKED))) throw new BackendServer.Reply(ERROR, "请先验证原手机号");
            if (server.findUser(mobile) != null) throw new BackendServer.Reply(ERROR, "该手机号已被绑定");
            LoginEndpoints.checkCode(server, mobile, "changeMobile", r.get("sms_code"));
            user.mobile = mobile;
            user.extra.remove(MOBILE_CHECKED);
            return map("userInfo", userInfo(user));
        });
        server.register("/user/modPaycode", r -> {
            BackendServer.User user = r.user();
            String mobile = r.get("mobile");
            if (user.mobile.isEmpty() || !user.mobile.equals(mobile)) throw new BackendServer.Reply(ERROR, "请输入已绑定的手机号");
            LoginEndpoints.checkCode(server, mobile, "modPaycode", r.get("sms_code"));
            String ticket = BackendServer.md5(user.uid + ":pay:" + System.nanoTime());
            user.extra.put(PAY_TICKET, ticket);
            throw new BackendServer.Reply(OK, "验证成功", map("token", ticket));
        });
        server.register("/user/modPayPasswordNew", r -> {
            BackendServer.User user = r.user();
            if (!r.get("tokens").equals(user.extra.get(PAY_TICKET))) throw new BackendServer.Reply(ERROR, "验证已失效，请重新获取验证码");
            user.payPassword = payPassword(r.get("pay_password"));
            user.extra.remove(PAY_TICKET);
            return map();
        });
        server.register("/user/modPayPassword", r -> {
            BackendServer.User user = r.user();
            String mobile = r.get("mobile");
            if (user.mobile.isEmpty() || !user.mobile.equals(mobile)) throw new BackendServer.Reply(ERROR, "请输入已绑定的手机号");
            LoginEndpoints.checkCode(server, mobile, "modPaycode", r.get("sms_code"));
            user.payPassword = payPassword(r.get("pay_password"));
            return map();
        });
        server.register("/user/userPlayCrt", r -> {
            Map<String, Object> sub = subAccount(r.user(), r.get("id"));
            String nickname = r.get("nickname").trim();
            if (nickname.length() < 3 || nickname.length() > 12) throw new BackendServer.Reply(ERROR, "小号昵称格式不符");
            sub.put("nickname", nickname);
            return sub;
        });
        server.register("/user/userPlayDel", r -> {
            BackendServer.User user = r.user();
            Map<String, Object> sub = subAccount(user, r.get("id"));
            List<Map<String, Object>> subs = LoginEndpoints.subAccounts(user);
            if (subs.size() == 1) throw new BackendServer.Reply(ERROR, "至少保留一个小号");
            subs.remove(sub);
            return map("id", sub.get("id"));
        });
        server.register("/user/userPlayTransfer", r -> {
            BackendServer.User user = r.user();
            Map<String, Object> chosen = subAccount(user, r.get("id"));
            boolean none = "1".equals(r.get("is_all"));
            for (Map<String, Object> sub : LoginEndpoints.subAccounts(user)) {
                sub.put("is_default", !none && sub == chosen ? 1 : 0);
            }
            return map("id", chosen.get("id"), "is_default", chosen.get("is_default"));
        });
        server.register("/Suspenballred/getRedBall", r -> {
            // The ball's dot: tidings for anything unread on the message tab, gamedraw for what
            // the game tab marks (coupons or gifts to claim, unread rebate replies).
            Map<?, ?> notices = (Map<?, ?>) server.answer("/articles/getMessage", r);
            Map<?, ?> activities = (Map<?, ?>) server.answer("/articles/getSysActivity", r);
            Map<?, ?> opinions = (Map<?, ?>) server.answer("/articles/getOpinion", r);
            Map<?, ?> game = (Map<?, ?>) server.answer("/Game/getGameCount", r);
            boolean tidings = unread(notices) || unread(activities)
                    || (opinions != null && ((Number) opinions.get("reply_total")).intValue() > 0);
            boolean gamedraw = game != null && (((Number) game.get("coupon_already_total")).intValue() > 0
                    || ((Number) game.get("gift_already_total")).intValue() == 1
                    || ((Number) game.get("act_bt_read")).intValue() != 1);
            return map("tidings", tidings ? 1 : 0, "gamedraw", gamedraw ? 1 : 0);
        });

        Map<String, byte[]> objects = new ConcurrentHashMap<>();
        server.registerRaw("/" + GameApiEndpoints.BUCKET + "/", exchange -> oss(exchange, objects));
    }

    /** The profile as the screens read data.userInfo. */
    static Map<String, Object> userInfo(BackendServer.User user) {
        return map("uid", user.uid, "username", user.username, "token", user.token, "nickname", user.nickname,
                "mobile", user.mobile, "score", 0, "expires_in", 7200, "email", "", "idcard", user.idCard,
                "realname", user.realName, "portrait", user.portrait, "has_password", user.payPassword.isEmpty() ? 0 : 1);
    }

    /** Characters below 128 count one, others two, as the nickname box counts them. */
    private static int weightedLength(String text) {
        int length = 0;
        for (char c : text.toCharArray()) length += c < 128 ? 1 : 2;
        return length;
    }

    private static String payPassword(String password) {
        if (!password.matches("\\d{6}")) throw new BackendServer.Reply(ERROR, "安全密码必须为6位数字");
        return password;
    }

    private static boolean unread(Map<?, ?> list) {
        return list != null && ((Number) list.get("total")).intValue() > ((Number) list.get("readTotal")).intValue();
    }

    private static Map<String, Object> subAccount(BackendServer.User user, String id) {
        for (Map<String, Object> sub : LoginEndpoints.subAccounts(user)) {
            if (String.valueOf(sub.get("id")).equals(id)) return sub;
        }
        throw new BackendServer.Reply(ERROR, "小号不存在");
    }

    /** The OSS bucket: PUT stores the object under its path, GET gives it back. */
    private static void oss(HttpExchange exchange, Map<String, byte[]> objects) throws IOException {
        String key = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int status = 200;
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] data = readAll(exchange.getRequestBody());
            objects.put(key, data);
            exchange.getResponseHeaders().set("ETag", "\"" + BackendServer.md5(key + data.length).toUpperCase() + "\"");
        } else if (objects.containsKey(key)) {
            body = objects.get(key);
        } else {
            status = 404;
        }
        exchange.getResponseHeaders().set("x-oss-request-id", BackendServer.md5(key));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
