package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static standin.backend.BackendServer.ERROR;
import static standin.backend.BackendServer.map;

/**
 * Part of the stand-in backend (see BackendServer): signing in. Account and password login, SMS
 * codes and phone login, setting a first password, one-key register, forgot password, and the
 * game's sub-accounts ("小号") with their login.
 *
 * <p>SMS codes: {@code /Many/sendCode} 'sends' a code by keeping it in {@link BackendServer#smsCodes}
 * (mobile to code; a test reads it there) with what it was sent for; {@link #checkCode} checks a
 * code against it.
 *
 * <p>Kept in {@code User.extra}: {@link #SUB_ACCOUNTS} (the user's sub-accounts, maps in the shape
 * getSubList answers, plus {@code user_play_token}), {@link #TIPS_SEEN} (Boolean, the sub-account
 * tips were closed: loginLayer) and {@link #RESET_TICKET} (String, the one-time token forgetCode
 * hands out, needed by forgetPasswordNew).
 *
 * <p>The sub-account login answers as the client expects: 200, or 101 when the account has no real
 * name yet (the client then asks for one), 102 when the ID card is a minor's, 2 while the game is not
 * open yet ({@link BackendServer#openTime}).
 */
final class LoginEndpoints {
    static final String SUB_ACCOUNTS = "login.subAccounts";
    static final String TIPS_SEEN = "login.tipsSeen";
    static final String RESET_TICKET = "login.resetTicket";
    private static final Random RANDOM = new Random();

    private LoginEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("/user/login", r -> {
            BackendServer.User user = server.findUser(r.get("username"));
            if (user == null) throw new BackendServer.Reply(ERROR, "账号不存在");
            if (user.password.isEmpty() || !user.password.equals(r.get("password"))) {
                throw new BackendServer.Reply(ERROR, "密码错误");
            }
            return loggedIn(server, user);
        });
        server.register("/user/getGenerateUsername", r -> {
            String username;
            do {
                username = "xt" + (100000 + RANDOM.nextInt(900000));
            } while (server.findUser(username) != null);
            return username;
        });
        server.register("/user/register", r -> {
            String username = r.get("username");
            String mobile = r.get("mobile");
            String password = r.get("password");
            if (!mobile.isEmpty()) {
                checkCode(server, mobile, "register", r.get("sms_code"));
                if (server.findUser(mobile) != null) throw new BackendServer.Reply(ERROR, "该手机号已注册");
                username = mobile;
            } else if (!username.matches("[a-zA-Z](?![a-zA-Z]+$)[0-9A-Za-z]{5,14}")) {
                throw new BackendServer.Reply(ERROR, "用户名为字母开头的6-15位数字、字母组合");
            } else if (server.findUser(username) != null) {
                throw new BackendServer.Reply(ERROR, "用户名已存在");
            }
            checkPassword(password);
            BackendServer.User user = server.addUser(username, password, mobile);
            server.login(user);
            return map("userInfo", AccountEndpoints.userInfo(user));
        });
        server.register("/Many/sendCode", r -> {
            String mobile = r.get("mobile");
            String type = r.get("type");
            if (!mobile.matches("1[1-9]\\d{9}")) throw new BackendServer.Reply(ERROR, "手机号码格式不正确");
            if ("forgetcode".equals(type) && server.findUser(mobile) == null) {
                throw new BackendServer.Reply(ERROR, "该手机号未绑定账号");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            server.smsCodes.put(mobile, code);
            server.smsCodeTypes.put(mobile, type);
            return map("status", 1, "verify", 0);
        });
        server.register("/user/login_phone", r -> {
            String mobile = r.get("mobile");
            checkCode(server, mobile, "login_phone", r.get("sms_code"));
            BackendServer.User user = server.findUser(mobile);
            if (user == null) user = server.addUser(mobile, "", mobile);
            return loggedIn(server, user);
        });
        server.register("/user/setPassword", r -> {
            BackendServer.User user = r.user();
            String password = r.get("password");
            checkPassword(password);
            user.password = password;
            return map();
        });
        server.register("/user/forgetCode", r -> {
            String mobile = r.get("mobile");
            checkCode(server, mobile, "forgetcode", r.get("sms_code"));
            BackendServer.User user = server.findUser(mobile);
            if (user == null) throw new BackendServer.Reply(ERROR, "该手机号未绑定账号");
            String ticket = BackendServer.md5(user.uid + ":reset:" + System.nanoTime());
            user.extra.put(RESET_TICKET, ticket);
            return map("token", ticket);
        });
        server.register("/user/forgetPasswordNew", r -> {
            BackendServer.User user = server.findUser(r.get("mobile"));
            if (user == null || !r.get("token").equals(user.extra.get(RESET_TICKET))) {
                throw new BackendServer.Reply(ERROR, "验证已失效，请重新获取验证码");
            }
            checkPassword(r.get("password"));
            user.password = r.get("password");
            user.extra.remove(RESET_TICKET);
            server.smsCodes.remove(user.mobile);
            // The old sessions end with the old password.
            server.login(user);
            return map("userInfo", AccountEndpoints.userInfo(user));
        });
        server.register("/user/getSubList", r -> {
            BackendServer.User user = r.user();
            return map("subList", subAccounts(user), "first_user_play", Boolean.TRUE.equals(user.extra.get(TIPS_SEEN)) ? 1 : 0);
        });
        server.register("/user/userPlayRegister", r -> {
            BackendServer.User user = r.user();
            String nickname = r.get("nickname").trim();
            if (nickname.isEmpty()) throw new BackendServer.Reply(ERROR, "请输入昵称");
            for (Map<String, Object> sub : subAccounts(user)) {
                if (nickname.equals(sub.get("nickname"))) throw new BackendServer.Reply(ERROR, "小号昵称已存在");
            }
            String uid = server.newId();
            Map<String, Object> sub = map("id", Integer.parseInt(uid), "user_id", Integer.parseInt(user.uid), "uid", uid,
                    "game_id", r.getInt("game_id", 0), "nickname", nickname,
                    "createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()),
                    "is_default", 0, "status", 1);
            subAccounts(user).add(sub);
            return map("uid", uid, "nickname", nickname);
        });
        server.register("/user/LoginLayer", r -> {
            r.user().extra.put(TIPS_SEEN, true);
            return map();
        });
        server.register("/user/userPlayLogin", r -> {
            BackendServer.User user = r.user();
            Map<String, Object> sub = null;
            for (Map<String, Object> each : subAccounts(user)) {
                if (each.get("uid").equals(r.get("uid"))) sub = each;
            }
            if (sub == null) throw new BackendServer.Reply(ERROR, "小号不存在");
            if (server.openTime * 1000L > System.currentTimeMillis()) {
                throw new BackendServer.Reply(2, "游戏暂未开服，敬请期待", map("first_time", server.openTime));
            }
            if (isMinor(user.idCard)) throw new BackendServer.Reply(102, "未成年人不能在此时段登录游戏");
            String playToken = BackendServer.md5(sub.get("uid") + ":" + user.token);
            sub.put("user_play_token", playToken);
            Map<String, Object> data = map("Info", map("uid", sub.get("uid"), "nickname", sub.get("nickname"),
                    "user_play_token", playToken, "idcard", user.idCard, "realname", user.realName));
            if (user.realName.isEmpty()) throw new BackendServer.Reply(101, "请先进行实名认证", data);
            return data;
        });
    }

    /** The login answer: the profile with a fresh token, and whether a password is still to be set. */
    private static Map<String, Object> loggedIn(BackendServer server, BackendServer.User user) {
        server.login(user);
        return map("userInfo", AccountEndpoints.userInfo(user), "is_password", user.password.isEmpty() ? 1 : 0);
    }

    /** The user's sub-accounts, made on first use. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> subAccounts(BackendServer.User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent(SUB_ACCOUNTS, k -> new ArrayList<Map<String, Object>>());
    }

    /** The last code sent to the number must be given, and have been sent for that use. */
    static void checkCode(BackendServer server, String mobile, String type, String code) {
        if (code.isEmpty() || !code.equals(server.smsCodes.get(mobile)) || !type.equals(server.smsCodeTypes.get(mobile))) {
            throw new BackendServer.Reply(ERROR, "验证码错误");
        }
    }

    private static void checkPassword(String password) {
        if (!password.matches("[a-zA-Z](?![a-zA-Z]+$)[0-9A-Za-z]{5,14}")) {
            throw new BackendServer.Reply(ERROR, "密码为字母开头的6-15位数字、字母组合");
        }
    }

    /** Whether the 18-digit ID card's birth date (digits 7 to 14) is less than 18 years ago. */
    private static boolean isMinor(String idCard) {
        if (!idCard.matches("\\d{17}[\\dXx]")) return false;
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        String adultFrom = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(adult.getTime());
        return idCard.substring(6, 14).compareTo(adultFrom) > 0;
    }
}
