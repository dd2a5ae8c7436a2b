package com.telrolin.dtstory.utils;

import com.happy.lyrics.model.LyricsLineInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 录制歌词解析结果：歌词行和每个字的点题/荷派时间点
 * Built by LyricsManage from a lyrics file; the recording screens read the lines for the lyric
 * views and the word points for clapping along.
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

    public LyricsParserUtil(TreeMap<Integer, LyricsLineInfo> lyricsLineTreeMap, ArrayList<WordTimePoints> wordsTimePoints) {
        this.defLyricsLineTreeMap = lyricsLineTreeMap;
        this.lyricsWordsTimePoints = wordsTimePoints == null ? new ArrayList<WordTimePoints>() : wordsTimePoints;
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
