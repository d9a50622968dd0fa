package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.backend.BackendServer.map;

/**
 * Part of the stand-in backend (see BackendServer): the personal centre's messages and customer
 * centre. Notices and activity messages are the same for every player, each player keeps his own
 * read marks; feedback is kept per player and stays unanswered until {@link #reply} answers it as
 * the service staff would. Help questions and the support contacts are a little seed content.
 */
public final class MessageEndpoints {
    static final int ROWS = 10;
    private static final String READ_NOTICES = "message.readNotices";
    private static final String READ_ACTIVITIES = "message.readActivities";
    private static final String OPINIONS = "message.opinions";

    private MessageEndpoints() {
    }

    static void register(BackendServer server) {
        List<Map<String, Object>> notices = new ArrayList<>();
        notices.add(article(1, "停服维护公告", "今晚 02:00-04:00 停服维护，请提前下线。", "2026-12-01 10:00", server));
        notices.add(article(2, "新区开启", "新区「星河」今日 10:00 开启，欢迎入驻。", "2026-12-05 09:30", server));
        notices.add(article(3, "防骗提醒", "官方不会索要密码与验证码，谨防诈骗。", "2026-12-08 15:20", server));
        List<Map<String, Object>> activities = new ArrayList<>();
        activities.add(article(101, "冬日充值返利", "活动期间单笔充值满 100 元返 10% 福利币。", "2026-12-10 12:00", server));
        activities.add(article(102, "签到领礼包", "连续签到 7 天可领取限定礼包。", "2026-12-12 08:00", server));

        List<Map<String, Object>> articles = new ArrayList<>(notices);
        articles.addAll(activities);
        server.registerPage("/h5/article", p -> page(articles, p.get("id")));

        server.register("/articles/getMessage", r -> articleList(r.user(), notices, READ_NOTICES, "articleList", r));
        server.register("/articles/getMessageContent", r -> {
            Map<String, Object> article = read(r.user(), notices, READ_NOTICES, r.get("article_id"));
            return map("article", article, "total", notices.size());
        });
        server.register("/articles/getSysActivity", r -> articleList(r.user(), activities, READ_ACTIVITIES, "list", r));
        server.register("/articles/getSysActivityContent", r -> read(r.user(), activities, READ_ACTIVITIES, r.get("article_id")));

        server.register("/articles/subOpinion", r -> {
            BackendServer.User user = r.user();
            String message = r.get("message").trim();
            if (message.isEmpty()) throw new BackendServer.Reply(BackendServer.ERROR, "请输入想反馈的问题");
            Map<String, Object> opinion = map("id", Integer.parseInt(server.newId()), "message", message,
                    "replymessage", "", "status", 0, "is_read", 0, "createtime", now(), "replycreatetime", "");
            opinions(user).add(0, opinion);
            return map("id", opinion.get("id"));
        });
        server.register("/articles/getOpinion", r -> {
            List<Map<String, Object>> opinions = opinions(r.user());
            int readTotal = 0, replyTotal = 0;
            for (Map<String, Object> opinion : opinions) {
                if ((int) opinion.get("is_read") == 1) readTotal++;
                else if ((int) opinion.get("status") == 1) replyTotal++;
            }
            return map("total", opinions.size(), "readTotal", readTotal, "reply_total", replyTotal,
                    "opinionList", BackendServer.page(opinions, r.getInt("page", 1), ROWS));
        });
        server.register("/articles/getOpinionContent", r -> {
            Map<String, Object> opinion = find(opinions(r.user()), r.get("opinion_id"));
            if ((int) opinion.get("status") == 1) opinion.put("is_read", 1);
            return map("opinion", opinion);
        });

        List<Map<String, Object>> types = new ArrayList<>();
        types.add(map("id", 1, "typename", "账号问题", "icon", ""));
        types.add(map("id", 2, "typename", "充值问题", "icon", ""));
        types.add(map("id", 3, "typename", "游戏问题", "icon", ""));
        List<Map<String, Object>> questions = new ArrayList<>();
        questions.add(question(201, 1, "忘记密码怎么办？", "在登录页点「忘记密码」，用绑定的手机号找回。", server));
        questions.add(question(202, 1, "如何绑定手机？", "个人中心-账号里点「绑定手机」，按提示验证。", server));
        questions.add(question(203, 2, "充值未到账？", "请稍等几分钟后重新登录，仍未到账请联系客服。", server));
        questions.add(question(204, 3, "游戏闪退怎么办？", "请清理后台后重启游戏，或更新到最新版本。", server));
        server.registerPage("/h5/question", p -> page(questions, p.get("id")));
        server.register("/articles/getQuestionType", r -> {
            r.user();
            return map("typeList", types);
        });
        server.register("/articles/getQuestion", r -> {
            r.user();
            List<Map<String, Object>> ofType = new ArrayList<>();
            for (Map<String, Object> question : questions) {
                if (String.valueOf(question.get("type")).equals(r.get("type_id"))) ofType.add(question);
            }
            return map("questionList", BackendServer.page(ofType, r.getInt("page", 1), ROWS));
        });
        server.register("/articles/getQuestionContent", r -> {
            r.user();
            return map("question", find(questions, r.get("question_id")));
        });

        server.register("/Many/basicConfig", r -> {
            r.user();
            return map("sdkqq", contact("sdkqq", "客服QQ", "string", "800012345"),
                    "sdkqq_icon", contact("sdkqq_icon", "客服QQ图标", "image", ""),
                    "wechat", contact("wechat", "客服微信", "string", "cylanex_kf"),
                    "wechat_icon", contact("wechat_icon", "客服微信图标", "image", ""));
        });
    }

    /**
     * Answers a player's feedback as the service staff would: the reply shows in his feedback
     * list and counts as unread until he opens it.
     */
    public static void reply(BackendServer server, String username, String message, String reply) {
        synchronized (server) {
            for (Map<String, Object> opinion : opinions(server.findUser(username))) {
                if (message.equals(opinion.get("message"))) {
                    opinion.put("replymessage", reply);
                    opinion.put("replycreatetime", now());
                    opinion.put("status", 1);
                    opinion.put("is_read", 0);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no feedback " + message);
    }

    private static Map<String, Object> articleList(BackendServer.User user, List<Map<String, Object>> all,
                                                   String readKey, String listKey, BackendServer.Request r) {
        Set<Object> read = readMarks(user, readKey);
        List<Map<String, Object>> marked = new ArrayList<>();
        for (Map<String, Object> article : all) {
            Map<String, Object> row = map("id", article.get("id"), "title", article.get("title"),
                    "description", article.get("description"), "type", article.get("type"),
                    "is_read", read.contains(article.get("id")) ? 1 : 0, "createtime", article.get("createtime"));
            marked.add(row);
        }
        return map("total", all.size(), "readTotal", read.size(), listKey, BackendServer.page(marked, r.getInt("page", 1), ROWS));
    }

    /** The article the id names, now marked read for the user. */
    private static Map<String, Object> read(BackendServer.User user, List<Map<String, Object>> all, String readKey, String id) {
        Map<String, Object> article = find(all, id);
        readMarks(user, readKey).add(article.get("id"));
        return article;
    }

    /** The page an article's or a question's content address opens: its title and text. */
    private static String page(List<Map<String, Object>> all, String id) {
        for (Map<String, Object> item : all) {
            if (String.valueOf(item.get("id")).equals(id)) {
                return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + item.get("title") + "</h3><p>"
                        + item.get("description") + "</p></body></html>";
            }
        }
        return "<html><body>内容不存在</body></html>";
    }

    private static Map<String, Object> find(List<Map<String, Object>> all, String id) {
        for (Map<String, Object> item : all) {
            if (String.valueOf(item.get("id")).equals(id)) return item;
        }
        throw new BackendServer.Reply(BackendServer.ERROR, "内容不存在");
    }

    @SuppressWarnings("unchecked")
    private static Set<Object> readMarks(BackendServer.User user, String key) {
        return (Set<Object>) user.extra.computeIfAbsent(key, k -> new HashSet<>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> opinions(BackendServer.User user) {
        return (List<Map<String, Object>>) user.extra.computeIfAbsent(OPINIONS, k -> new ArrayList<>());
    }

    private static Map<String, Object> article(int id, String title, String description, String time, BackendServer server) {
        return map("id", id, "title", title, "description", description, "type", 1,
                "content", server.url() + "/h5/article?id=" + id, "createtime", time);
    }

    private static Map<String, Object> question(int id, int type, String title, String description, BackendServer server) {
        return map("id", id, "type", type, "title", title, "description", description,
                "content", server.url() + "/h5/question?id=" + id, "href", "", "createtime", "2026-11-20 10:00");
    }

    private static Map<String, Object> contact(String name, String title, String type, String value) {
        return map("name", name, "title", title, "type", type, "value", value);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
