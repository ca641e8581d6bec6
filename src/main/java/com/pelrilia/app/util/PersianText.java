/*
 * Turns ints into Persian text: toPersianDigits swaps each ASCII digit for its Extended
 * Arabic-Indic form, and toPersianOrdinal builds ordinal words for 1 to 99 from the two word
 * tables, falling back to digits outside that range.
 */
package com.pelrilia.app.util;

/**
 * Numbers in Persian: digits (e.g. 12 -> ۱۲) and ordinal words (e.g. 2 -> دوم).
 */
public class PersianText {
    private static final String[] ONES = {"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه", "ده",
            "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};
    private static final String[] TENS = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"};

    public static String toPersianDigits(int number) {
        StringBuilder sb = new StringBuilder(String.valueOf(number));
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            // The Persian digits start at U+06F0, so '7' becomes U+06F7. Any other character, such
            // as a leading minus sign, is kept as it is.
            if (c >= '0' && c <= '9') sb.setCharAt(i, (char) ('\u06f0' + c - '0'));
        }
        return sb.toString();
    }

    public static String getPersianNumbersText(int number) {
        return toPersianDigits(number);
    }

    /**
     * 1 -> اول, 3 -> سوم, 21 -> بیست و یکم, 30 -> سی‌ام; outside 1 to 99 the digits are returned.
     */
    public static String toPersianOrdinal(int number) {
        if (number < 1 || number > 99) return toPersianDigits(number);
        if (number == 1) return "اول";
        // Under 20 the word comes straight from ONES; otherwise the tens word is joined to the
        // ones word by " و ", so 45 gives TENS[4] + " و " + ONES[5].
        String words = number < 20 ? ONES[number] : TENS[number / 10] + (number % 10 == 0 ? "" : " و " + ONES[number % 10]);
        // A final three takes an irregular ending, so 23 becomes the tens word, " و " and the
        // irregular third.
        if (words.endsWith("سه")) return words.substring(0, words.length() - 2) + "سوم";
        if (words.endsWith("سی")) return words + "\u200cام";
        return words + "م";
    }
}
