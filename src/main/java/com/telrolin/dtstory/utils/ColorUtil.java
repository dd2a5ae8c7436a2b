/*
 * Turns color strings or ints into ARGB ints, and some variants replace the alpha. Every string
 * variant goes through Color.parseColor, which throws on a malformed string.
 */
package com.telrolin.dtstory.utils;

import android.graphics.Color;

public class ColorUtil {

    /**
     * 解析颜色字符串，并使用给定的透明度生成颜色值
     *
     */
    public static int parserColor(String color_section_str, int before_alpah) {
        // Any alpha written in the string is dropped, because only the low 24 RGB bits are kept
        // and before_alpah becomes the new alpha.
        int color = Color.parseColor(color_section_str);

        int _alpha = before_alpah;

        return Color.argb(_alpha,
                (color & 0xff0000) >> 16,
                (color & 0x00ff00) >> 8,
                (color & 0x0000ff));
    }

    /**
     * 使用给定的透明度替换颜色值的透明度
     *
     */
    public static int parserColor(int color, int before_alpah) {
        int _alpha = before_alpah;

        return Color.argb(_alpha,
                (color & 0xff0000) >> 16,
                (color & 0x00ff00) >> 8,
                (color & 0x0000ff));
    }



    /**
     * 解析"#aadd22,128"形式的字符串，逗号后为0-255的透明度
     *
     */
    public static int parserColorValue(String color_section_str) {

        int _alpha = 255;
        if (color_section_str.contains(",")) {
            String[] colors = color_section_str.split(",");
            int color = Color.parseColor(colors[0]);
            // For "#aadd22,128" the color is 0xAADD22 and the alpha is 128, which gives
            // 0x80AADD22. A non-numeric alpha throws NumberFormatException.
            _alpha = Integer.valueOf(colors[1]);

            return Color.argb(_alpha,
                    (color & 0xff0000) >> 16,
                    (color & 0x00ff00) >> 8,
                    (color & 0x0000ff));
        }
        // Without a comma, the string's own alpha is kept, and a six-digit color stays opaque.
        int color = Color.parseColor(color_section_str);


        return color;
    }
    public static int parserColor(String color_str) {

        int color = Color.parseColor(color_str);

        return color;
    }
}
