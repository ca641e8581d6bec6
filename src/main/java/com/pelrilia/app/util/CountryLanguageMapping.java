/*
 * Holds two fixed lookup tables, countries and languages, each with a short code and a display
 * name written in Persian, plus a linear search over each. findCountry scans free text for any
 * country alias as a substring and returns the first hit in table order. findLanguage matches a
 * code without regard to case. Both lists are shared static fields built by Arrays.asList, so
 * their size is fixed, and the fields of their elements are public and writable. Both searches
 * return null when nothing matches.
 */
package com.pelrilia.app.util;

import java.util.Arrays;
import java.util.List;

public class CountryLanguageMapping {

    /**
     * One country entry: a lowercase two-letter code, a Persian display name, and the strings
     * findCountry looks for in input text.
     */
    public static class Country {
        public String code;
        public String name;
        /**
         * Aliases mix English names, the uppercase code and native-script names; matching against
         * them is case-sensitive, so "usa" does not match "USA".
         */
        public List<String> aliases;

        /**
         * The varargs array is wrapped, not copied, by Arrays.asList; a country built with no
         * aliases gets an empty list and findCountry can never return it.
         */
        public Country(String code, String name, String... aliases) {
            this.code = code;
            this.name = name;
            this.aliases = Arrays.asList(aliases);
        }
    }

    /**
     * One language entry: a two-letter code and its Persian display name; it has no link to any
     * Country.
     */
    public static class Language {
        public String code;
        public String name;

        public Language(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /**
     * Order decides ties in findCountry: for "UK and Canada", gb is checked before ca and its
     * alias "UK" matches first, so gb is returned.
     */
    public static final List<Country> countries = Arrays.asList(
            new Country("us", "ایالات متحده", "United States", "United States of America", "US", "USA"),
            new Country("gb", "بریتانیا", "United Kingdom", "UK", "Great Britain", "England", "Britain"),
            new Country("ca", "کانادا", "Canada", "CA"),
            new Country("au", "استرالیا", "Australia", "AU"),
            new Country("in", "هند", "India", "IN", "Bharat"),
            new Country("de", "آلمان", "Germany", "DE", "Deutschland"),
            new Country("fr", "فرانسه", "France", "FR"),
            new Country("es", "اسپانیا", "Spain", "ES", "España"),
            new Country("it", "ایتالیا", "Italy", "IT", "Italia"),
            new Country("ru", "روسیه", "Russia", "RU", "Российская Федерация"),
            new Country("cn", "چین", "China", "CN", "中国"),
            new Country("jp", "ژاپن", "Japan", "JP", "日本"),
            new Country("br", "برزیل", "Brazil", "BR", "Brasil"),
            new Country("mx", "مکزیک", "Mexico", "MX", "México"),
            new Country("sa", "عربستان سعودی", "Saudi Arabia", "SA", "KSA"),
            new Country("tr", "ترکیه", "Turkey", "TR", "Türkiye"),
            new Country("ir", "ایران", "Iran", "IR", "جمهوری اسلامی ایران"),
            new Country("ae", "امارات", "United Arab Emirates", "UAE", "AE", "Emirates"),
            new Country("af", "افغانستان", "Afghanistan", "AF"),
            new Country("pk", "پاکستان", "Pakistan", "PK"),
            new Country("bd", "بنگلادش", "Bangladesh", "BD"),
            new Country("kr", "کره جنوبی", "South Korea", "KR", "Korea", "Republic of Korea"),
            new Country("vn", "ویتنام", "Vietnam", "VN", "Việt Nam"),
            new Country("th", "تایلند", "Thailand", "TH", "ไทย"),
            new Country("eg", "مصر", "Egypt", "EG", "جمهورية مصر العربية"),
            new Country("za", "آفریقای جنوبی", "South Africa", "ZA"),
            new Country("ng", "نیجریه", "Nigeria", "NG"),
            new Country("ke", "کنیا", "Kenya", "KE"),
            new Country("ar", "آرژانتین", "Argentina", "AR"),
            new Country("co", "کلمبیا", "Colombia", "CO"),
            new Country("my", "مالزی", "Malaysia", "MY"),
            new Country("id", "اندونزی", "Indonesia", "ID"),
            new Country("ph", "فیلیپین", "Philippines", "PH"),
            new Country("pl", "لهستان", "Poland", "PL", "Polska"),
            new Country("nl", "هلند", "Netherlands", "NL", "Holland"),
            new Country("se", "سوئد", "Sweden", "SE", "Sverige"),
            new Country("no", "نروژ", "Norway", "NO", "Norge"),
            new Country("fi", "فنلاند", "Finland", "FI", "Suomi"),
            new Country("dk", "دانمارک", "Denmark", "DK", "Danmark"),
            new Country("gr", "یونان", "Greece", "GR", "Ελλάδα"),
            new Country("il", "اسرائیل", "Israel", "IL", "ישראל"),
            new Country("ua", "اوکراین", "Ukraine", "UA", "Україна"),
            new Country("pt", "پرتغال", "Portugal", "PT"),
            new Country("hu", "مجارستان", "Hungary", "HU", "Magyarország"),
            new Country("cz", "جمهوری چک", "Czech Republic", "Czechia", "CZ", "Česká republika"),
            new Country("sk", "اسلواکی", "Slovakia", "SK", "Slovensko"),
            new Country("ro", "رومانی", "Romania", "RO", "România"),
            new Country("bg", "بلغارستان", "Bulgaria", "BG", "България"),
            new Country("lt", "لیتوانی", "Lithuania", "LT", "Lietuva"),
            new Country("lv", "لتونی", "Latvia", "LV", "Latvija"),
            new Country("ee", "استونی", "Estonia", "EE", "Eesti")
    );

    /**
     * Codes here are a separate set from country codes: "ar" is Argentina among countries but a
     * language here, and "uk" is a language while the country uses "gb".
     */
    public static final List<Language> languages = Arrays.asList(
            new Language("en", "انگلیسی"),
            new Language("tr", "ترکی"),
            new Language("hu", "مجاری"),
            new Language("pa", "پنجابی"),
            new Language("de", "آلمانی"),
            new Language("eu", "باسکی"),
            new Language("nn", "نروژی نی‌نوشک"),
            new Language("ab", "آبخازی"),
            new Language("cs", "چکی"),
            new Language("da", "دانمارکی"),
            new Language("sq", "آلبانیایی"),
            new Language("he", "عبری"),
            new Language("af", "آفریکانس"),
            new Language("tl", "تاگالوگ"),
            new Language("gl", "گالیسیایی"),
            new Language("ka", "گرجی"),
            new Language("gu", "گجراتی"),
            new Language("ko", "کره‌ای"),
            new Language("no", "نروژی"),
            new Language("te", "تلوگو"),
            new Language("km", "خمری"),
            new Language("it", "ایتالیایی"),
            new Language("nl", "هلندی"),
            new Language("vi", "ویتنامی"),
            new Language("ta", "تامیلی"),
            new Language("is", "ایسلندی"),
            new Language("ro", "رومانیایی"),
            new Language("xh", "خوسایی"),
            new Language("la", "لاتین"),
            new Language("ca", "کاتالان"),
            new Language("mn", "مغولی"),
            new Language("mt", "مالتی"),
            new Language("hi", "هندی"),
            new Language("fr", "فرانسوی"),
            new Language("uk", "اوکراینی"),
            new Language("zh", "چینی"),
            new Language("ar", "عربی"),
            new Language("th", "تایلندی"),
            new Language("bn", "بنگالی"),
            new Language("el", "یونانی"),
            new Language("ur", "اردو"),
            new Language("pl", "لهستانی"),
            new Language("lt", "لیتوانیایی"),
            new Language("lv", "لتونیایی"),
            new Language("ps", "پشتو"),
            new Language("cy", "ولزی"),
            new Language("id", "اندونزیایی"),
            new Language("mk", "مقدونی"),
            new Language("et", "استونیایی"),
            new Language("pt", "پرتغالی"),
            new Language("ga", "ایرلندی"),
            new Language("ku", "کردی"),
            new Language("az", "آذری"),
            new Language("ms", "مالایی"),
            new Language("sl", "اسلوونیایی"),
            new Language("ru", "روسی"),
            new Language("ne", "نپالی"),
            new Language("fa", "فارسی"),
            new Language("ja", "ژاپنی"),
            new Language("sk", "اسلواکی"),
            new Language("es", "اسپانیایی"),
            new Language("ml", "مالایالم"),
            new Language("mr", "مراتی"),
            new Language("sv", "سوئدی"),
            new Language("dz", "جونخایی"),
            new Language("kn", "کانادا"),
            new Language("sr", "صربی"),
            new Language("fi", "فنلاندی")
    );

    /**
     * Returns the first country, in list order, that has any alias appearing anywhere in the
     * input; a null input throws NullPointerException at contains.
     */
    public static Country findCountry(String input) {
        for (Country c : countries) {
            // Aliases are tried in their listed order, so for "Visit USA" the alias "US" is hit
            // before "USA", both giving us.
            for (String alias : c.aliases) {
                // This is a plain substring test, not a whole-word match, and it depends on case.
                if (input.contains(alias)) {
                    return c;
                }
            }
        }
        // Reached when no alias of any country occurs in the input, including an empty string.
        return null;
    }

    /**
     * Linear scan for a language by code; "EN" and "en" both return the English entry.
     */
    public static Language findLanguage(String code) {
        for (Language lang : languages) {
            // equalsIgnoreCase returns false for a null argument, so a null code falls through
            // every entry and the method returns null.
            if (lang.code.equalsIgnoreCase(code)) {
                return lang;
            }
        }
        return null;
    }

}
