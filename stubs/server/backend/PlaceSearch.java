/*
 * Replacement of the map web service's place search around a point (v3/place/around), served by
 * AppServer: the places of seed.json within the radius of location ("lng,lat") whose name or type
 * holds one of the "|"-separated keywords, nearest first, paged by page and offset.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PlaceSearch {

    PlaceSearch(AppServer server) {
        // Only location, radius, keywords, page and offset are read, and no key is checked,
        // whereas the public place search turns away a request without a valid key.
        server.routePublic("v3/place/around", r -> {
            String[] at = r.param("location", "0,0").split(",");
            double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
            double radius = Double.parseDouble(r.param("radius", "3000"));
            String[] keywords = r.param("keywords", "").split("\\|");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : server.seed.getAsJsonArray("places")) {
                JsonObject place = element.getAsJsonObject().deepCopy();
                String[] where = place.get("location").getAsString().split(",");
                long distance = Math.round(distance(lat, lng, Double.parseDouble(where[1]), Double.parseDouble(where[0])));
                String text = place.get("name").getAsString() + place.get("type").getAsString();
                boolean matches = false;
                for (String keyword : keywords) {
                    matches |= !keyword.isEmpty() && text.contains(keyword);
                }
                if (matches && distance <= radius) {
                    place.addProperty("distance", String.valueOf(distance));
                    found.add(place);
                }
            }
            found.sort(Comparator.comparingLong(p -> Long.parseLong(p.get("distance").getAsString())));
            int offset = Integer.parseInt(r.param("offset", "20"));
            int from = (Integer.parseInt(r.param("page", "1")) - 1) * offset;
            JsonArray pois = new JsonArray();
            for (int i = Math.max(from, 0); i < Math.min(from + offset, found.size()); i++) {
                pois.add(found.get(i));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "1");
            answer.addProperty("info", "OK");
            answer.addProperty("count", String.valueOf(found.size()));
            answer.add("pois", pois);
            return AppServer.json(200, answer);
        });
    }

    /** Metres between two points on the earth. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
