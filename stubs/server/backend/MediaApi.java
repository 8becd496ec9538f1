/*
 * Part of the backend replacement (see AppServer): topics, TV and radio channels with today's
 * programme guide, live rooms, and the media streams the players open (their headers give the
 * length in seconds, none for a live stream, and the picture size).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

public class MediaApi {
    private final AppServer server;

    MediaApi(AppServer server) {
        this.server = server;
        server.route("api/topic/*", r -> topic(r.path.substring(r.path.lastIndexOf('/') + 1)));
        server.route("api/channel", r -> channel(r.param("extraId", "")));
        server.route("api/live/room", r -> server.seed.getAsJsonObject("rooms").get(r.param("roomId", "")));
        server.routePublic("media/*", r -> {
            // The body is always empty, whereas a real stream sends the media itself; players here
            // learn only the length and the picture size, from the headers.
            AppServer.Reply reply = new AppServer.Reply(200, "application/octet-stream", new byte[0]);
            String name = r.path.substring(r.path.lastIndexOf('/') + 1);
            if (r.path.startsWith("media/vod/")) {
                reply.headers.put("X-Content-Duration", r.param("length", "600"));
            }
            if (!name.endsWith(".mp3")) {
                reply.headers.put("X-Video-Width", "640");
                reply.headers.put("X-Video-Height", "360");
            }
            return reply;
        });
    }

    private JsonElement topic(String id) {
        JsonObject seed = server.seed.getAsJsonObject("topics").getAsJsonObject(id);
        if (seed == null) {
            return null;
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"globalId", "title", "summary", "articleCover", "shareThumbnail", "href", "articleFrom"}) {
            if (seed.has(key)) {
                data.add(key, seed.get(key));
            }
        }
        JsonArray channels = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("channelId", channel.get("id"));
            out.add("channelName", channel.get("nodeName"));
            out.add("showCount", channel.get("showCount"));
            JsonArray articles = new JsonArray();
            server.content.articles(channel).forEach(articles::add);
            out.add("featureChannelArticleData", articles);
            channels.add(out);
        }
        JsonObject channelArticleData = new JsonObject();
        channelArticleData.add("childrenChannels", channels);
        data.addProperty("channelArticleData", channelArticleData.toString());
        return data;
    }

    /** A channel with today's guide: a programme every two hours, catch-up for the past six. */
    private JsonElement channel(String extraId) {
        JsonObject seed = server.seed.getAsJsonObject("channels").getAsJsonObject(extraId);
        if (seed == null) {
            return null;
        }
        JsonObject channel = seed.deepCopy();
        String base = server.url();
        String ext = seed.get("radio").getAsBoolean() ? ".mp3" : ".m3u8";
        Calendar day = Calendar.getInstance();
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        JsonArray programmes = new JsonArray();
        JsonArray titles = seed.getAsJsonArray("programmes");
        for (int i = 0; i < 12; i++) {
            // the seventh programme is on air
            long start = day.getTimeInMillis() + (i - 6) * 7200_000L;
            JsonObject programme = new JsonObject();
            programme.addProperty("title", titles.get(i % titles.size()).getAsString());
            programme.addProperty("timeStamp", start);
            programme.addProperty("endTimeStamp", start + 7200_000L);
            programme.addProperty("audioLiveUrl", base + "media/live/" + extraId + ext);
            programme.addProperty("playBackUrl", base + "media/vod/" + extraId + "-" + i + ext + "?length=7200");
            programmes.add(programme);
        }
        JsonObject today = new JsonObject();
        today.addProperty("Date", String.format("%tF", day));
        today.add("Data", programmes);
        JsonObject epg = new JsonObject();
        epg.add("EPG", AppServer.array(today));
        channel.add("epg", epg);
        JsonObject playInfo = new JsonObject();
        playInfo.addProperty("replayUrl", base + "media/live/" + extraId + ext);
        JsonObject info = new JsonObject();
        info.add("playInfos", AppServer.array(playInfo));
        JsonObject liveInfo = new JsonObject();
        liveInfo.add("data", AppServer.array(info));
        channel.add("liveInfo", liveInfo);
        return channel;
    }
}
