/*
 * Turns parsed lyric lines into a flat list of word start points, in line order. The constructor
 * walks the map's values in key order. For each line it skips a leading speaker name up to the
 * first colon, then adds one WordTimePoints per remaining word, each carrying that speaker. The
 * map itself is only kept and handed out by getDefLyricsLineTreeMap.
 */
package com.telrolin.dtstory.utils;

import com.happy.lyrics.model.LyricsLineInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 录制歌词解析结果：歌词行和每个字的点题/荷派时间点
 * Built by LyricsManage from the lines of a lyrics file; the recording screens read the lines for
 * the lyric views and the word points for clapping along.
 */
public class LyricsParserUtil {

    /**
     * 歌词行，按行号排序；无歌词时为null
     */
    private TreeMap<Integer, LyricsLineInfo> defLyricsLineTreeMap;

    /**
     * 每个字的时间点，按时间排序；荷派结果写在bselect里
     */
    public ArrayList<WordTimePoints> lyricsWordsTimePoints;

    /**
     * @param lyricsLineTreeMap 解析出的歌词行，null表示没有歌词
     */
    public LyricsParserUtil(TreeMap<Integer, LyricsLineInfo> lyricsLineTreeMap) {
        this.defLyricsLineTreeMap = lyricsLineTreeMap;
        // The list is created even with no lyrics, so readers get an empty list rather than null.
        this.lyricsWordsTimePoints = new ArrayList<WordTimePoints>();
        if (lyricsLineTreeMap == null) {
            return;
        }
        for (LyricsLineInfo line : lyricsLineTreeMap.values()) {
            addWordsTimePoints(line);
        }
    }

    /**
     * A line may name who reads it before a colon, e.g. "点题：从前有座山": its words belong to
     * 点题 (the original voice); the name and colon are no words to read.
     */
    private void addWordsTimePoints(LyricsLineInfo line) {
        String[] words = line.getLyricsWords();
        int[] durations = line.getWordsDisInterval();
        if (words == null || durations == null) {
            return;
        }
        String who = null;
        // first is the index of the first spoken word. Without a colon it stays 0 and who stays
        // null.
        int first = 0;
        for (int i = 0; i < words.length; i++) {
            // Both the ASCII and the full-width colon count, and only the first colon splits;
            // later colons are words. For example, ["点","题","：","从","前"] gives who "点题" and first
            // 3.
            if (":".equals(words[i]) || "：".equals(words[i])) {
                StringBuilder name = new StringBuilder();
                for (int j = 0; j < i; j++) {
                    name.append(words[j]);
                }
                who = name.toString();
                first = i + 1;
                break;
            }
        }
        // Time accumulates over every word, including the name and the colon, so their durations
        // still push later start times. For example, with start 1000 and durations
        // [200,200,100,300], the word at index 3 starts at 1500.
        long time = line.getStartTime();
        // Stops at the shorter of the two arrays, so words without a duration get no point.
        for (int i = 0; i < words.length && i < durations.length; i++) {
            if (i >= first) {
                lyricsWordsTimePoints.add(new WordTimePoints(time, who));
            }
            time += durations[i];
        }
    }

    public TreeMap<Integer, LyricsLineInfo> getDefLyricsLineTreeMap() {
        return defLyricsLineTreeMap;
    }

    /**
     * 一个字的时间点；随录音结果传给上传页，所以可序列化
     */
    public static class WordTimePoints implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * 开始时间 ms
         */
        public long startTime;
        /**
         * 谁读这个字，"点题"表示原声
         */
        public String who;
        /**
         * 是否荷派成功
         */
        public boolean bselect;

        public WordTimePoints(long startTime, String who) {
            this.startTime = startTime;
            this.who = who;
        }
    }
}
