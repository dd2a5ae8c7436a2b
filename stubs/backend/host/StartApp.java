package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start, as a device does it (run by the README's start command): the server stand-in up, the
 * Application created, the launcher activity of the manifest started, and each activity that the
 * app starts started in turn; every screen's texts are printed and its picture written to
 * target/screens/. -Dopen=<activity class>,... opens those activities in turn, each when the app
 * starts no other (a class name may leave out the app's package), the last one with
 * -Dextras=key=value,... as string extras.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void boot() throws Exception {
        Device.boot();
    }

    @Test
    public void start() throws Exception {
        Device.services();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, PackageManager.MATCH_ALL).get(0);
        Intent next = launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        List<String> open = new ArrayList<>(Arrays.asList(System.getProperty("open", "").split(",")));
        open.remove("");
        for (int n = 1; next != null && n <= 20; n++) {
            Activity screen = Device.open(next);
            String name = screen.getClass().getSimpleName();
            System.out.println("== " + n + " " + name + "\n" + Device.texts(screen));
            Device.screenshot(screen, new File("target/screens/" + n + "-" + name + ".png"));
            next = Device.nextStarted();
            if (next == null && !open.isEmpty()) {
                String type = open.remove(0);
                next = new Intent().setClassName(screen, type.startsWith(screen.getPackageName()) ? type : screen.getPackageName() + "." + type);
                for (String pair : (open.isEmpty() ? System.getProperty("extras", "") : "").split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) next.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
    }
}
