/*
 * Turns Gregorian date strings into Persian-calendar text or into elapsed-time phrases. format
 * parses with a Locale.US pattern, then either measures the distance from now or passes year,
 * 1-based month, day and weekday to formatPersianDate, optionally prefixed by HH:mm.
 * formatPersianDate counts days from 1600 and reduces the count with fixed constants to a Persian
 * year, month and day, then picks fixed labels. isFuture compares a parsed date with the current
 * time. On failure, format returns an empty string, formatPersianDate null and isFuture false.
 */
package com.pelrilia.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PersianDate {
    /**
     * Pattern strings offered to callers; the methods below take their own pattern argument
     * instead.
     */
    public   String defaultFormat="MMM dd yyyy hh:mma";
    public   String dateFormat="yyyy/MM/dd";
    public   String usDateFormat="MM/dd/yyyy";
    /**
     * Every caller passes an int quotient widened to double, so intValue returns that integer.
     */
    private int toIntSafe(double input) {
        try {
            Double d = new Double(input);
            return d.intValue();
        }catch (Exception ex){
            ex.printStackTrace();
            return 0;
        }
    }
    private String formatPersianDate(int y,int m,int d, int dayOfWeek, boolean includeWordDay, boolean dateDetermined){
        try {

            /*
             * Converts a Gregorian date to the Persian calendar and formats it.
             */
            int gy = y;
            int gm = m;
            int gd = d;
            int[] gdays =
                    {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
            int[] iarray =
                    {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

            int iy, im, id;

            // Zero-based offsets of year, month and day from 1 January 1600.
            int gr = gy - 1600;
            int gr_m = gm - 1;
            int gr_d = gd - 1;

            // Whole-year days plus one per leap year before gy. Example: gy 2001 gives gr 401 and
            // 146365 + 101 - 5 + 2 = 146463.
            int g_day_no = 365 * gr;
            g_day_no += toIntSafe((gr + 3) / 4);
            g_day_no -= toIntSafe((gr + 99) / 100);
            g_day_no += toIntSafe((gr + 399) / 400);

            for (int i = 0; i < gr_m; ++i) {
                g_day_no += gdays[i];
            }

            // Adds this year's leap day once the month is past February; testing gr works like
            // testing gy because 1600 is a multiple of 400.
            if (gr_m > 1 && ((gr % 4 == 0 && gr % 100 != 0) || (gr % 400 == 0))) {
                ++g_day_no;
            }
            g_day_no += gr_d;

            // The fixed offsets and divisors below turn the day count into the year ih and a
            // zero-based day index h_day_no inside it.
            int h_day_no = g_day_no - 79;

            int part_1 = h_day_no / 12053;
            h_day_no = h_day_no % 12053;

            int ih = 979 + 33 * part_1 + 4 * toIntSafe(h_day_no / 1461);

            h_day_no %= 1461;
            // From 366 on, whole 365-day years are added to ih. Example: index 400 adds 1 year and
            // leaves 399 % 365 = 34.
            if (h_day_no >= 366) {
                ih += toIntSafe((h_day_no - 1) / 365);
                h_day_no = (h_day_no - 1) % 365;
            }

            int i = 0;
            // Month lengths are subtracted until the index fits, at most 11 times, so month 12
            // takes the rest. Example: index 40 passes month 1 (31), giving im 2 and id 10.
            for (i = 0; i < 11 && h_day_no >= iarray[i]; ++i) {
                h_day_no -= iarray[i];
            }
            im = i + 1;

            id = h_day_no + 1;
            iy = ih;

            /*
             * day of week as in Calendar: 1 = Sunday, 7 = Saturday
             */
            int theDayOfWeek = dayOfWeek;

            String WeekDay = null;
            String mah = null;
            // Keys are Calendar.DAY_OF_WEEK values 1 to 7; any other value leaves WeekDay null,
            // and likewise for months outside 1 to 12.
            switch (theDayOfWeek) {
                case 2:
                    WeekDay = "\u062f\u0648\u0634\u0646\u0628\u0647";
                    break;
                case 3:
                    WeekDay = "\u0633\u0647 \u0634\u0646\u0628\u0647";
                    break;
                case 4:
                    WeekDay = "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647";
                    break;
                case 5:
                    WeekDay = "\u067e\u0646\u062c\u0634\u0646\u0628\u0647";
                    break;
                case 6:
                    WeekDay = "\u062c\u0645\u0639\u0647";
                    break;
                case 7:
                    WeekDay = "\u0634\u0646\u0628\u0647";
                    break;
                case 1:
                    WeekDay = "\u064a\u06a9\u0634\u0646\u0628\u0647";
                    break;
            }

            switch (im) {
                case 1:
                    mah = "\u0641\u0631\u0648\u0631\u062f\u064a\u0646";
                    break;
                case 2:
                    mah = "\u0627\u0631\u062f\u064a\u0628\u0647\u0634\u062a";
                    break;
                case 3:
                    mah = "\u062e\u0631\u062f\u0627\u062f";
                    break;
                case 4:
                    mah = "\u062a\u064a\u0631";
                    break;
                case 5:
                    mah = "\u0645\u0631\u062f\u0627\u062f";
                    break;
                case 6:
                    mah = "\u0634\u0647\u0631\u064a\u0648\u0631";
                    break;
                case 7:
                    mah = "\u0645\u0647\u0631";
                    break;
                case 8:
                    mah = "\u0622\u0628\u0627\u0646";
                    break;
                case 9:
                    mah = "\u0622\u0630\u0631";
                    break;
                case 10:
                    mah = "\u062f\u06cc";
                    break;
                case 11:
                    mah = "\u0628\u0647\u0645\u0646";
                    break;
                case 12:
                    mah = "\u0627\u0633\u0641\u0646\u062f";
                    break;
            }
            // Joined with single spaces as optional weekday, optional day number, month label and
            // year.
            String txt = "";
            if(includeWordDay) {
                txt += WeekDay + " ";
            }

            if(dateDetermined) {
                txt += Integer.toString(id) + " ";
            }
            txt+= mah + " ";
            txt+= Integer.toString(iy);

            return txt;
        }catch (Exception ex){ex.printStackTrace();return null;}
    }
    public  String format(String input,String dateFormat, boolean includeWekDay, boolean includeDayOfMonth,boolean includeTime,boolean relativeTime){//input should be date and time in gregorian dateFormat
        try {
            // Locale.US makes parsing independent of the device locale.
            SimpleDateFormat df = new SimpleDateFormat(dateFormat,Locale.US);
            Date result = df.parse(input);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(result);

            // Each unit is the absolute gap from now, truncated on its own, so past and future
            // dates read alike; the first unit below its limit picks the phrase.
            if (relativeTime) {
                Date presentDate = new Date();
                long seconds =TimeUnit.MILLISECONDS.toSeconds(presentDate.getTime() - result.getTime());
                long minutes = TimeUnit.MILLISECONDS.toMinutes(presentDate.getTime() - result.getTime());
                long hours = TimeUnit.MILLISECONDS.toHours(presentDate.getTime() - result.getTime());
                long days = TimeUnit.MILLISECONDS.toDays(presentDate.getTime() - result.getTime());

                if (seconds<0)
                    seconds*=-1;
                if (minutes<0)
                    minutes*=-1;
                if(hours<0)
                    hours*=-1;
                if(days<0)
                    days*=-1;

                if(seconds<60)
                    return  seconds + " \u062b\u0627\u0646\u06cc\u0647";
                else if(minutes<60)
                    return minutes+" \u062f\u0642\u06cc\u0642\u0647";
                else if(hours<24)
                    return hours+ " \u0633\u0627\u0639\u062a";
                else if(days>30){
                    int months = (int) days / 30;
                    int years = (int) days / 365;
                    if(years>0){
                        // Here days % (years*365) equals days - years*365. Example: 400 days gives
                        // years 1 and remainder 35, so the phrase is 1 year and 35/30 = 1 month.
                        long remainedDays=days%(years*365);
                        if(remainedDays>30){
                            long remainedMonthsLong=remainedDays/30;
                            return years+" \u0633\u0627\u0644 "+remainedMonthsLong+" \u0645\u0627\u0647";
                        }
                        if(remainedDays==0)
                            return years+" \u0633\u0627\u0644";
                        return years+" \u0633\u0627\u0644 "+remainedDays+" \u0631\u0648\u0632";

                    }
                    return months+" \u0645\u0627\u0647";
                }
                else //it is in days
                    return days + " \u0631\u0648\u0632";
            }

            // Without time only the date text is returned; with time it is prefixed by 24-hour
            // HH:mm and two spaces.
            if(!includeTime) {
                return formatPersianDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,//since month starts at 0 , so increment
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.DAY_OF_WEEK),
                        includeWekDay, includeDayOfMonth);
            }
            else {
                return    String.format("%02d:%02d",calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE)) +   "  " + formatPersianDate(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,//since month starts at 0 , so increment
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.DAY_OF_WEEK),
                        includeWekDay, includeDayOfMonth);

            }
        }catch (Exception ex){ex.printStackTrace();
        // Any parse failure or other exception yields an empty string.
        return "";
        }

    }
    public boolean isFuture(String date, String stringDateFormat){
        boolean is_future_date=false;
        try {
            // Unlike format, this parser uses the device's default locale.
            SimpleDateFormat formatter= new SimpleDateFormat(stringDateFormat);
            Date d=formatter.parse(date);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(d);
            Date presentDate = new Date();
            // The value is in seconds, and a negative gap means the parsed time is after now.
            long minutes = TimeUnit.MILLISECONDS.toSeconds( presentDate.getTime() - d.getTime());
            if (minutes < 0)
                is_future_date = true;
        }catch (Exception ex){ex.printStackTrace();}
        // Also false when parsing fails.
        return is_future_date;
    }

}
