/*
 * Returns lrcPath unchanged; title, singer, displayName and type play no part in the result.
 */
package com.telrolin.dtstory.utils;

/**
 * 歌词文件
 */
public class LyricsUtil {

    /**
     * 获取歌词文件路径
     * The lyrics of a recording are downloaded beside its audio before recording starts
     * (RecordDownloadActivity), so the local path is the file to parse; a missing file gives no
     * lyrics when parsed.
     *
     * @param lrcPath 已下载的歌词文件路径
     * @param type    歌词类型
     */
    public static String loadLyrics(String title, String singer, String displayName, String lrcPath, int type) {
        return lrcPath;
    }
}
