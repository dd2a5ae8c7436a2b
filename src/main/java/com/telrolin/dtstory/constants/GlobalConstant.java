/*
 * Shared app-wide constants: third-party app ids, gender codes in string and int form, action type
 * names, string keys, a fixed story id and name, display and album limits, and two paths.
 */
package com.telrolin.dtstory.constants;

public class GlobalConstant {

    public static final String BLANK = "";


    //微信id
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";
    public static final String WECHAT_APPSECRET = "YOUR_WECHAT_APPSECRET";

    //讯飞id
    public static final String XUNFEI_APPID = "";

    /**
     * Each gender has a string form and an int form with the same digit, so stored text and
     * numeric codes map to each other directly.
     */
    public static final String GIRL = "0";
    public static final int GIRL_VALUE = 0;
    public static final String BOY = "1";
    public static final int BOY_VALUE = 1;


    public static final String TYPE = "type";


    public static final String TYPE_EDIT = "edit";
    public static final String TYPE_CREATE = "create";
    public static final String TYPE_ADD = "add";
    /**
     * TYPE_ACTION has the same value as TYPE, and TYPE_ABLUM_ADD below equals TYPE_ADD, so an
     * equality check cannot tell these pairs apart.
     */
    public static final String TYPE_ACTION = "type";




    public static final String BIRTHDAY_BABY_1 = "birthday_baby_1";
    public static final String SEX_BABY_1 = "sex_baby_1";
    public static final String KEY_PLAY_MODE = "PLAY_MODE";



    public static final String zuixinStoryId = "100002";
    public static final String zuixinStoryName = "最新题目";



    public static final int item_title_show_max_char_count = 8;



    public static final String decodedir = "/dddddddd";
    public static final String encodeDir = "/eeeedddd";







    public static final String TYPE_ABLUM_ADD = "add";
    public static final String TYPE_USER_ABLUM = "user_ablum";

    public static final int Ablum_max_story_count = 50;




    public static final int SIXTY_SECOND_TIMER_regist = 9990;

}
