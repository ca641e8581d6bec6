package com.pelrilia.stubserver;

import static com.pelrilia.stubserver.Catalogue.str;
import static com.pelrilia.stubserver.Catalogue.strs;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The local server's per-user title sets, written for this project, in one place for the title pages that change them
 * and the wishlist and liked screens that read them: WishMovies, WishSeries, LikedMovies, LikedSeries, LikedPersons
 * (ids in the order added), each seeded from the user's catalogue field of that name.
 */
final class WishlistState {
    private static final Map<String, Set<String>> SETS = new HashMap<>();

    private WishlistState() { }

    /** A copy of the user's set, the order added. */
    static synchronized Set<String> of(JsonObject user, String name) {
        return new LinkedHashSet<>(live(user, name));
    }

    /** Adds the id, or removes it when present; true when it is in the set afterwards. */
    static synchronized boolean toggle(JsonObject user, String name, String id) {
        Set<String> s = live(user, name);
        return s.remove(id) ? false : s.add(id);
    }

    /** Puts the id in the set, or takes it out. */
    static synchronized void put(JsonObject user, String name, String id, boolean in) {
        if (in) live(user, name).add(id); else live(user, name).remove(id);
    }

    private static Set<String> live(JsonObject user, String name) {
        return SETS.computeIfAbsent(str(user, "UserId") + "/" + name, k -> new LinkedHashSet<>(strs(user, name)));
    }
}
