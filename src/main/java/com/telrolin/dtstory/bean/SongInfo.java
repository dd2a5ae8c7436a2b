/*
 * Describes the accompaniment being sung over: title, singer and display name, file extension and
 * type, the accompaniment and original-vocal paths with their ids, the lyrics address, and the
 * duration and play position. All fields are plain storage with no checks, and several have only a
 * getter or only a setter.
 */
package com.telrolin.dtstory.bean;

/**
 * The accompaniment being recorded over: its files, lyrics and play position (milliseconds).
 */
public class SongInfo {

    private String title;
    private String singer;
    private String displayName;
    /**
     * Written by setFileExt; this class offers no getter for it.
     */
    private String fileExt;
    private long duration;
    /**
     * Not checked against duration; a position beyond it is stored as given.
     */
    private long playProgress;
    /**
     * Written by setType only; its codes are not listed in this class.
     */
    private int type;
    private String bgFilePath;//伴奏
    /**
     * Paired with bgFilePath, as origalVoiceFileId is with origalFilePath; both ids are read-only
     * here.
     */
    private int bgVoiceFileId;
    private String origalFilePath;//原唱
    private int origalVoiceFileId;
    /**
     * Kept as given, whether an address or a path; nothing here loads the lyrics.
     */
    private String kscUrl;//歌词

    public String getTitle() {
        return title;
    }

    public String getSinger() {
        return singer;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBgFilePath() {
        return bgFilePath;
    }

    public void setBgFilePath(String bgFilePath) {
        this.bgFilePath = bgFilePath;
    }

    public int getBgVoiceFileId() {
        return bgVoiceFileId;
    }

    public String getOrigalFilePath() {
        return origalFilePath;
    }

    public void setOrigalFilePath(String origalFilePath) {
        this.origalFilePath = origalFilePath;
    }

    public int getOrigalVoiceFileId() {
        return origalVoiceFileId;
    }

    public String getKscUrl() {
        return kscUrl;
    }

    public void setKscUrl(String kscUrl) {
        this.kscUrl = kscUrl;
    }
}
