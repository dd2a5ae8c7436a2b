/*
 * Static entry points for recording. They forward start and stop to the RecorderEngine singleton,
 * stop short-voice playback before a take, and delete earlier take files from one bandu item's
 * folder.
 */
package com.telrolin.dtstory.recordfunction;

import com.telrolin.dtstory.pages.bandu.BanduRecordFileDirUtil;
import com.telrolin.dtstory.recordfunction.Interface.VoiceRecorderOperateInterface;
import com.telrolin.dtstory.shortvoice.ShortVoicePlayManager;

import java.io.File;

/**
 * 页面功能：录音功能入口<br>
 */
public class VoiceFunction {

    /**
     * 录音文件名前缀（RecordIngActivity的childRecordPcm_时间.pcm，合成后为同名.aac）
     */
    private static final String RECORD_FILE_PREFIX = "childRecordPcm_";

    /**
     * 开始录音，写入recordFilePath
     */
    public static void StartRecordVoice(String recordFilePath, VoiceRecorderOperateInterface operateInterface) {
        // Any take already running ends first, without a report.
        RecorderEngine.getInstance().startRecordVoice(recordFilePath, operateInterface);
    }

    /**
     * 停止录音
     *
     * @param finish true 录音完成，false 放弃
     */
    public static void StopRecordVoice(boolean finish) {
        RecorderEngine.getInstance().stopRecordVoice(finish);
    }

    /**
     * 停止正在播放的语音，录音时不放别的声音
     */
    public static void StopVoice() {
        // Only stops when ShortVoicePlayManager reports something playing.
        if (ShortVoicePlayManager.isPlaying) {
            ShortVoicePlayManager.stopPlayVoice();
        }
    }

    /**
     * 删除这一伴读、这一类型之前的录音和合成文件；下载的伴奏、原声和歌词留着
     */
    public static void clearRecordNoUseFile(int banduId, int voiceType) {
        // The folder comes from BanduRecordFileDirUtil for this id and type. listFiles gives null
        // for a missing folder, and then nothing is deleted.
        File dir = new File(BanduRecordFileDirUtil.createRecordItemDir(null, banduId, voiceType));
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Only files starting with the prefix go; subfolders and other files stay. delete's
            // result is ignored, so a file that cannot be removed stays without notice.
            if (f.isFile() && f.getName().startsWith(RECORD_FILE_PREFIX)) {
                f.delete();
            }
        }
    }
}
