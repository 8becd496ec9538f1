/*
 * Part of the backend replacement (see AppServer): user accounts (seeded from seed.json), SMS
 * codes (the text that would be sent is printed to the log), sign-in by phone, ID card or a
 * third-party account, phone binding, password reset, profiles, identity, messages, the
 * collection and watch history, feedback and the captcha.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Accounts {
    /** Accounts by user id; each holds uid, phone, password (upper-case MD5), userName, userPortrait. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Third-party account (platform:openid) to user id. */
    public final Map<String, String> openIds = new ConcurrentHashMap<>();
    /**
     * Third-party sign-ins waiting for a phone, by the userId handed out with code 305: the
     * account (platform:openid) and the platform's userName and userPortrait.
     */
    private final Map<String, JsonObject> pending = new ConcurrentHashMap<>();
    private final Map<String, Boolean> challenges = new ConcurrentHashMap<>();
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private AppServer server;

    Accounts(JsonObject seed) {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject());
        }
    }

    /** The user id for platform 1 (phone) or 7 (ID card) and password, or null. */
    public String login(int platform, String credentials, String password) {
        String key = platform == 7 ? "idNumber" : "phone";
        for (JsonObject user : users.values()) {
            if (user.has(key) && user.get(key).getAsString().equalsIgnoreCase(String.valueOf(credentials))
                    && user.get("password").getAsString().equalsIgnoreCase(String.valueOf(password))) {
                return user.get("uid").getAsString();
            }
        }
        return null;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (phone.equals(user.get("phone").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private boolean codeOk(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private static String str(JsonObject body, String key) {
        return StartupApi.str(body, key);
    }

    void serve(final AppServer server) {
        this.server = server;
        for (String kind : new String[]{"register", "bindphone", "forgetpwd"}) {
            server.route("api/sms/" + kind, r -> sendCode(r.json()));
        }
        server.route("api/captcha/init", r -> {
            JsonObject api1 = new JsonObject();
            String challenge = UUID.randomUUID().toString().replace("-", "");
            challenges.put(challenge, true);
            api1.addProperty("success", 1);
            api1.addProperty("challenge", challenge);
            api1.addProperty("gt", "gt-" + r.param("userId", ""));
            api1.addProperty("new_captcha", true);
            api1.addProperty("id", "pic-" + challenge.substring(0, 6));
            api1.addProperty("state", "ok");
            return AppServer.json(200, api1);
        });
        server.route("api/user/register", r -> {
            JsonObject body = r.json();
            String phone = str(body, "credentials");
            if (!codeOk(phone, str(body, "smsValidateMessage"))) {
                return AppServer.answer(400, "验证码错误");
            }
            if (byPhone(phone) != null) {
                return AppServer.answer(409, "该手机号已注册");
            }
            create(phone, str(body, "password"));
            return AppServer.answer(200, "注册成功");
        });
        server.route("api/user/bindphone", r -> {
            JsonObject body = r.json();
            String phone = str(body, "credentials");
            JsonObject signIn = pending.get(String.valueOf(str(body, "userId")));
            if (signIn == null) {
                return AppServer.answer(404, "请重新登录");
            }
            if (!codeOk(phone, str(body, "smsValidateMessage"))) {
                return AppServer.answer(400, "验证码错误");
            }
            JsonObject user = byPhone(phone);
            if (user == null) {
                user = create(phone, str(body, "password"));
                user.add("userName", signIn.get("userName"));
                user.add("userPortrait", signIn.get("userPortrait"));
            }
            openIds.put(signIn.get("openId").getAsString(), user.get("uid").getAsString());
            pending.remove(str(body, "userId"));
            return AppServer.answer(200, "绑定成功");
        });
        server.route("api/user/forgetpwd", r -> {
            JsonObject body = r.json();
            JsonObject user = byPhone(String.valueOf(str(body, "phone")));
            if (user == null || !codeOk(str(body, "phone"), str(body, "code"))) {
                return AppServer.answer(400, "验证码错误");
            }
            user.addProperty("password", str(body, "newPassword"));
            return AppServer.answer(200, "密码已重置");
        });
        server.route("api/user/info", r -> profile(r.session.uid));
        server.route("api/user/info/edit", r -> {
            JsonObject user = users.get(r.session.uid);
            if (user == null) {
                return AppServer.answer(403, "请先登录");
            }
            JsonObject body = r.json();
            for (String key : new String[]{"userName", "userPortrait"}) {
                if (body.has(key)) {
                    user.add(key, body.get(key));
                }
            }
            return AppServer.json(200, AppServer.envelope(200, "保存成功", profile(r.session.uid)));
        });
        server.route("api/user/identity/submit", r -> {
            JsonObject body = r.json();
            JsonObject user = users.get(r.session.uid);
            user.add("realName", body.get("realName"));
            user.add("identityNumber", body.get("idNumber"));
            return AppServer.answer(200, "认证成功");
        });
        server.route("api/user/identity", r -> {
            JsonObject user = users.get(r.session.uid);
            JsonObject data = new JsonObject();
            data.add("realName", user.get("realName"));
            data.add("idNumber", user.get("identityNumber"));
            return data;
        });
        server.route("api/user/messages", r -> page(messages(r.session.uid), Long.parseLong(r.param("orderindex", "0"))));
        server.route("api/user/messages/read/*", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            for (JsonElement message : messages(r.session.uid)) {
                if (message.getAsJsonObject().get("messageId").getAsString().equals(id)) {
                    message.getAsJsonObject().addProperty("isRead", 1);
                }
            }
            return null;
        });
        server.route("api/user/collections", r -> page(records(r.session.uid, "collections", "11"), Long.parseLong(r.param("orderIndex", "0"))));
        server.route("api/user/history", r -> page(records(r.session.uid, "history", "12"), Long.parseLong(r.param("orderIndex", "0"))));
        server.route("api/user/feedback", r -> {
            feedback.add(r.json());
            return AppServer.answer(200, "感谢您的反馈");
        });
        server.route("api/duiba/geturl", r -> new com.google.gson.JsonPrimitive(server.url() + "h5/mall/index.html?redirect=" + r.param("dbredirect", "")));
    }

    /**
     * Signs in a third-party account: its user, or code 305 with a userId to bind a phone to; the
     * account that binding creates takes the platform's nickname and icon.
     */
    AppServer.Reply thirdParty(int platform, String openId, String nickname, String icon) {
        String uid = openIds.get(platform + ":" + openId);
        if (uid != null) {
            return AppServer.json(200, AppServer.envelope(200, "ok", StartupApi.tokens(server, uid, "user")));
        }
        String userId = "bind-" + UUID.randomUUID().toString().substring(0, 8);
        JsonObject signIn = new JsonObject();
        signIn.addProperty("openId", platform + ":" + openId);
        signIn.addProperty("userName", nickname == null ? "" : nickname);
        signIn.addProperty("userPortrait", icon == null ? "" : icon);
        pending.put(userId, signIn);
        return AppServer.answer(305, userId);
    }

    private AppServer.Reply sendCode(JsonObject body) {
        String phone = String.valueOf(str(body, "phone"));
        if (!phone.matches("1[3-9]\\d{9}")) {
            return AppServer.answer(400, "手机号格式错误");
        }
        if (server.seed.getAsJsonObject("config").get("validateCodeType").getAsInt() == 2) {
            JsonObject captcha = body.getAsJsonObject("geetestValidate");
            String challenge = captcha == null ? null : str(captcha, "challenge");
            if (challenge == null || challenges.remove(challenge) == null || !challenge.equals(str(captcha, "validate"))) {
                return AppServer.answer(403, "请完成验证");
            }
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[SMS to " + phone + "] 您的验证码是 " + code);
        return AppServer.answer(200, "验证码已发送");
    }

    private JsonObject create(String phone, String password) {
        JsonObject user = new JsonObject();
        String uid = "u" + (1001 + users.size());
        user.addProperty("uid", uid);
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("userName", "");
        users.put(uid, user);
        return user;
    }

    private JsonObject profile(String uid) {
        JsonObject user = users.get(uid);
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        if (user != null) {
            data.add("userName", user.get("userName"));
            data.add("phone", user.get("phone"));
            data.add("userPortrait", user.get("userPortrait"));
            data.addProperty("isIDNumberValid", user.has("identityNumber"));
        }
        return data;
    }

    private final Map<String, JsonArray> messageLists = new ConcurrentHashMap<>();

    /** The user's messages, newest first: twelve, the first six unread. */
    private JsonArray messages(String uid) {
        return messageLists.computeIfAbsent(uid, k -> {
            JsonArray list = new JsonArray();
            for (int i = 12; i >= 1; i--) {
                JsonObject message = new JsonObject();
                message.addProperty("messageId", 500 + i);
                message.addProperty("orderIndex", i);
                message.addProperty("createTime", 1765000000L + i * 600);
                message.addProperty("messageType", 1);
                message.addProperty("title", "系统消息" + i);
                message.addProperty("summary", "第" + i + "条消息的内容");
                message.addProperty("articleType", 60);
                message.addProperty("globalId", i % 3 == 0 ? 601 : 0);
                message.addProperty("isRead", i > 6 ? 0 : 1);
                list.add(message);
            }
            return list;
        });
    }

    private final Map<String, JsonArray> recordLists = new ConcurrentHashMap<>();

    /** A user's collection or history: the articles of a node, once per user. */
    private JsonArray records(String uid, String kind, String nodeId) {
        return recordLists.computeIfAbsent(uid + kind, k -> {
            JsonArray list = new JsonArray();
            server.content.articles(server.content.node(nodeId)).stream().limit(kind.equals("history") ? 5 : 12).forEach(list::add);
            return list;
        });
    }

    /** Ten items after orderIndex (0: from the newest). */
    private static JsonArray page(JsonArray all, long orderIndex) {
        JsonArray page = new JsonArray();
        for (JsonElement item : all) {
            if ((orderIndex == 0 || item.getAsJsonObject().get("orderIndex").getAsLong() < orderIndex) && page.size() < 10) {
                page.add(item);
            }
        }
        return page;
    }
}
