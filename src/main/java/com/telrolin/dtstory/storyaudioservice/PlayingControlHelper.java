/*
 * Holds the player's shared static state: the current story list, the index being played, the
 * owning course and album ids, a copied album bean, flags and the play mode. setPlayingList
 * replaces the list and may save it in the background, and setPlayFrom then chooses the index and
 * marks each bean's playState. play hands the chosen story's voice url to MusicServiceUtil and
 * records history, analytics, resume positions and a play count. The extract methods move
 * playFromIndex for automatic, next and previous steps. getPlayingStory prefers
 * MusicServiceUtil.toPlayShi over the list while bPlayOverShi is nonzero.
 */
package com.telrolin.dtstory.storyaudioservice;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.telrolin.dtstory.analysisbehavior.AnalysisBehaviorPointRecoder;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.db.KSStoryDatabaseHelper;
import com.telrolin.dtstory.playingcache.PlayCacheAndAnalysisBehaviorSPUtils;
import com.telrolin.dtstory.playingcache.PlayingProgressCacheHelper;
import com.telrolin.dtstory.request.HttpRequestHelper;
import com.telrolin.dtstory.utils.LogUtil;
import com.telrolin.dtstory.utils.ToastUtil;
import com.telrolin.dtstory.utils.VipPlayPostionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：记录当前播放专辑和播放的题目
 */
public class PlayingControlHelper {

    /**
     * Private so the class is never instantiated; every member is static and used through the
     * class name.
     */
    private PlayingControlHelper(){

    }
    public static final String SPTIMESTAMP = "sptimestamp";
    public static final int AVOID_FASTCLICK_TIME = 400;/** 防止快速点击立即下一曲0.4s*/
    public static final int AVOID_FASTCLICK_TIME_1s = 1000;/** 防止快速点击立即下一曲1s*/
    public static final int AVOID_FASTCLICK_TIME_2s = 2000;/** 防止快速点击立即下一曲2s*/

    public static final String PACKAGENAME = "com.telrolin.dtstory";

    /**
     * 列表顺序播放，播完最后一首停止
     */
    public static Integer MODE_LIST_ONE = 0;
    /**
     * 重复列表播放
     */
    public static Integer MODE_REPEAT_LIST = 1;
    /**
     * 单曲 重复播放
     */
    public static Integer MODE_REPEAT_ONE = 2;

    public static final String SHAREDEFAULTTEXT="点题云课堂-学海无涯，点题有路";
    public static final String APPDEFAULTTEXT="点题云课堂";
    /**
     * 当前服务播放模式
     */
    public static Integer playMode;

    private static String title;


    public static void setTitle(String title) {
        PlayingControlHelper.title = title;
    }

    public static String getTitle() {
        return title;
    }



    /**
     * True only when a list has been set and holds at least one story.
     */
    public static boolean isAvailable() {
        if (mediaListStorys == null || mediaListStorys.size() <= 0) {
            return false;
        }
        return true;
    }

    public static int getPlayFromIndex() {
        return playFromIndex;
    }


    /**
     * Copies six fields into a fresh AblumBean, so later edits to the caller's bean do not change
     * the stored album; null clears it.
     */
    public static void setAblumBean(AblumBean bean) {
        if(bean == null){
            ablumBean = null;
        }else{
            ablumBean = new AblumBean();
            ablumBean.setAblumid(bean.getAblumid());
            ablumBean.setAblumname(bean.getAblumname());
            ablumBean.setPlaycount(bean.getPlaycount());
            ablumBean.setCoverurl(bean.getCoverurl());
            ablumBean.setStorycount(bean.getStorycount());
            ablumBean.setDuration(bean.getDuration());
        }

    }

    public static AblumBean getAblumBean() {
        return ablumBean;
    }

    /**
     * Index into mediaListStorys of the story being played; it starts at 0 and is not reset when a
     * new list is set.
     */
    private static int playFromIndex;

    private static List<StoryBean> mediaListStorys;//当前播放列表

    public static List<StoryBean> getPlayingList() {
        return mediaListStorys;
    }

    /**
     * Defaults to saving the new list to the database.
     */
    public static void setPlayingList(List<StoryBean> list) {
        setPlayingList(list, true);
    }

    /**
     * 设置播放列表
     */
    public static void setPlayingList(List<StoryBean> list, final boolean bwriteToDB) {
        LogUtil.e("setPlayingList!!!!!!!!!!!!");
        // A null or empty list is ignored, so the previous list, index and owner ids stay as they
        // were.
        if (list == null || list.size() == 0) {
            return;
        }
        // Owner ids go back to -1 so play() stops recording resume positions for the previous
        // course or album; callers set them again after this call if needed.
        belongProductId = -1;
        belongAblumId = -1;

        // A new ArrayList is built, so later changes to the caller's list do not alter it, though
        // the StoryBean objects are shared and their playState changes show through.
        mediaListStorys = new ArrayList<StoryBean>();

        mediaListStorys.addAll(list);
        resetSleepStory();
        // The task reads the static mediaListStorys when it runs, not when it is created, so if
        // another list is set first the newer list is the one saved.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                if (bwriteToDB) {
                    //更新数据库当前播放列表
                    PlayingProgressCacheHelper.getInstance().savePlayListStorys(mediaListStorys);
                }
                return null;
            }
        }.execute();

    }

    /**
     * While bPlayOverShi is nonzero, drops the pending toPlayShi so getPlayingStory falls back to
     * the list entry.
     */
    private static void resetSleepStory(){
        if(MusicServiceUtil.bPlayOverShi != 0){
            MusicServiceUtil.toPlayShi = null;
        }
    }
    /**
     * 设置当前播放下标并更新列表的播放状态
     *
     * @param playFrom 列表下标
     */
    public static void setPlayFrom(int playFrom) {
        LogUtil.e("setPlayFrom!!!!!!!!!!!!");
        // Needs setPlayingList first, since the list size is read without a null check; an
        // out-of-range index falls back to 0, e.g. 7 on a five-item list plays the first story.
        if (playFrom < 0 || playFrom >= mediaListStorys.size()) {
            playFrom = 0;
        }


        resetSleepStory();
        playFromIndex = playFrom;

        StoryBean bean;
        // Leaves exactly one bean with playState 1 and all others with 0.
        for (int i = 0; i < mediaListStorys.size(); i++) {
            bean = mediaListStorys.get(i);
            if (i == playFrom) {
                bean.setPlayState(1);
            } else {
                bean.setPlayState(0);
            }
        }

    }


    public static int getBelongProductId() {
        return belongProductId;
    }

    public static void setBelongProductId(int belongProductId) {
        PlayingControlHelper.belongProductId = belongProductId;
    }

    public static int getBelongAblumId() {
        return belongAblumId;
    }

    public static void setBelongAblumId(int belongAblumId) {
        PlayingControlHelper.belongAblumId = belongAblumId;
    }

    /**
     * -1 means no owner; play() records positions only for ids greater than 0.
     */
    private static int belongProductId = -1;//所属的课程
    private static int belongAblumId = -1;//所属的专辑


    private static AblumBean ablumBean;//所属的专辑

    private static boolean systemAblumFlag = true;//系统专辑标识
    private static boolean userAblumFlag;//是否是我的专辑


    /**
     * 获取当前播放的题目，休眠模式下优先返回待播放的题目
     *
     * @return
     */
    public static StoryBean getPlayingStory() {
        StoryBean bean;
        // The pending toPlayShi story wins only when bPlayOverShi is also nonzero.
        if (MusicServiceUtil.toPlayShi != null && MusicServiceUtil.bPlayOverShi != 0) {
            bean = MusicServiceUtil.toPlayShi;
        } else {
            // Returns null when no list is set or the index is past the end, e.g. index 3 on a
            // three-item list after a shorter list replaced a longer one without a setPlayFrom
            // call.
            if (null == mediaListStorys || playFromIndex >= mediaListStorys.size()) {
                if (mediaListStorys != null) {
                    LogUtil.e("getPlayingStory!!!!!!!!!!!!" + playFromIndex + "    " + mediaListStorys.size());
                }
                return null;
            }
            bean = mediaListStorys.get(playFromIndex);
        }
        return bean;
    }


    /**
     * 播放相同链接音频
     */
    public static void playExistUrl(Context context,String voiceUrl) {
        if (TextUtils.isEmpty(voiceUrl)) {
            ToastUtil.showMessage("播放链接无效");
            return;
        }
        List<StoryBean> listAllHave = PlayingControlHelper.getPlayingList();
        if(listAllHave == null || listAllHave.size() ==0){
            return;
        }

        // The first story whose url matches wins; if none match, nothing is played and no error is
        // shown.
        int playFrom = -1;
        StoryBean tempStory;
        for (int j = 0; j < listAllHave.size(); j++) {
            tempStory = listAllHave.get(j);
             if (voiceUrl.equals(tempStory.getVoiceurl())) {
               playFrom = j;
                 break;
            }
        }

        if (playFrom != -1) {
            PlayingControlHelper.setPlayFrom(playFrom);
            play(context);
        }

    }

    /**
     * 播放当前下标的音乐
     *
     */
    public static void play(Context context) {
        StoryBean storyBean = getPlayingStory();
        if (storyBean == null) {
            return;
        }

        // Playback starts before history, analytics, resume positions and the count are recorded,
        // so a failure in those steps comes after the audio request.
        MusicServiceUtil.play(context, storyBean.getVoiceurl(), storyBean.getStoryid());

        KSStoryDatabaseHelper.getInstance().saveListnedStory(storyBean);

        //习惯埋点
        JSONObject obj = new JSONObject();
        // A JSONException is only printed; the object is still sent with whatever keys were added.
        try {
            obj.put("story-name", storyBean.getStoryname());
            obj.put("story-id", storyBean.getStoryid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalysisBehaviorPointRecoder.player_play(obj.toString());

        LogUtil.e("即将播放的题目id为"+storyBean.getStoryid());
        // Stores this story as the resume point of its course and of its album, for ids above 0
        // only.
        if (PlayingControlHelper.getBelongProductId() > 0) {
            VipPlayPostionUtils.setProductPlayStoryId(PlayingControlHelper.getBelongProductId(), storyBean.getStoryid());
        }
        if (PlayingControlHelper.getBelongAblumId() > 0) {
            VipPlayPostionUtils.setAblumPlayStoryId(PlayingControlHelper.getBelongAblumId(), storyBean.getStoryid());
        }
        //习惯
        int analysisBehaviorStroyID = PlayCacheAndAnalysisBehaviorSPUtils.
                getAnalysisBehaviorStroyID();
        // Sends the stored time value divided by 1000 with the stored story id.
        AnalysisBehaviorPointRecoder.globalplaytime(PlayCacheAndAnalysisBehaviorSPUtils.
                getAnalysisBehaviorTime() / 1000 + "", analysisBehaviorStroyID);

        HttpRequestHelper.playCount(storyBean.getStoryid());
    }



    /**
     * 根据播放模式获取下一首播放的音乐，并设置播放状态
     * set playing ststory
     *
     * @return
     */
    public static StoryBean extractNextByMode() {
        // Returns null for a missing or empty list, meaning there is nothing to advance to.
        if (null == mediaListStorys || mediaListStorys.size() == 0){
            return null;
        }
        // When the close mode is 1, no next story is returned and the index is left unchanged.
        if (MusicServiceUtil.getCurrentCloseMode() == 1) {
            return null;
        }
        StoryBean bean = null;

        StoryBean playingStoryBean = getPlayingStory();
        if (playingStoryBean == null) {
            return null;
        }

        //1.判断当前播放模式 get the next story
        if (playMode == MODE_LIST_ONE) {

            // At the end the index is clamped back to the last item and bean stays null, so play
            // stops, e.g. four items at index 3 go to 4, back to 3, and null is returned.
            playFromIndex = playFromIndex + 1;
            if (playFromIndex >= mediaListStorys.size()) {
                playFromIndex = mediaListStorys.size() - 1;
            } else {
                playingStoryBean.setPlayState(0);
                bean = mediaListStorys.get(playFromIndex);
                bean.setPlayState(1);//set specified storybean's playstate
            }

        } else if (playMode == MODE_REPEAT_LIST) {

            // Wraps to the start, e.g. four items at index 3 go to 0.
            playFromIndex = playFromIndex + 1;
            if (playFromIndex >= mediaListStorys.size()) {
                playFromIndex = 0;
            }

            playingStoryBean.setPlayState(0);
            bean = mediaListStorys.get(playFromIndex);
            bean.setPlayState(1);//set specified storybean's playstate

        } else if (playMode == MODE_REPEAT_ONE) {

            // Keeps the same bean and index; playState is not touched.
            bean = playingStoryBean;
        }
        //记录最近播放的内容
        if (bean != null) {
            // History and play count are recorded here only when a next bean exists, which
            // extractNext and extractPre do not do.
            KSStoryDatabaseHelper.getInstance().saveListnedStory(bean);
            HttpRequestHelper.playCount(bean.getStoryid());
        }

        return bean;
    }


    /**
     * 获取下一首播放的音乐，并设置播放状态
     * set playing ststory
     *
     * @return
     */
    public static StoryBean extractNext() {
        // Needs at least two stories; a single-item list returns null rather than replaying
        // itself.
        if (null == mediaListStorys || mediaListStorys.size() == 0 || mediaListStorys.size() == 1) {
            return null;
        }

        StoryBean bean = null;

        StoryBean playingStoryBean = getPlayingStory();

        if (playingStoryBean == null) {
            return null;
        }

        resetSleepStory();

        playFromIndex = playFromIndex + 1;

        // Past the end the index wraps to 0, e.g. three items at index 2 become 0.
        if (mediaListStorys.size() > playFromIndex) {//未越界则取下一首；否则回到第一首

            playingStoryBean.setPlayState(0);
            bean = mediaListStorys.get(playFromIndex);
            bean.setPlayState(1);
        } else {
            StoryBean temp;

            // The wrapped-to first story gets playState 2 instead of the 1 used elsewhere, while
            // every other bean, including the old one, is set to 0.
            playFromIndex = 0;

            for (int i = 0; i < mediaListStorys.size(); i++) {
                temp = mediaListStorys.get(i);
                if (i == 0) {
                    temp.setPlayState(2);
                    bean = temp;
                } else {
                    temp.setPlayState(0);
                }
            }

        }


        return bean;
    }


    /**
     * 获取上一首播放的音乐，并设置播放状态
     * set playing ststory
     *
     * @return
     */
    public static StoryBean extractPre() {
        if (null == mediaListStorys || mediaListStorys.size() == 0 || mediaListStorys.size() == 1) {
            return null;
        }

        StoryBean bean = null;

        StoryBean playingStoryBean = getPlayingStory();


        resetSleepStory();
        //取上一首的下标
        playFromIndex = playFromIndex - 1;
        // Already at the first story: the index is put back to 0, every bean's playState is
        // cleared to 0 and null is returned, e.g. index 0 becomes -1 and then 0 again.
        if (playFromIndex < 0) {
            playFromIndex += 1;
            for (int i = 0; i < mediaListStorys.size(); i++) {
                {
                    mediaListStorys.get(i).setPlayState(0);//已是第一首
                }
            }
            return bean;
        } else {
            // The null check on the current story is done only on this branch, after the index has
            // already moved back.
            if (playingStoryBean == null) {
                return null;
            }
            playingStoryBean.setPlayState(0);
            bean = mediaListStorys.get(playFromIndex);
            if (bean == null) {
                return null;
            }
            bean.setPlayState(1);
        }
        return bean;
    }

    public static boolean getSystemAblumFlag() {
        return systemAblumFlag;
    }

    public static void setSystemAblumFlag(boolean systemAblumFlag) {
        PlayingControlHelper.systemAblumFlag = systemAblumFlag;
    }

    public static boolean getUserAblumFlag() {
        return userAblumFlag;
    }

    public static void setUserAblumFlag(boolean userAblumFlag) {
        PlayingControlHelper.userAblumFlag = userAblumFlag;
    }

    /**
     * A one-item list counts as both first and last; an empty list returns false here, because
     * index 0 counts only when there are two or more items.
     */
    public static boolean isFirstStory(){
        if (null == mediaListStorys ) {
            return false;
        }
        if(mediaListStorys.size() == 1){
            return true;
        }
        if(mediaListStorys.size() > 1 && playFromIndex == 0){
            return true;
        }
        return false;
    }
    /**
     * True at index size-1 when there are two or more stories, e.g. index 4 of five; an empty list
     * returns false.
     */
    public static boolean isLastStory(){
        if (null == mediaListStorys ) {
            return false;
        }
        if(mediaListStorys.size() == 1){
            return true;
        }
        if(mediaListStorys.size() > 1 && playFromIndex == mediaListStorys.size()-1){
            return true;
        }
        return false;
    }
}
