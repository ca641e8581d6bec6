package com.pelrilia.app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelrilia.app.model.ads.AdAudience;
import com.pelrilia.app.model.ads.TextAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Reads the text ad feed and picks one ad for an audience, weighted by each ad's chance.
 */
public class TextAdUtils {

    public static List<TextAd> parseTextAds(String json) {
        // Malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(json, new TypeToken<List<TextAd>>() {
        }.getType());
    }

    /**
     * Only ads for ALL, for no set audience or for the given audience name take part; e.g. chances
     * 30 and 10 pick the first ad 3 times in 4. Returns null when none has a positive chance.
     */
    public static TextAd pickWeightedAd(List<TextAd> ads, String audience) {
        List<TextAd> eligible = new ArrayList<>();
        int total = 0;
        for (TextAd ad : ads) {
            // The audience is compared with the enum constant's name exactly, case included.
            if (ad.getAudience() == null || ad.getAudience() == AdAudience.ALL || ad.getAudience().name().equals(audience)) {
                eligible.add(ad);
                // An ad with chance 0 is never picked.
                total += ad.getChance();
            }
        }
        if (total <= 0) return null;
        // The roll is in [0, total); with chances 30 and 10, rolls 0 to 29 pick the first ad and
        // 30 to 39 the second.
        int roll = new Random().nextInt(total);
        for (TextAd ad : eligible) {
            roll -= ad.getChance();
            if (roll < 0) return ad;
        }
        return null;
    }
}
