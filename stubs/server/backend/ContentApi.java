/*
 * Part of the backend replacement (see AppServer): nodes (channels) with their banners, ticker,
 * menu buttons and child sections, and their articles paged by orderIndex.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ContentApi {
    private final AppServer server;

    ContentApi(AppServer server) {
        this.server = server;
        server.route("api/node/articles", r -> page(r.param("nodeId", ""), Long.parseLong(r.param("orderIndex", "0")),
                Integer.parseInt(r.param("pageSize", "10"))));
        // the articles of every node whose title holds the keyword
        server.route("api/search", r -> {
            JsonArray found = new JsonArray();
            for (JsonElement node : server.seed.getAsJsonArray("nodes")) {
                for (JsonObject article : articles(node.getAsJsonObject())) {
                    if (article.get("title").getAsString().contains(r.param("keyword", ""))) {
                        found.add(article);
                    }
                }
            }
            return found;
        });
    }

    JsonObject node(String id) {
        for (JsonElement node : server.seed.getAsJsonArray("nodes")) {
            if (node.getAsJsonObject().get("id").getAsString().equals(id)) {
                return node.getAsJsonObject();
            }
        }
        return null;
    }

    /** A node's articles, newest first: its specials, then generated ones up to its count. */
    public List<JsonObject> articles(JsonObject node) {
        List<JsonObject> list = new ArrayList<>();
        long id = node.get("id").getAsLong();
        String base = server.url();
        JsonArray specials = node.has("specials") ? node.getAsJsonArray("specials") : new JsonArray();
        int count = Math.max(node.has("count") ? node.get("count").getAsInt() : 0, specials.size());
        for (int i = 0; i < count; i++) {
            JsonObject article = i < specials.size() ? specials.get(i).getAsJsonObject().deepCopy() : new JsonObject();
            long globalId = id * 1000 + i + 1;
            if (!article.has("globalId")) {
                article.addProperty("globalId", globalId);
            }
            if (!article.has("title")) {
                article.addProperty("title", node.get("nodeName").getAsString() + "新闻" + (i + 1));
            }
            if (!article.has("articleType")) {
                article.addProperty("articleType", 10);
            }
            if (!article.has("showType") && i % 5 == 4) {
                article.addProperty("showType", 40);
            }
            article.addProperty("orderIndex", count - i);
            article.addProperty("articleFrom", node.get("nodeName").getAsString());
            article.addProperty("publishTime", 1765000000L - i * 3600L);
            article.addProperty("viewCount", 100 * (count - i));
            article.add("thumbnailsJson", AppServer.array(new com.google.gson.JsonPrimitive(base + "img/a" + globalId + ".png")));
            list.add(article);
        }
        return list;
    }

    private JsonObject page(String nodeId, long orderIndex, int pageSize) {
        JsonObject node = node(nodeId);
        JsonObject data = new JsonObject();
        if (node == null) {
            return data;
        }
        JsonArray articles = new JsonArray();
        for (JsonObject article : articles(node)) {
            if ((orderIndex == 0 || article.get("orderIndex").getAsLong() < orderIndex) && articles.size() < pageSize) {
                articles.add(article);
            }
        }
        data.add("articles", articles);
        if (node.has("children")) {
            // child sections are paged by their node id
            JsonArray children = new JsonArray();
            for (JsonElement childId : node.getAsJsonArray("children")) {
                JsonObject child = node(childId.getAsString());
                if (child.get("id").getAsLong() > orderIndex && children.size() < pageSize) {
                    children.add(section(child));
                }
            }
            data.add("childList", children);
        }
        if (orderIndex == 0) {
            for (String key : new String[]{"topBanners", "menuList", "square"}) {
                if (node.has(key)) {
                    data.add(key, node.get(key));
                }
            }
        }
        return data;
    }

    /** A child section: its node and its first articles. */
    private JsonObject section(JsonObject child) {
        JsonObject navInfo = new JsonObject();
        for (String key : new String[]{"id", "nodeName", "nodeType", "nodePic", "ratio"}) {
            if (child.has(key)) {
                navInfo.add(key, child.get(key));
            }
        }
        int nodeType = child.get("nodeType").getAsInt();
        JsonArray preview = new JsonArray();
        for (JsonObject article : articles(child)) {
            if (preview.size() < (nodeType == 1 ? 3 : nodeType * 2)) {
                preview.add(article);
            }
        }
        JsonObject section = new JsonObject();
        section.add("navInfo", navInfo);
        section.add("articles", preview);
        return section;
    }
}
