// Stand-in for the HappyPlayer lyrics library's LyricsLineInfo: one timed line of lyrics, with its
// words and how long each is sung.
package com.happy.lyrics.model;

public class LyricsLineInfo {
    private final int startTime;
    private final int endTime;
    private final String lineLyrics;
    private final String[] lyricsWords;
    private final int[] wordsDisInterval;

    public LyricsLineInfo(int startTime, int endTime, String lineLyrics, String[] lyricsWords, int[] wordsDisInterval) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.lineLyrics = lineLyrics;
        this.lyricsWords = lyricsWords;
        this.wordsDisInterval = wordsDisInterval;
    }

    /** When the line starts, in ms. */
    public int getStartTime() {
        return startTime;
    }

    /** When the line ends, in ms. */
    public int getEndTime() {
        return endTime;
    }

    public String getLineLyrics() {
        return lineLyrics;
    }

    /** The line's words in order: one character, or a [bracketed] group sung as one. */
    public String[] getLyricsWords() {
        return lyricsWords;
    }

    /** How long each word of getLyricsWords is sung, in ms. */
    public int[] getWordsDisInterval() {
        return wordsDisInterval;
    }
}
