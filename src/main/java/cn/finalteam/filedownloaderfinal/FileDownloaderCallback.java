package cn.finalteam.filedownloaderfinal;

/**
 * Base listener for download events whose methods all do nothing, so a subclass overrides only the
 * events it needs. Each call carries the download id.
 */
public class FileDownloaderCallback {
    public void onStart(int id, long soFarBytes, long totalBytes, int percent) {

    }

    public void onFinish(int id, String path, String url) {

    }

    public void onProgress(int id, String path, long soFarBytes, long totalBytes, long speed, int percent) {

    }

    public void onStop(int id, long soFarBytes, long totalBytes, int percent) {

    }

    public void onWait(int id, String path) {

    }
}
