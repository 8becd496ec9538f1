/*
 * Part of the backend replacement (see AppServer): start-up configuration, theme, tabs,
 * channels, tokens, behaviour reports and placeholder pictures.
 */
package backend;

import com.google.gson.JsonObject;

class StartupApi {
    StartupApi(final AppServer server) {
        final JsonObject seed = server.seed;
        server.route("api/app/config", r -> {
            JsonObject config = seed.getAsJsonObject("config").deepCopy();
            config.addProperty("systemTimestamp", System.currentTimeMillis() / 1000 + server.clockSkew);
            return config;
        });
        server.route("api/app/theme", r -> seed.get("theme"));
        server.route("api/app/tabs", r -> seed.get("tabs"));
        server.route("api/app/navs", r -> seed.get("navs"));
        server.routePublic("img/*", r -> AppServer.picture(r.path));
        server.route("api/behaviour", r -> {
            server.behaviours.add(r.json());
            return null;
        });

        // platform 5 signs in the device as a guest; accounts sign in with their credentials
        server.routePublic("api/token/auth", r -> {
            JsonObject body = r.json();
            int platform = body.get("platform").getAsInt();
            if (platform == 5) {
                return tokens(server, "guest-" + body.get("credentials").getAsString(), "guest");
            }
            if (platform >= 2 && platform <= 4) {
                return server.accounts.thirdParty(platform, str(body, "credentials"), str(body, "nickname"), str(body, "icon"));
            }
            String uid = server.accounts.login(platform, str(body, "credentials"), str(body, "password"));
            return uid == null ? AppServer.answer(401, "账号或密码错误") : tokens(server, uid, "user");
        });
        // the bearer is the refresh token: a new pair for its holder
        server.routePublic("api/token/refresh", r -> {
            AppServer.Session session = server.refreshSessionOf(r);
            return session == null ? AppServer.answer(401, "refresh token expired")
                    : tokens(server, session.uid, session.role);
        });
        server.route("api/token/web", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("accessToken", server.issueToken(r.session.uid, r.session.role, server.accessSeconds));
            return data;
        });
    }

    static String str(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : null;
    }

    static JsonObject tokens(AppServer server, String uid, String role) {
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", server.issueToken(uid, role, server.accessSeconds));
        data.addProperty("refreshToken", server.issueRefreshToken(uid, role));
        return data;
    }
}
