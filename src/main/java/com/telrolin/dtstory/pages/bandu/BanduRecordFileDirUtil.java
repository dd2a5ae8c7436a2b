/*
 * Builds and checks the on-disk cache layout for recordings: a ksrecord folder under the app
 * cache, then a bandu_<id> folder per book with one voicetype_<type> folder inside it.
 * getTotolFileDir picks the root, createRecordItemDir makes the two nested levels, and
 * isRecordItemExit walks the same path to confirm three named files before reporting their full
 * paths.
 */
package com.telrolin.dtstory.pages.bandu;

import android.content.Context;
import android.text.TextUtils;

import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.utils.CommonUtils;

import java.io.File;

public class BanduRecordFileDirUtil {

    /**
     * A null context falls back to the application context. External cache is used only when the
     * sdcard check passes and it returns non-null; otherwise internal cache is used.
     */
    public static String getTotolFileDir(Context context){
        if(context==null){
            context = DiantiApplication.context;
        }
        File dir;
        if (CommonUtils.isExitsSdcard())
            dir = context.getExternalCacheDir() == null ? context.getCacheDir() : context.getExternalCacheDir();
        else
            dir = context.getCacheDir();

        File file = new File(dir.getAbsolutePath(), "/ksrecord");
        if(!file.exists()){
            file.mkdir();
        }
        return file.getAbsolutePath();
    }


    /**
     * mkdir makes one level at a time, so the book folder must be created before the voice-type
     * folder; e.g. id 12 and type 3 give <root>/bandu_12/voicetype_3.
     */
    public static String createRecordItemDir(Context context,int banduid,int voiceType){
        if(context==null){
            context = DiantiApplication.context;
        }
        File file = new File(getTotolFileDir(context),"bandu_"+banduid);
        if(!file.exists()){
            file.mkdir();
        }
        File file2 = new File(file, "voicetype_" + voiceType);
        if(!file2.exists()){
            file2.mkdir();
        }
        return file2.getAbsolutePath();
    }

    /**
     * annoTotalPaths needs at least three slots and is written only when every check passes, in
     * the order background, original, ksc. A negative id, an empty name, a missing folder, or any
     * absent or zero-length file returns false.
     */
    public static boolean isRecordItemExit(Context context,int banduid,int voiceType,String bgFileName,String oriFileName,String kscFileName,String[ ] annoTotalPaths) {
        if(context==null){
            context = DiantiApplication.context;
        }
        if(banduid<0 || TextUtils.isEmpty(bgFileName) ||TextUtils.isEmpty(oriFileName) ||TextUtils.isEmpty(kscFileName)){
            return false;
        }
        File file = new File(getTotolFileDir(context),"bandu_"+banduid);
        if(!file.exists()){
            return false;
        }
        File file2 = new File(file,"voicetype_"+voiceType);
        if(!file2.exists()){
            return false;
        }

        File bgFile = new File(file2, bgFileName);
        if (!bgFile.exists() || bgFile.length() <= 0) {
            return false;
        }
        File oriFile = new File(file2, oriFileName);
        if (!oriFile.exists() || oriFile.length() <= 0) {
            return false;
        }
        File kscFile = new File(file2, kscFileName);
        if (!kscFile.exists() || kscFile.length() <= 0) {
            return false;
        }
        annoTotalPaths[0] = bgFile.getAbsolutePath();
        annoTotalPaths[1] = oriFile.getAbsolutePath();
        annoTotalPaths[2] = kscFile.getAbsolutePath();
        return true;
    }
}
