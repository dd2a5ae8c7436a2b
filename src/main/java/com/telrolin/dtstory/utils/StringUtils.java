/*
 * Small static helpers that turn values into display text. They cover null-safe conversion, blank
 * checks, phone-number matching, truncation, and formatting seconds and fen amounts. The methods
 * keep no state. The time formatters build their text field by field with zero padding, and
 * secToTime shares the private unitFormat helper for that padding.
 */
package com.telrolin.dtstory.utils;

import android.text.TextUtils;

public class StringUtils {
    /**
     * Matches exactly 11 digits whose first digit is 1.
     */
    public static final String mobilePhoneRegExpression = "^1[0123456789]\\d{9}$";
    /**
     * 将对象转换成String类型
     */
    public static String null2String(Object s) {
        if (s == null) {
            return "";
        }
        return s.toString();
    }

    /**
     * 截取字符， str:需要截取的文本串，长度超过size时保留前size-1个字符并加省略号
     */
    public static String toCurtail(String str, int size) {
        // Null or empty input yields "", and text no longer than size comes back unchanged; e.g.
        // ("abcdef", 4) keeps size-1 characters and gives "abc...".
        if (str == null || str.length() == 0) {
            str = "";

        } else if (str != null && str.length() > size) {
            str = str.substring(0, size - 1) + "...";

        }
        return str;
    }

    /**
     * 检查对象是否为空
     */
    public static boolean isEmpty(Object obj) {
        // Whitespace-only values count as empty, and so does a String spelling "null" in any
        // letter case; any other non-blank object is not empty.
        if (obj == null || obj.toString().trim().length() == 0) {
            return true;
        }
        if (obj instanceof String) {
            return ((String) obj).equalsIgnoreCase("null");
        }
        return false;
    }

    /**
     * 判断字符串是否是手机号
     */
    public static boolean isMobilestr(String tel) {
        if (TextUtils.isEmpty(tel)) {
            return false;
        }
        // matches tests the whole string: 11 digits, the first one 1, the second one of 3, 5, 7 or
        // 8.
        return tel.matches("[1][3578]\\d{9}");
    }

    /**
     * 获取 天 时：分：秒 文本
     */
    public static String getShowTimeText(Integer second) {
        // Splits the total into days, hours, minutes and seconds; e.g. 90061 gives 1, 1, 1, 1 and
        // the text "1天 1:01:01".
        int sec = second % 60;
        int min = second % 3600 / 60;
        int hour = second % (3600 * 24) / 3600;
        int day = second / (3600 * 24);
        StringBuffer text = new StringBuffer("");
        if (day != 0) {
            text.append(day + "天 ");
        }
        // The hour is not zero-padded, and it is written as "00:" only when a day part comes
        // before it, so 59 seconds gives just "00:59".
        if (hour != 0) {
            text.append(hour + ":");
        } else {
            if (day != 0) {
                text.append("00:");
            }
        }
        if (min != 0) {
            if (min < 10) {
                text.append("0" + min + ":");
            } else {
                text.append(min + ":");
            }
        } else {
            text.append("00:");
        }

        if (sec != 0) {
            if (sec < 10) {
                text.append("0" + sec);
            } else {
                text.append(sec);
            }
        } else {
            text.append("00");
        }
        return text.toString();
    }

    /**
     * 根据秒数转化成 分：秒
     */
    public static String getShowMinuteAndSecondText(Integer second) {
        int sec = second % 60;
        // Minutes are not folded into hours, so 3725 gives "62:05".
        int min = second / 60;
        StringBuffer text = new StringBuffer("");
        if (min != 0) {
            if (min < 10) {
                text.append("0" + min + ":");
            } else {
                text.append(min + ":");
            }
        } else {
            text.append("00:");
        }
        if (sec != 0) {
            if (sec < 10) {
                text.append("0" + sec);
            } else {
                text.append(sec);
            }
        } else {
            text.append("00");
        }
        return text.toString();
    }

    /**
     * 将int值的分转换为金额
     */
    public static String getMoneyText(int fen) {
        // duo holds the last two digits: 1234 gives "12.34" and 105 gives "1.05". 100 gives
        // "1.00", which is trimmed to "1", while 120 stays "1.20".
        int duo = fen % 100;
        if (duo >= 10) {
            return fen / 100 + "." + duo;
        } else {
            String text = fen / 100 + ".0" + duo;
            if (text.endsWith(".00")) {
                return text.replace(".00", "");
            } else {
                return text;
            }
        }
    }

    /**
     * 将long值的分转换为金额
     */
    public static String getMoneyText(long fen) {
        // Same rule as the int version, applied to long amounts.
        long duo = fen % 100;
        if (duo >= 10) {
            return fen / 100 + "." + duo;
        } else {
            String text = fen / 100 + ".0" + duo;
            if (text.endsWith(".00")) {
                return text.replace(".00", "");
            } else {
                return text;
            }
        }
    }

    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or negative input shows "00:00", and under an hour only minutes and seconds appear.
        if (time <= 0) {
            return "00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                // e.g. 3725 gives hour 1, minute 2 and second 3725-3600-120=5, so "01:02:05"; from
                // 100 hours up the text is fixed at "99:59:59".
                hour = minute / 60;
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    private static String unitFormat(int i) {
        String retStr;
        // Pads 0 to 9 to two digits; other values, negatives included, are printed as they are.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
}
