/*
 * boot must run before the Application is created: it sets the dtstory.* properties to the
 * server's base address, and it starts the backend only once per JVM. services must run after
 * that, because it reads the created Application's manifest services and installs the executor,
 * provider and media hooks. open, settle, nextStarted, texts, screenshot and closeAll then drive
 * and read screens. settle polls OkHttp's dispatcher and the task counter that the overridden
 * AsyncTask executor keeps. Media lengths come from millis, over bytes kept in described or read
 * from a URL or a path.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.parser.ParserConfig;
import com.facebook.soloader.SoLoader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.telrolin.dtstory.utils.AliOssUploadHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device that runs the app, under Robolectric: it brings up the server stand-in
 * and points the app's server settings at it, does what a device differs in from this JVM
 * (fastjson without ASM, no native libraries for SoLoader), and runs the main looper and its clock
 * while the app waits on the network.
 */
public final class Device {
    public static Backend backend;
    /** The app's AsyncTasks started and not yet ended. */
    private static final AtomicInteger tasks = new AtomicInteger();
    /** The activities opened and not yet closed. */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /** The services created for binds, held as the system holds them. */
    private static final Map<String, Service> running = new HashMap<>();
    /** The bytes of the sources handed to a media player as file descriptors, by their names. */
    private static final Map<String, byte[]> described = new HashMap<>();

    private Device() {
    }

    /** Before the Application is created: the server up, the app pointed at it. */
    public static synchronized void boot() throws IOException {
        ParserConfig.getGlobalInstance().setAsmEnable(false);
        SoLoader.setInTestMode();
        if (backend == null) {
            backend = Backend.create();
            String base = backend.start();
            System.setProperty("dtstory.api", base);
            System.setProperty("dtstory.shorturl", base);
            System.setProperty("dtstory.oss", base);
            System.setProperty("dtstory.files", base + "/" + AliOssUploadHelper.nomalBucket);
        }
    }

    /**
     * Once the Application is created: a bind to a service of the manifest gets that service's
     * binder, as on a device (Robolectric otherwise hands the connection a null binder); the app's
     * AsyncTasks are counted, so settle waits for them; the media store answers a file scan.
     */
    @SuppressWarnings("unchecked")
    public static void services() throws Exception {
        // a device has its shared storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo service : info.services) {
            ComponentName name = new ComponentName(app.getPackageName(), service.name);
            Intent intent = new Intent().setComponent(name);
            // Every service of the manifest is created here at once, before any bind, whereas a
            // device creates a service only when it is first bound or started.
            Service created = Robolectric.buildService((Class<? extends Service>) Class.forName(service.name), intent)
                    .create().get();
            IBinder binder = created.onBind(intent);
            if (binder != null) shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
            // the system holds a bound service (a binder may hold it only weakly)
            running.put(service.name, created);
        }
        // AsyncTasks run as execute() runs them, one after another, counted until they end
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasks.decrementAndGet();
                }
            });
        });
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // the media player learns a source's length from its data, as a device's decoder does; a
        // source handed over as a file descriptor is named for its bytes from its offset on
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                // not closed: the descriptor stays the app's
                FileInputStream in = new FileInputStream(fd);
                in.getChannel().position(offset);
                String name = "fd:" + described.size();
                described.put(name, in.readAllBytes());
                return name;
            } catch (IOException e) {
                return fd + "@" + offset;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String at = ReflectionHelpers.getField(source, "dataSource");
            try (InputStream in = described.containsKey(at) ? new ByteArrayInputStream(described.get(at))
                    : at.startsWith("http") ? new URL(at).openStream() : new FileInputStream(at)) {
                int millis = millis(in.readAllBytes());
                // A source that is neither WAV nor MPEG layer III gives no media info here,
                // whereas a device's decoders read many more formats.
                return millis < 0 ? null : new ShadowMediaPlayer.MediaInfo(millis, 10);
            } catch (IOException e) {
                return null;
            }
        });
        // The download service, made in its own process on a device, took the library's message
        // flow (static, shared here) for itself: it goes back to the app's side.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /**
     * The length in ms of WAV audio (its data chunk over the byte rate of its fmt chunk) or of MP3
     * audio (the samples of its MPEG layer III frames, read from their headers); -1 for neither.
     */
    static int millis(byte[] a) {
        ByteBuffer b = ByteBuffer.wrap(a).order(ByteOrder.LITTLE_ENDIAN);
        if (a.length > 12 && "RIFF".equals(new String(a, 0, 4, StandardCharsets.US_ASCII))) {
            int rate = 0;
            for (int at = 12; at + 8 <= a.length; at += 8 + (b.getInt(at + 4) + 1 & ~1)) {
                String id = new String(a, at, 4, StandardCharsets.US_ASCII);
                if (id.equals("fmt ")) rate = b.getInt(at + 16);
                if (id.equals("data") && rate > 0) return (int) (Math.min(b.getInt(at + 4), a.length - at - 8) * 1000L / rate);
            }
            return -1;
        }
        int at = 0, rate = 0;
        long samples = 0;
        if (a.length > 10 && a[0] == 'I' && a[1] == 'D' && a[2] == '3') {
            at = 10 + ((a[6] & 0x7f) << 21 | (a[7] & 0x7f) << 14 | (a[8] & 0x7f) << 7 | a[9] & 0x7f);
        }
        // a frame header: sync, version (3 MPEG 1, 2 MPEG 2, 0 MPEG 2.5), layer (1 for III), bitrate, rate, padding
        for (; at + 4 <= a.length && (a[at] & 0xff) == 0xff && (a[at + 1] & 0xe0) == 0xe0; ) {
            int version = a[at + 1] >> 3 & 3, bitrate = a[at + 2] >> 4 & 15, rateIndex = a[at + 2] >> 2 & 3;
            if (version == 1 || (a[at + 1] >> 1 & 3) != 1 || bitrate == 0 || bitrate == 15 || rateIndex == 3) break;
            int kbps = (version == 3 ? new int[]{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
                    : new int[]{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160})[bitrate];
            rate = new int[]{44100, 48000, 32000}[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int perFrame = version == 3 ? 1152 : 576;
            samples += perFrame;
            at += perFrame / 8 * kbps * 1000 / rate + (a[at + 2] >> 1 & 1);
        }
        return rate == 0 ? -1 : (int) (samples * 1000 / rate);
    }

    /**
     * The device's media store as far as the app meets it: the file a camera intent names is
     * scanned into a content uri (Intent.migrateExtraStreamToClipData, Android 11 on); file(uri)
     * gives the file back, for the camera to write.
     */
    public static class MediaStoreProvider extends ContentProvider {
        private static final List<String> files = new ArrayList<>();

        public static File file(Uri uri) {
            // The last path segment is an index into the scanned paths, so only a uri made by call
            // resolves here; any other uri throws.
            return new File(files.get(Integer.parseInt(uri.getLastPathSegment())));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // scan_file is the only method answered; any other method gets an empty Bundle.
            if ("scan_file".equals(method)) {
                files.add(arg);
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + (files.size() - 1)));
            }
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // query gives null here and getType gives null, insert, delete and update change
            // nothing, whereas the platform media store keeps and returns rows.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs the main looper for the given time of the app's clock; while a request is in flight
     * or an AsyncTask is at work the clock stands still and the looper only runs what is due (for
     * at most 30 s of real time).
     */
    public static void settle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 30000;
        for (long t = 0; System.currentTimeMillis() < deadline; ) {
            looper.idle();
            if (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0 || tasks.get() > 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                continue;
            }
            if (t >= millis) break;
            looper.idleFor(Duration.ofMillis(100));
            t += 100;
        }
    }

    /** Starts an activity as the system does, and lets it load. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle(5000);
        return controller.get();
    }

    /** Closes the activities opened since the last close, as leaving the app does, so no window stays. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed by the app itself
            }
        }
        opened.clear();
    }

    /** The intent of the next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The texts a screen shows, one visible text view a line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the screen into a PNG file (needs native graphics). */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
