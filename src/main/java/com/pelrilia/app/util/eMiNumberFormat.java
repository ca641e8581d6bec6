/*
 * Abbreviates counts with a suffix for each power of a thousand, keeping at most one decimal
 * digit.
 */
package com.pelrilia.app.util;

import java.text.DecimalFormat;

public class eMiNumberFormat {

    public String format2(long value) {

        try {

            // Covers 0, negatives and 999, which are returned unchanged, for example "999".
            if (value < 1000) return "" + value;
            // Rounds down to the power of 1000 below value. For 1500, exp is 1, 1500/1000 = 1.5
            // formats as "1.5", and charAt(0) adds 'K', giving "1.5K". Long's maximum reaches exp
            // 6, the last suffix letter.
            int exp = (int) (Math.log(value) / Math.log(1000));
            return String.format("%s%c",
                    new DecimalFormat("0.#").format(value / Math.pow(1000, exp)),
                    "KMBTPE".charAt(exp - 1));

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
