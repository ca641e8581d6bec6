/*
 * Holds stateless checks built from precompiled patterns and a few length rules. Mobile numbers
 * and codes go through normalize first, so Persian or Arabic digits and spaced digits still match.
 * Most checks return false for null, while isValidDescription accepts it. Several methods are
 * aliases that call one core check.
 */
package com.pelrilia.app.util;

import java.util.regex.Pattern;

/**
 * Checks and clean-ups of the text the app shows and the user types: empty values ("notSet" counts as
 * empty, as Preferences stores it), mobile numbers, emails, user names, codes, passwords and names.
 */
public class TextValidation {

    /**
     * An optional +98, 0098, 98 or 0 prefix, then 9 and nine more digits, so both 09123456789 and
     * +989123456789 match.
     */
    private static final Pattern MOBILE = Pattern.compile("^(\\+98|0098|98|0)?9\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * A letter first, then 2 to 29 letters, digits, underscores or dots: 3 to 30 characters in
     * all.
     */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_.]{2,29}$");
    private static final Pattern CODE = Pattern.compile("^\\d{5,6}$");
    private static final Pattern PERSIAN = Pattern.compile("[\\u0600-\\u06FF\\uFB50-\\uFDFF\\uFE70-\\uFEFF]");
    /**
     * Letters and marks of any script, zero-width non-joiner, space, dot, apostrophe and hyphen.
     * Digits fail.
     */
    private static final Pattern NAME_CHARS = Pattern.compile("^[\\p{L}\\p{M}\\u200c .'-]+$");
    private static final Pattern HTML = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    public static boolean isNotEmpty(String text) {
        // The word null in any case with surrounding spaces counts as empty, but notSet must match
        // exactly.
        return text != null && !text.trim().isEmpty() && !text.trim().equalsIgnoreCase("null") && !text.equals("notSet");
    }

    public static boolean hasText(String text) {
        return isNotEmpty(text);
    }

    public static boolean isValid(String text) {
        return isNotEmpty(text);
    }

    public static boolean j(String text) {
        return isNotEmpty(text);
    }

    /** Persian and Arabic digits become Latin ones; spaces at either end and between digits go. */
    public static String normalize(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') out.append((char) ('0' + c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669') out.append((char) ('0' + c - '\u0660'));
            else out.append(c);
        }
        // Only spaces between two digits are removed, so a spaced Persian number normalizes to
        // 09123456789 while spaces between words stay.
        return out.toString().trim().replaceAll("(?<=\\d)\\s+(?=\\d)", "");
    }

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(normalize(text)).matches();
    }

    public static boolean isValidMobile(String text) {
        return isMobile(text);
    }

    public static boolean isPhoneNumber(String text) {
        return isMobile(text);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    public static boolean isUsername(String text) {
        return text != null && USERNAME.matcher(text.trim()).matches();
    }

    public static boolean isValidCode(String text) {
        return text != null && CODE.matcher(normalize(text)).matches();
    }

    public static boolean isValidPassword(String text) {
        // The length is counted after trimming, but isPasswordMatch compares the untrimmed
        // strings.
        return text != null && text.trim().length() >= 6;
    }

    public static boolean isPasswordMatch(String password, String confirm) {
        return isValidPassword(password) && password.equals(confirm);
    }

    public static boolean isValidName(String text) {
        return isNotEmpty(text) && text.trim().length() <= 50;
    }

    public static boolean isValidNameChars(String text) {
        return text != null && NAME_CHARS.matcher(text).matches();
    }

    public static boolean isValidDescription(String text) {
        return text == null || text.length() <= 500;
    }

    public static boolean isValidTag(String text) {
        // A comma is refused because tags are joined with commas.
        return isNotEmpty(text) && text.trim().length() <= 20 && !text.contains(",");
    }

    public static boolean isValidText(String text) {
        return isNotEmpty(text) && text.trim().length() >= 3;
    }

    public static boolean isPersian(String text) {
        return text != null && PERSIAN.matcher(text).find();
    }

    public static boolean isPersianText(String text) {
        return isPersian(text);
    }

    /** Latin text reads better in the regular font than in the Persian display font. */
    public static boolean needsRegularFont(String text) {
        return isNotEmpty(text) && !isPersian(text);
    }

    public static boolean isHtml(String text) {
        return text != null && HTML.matcher(text).find();
    }

    /** A user name for display: an email shows its local part, a mobile number is partly hidden. */
    public static String toDisplayName(String name) {
        // name must not be null.
        String clean = name.trim();
        if (isEmail(clean)) return clean.substring(0, clean.indexOf('@'));
        if (isMobile(clean)) {
            String digits = normalize(clean);
            // Keeps the first four and last three characters of the normalized number, so
            // 09123456789 gives 0912***789 and +989123456789 gives +989***789.
            return digits.substring(0, 4) + "***" + digits.substring(digits.length() - 3);
        }
        return clean;
    }

    public static String cleanText(String name) {
        return toDisplayName(name);
    }

    public static String formatName(String name) {
        return toDisplayName(name);
    }
}
