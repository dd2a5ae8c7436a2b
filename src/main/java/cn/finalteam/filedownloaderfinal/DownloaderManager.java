/*
 * Tracks every story download record in memory, mirrored in filedownloaderfinal.db, and runs the
 * records through FileDownloader with a simple queue. Three structures keyed by the record's
 * downloadhashid move together: mAllTasks fixes the order, mTaskMap finds a record by id, and
 * mStates holds its state. mProgress adds the last byte counts and mListeners the UI callbacks.
 * Public calls change states and call start; mDownloadListener hears FileDownloader, moves a task
 * to finished or stopped, and startNextIfIdle then picks the oldest waiting task. init must run
 * before any other call, since mDbController and mContext are set only there.
 */
package cn.finalteam.filedownloaderfinal;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.telrolin.dtstory.bean.AblumBean;
import com.telrolin.dtstory.bean.CommonProductsBean;
import com.telrolin.dtstory.bean.StoryBean;
import com.telrolin.dtstory.constants.GlobalConstant;
import com.telrolin.dtstory.event.DownlaodOneStoryEvent;
import com.telrolin.dtstory.utils.BusProvider;
import com.telrolin.dtstory.utils.KaishuDownUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理: keeps the downloaded stories and albums in filedownloaderfinal.db and downloads one
 * story at a time through FileDownloader; the others wait in the order they were queued. A task's
 * id (the record's downloadhashid) comes from its url alone, so pages can find it with
 * FileDownloadUtils.generateId(url, anyPath). Callbacks run on the main thread.
 */
public class DownloaderManager {

    /**
     * filedownloaderfinal.db version; FileDowloaderDBOpenHelper brings versions 1 to 6 up to it.
     */
    private static final int DB_VERSION = 7;

    //任务状态
    private static final int STATE_STOP = 0;//未完成: 没开始、暂停或出错
    /**
     * A queued task that startNextIfIdle starts once nothing is downloading.
     */
    private static final int STATE_WAIT = 1;
    /**
     * Set by start before FileDownloader reports anything, so isDownloading sees it at once.
     */
    private static final int STATE_DOWNLOADING = 2;
    /**
     * Set by init when the file is found, or by completed.
     */
    private static final int STATE_FINISH = 3;

    /**
     * Created lazily by getInstance; the one instance lives as long as the process.
     */
    private static DownloaderManager instance;

    /**
     * The application context from init, read only to find the download folder.
     */
    private Context mContext;
    /**
     * Null until init, so every method that reaches the database needs init to have run.
     */
    private FileDownloaderDBController mDbController;
    /**
     * 全部下载记录, oldest first
     */
    private final List<StoryBean> mAllTasks = new ArrayList<>();
    /**
     * Record by downloadhashid; it holds the same objects as mAllTasks, so the two must be changed
     * together.
     */
    private final SparseArray<StoryBean> mTaskMap = new SparseArray<>();
    /**
     * State by downloadhashid. SparseIntArray.get returns 0 for a missing id, and 0 is STATE_STOP,
     * so an unknown id reads as stopped rather than failing.
     */
    private final SparseIntArray mStates = new SparseIntArray();
    /**
     * soFar, total bytes and speed (KB/s) of the tasks downloaded in this run
     */
    private final SparseArray<long[]> mProgress = new SparseArray<>();
    /**
     * Callbacks by downloadhashid; deleteTask leaves a task's list in place.
     */
    private final SparseArray<List<FileDownloaderCallback>> mListeners = new SparseArray<>();

    /**
     * Lazy creation under the class lock, so two threads can't build two managers.
     */
    public static synchronized DownloaderManager getInstance() {
        if (instance == null) {
            instance = new DownloaderManager();
        }
        return instance;
    }

    /**
     * Called from Application.onCreate: sets FileDownloader up with url-only task ids and loads
     * the records, dropping what an earlier call held. A record whose file (plain or encrypted)
     * is there counts as finished.
     */
    public synchronized void init(Application application) {
        // Everything is cleared first so a second init doesn't keep old records, states or
        // callbacks beside the freshly loaded ones.
        mAllTasks.clear();
        mTaskMap.clear();
        mStates.clear();
        mProgress.clear();
        mListeners.clear();
        mContext = application;
        // The url-only id generator has to be set before any task is created, or FileDownloader's
        // ids would not match the stored downloadhashid values that every lookup uses.
        FileDownloader.setupOnApplicationOnCreate(application).idGenerator(new UrlIdGenerator()).commit();
        mDbController = new FileDownloaderDBController(application, DB_VERSION, null, null);
        // mTaskMap goes to the controller together with an empty list; the list the call returns
        // becomes the ordered record list.
        mAllTasks.addAll(mDbController.getAllTasksInThread(mTaskMap, new ArrayList<StoryBean>()));
        for (StoryBean task : mAllTasks) {
            // No task comes back as waiting or downloading, so a queue from the last run does not
            // resume until something queues it again.
            mStates.put(task.getDownloadhashid(), isFileThere(task.getPath()) ? STATE_FINISH : STATE_STOP);
        }
    }

    public synchronized boolean isReady() {
        // Both conditions are needed: init must have run and FileDownloader's download service
        // must be bound before a task can start.
        return mDbController != null && FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * Adds a record for the story, its file under the app's download folder, or returns the
     * record already there for its url; null when it can't be stored. The record is a copy of
     * the given bean.
     */
    public synchronized StoryBean addTask(StoryBean storyBean) {
        // Duplicates are found by voiceurl, since the id comes from the url; a story already
        // stored keeps its record and state, even when finished. An empty url matches nothing, so
        // such a bean goes on to be added.
        StoryBean old = getStoryBeanByUrl(storyBean.getVoiceurl());
        if (old != null) {
            return old;
        }
        StoryBean task;
        try {
            // Working on a clone means setting the path below doesn't touch the caller's bean.
            task = storyBean.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        // A path given by the caller is kept; otherwise the file is named by
        // FileDownloadUtils.generateFileName of the url inside getDownloadDir. With no url and no
        // path the path stays empty, and isFileThere then reads false.
        if (TextUtils.isEmpty(task.getPath()) && !TextUtils.isEmpty(task.getVoiceurl())) {
            task.setPath(new File(getDownloadDir(), FileDownloadUtils.generateFileName(task.getVoiceurl())).getAbsolutePath());
        }
        // The controller's returned record is the one kept, because its downloadhashid keys all
        // three structures; null means the insert failed and memory is left unchanged.
        task = mDbController.addTask(task);
        if (task == null) {
            return null;
        }
        // New records go at the end, which keeps mAllTasks oldest first for nextTask.
        mAllTasks.add(task);
        mTaskMap.put(task.getDownloadhashid(), task);
        mStates.put(task.getDownloadhashid(), STATE_STOP);
        return task;
    }

    /**
     * Adds the stories and queues every one not yet downloaded; the first starts if nothing is
     * downloading.
     */
    public synchronized void addTaskAndStart(List<StoryBean> storys) {
        for (StoryBean storyBean : storys) {
            StoryBean task = addTask(storyBean);
            // Only stopped tasks are queued; a story already waiting, downloading or finished
            // keeps its state, and a failed add is skipped.
            if (task != null && mStates.get(task.getDownloadhashid()) == STATE_STOP) {
                setWait(task);
            }
        }
        // Called once after the loop, so only the oldest waiting task starts.
        startNextIfIdle();
    }

    /**
     * Downloads the task now if nothing else is downloading, else queues it.
     */
    public synchronized void startTaskSingle(int id, String url, FileDownloaderCallback callback) {
        // An id with no record does nothing, and the callback is not registered either.
        StoryBean task = mTaskMap.get(id);
        if (task == null) {
            return;
        }
        // The callback is added before the state check, so a caller asking for a task that is
        // already running still gets its events.
        if (callback != null) {
            addFileDownloadListener(id, callback);
        }
        if (mStates.get(id) == STATE_DOWNLOADING) {
            return;
        }
        // Keeps one download at a time: while another runs, this one joins the queue and its
        // callbacks get onWait.
        if (isDownloading()) {
            setWait(task);
        } else {
            start(task);
        }
    }

    /**
     * Downloads the task now.
     */
    public synchronized void startTask(int id, String url, FileDownloaderCallback callback) {
        StoryBean task = mTaskMap.get(id);
        if (task == null) {
            return;
        }
        if (callback != null) {
            addFileDownloadListener(id, callback);
        }
        // Unlike startTaskSingle, this starts even while another task runs, so two downloads can
        // run together and startNextIfIdle waits until both end. A finished task is started again
        // as well.
        if (mStates.get(id) != STATE_DOWNLOADING) {
            start(task);
        }
    }

    /**
     * Queues every unfinished task, oldest first, and starts the first if nothing is downloading.
     */
    public synchronized void startAllTaskInOrder() {
        // Walks in record order, so the queue follows the order the stories were added; waiting,
        // running and finished tasks keep their state.
        for (StoryBean task : mAllTasks) {
            if (mStates.get(task.getDownloadhashid()) == STATE_STOP) {
                setWait(task);
            }
        }
        startNextIfIdle();
    }

    /**
     * Pauses the download and takes every task out of the queue.
     */
    public synchronized void pauseAllTask() {
        // Nothing starts afterwards: the paused callback, unlike error, does not call
        // startNextIfIdle.
        for (StoryBean task : mAllTasks) {
            int id = task.getDownloadhashid();
            int state = mStates.get(id);
            if (state == STATE_DOWNLOADING) {
                // The state is set to stopped before the pause call; FileDownloader's paused
                // callback later reaches stopped, which tells the callbacks the real byte counts.
                mStates.put(id, STATE_STOP);
                FileDownloader.getImpl().pause(id);
            } else if (state == STATE_WAIT) {
                mStates.put(id, STATE_STOP);
                long[] p = mProgress.get(id);
                for (FileDownloaderCallback callback : getCallbacks(id)) {
                    callback.onStop(id, p != null ? p[0] : 0, p != null ? p[1] : 0, getProgress(id));
                }
            }
        }
    }

    /**
     * The next task to download, oldest first: a waiting one, or when waitingOnly is false also
     * a paused or failed one; null when there is none.
     */
    public synchronized StoryBean nextTask(boolean waitingOnly) {
        for (StoryBean task : mAllTasks) {
            int state = mStates.get(task.getDownloadhashid());
            // The first match in record order wins. With waitingOnly false, a task never started
            // also matches, since stopped is the default state.
            if (state == STATE_WAIT || (!waitingOnly && state == STATE_STOP)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Stops the story's download and removes its record and its files.
     */
    public synchronized void deleteTask(StoryBean storyBean) {
        // The caller's bean may not carry the stored id, so the url is tried when the id finds
        // nothing.
        StoryBean task = mTaskMap.get(storyBean.getDownloadhashid());
        if (task == null) {
            task = getStoryBeanByUrl(storyBean.getVoiceurl());
        }
        if (task == null) {
            return;
        }
        int id = task.getDownloadhashid();
        // Memory is cleared first: once the id is out of mTaskMap, any FileDownloader callback
        // still arriving for it is ignored, and isDownloading no longer counts it.
        mAllTasks.remove(task);
        mTaskMap.remove(id);
        mStates.delete(id);
        mProgress.remove(id);
        mDbController.deleteTask(id);
        String path = task.getPath();
        if (!TextUtils.isEmpty(path)) {
            // FileDownloader's kept data for this id and path is cleared, so a later add of the
            // same url starts from zero.
            FileDownloader.getImpl().clear(id, path);
            File file = new File(path);
            file.delete();
            // Besides the file itself, the partial file at FileDownloadUtils.getTempPath and the
            // copy under the encodeDir folder next to it are removed; deleting a missing file just
            // returns false.
            new File(FileDownloadUtils.getTempPath(path)).delete();
            new File(file.getParent() + GlobalConstant.encodeDir, file.getName()).delete();
        }
        // If the deleted task was the running one, its state is gone by now, so the next waiting
        // task starts here.
        startNextIfIdle();
    }

    public synchronized boolean exists(String url) {
        return getStoryBeanByUrl(url) != null;
    }

    public synchronized StoryBean getStoryBeanByUrl(String url) {
        // A linear scan with an exact string match; a null or empty url finds nothing.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (StoryBean task : mAllTasks) {
            if (url.equals(task.getVoiceurl())) {
                return task;
            }
        }
        return null;
    }

    public synchronized StoryBean getStoryBeanById(int id) {
        return mTaskMap.get(id);
    }

    public synchronized boolean isWaiting(int id) {
        return mStates.get(id) == STATE_WAIT;
    }

    public synchronized boolean isFinish(int id) {
        return mStates.get(id) == STATE_FINISH;
    }

    /**
     * The path is not needed: a task's id stands for its url and file.
     */
    public synchronized boolean isDownloading(int id, String path) {
        return mStates.get(id) == STATE_DOWNLOADING;
    }

    /**
     * Whether any task is downloading now.
     */
    public synchronized boolean isDownloading() {
        // All states are scanned, not one id, because startTask can leave more than one running.
        for (int i = 0; i < mStates.size(); i++) {
            if (mStates.valueAt(i) == STATE_DOWNLOADING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Percent done, 0 to 100; for a task not run since start, what FileDownloader kept of it.
     */
    public synchronized int getProgress(int id) {
        // Finished tasks report 100 without reading bytes, since completed drops their mProgress
        // entry.
        if (mStates.get(id) == STATE_FINISH) {
            return 100;
        }
        long[] p = mProgress.get(id);
        // mProgress wins when present; it is filled only by this run's progress and stop
        // callbacks.
        long soFar = p != null ? p[0] : FileDownloader.getImpl().getSoFar(id);
        long total = p != null ? p[1] : FileDownloader.getImpl().getTotal(id);
        // Example: soFar 512000 of total 2048000 gives 25; an unknown or zero total gives 0.
        return percent(soFar, total);
    }

    /**
     * KB/s of the running download, 0 otherwise.
     */
    public synchronized long getSpeed(int id) {
        long[] p = mProgress.get(id);
        // The state check hides the last speed of a task that pauseAllTask has set to stopped
        // before its paused callback has stored 0.
        return p != null && mStates.get(id) == STATE_DOWNLOADING ? p[2] : 0;
    }

    /**
     * 未下载完成的任务, oldest first
     */
    public synchronized List<StoryBean> functionUnOverAll() {
        // Waiting and running tasks are included with stopped ones; each call builds a new list,
        // so callers may change it.
        List<StoryBean> list = new ArrayList<>();
        for (StoryBean task : mAllTasks) {
            if (mStates.get(task.getDownloadhashid()) != STATE_FINISH) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * Whether unfinished tasks are there to go on with (after a network change, or on opening
     * the downloads).
     */
    public synchronized boolean isDownloadJumpTip() {
        return !functionUnOverAll().isEmpty();
    }

    public synchronized int getFinishedCount() {
        int count = 0;
        for (StoryBean task : mAllTasks) {
            if (mStates.get(task.getDownloadhashid()) == STATE_FINISH) {
                count++;
            }
        }
        return count;
    }

    /**
     * The finished stories, oldest first; the finished 每日微课 go into weikeList (emptied first)
     * instead.
     */
    public synchronized List<StoryBean> getAllTaskOrdedAndFinishedStoryInThread(List<StoryBean> weikeList) {
        // The caller's list is reused as a second result, so whatever it held before is lost.
        weikeList.clear();
        List<StoryBean> list = new ArrayList<>();
        for (StoryBean task : mAllTasks) {
            if (mStates.get(task.getDownloadhashid()) != STATE_FINISH) {
                continue;
            }
            if (task.getVoicetype() == StoryBean.VOICETYPE_MMWEIKE) {
                weikeList.add(task);
            } else {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * Stores the album with its stories, or updates the stories of the one already stored.
     */
    public synchronized void addAblum(AblumBean ablumBean, List<StoryBean> storylist) {
        // A null from addAblum leads to updating the stored album's story list instead.
        if (mDbController.addAblum(ablumBean, storylist) == null) {
            mDbController.updateInAblumStorysInfo(ablumBean, storylist);
        }
    }

    /**
     * Removes the album's record; its stories stay.
     */
    public synchronized void deleteAblum(int ablumId) {
        mDbController.deleteAlbum(ablumId, false);
    }

    /**
     * @param type 487 all albums, 488 微课 albums, 489 the others
     */
    public synchronized List<AblumBean> getAllAblums(int type) {
        return mDbController.getAllAblums(type);
    }

    public synchronized int getWeikeAblumsCount() {
        return mDbController.getWeikeAblumsCounts();
    }

    public synchronized int getStoryAblumsCount() {
        return mDbController.getStoryAblumsCounts();
    }

    /**
     * Marks the stories of a bought product as bought, stored and in memory.
     */
    public synchronized void setStoryAlreadBuyedInProduct(int productid) {
        // The stored rows and the in-memory records both change, so lists built from memory are
        // right without a reload; only records whose product has this id change.
        mDbController.setStoryAlreadBuyedInProduct(productid);
        for (StoryBean task : mAllTasks) {
            CommonProductsBean product = task.getProduct();
            if (product != null && product.getProductid() == productid) {
                task.setAlreadybuy(1);
                product.setAlreadybuy(1);
            }
        }
    }

    /**
     * The callback hears the task's events until it is removed.
     */
    public synchronized void addFileDownloadListener(int id, FileDownloaderCallback callback) {
        if (callback == null) {
            return;
        }
        List<FileDownloaderCallback> list = mListeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            mListeners.put(id, list);
        }
        // A callback is kept once per task, compared by equals, so repeated starts don't repeat
        // its events.
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    /**
     * Removes the callback from every task.
     */
    public synchronized void removeFileDownloadListener(FileDownloaderCallback callback) {
        if (callback == null) {
            return;
        }
        // Emptied lists stay in the array; getCallbacks then hands out an empty copy.
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.valueAt(i).remove(callback);
        }
    }

    public synchronized void removeAllFileDownloadListeners() {
        mListeners.clear();
    }

    private List<FileDownloaderCallback> getCallbacks(int id) {
        List<FileDownloaderCallback> list = mListeners.get(id);
        // A copy is handed out so a callback can add or remove listeners while being notified
        // without a ConcurrentModificationException; a missing list gives an empty one.
        return list == null ? new ArrayList<FileDownloaderCallback>() : new ArrayList<>(list);
    }

    private void setWait(StoryBean task) {
        int id = task.getDownloadhashid();
        // Only memory changes; FileDownloader hears of the task when start runs.
        mStates.put(id, STATE_WAIT);
        for (FileDownloaderCallback callback : getCallbacks(id)) {
            callback.onWait(id, task.getVoiceurl());
        }
    }

    private void start(StoryBean task) {
        // State comes first, so a callback firing at once sees the task as running and
        // isDownloading blocks a second start.
        mStates.put(task.getDownloadhashid(), STATE_DOWNLOADING);
        // FileDownloader gives this url the url-only id of UrlIdGenerator, the same as the
        // record's downloadhashid that the listener looks up.
        FileDownloader.getImpl().create(task.getVoiceurl())
                .setPath(task.getPath())
                .setListener(mDownloadListener)
                .start();
    }

    private void startNextIfIdle() {
        if (!isDownloading()) {
            // Only waiting tasks start here; stopped ones stay until something queues them.
            StoryBean next = nextTask(true);
            if (next != null) {
                start(next);
            }
        }
    }

    private File getDownloadDir() {
        File dir = mContext.getExternalFilesDir("download");
        // getExternalFilesDir returns null when external storage is not available, and internal
        // storage is used then.
        return dir != null ? dir : new File(mContext.getFilesDir(), "download");
    }

    private static boolean isFileThere(String path) {
        // A file counts as present in plain or encrypted form, checked by KaishuDownUtils.isExis
        // and isJiamiExis.
        return !TextUtils.isEmpty(path) && (KaishuDownUtils.isExis(path) || KaishuDownUtils.isJiamiExis(path));
    }

    private static int percent(long soFar, long total) {
        // Done in long, so soFar * 100 fits for large files; the result truncates, so 99.9 percent
        // shows as 99.
        return total > 0 ? (int) (soFar * 100 / total) : 0;
    }

    /**
     * Hears FileDownloader (on the main thread) and tells the task's callbacks; a task deleted
     * meanwhile is ignored. A finished or failed download starts the next waiting one.
     */
    private final FileDownloadListener mDownloadListener = new FileDownloadListener() {
        // Nothing to report while FileDownloader has the task queued; the manager already counts
        // it as downloading.
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void started(BaseDownloadTask task) {
            int id = task.getId();
            // Each callback locks the manager because the public methods may be running on other
            // threads.
            synchronized (DownloaderManager.this) {
                if (mTaskMap.get(id) == null) {
                    return;
                }
                // The long getters report the starting position of a resumed large file in full.
                long soFar = task.getLargeFileSoFarBytes();
                long total = task.getLargeFileTotalBytes();
                for (FileDownloaderCallback callback : getCallbacks(id)) {
                    callback.onStart(id, soFar, total, percent(soFar, total));
                }
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            int id = task.getId();
            synchronized (DownloaderManager.this) {
                if (mTaskMap.get(id) == null) {
                    return;
                }
                // Stored as soFar, total and speed so that getProgress and getSpeed can answer
                // between callbacks.
                long[] p = new long[]{soFarBytes, totalBytes, task.getSpeed()};
                mProgress.put(id, p);
                for (FileDownloaderCallback callback : getCallbacks(id)) {
                    callback.onProgress(id, task.getUrl(), p[0], p[1], p[2], percent(p[0], p[1]));
                }
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            int id = task.getId();
            synchronized (DownloaderManager.this) {
                if (mTaskMap.get(id) == null) {
                    return;
                }
                // The task is marked finished before the callbacks run, so one that asks isFinish
                // or getProgress sees it done.
                mStates.put(id, STATE_FINISH);
                mProgress.remove(id);
                for (FileDownloaderCallback callback : getCallbacks(id)) {
                    callback.onFinish(id, task.getUrl(), task.getTargetFilePath());
                }
                // The bus event lets pages with no registered callback learn that the story
                // finished.
                BusProvider.getInstance().post(new DownlaodOneStoryEvent(id, task.getUrl()));
                // The queue moves on under the same lock, so no public call can slip in between.
                startNextIfIdle();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A pause does not advance the queue, so pausing stops downloading altogether.
            stopped(task, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            ILogger.e(e);
            // The long getters give the bytes reached before the failure.
            stopped(task, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            // The failed task stays stopped and the next waiting one starts, so one bad url
            // doesn't hold up the queue.
            synchronized (DownloaderManager.this) {
                startNextIfIdle();
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // the same task is already running
        }

        private void stopped(BaseDownloadTask task, long soFar, long total) {
            int id = task.getId();
            synchronized (DownloaderManager.this) {
                if (mTaskMap.get(id) == null) {
                    return;
                }
                // Stopped covers both pause and failure; nextTask(false) can pick the task again.
                mStates.put(id, STATE_STOP);
                // Speed is stored as 0 so getSpeed reads nothing for a stopped task, while the
                // kept bytes let getProgress answer after the stop.
                mProgress.put(id, new long[]{soFar, total, 0});
                for (FileDownloaderCallback callback : getCallbacks(id)) {
                    callback.onStop(id, soFar, total, percent(soFar, total));
                }
            }
        }
    };

    /**
     * Task ids from the url alone, whatever the path.
     */
    private static class UrlIdGenerator implements FileDownloadHelper.IdGenerator {
        @Override
        public int transOldId(int oldId, String url, String path, boolean pathAsDirectory) {
            // Old ids are rebuilt the same way, so records saved earlier keep matching.
            return generateId(url, path, pathAsDirectory);
        }

        @Override
        public int generateId(String url, String path, boolean pathAsDirectory) {
            // Path and pathAsDirectory are ignored, so one url always gets one id; this is why
            // addTask and deleteTask can look records up by url.
            return FileDownloadUtils.md5(url).hashCode();
        }
    }
}
