/*
 * Picks a user-agent string at random from a JSON string array read through
 * Preferences.readText20. A null or blank value, unparseable JSON, or an empty or null array all
 * fall back to one fixed browser string. The Random and Gson instances are static, so every call
 * shares them.
 */
package com.pelrilia.app.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Random;

public class UserAgentHelper {

    private static final Random random = new Random();
    private static final Gson gson = new Gson();
    /**
     * The TypeToken carries the String[] target type to Gson at runtime.
     */
    private static final Type stringArrayType = new TypeToken<String[]>() {

    }.getType();

    public static String getUserAgent(Preferences preferences) {
        return pickRandomUserAgent(preferences.readText20());
    }

    private static String pickRandomUserAgent(String rawUserAgents) {
        try {
            if (rawUserAgents != null && !rawUserAgents.trim().isEmpty()) {
                String[] agents = gson.fromJson(rawUserAgents, stringArrayType);
                if (agents != null && agents.length != 0) {
                    // nextInt(length) gives an index from 0 to length − 1; with three agents that
                    // is 0, 1 or 2, each equally likely.
                    return agents[random.nextInt(agents.length)];
                }
            }
        } catch (JsonSyntaxException | IllegalArgumentException ignored) {
            // fall through to default user agent below
        }
        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:109.0) Gecko/20100101 Firefox/119.0";
    }
}
