/*
 * Part of the backend replacement (see AppServer): publishers by category, search, publisher
 * pages with their articles, and each user's subscriptions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PublisherApi {
    private final AppServer server;
    /** Publisher ids each user subscribes to. */
    public final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();

    PublisherApi(AppServer server) {
        this.server = server;
        for (Map.Entry<String, JsonElement> entry : server.seed.getAsJsonObject("subscriptions").entrySet()) {
            for (JsonElement id : entry.getValue().getAsJsonArray()) {
                of(entry.getKey()).add(id.getAsString());
            }
        }
        server.route("api/publisher/all", r -> {
            JsonArray categories = new JsonArray();
            for (JsonElement element : server.seed.getAsJsonArray("categories")) {
                JsonObject category = element.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("categoryId", category.get("categoryId"));
                out.add("title", category.get("title"));
                out.add("itemLists", filter(r.session, category.get("categoryId").getAsString(), null));
                categories.add(out);
            }
            return categories;
        });
        server.route("api/publisher/search", r -> filter(r.session, null, r.param("keyword", "")));
        server.route("api/publisher/list", r -> filter(r.session, null, null));
        server.route("api/publisher/articles", r -> {
            JsonArray page = new JsonArray();
            long orderIndex = Long.parseLong(r.param("orderIndex", "0"));
            for (JsonObject article : server.content.articles(node(publisher(r.param("publisherId", ""))))) {
                if ((orderIndex == 0 || article.get("orderIndex").getAsLong() < orderIndex) && page.size() < 10) {
                    page.add(article);
                }
            }
            return page;
        });
        server.route("api/publisher/*", r -> {
            JsonObject publisher = publisher(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (publisher == null) {
                return AppServer.answer(404, "no such publisher");
            }
            JsonObject detail = summary(r.session, publisher);
            for (String key : new String[]{"backgroundImage", "introduction", "href"}) {
                detail.add(key, publisher.get(key));
            }
            detail.addProperty("count", String.valueOf(publisher.get("count").getAsInt()));
            JsonObject navInfo = new JsonObject();
            navInfo.add("id", publisher.get("publisherId"));
            navInfo.add("nodeName", publisher.get("title"));
            navInfo.addProperty("nodeType", 1);
            detail.add("navInfo", navInfo);
            return detail;
        });
        server.route("api/user/subscriptions", r -> {
            JsonArray mine = new JsonArray();
            for (String id : of(r.session.uid)) {
                mine.add(summary(r.session, publisher(id)));
            }
            return mine;
        });
        server.route("api/user/collect", r -> {
            JsonObject body = r.json();
            if (!"user".equals(r.session.role)) {
                return AppServer.answer(403, "请先登录");
            }
            if (body.get("type").getAsInt() == 1) {
                of(r.session.uid).add(body.get("id").getAsString());
            }
            return null;
        });
        server.route("api/user/records/delete", r -> {
            JsonObject body = r.json();
            if (body.get("type").getAsInt() == 3) {
                for (JsonElement id : body.getAsJsonArray("ids")) {
                    of(r.session.uid).remove(id.getAsString());
                }
            }
            return null;
        });
    }

    public Set<String> of(String uid) {
        return subscriptions.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private JsonObject publisher(String id) {
        for (JsonElement category : server.seed.getAsJsonArray("categories")) {
            for (JsonElement publisher : category.getAsJsonObject().getAsJsonArray("publishers")) {
                if (publisher.getAsJsonObject().get("publisherId").getAsString().equals(id)) {
                    JsonObject found = publisher.getAsJsonObject().deepCopy();
                    found.add("categoryId", category.getAsJsonObject().get("categoryId"));
                    return found;
                }
            }
        }
        return null;
    }

    /** The publisher as a node, for its articles. */
    private static JsonObject node(JsonObject publisher) {
        JsonObject node = new JsonObject();
        node.addProperty("id", 900 + Integer.parseInt(publisher.get("publisherId").getAsString().substring(1)));
        node.add("nodeName", publisher.get("title"));
        node.add("count", publisher.get("count"));
        return node;
    }

    private JsonObject summary(AppServer.Session session, JsonObject publisher) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"publisherId", "title", "photo", "categoryId", "summary"}) {
            out.add(key, publisher.get(key));
        }
        out.addProperty("isSubscribe", of(session.uid).contains(publisher.get("publisherId").getAsString()) ? 1 : 0);
        return out;
    }

    /** Publishers of a category, or whose title holds keyword, or all. */
    private JsonArray filter(AppServer.Session session, String categoryId, String keyword) {
        JsonArray out = new JsonArray();
        for (JsonElement category : server.seed.getAsJsonArray("categories")) {
            for (JsonElement element : category.getAsJsonObject().getAsJsonArray("publishers")) {
                JsonObject publisher = publisher(element.getAsJsonObject().get("publisherId").getAsString());
                boolean inCategory = categoryId == null || categoryId.equals(publisher.get("categoryId").getAsString());
                boolean matches = keyword == null || publisher.get("title").getAsString().contains(keyword);
                if (inCategory && matches) {
                    out.add(summary(session, publisher));
                }
            }
        }
        return out;
    }
}
