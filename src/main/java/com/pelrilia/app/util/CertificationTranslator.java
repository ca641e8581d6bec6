/*
 * Maps movie and TV rating codes such as PG-13 or TV-MA to fixed Persian age labels. The labels
 * sit in a static table that is filled once when the class loads, and translate returns the
 * matching label or a fixed fallback string.
 */
package com.pelrilia.app.util;

import java.util.HashMap;
import java.util.Map;

public class CertificationTranslator {

    private static final Map<String, String> translations = new HashMap<>();

    static {
        // Several codes share one label, such as G and PG, so the mapping cannot be reversed.
        translations.put("G", "مناسب برای همه");
        translations.put("PG", "مناسب برای همه");
        translations.put("PG-13", "بالای ۱۳ سال");
        translations.put("R", "بالای ۱۷ سال با نظارت والدین");
        translations.put("NC-17", "بالای ۱۷ سال");
        translations.put("NR", "بدون رده");

        translations.put("TV-G", "مناسب برای همه");
        translations.put("TV-PG", "مناسب برای همه");
        translations.put("TV-14", "بالای ۱۴ سال");
        translations.put("TV-MA", "بالای ۱۷ سال");
        translations.put("TV-Y", "کودکان");
        translations.put("TV-Y7", "بالای ۷ سال");
        translations.put("TV-Y7-FV", "بالای ۷ (خشونت)");
        translations.put("TV-UNRATED", "بدون رده");

    }

    /**
     * Lookup is exact and case-sensitive, so "pg-13" misses. A null code also gets the fallback,
     * because no null key is stored.
     */
    public static String translate(String certification) {
        String translatedCert = translations.get(certification);

        if(translatedCert != null) return translatedCert;
        else return "نامشخص";
    }
}
