/*
 * Reads today's calendar fields in the device's default time zone and compares dates with the
 * present. dateLateNow checks whether a year-month-day string is strictly after today, and
 * getTimeBefore turns a millisecond timestamp into a rough "time ago" label.
 */
package com.telrolin.dtstory.utils;

import java.util.Calendar;

public class DataUtils {

    public static int getYear(){

        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth(){

        // Calendar.MONTH counts from zero, so 1 is added to give 1 to 12, which matches the month
        // part of dateLateNow strings.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(){

        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Parts split on "-" are compared as integers from year down to day, so leading zeros make no
     * difference, and today's own date returns false. A non-numeric part throws, and so does a
     * missing part once it is reached.
     */
    public static boolean dateLateNow(String date){

        String[] date_spplit = date.split("-");

        int year = getYear();
        int month = getMonth();
        int dayOfMonth = getDayOfMonth();

        if(Integer.valueOf(date_spplit[0]) > year){

            return true;
        }
        else{

            if(Integer.valueOf(date_spplit[0]) == year && Integer.valueOf(date_spplit[1]) > month){

                return true;
            }
            else{

                if(Integer.valueOf(date_spplit[0]) == year
                        && Integer.valueOf(date_spplit[1]) == month
                        && Integer.valueOf(date_spplit[2]) > dayOfMonth){

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取相差多少时间
     */
    public static String getTimeBefore(String timeStamp) {
        // timeStamp must be decimal milliseconds. Elapsed seconds are integer-divided into whole
        // hours, then days of 24 hours, months of 30 days and years of 365 days. For example, 50
        // hours ago gives 50/24 = 2 days, and 100 days ago gives 100/30 = 3 months. Anything under
        // 24 hours, including 0, is labeled in hours.
        String timeBefore = null;
        Long timeS = Long.valueOf(timeStamp);

        Long currentTime = System.currentTimeMillis();
        Long beforeTime = (currentTime - timeS) / 1000;
        Integer beforeHours = Integer.valueOf(beforeTime.intValue() / 3600);
        if (beforeHours < 24) {
            timeBefore =  String.valueOf(beforeHours) + "小时前";
        }
        else if (Integer.valueOf((beforeTime.intValue() / 3600)/24) < 30) {
            Integer beforeDays = (beforeHours / 24);
            timeBefore = String.valueOf(beforeDays) + "天前";
        }
        else if (Integer.valueOf((beforeTime.intValue() / 3600)/24/30) < 12) {

            Integer beforeMonth = (beforeHours / 24 / 30);
            timeBefore = String.valueOf(beforeMonth) + "个月前";
        }
        else if (Integer.valueOf((beforeTime.intValue() / 3600)/24/365) > 0) {

            Integer beforeYear = (beforeHours / 24 / 365);
            timeBefore = String.valueOf(beforeYear) + "年前";
        }

        return timeBefore;
    }

}
