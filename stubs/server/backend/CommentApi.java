/*
 * Part of the backend replacement (see AppServer): comments from seed.json with their replies,
 * likes that a second call takes back, replies (to a comment or to a reply, which is then quoted),
 * deleting one's own comment or reply, and the file store for uploads, whose files it serves.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CommentApi {
    /** The comments, each with a "replies" array; they change as users reply and delete. */
    public final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    private final Map<String, Set<String>> likers = new ConcurrentHashMap<>();
    private final Map<String, AppServer.Reply> files = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final AppServer server;

    CommentApi(AppServer server) {
        this.server = server;
        for (JsonElement comment : server.seed.getAsJsonArray("comments")) {
            comments.add(comment.getAsJsonObject().deepCopy());
        }
        server.route("api/comment/replies", r -> {
            JsonObject comment = find(r.param("commentId", ""), null);
            return comment == null ? null : view(comment, r.session.uid, true);
        });
        server.route("api/comment/like", r -> {
            String id = r.json().get("commentId").getAsString();
            if (find(id, null) == null) {
                return AppServer.answer(404, "评论不存在");
            }
            Set<String> set = likers.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
            if (set.add(r.session.uid)) {
                return AppServer.answer(200, "点赞成功");
            }
            set.remove(r.session.uid);
            return AppServer.answer(201, "已取消点赞");
        });
        server.route("api/comment/reply", r -> {
            JsonObject body = r.json();
            JsonObject[] parent = new JsonObject[1];
            JsonObject target = find(body.get("commentId").getAsString(), parent);
            if ("guest".equals(r.session.role)) {
                return AppServer.answer(401, "请先登录");
            }
            if (target == null) {
                return AppServer.answer(404, "评论不存在");
            }
            JsonObject reply = entry(r.session.uid, body.get("content").getAsString());
            reply.add("globalId", target.get("globalId"));
            if (parent[0] != null) {
                JsonObject quote = new JsonObject();
                for (String key : new String[]{"userName", "commentContent", "createTimeStamp"}) {
                    quote.add(key, target.get(key));
                }
                reply.add("quoteComment", quote);
            }
            (parent[0] == null ? target : parent[0]).getAsJsonArray("replies").add(reply);
            return AppServer.answer(200, "回复成功");
        });
        server.route("api/comment/delete", r -> {
            JsonObject[] parent = new JsonObject[1];
            JsonObject target = find(r.json().get("commentId").getAsString(), parent);
            if (target == null || !target.get("uid").getAsString().equals(r.session.uid)) {
                return AppServer.answer(403, "只能删除自己的评论");
            }
            if (parent[0] == null) {
                comments.remove(target);
            } else {
                parent[0].getAsJsonArray("replies").remove(target);
            }
            return AppServer.answer(200, "删除成功");
        });
        server.route("api/upload", r -> upload(r));
        server.routePublic("files/*", r -> files.getOrDefault(r.path, AppServer.json(404, AppServer.envelope(404, "not found", null))));
    }

    /** The comment or reply with this id (its comment put in parent[0] for a reply), or null. */
    private JsonObject find(String id, JsonObject[] parent) {
        for (JsonObject comment : comments) {
            if (comment.get("id").getAsString().equals(id)) {
                return comment;
            }
            for (JsonElement reply : comment.getAsJsonArray("replies")) {
                if (reply.getAsJsonObject().get("id").getAsString().equals(id)) {
                    if (parent != null) {
                        parent[0] = comment;
                    }
                    return reply.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject entry(String uid, String content) {
        JsonObject user = server.accounts.users.get(uid);
        JsonObject entry = new JsonObject();
        entry.addProperty("id", "c" + ids.incrementAndGet());
        entry.addProperty("uid", uid);
        entry.addProperty("userName", user == null ? uid : user.get("userName").getAsString());
        entry.addProperty("commentContent", content);
        entry.addProperty("createTimeStamp", System.currentTimeMillis() / 1000);
        entry.addProperty("likeCount", 0);
        entry.add("replies", new JsonArray());
        return entry;
    }

    /** A comment or reply as the app reads it, with its likes as this user sees them. */
    public JsonObject view(JsonObject entry, String uid, boolean withReplies) {
        JsonObject out = entry.deepCopy();
        out.remove("replies");
        Set<String> set = likers.getOrDefault(entry.get("id").getAsString(), Set.of());
        out.addProperty("likeCount", entry.get("likeCount").getAsInt() + set.size());
        out.addProperty("isLiked", set.contains(uid));
        out.addProperty("status", 1);
        JsonArray replies = entry.has("replies") ? entry.getAsJsonArray("replies") : new JsonArray();
        out.addProperty("replyCount", replies.size());
        if (withReplies) {
            JsonArray list = new JsonArray();
            replies.forEach(reply -> list.add(view(reply.getAsJsonObject(), uid, false)));
            out.add("replyList", list);
        }
        return out;
    }

    /** Stores the "file" part of a multipart body; answers its address, cover and id. */
    private JsonElement upload(AppServer.Request r) {
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        String boundary = body.substring(0, body.indexOf("\r\n"));
        int part = body.indexOf("name=\"file\"");
        int start = body.indexOf("\r\n\r\n", part) + 4;
        int end = body.indexOf("\r\n" + boundary, start);
        String header = body.substring(part, start);
        int nameAt = header.indexOf("filename=\"") + 10;
        String name = header.substring(nameAt, header.indexOf('"', nameAt));
        String id = "f" + ids.incrementAndGet();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        files.put("files/" + id + "/" + name, new AppServer.Reply(200, type, body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1)));
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("url", server.url() + "files/" + id + "/" + name);
        data.addProperty("snapshot", "1".equals(r.param("fileType", "1")) ? server.url() + "files/" + id + "/" + name : "");
        return data;
    }
}
