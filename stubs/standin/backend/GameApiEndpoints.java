package standin.backend;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import static standin.backend.BackendServer.ERROR;
import static standin.backend.BackendServer.map;

/**
 * Part of the stand-in backend (see BackendServer): what the game's own SDK calls reach. The
 * update check at init and its download, the game notice, the role report, logout, going offline,
 * the real-name status and check, anti-addiction, and the OSS upload settings (this server plays
 * the bucket, see AccountEndpoints).
 *
 * <p>What the game's operator sets up lives in {@link BackendServer#game} ({@link Settings}), and a
 * test may change it. Kept in {@code User.extra}: {@link #ROLE} (Map, the last role reported by
 * setUserPlayInfo, with its uid) and {@link #OFFLINE_AT} (Long, millis of the last offline report).
 */
public final class GameApiEndpoints {
    public static final String ROLE = "gameapi.role";
    public static final String OFFLINE_AT = "gameapi.offlineAt";
    /** The bucket the upload settings name; AccountEndpoints serves it under /<bucket>/ (path-style, as for an IP endpoint). */
    static final String BUCKET = "image";
    private static final String[] ROLE_FIELDS = {"serverid", "servername", "roleid", "rolename", "rolelevel",
            "roleviplevel", "rolegold", "rolediamond", "roleprofession", "reincarnationlevel", "combat", "extend"};

    /** The operator's settings for the game. */
    public static class Settings {
        /** The newest version of the game; empty when none is published. */
        public volatile String latestVersion = "";
        /** Where the newest version downloads from; empty gives a path on this server. */
        public volatile String updateHref = "";
        /** Whether the update must be taken. */
        public volatile boolean forceUpdate;
        /** The game notice; it shows only when it has a link. */
        public volatile String noticeTitle = "开服公告", noticeContent = "欢迎来到游戏，祝您游戏愉快！", noticeHref = "";
        /** Real-name check: 0 off, 1 compulsory, 2 optional. */
        public volatile int idcardStatus;
    }

    private GameApiEndpoints() {
    }

    static void register(BackendServer server) {
        server.register("/Many/isUpdate", r -> {
            Settings game = server.game;
            boolean newer = !game.latestVersion.isEmpty() && compareVersions(game.latestVersion, r.get("version")) > 0;
            String href = game.updateHref.isEmpty() ? server.url() + "/download/" + r.get("game_id") + ".apk" : game.updateHref;
            return map("version", game.latestVersion, "href", newer ? href : "", "isup", game.forceUpdate ? "1" : "0");
        });
        // The update's download: a small placeholder package that the SDK hands to the installer.
        server.registerRaw("/download/", exchange -> {
            byte[] body = ("placeholder update " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.register("/Many/gameNotice", r -> {
            Settings game = server.game;
            return map("title", game.noticeTitle, "content", game.noticeContent, "href", game.noticeHref);
        });
        server.register("/Many/uploadExamOss", r -> map("AccessKeyId", "STS.standin", "AccessKeySecret", "standin-secret",
                "SecurityToken", BackendServer.md5("sts:" + System.nanoTime()),
                "Expiration", Instant.now().plusSeconds(3600).toString(),
                "bucketName", BUCKET, "endpoint", server.url(), "savePath", server.url() + "/" + BUCKET + "/"));
        server.register("/user/logout", r -> {
            r.user();
            server.tokens.remove(r.get("token"));
            return null;
        });
        server.register("/user/setUserPlayInfo", r -> {
            BackendServer.User user = r.user();
            if (r.get("roleid").isEmpty()) throw new BackendServer.Reply(ERROR, "角色信息不完整");
            Map<String, Object> role = new LinkedHashMap<>();
            role.put("uid", r.get("uid"));
            for (String field : ROLE_FIELDS) role.put(field, r.get(field));
            user.extra.put(ROLE, role);
            return null;
        });
        server.register("/user/getUserLogintimeSum", r -> {
            BackendServer.User user = r.user();
            long now = System.currentTimeMillis();
            user.extra.put(OFFLINE_AT, now);
            return map("uid", user.uid, "offline_time", now / 1000);
        });
        server.register("/user/getAuthenticationStatus", r -> {
            BackendServer.User user = r.user();
            return map("idcard_status", server.game.idcardStatus, "idcard", user.idCard, "realname", user.realName);
        });
        server.register("/user/getUserRename", r -> {
            BackendServer.User user = r.user();
            String realName = r.get("realname").trim();
            String idCard = r.get("idcard").trim().toUpperCase();
            if (realName.isEmpty()) throw new BackendServer.Reply(ERROR, "请输入真实姓名");
            LocalDate birthday = birthday(idCard);
            if (birthday == null) throw new BackendServer.Reply(ERROR, "身份证号码无效");
            if (age(birthday) < 18) throw new BackendServer.Reply(102, "未满18周岁，禁止登录");
            user.realName = realName;
            user.idCard = idCard;
            return map("realname", realName, "idcard", idCard);
        });
        server.register("/user/getUserIndulge", r -> {
            // 0: a verified adult, no limit; 1: not verified yet; 2: a verified minor, time-limited.
            BackendServer.User user = r.user();
            LocalDate birthday = birthday(user.idCard);
            int code = birthday == null ? 1 : age(birthday) < 18 ? 2 : 0;
            return map("code", code);
        });
    }

    /** The birth date an ID number carries (18 digits, or 15 of the old form); null when it has none. */
    static LocalDate birthday(String idCard) {
        String digits;
        if (idCard.matches("\\d{17}[0-9X]")) digits = idCard.substring(6, 14);
        else if (idCard.matches("\\d{15}")) digits = "19" + idCard.substring(6, 12);
        else return null;
        try {
            return LocalDate.parse(digits, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static int age(LocalDate birthday) {
        return Period.between(birthday, LocalDate.now()).getYears();
    }

    /** Compares dotted version numbers part by part: "1.10" is after "1.9"; a missing part counts 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Long.compare(part(x, i), part(y, i));
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        if (i >= parts.length) return 0;
        try {
            return Long.parseLong(parts[i].replaceAll("\\D", "").isEmpty() ? "0" : parts[i].replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
