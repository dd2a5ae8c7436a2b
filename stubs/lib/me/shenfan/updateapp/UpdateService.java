// Stand-in for the UpdateApp library's UpdateService: a service that downloads the new version's
// APK with OkHttp into the "update" folder of the app's cache dir and then opens the system
// installer on it, through the FileProvider "<package>.updatefileprovider"
// (res/xml/update_file_paths.xml). The URL is the one the server's version answer gives.
package me.shenfan.updateapp;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Shows no notification while downloading, only a toast when the download fails; this differs from
 * the UpdateApp library's UpdateService, which reports the download's progress in a notification.
 */
public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";
    private static final String EXTRA_URL = "downloadUrl";
    private static final String STORE_DIR = "update";

    public static class Builder {
        private final String downloadUrl;

        private Builder(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public static Builder create(String downloadUrl) {
            return new Builder(downloadUrl);
        }

        /** Starts the download in the service. */
        public Builder build(Context context) {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra(EXTRA_URL, downloadUrl);
            context.startService(intent);
            return this;
        }
    }

    public UpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            Log.e(TAG, "not a download url: " + url);
            showFailure();
            return;
        }
        try {
            install(download(httpUrl));
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            showFailure();
        }
    }

    private File download(HttpUrl url) throws IOException {
        List<String> segments = url.pathSegments();
        String name = segments.get(segments.size() - 1);
        if (name.isEmpty()) {
            name = "update.apk";
        }
        File dir = new File(getCacheDir(), STORE_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        File part = new File(dir, name + ".part");

        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            BufferedSink sink = Okio.buffer(Okio.sink(part));
            try {
                sink.writeAll(response.body().source());
            } finally {
                sink.close();
            }
        } finally {
            response.close();
        }
        if (file.exists() && !file.delete() || !part.renameTo(file)) {
            throw new IOException("cannot move the download to " + file);
        }
        return file;
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".updatefileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void showFailure() {
        final Context app = getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, "更新下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
