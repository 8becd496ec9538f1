/*
 * Part of the backend replacement (see AppServer): the user accounts, seeded from seed.json.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    /** Accounts by user id; each holds uid, phone, password (upper-case MD5), userName. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    Accounts(JsonObject seed) {
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("uid").getAsString(), user.getAsJsonObject());
        }
    }

    /** The user id for a phone (platform 1) and password, or null. */
    public String login(int platform, String credentials, String password) {
        for (JsonObject user : users.values()) {
            if (platform == 1 && user.get("phone").getAsString().equals(credentials)
                    && user.get("password").getAsString().equalsIgnoreCase(String.valueOf(password))) {
                return user.get("uid").getAsString();
            }
        }
        return null;
    }
}
