/*
 * Edits the baby profile and the head picture, checking the screen, the store's user record and
 * the app's cached master user. Profile values are seeded into the store and then picked up by
 * logging in again. Wheel pickers are turned by dragging and confirmed with OK, and the store is
 * then checked for the values saved. A name left empty blocks saving. The head picture flow
 * answers the chooser and the uCrop activity results by hand. It then polls until the upload toast
 * appears and compares the uploaded bytes with the file's storage entry.
 */
package com.telrolin.dtstory.pages.userinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.telrolin.dtstory.homepage.activity.MainTabActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import backend.AccountApi;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The baby's name, sex and birthday edited and saved; a new head picture picked, cropped and uploaded. */
public class UserInfoEditTest extends AppTest {

    @Test
    public void nameSexAndBirthdayAreSaved() throws Exception {
        String mobile = "13700000020";
        login(mobile);
        String userid = DiantiApplication.getMasterUserId();
        // The second login reloads the user, so the edit screen opens showing the seeded birthday.
        AccountApi.user(store(), userid).put("birthday", "2016-3-8");
        login(mobile);
        UserInfoEditActivity edit = open(UserInfoEditActivity.class, null);
        assertTrue(shows(edit, "2016-3-8"));
        assertTrue(shows(edit, edit.getString(R.string.iconfont_gender_male)));
        // An empty name must block saving with a toast.
        type(edit, R.id.tv_name, "");
        click(edit, R.id.bar_right);
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.tv_name, "豆豆");
        click(edit, R.id.genderview);
        View sex = edit.findViewById(R.id.main_wheel_curved);
        // Dragging up by one wheel height turns it one step, from the male value to the female
        // value.
        drag(sex, -sex.getHeight());
        click(edit, R.id.tv_ok);
        assertTrue(shows(edit, edit.getString(R.string.iconfont_gender_female)));
        click(edit, R.id.birthdayview);
        View year = ((ViewGroup) edit.findViewById(R.id.main_wheel_curved)).getChildAt(0);
        // Dragging the year column down moves it back two years, from 2016 to 2014, while the
        // month and day stay as they were.
        drag(year, 2 * year.getHeight() / 5f);
        click(edit, R.id.tv_ok);
        assertTrue(shows(edit, "2014-3-8"));
        click(edit, R.id.bar_right);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        JSONObject user = AccountApi.user(store(), userid);
        assertEquals("豆豆", user.getString("nickname"));
        // The stored sex "0" is the value shown as the female icon.
        assertEquals("0", user.getString("sex"));
        assertEquals("2014-3-8", user.getString("birthday"));
        // The save also updates the app's cached user, not only the store.
        assertEquals("豆豆", DiantiApplication.getMasterUser().getNickname());
    }

    /** A girl's sex wheel opens on 女, so OK without turning it keeps her a girl. */
    @Test
    public void theSexWheelTakesTheSexItOpensOn() throws Exception {
        String mobile = "13700000034";
        login(mobile);
        String userid = DiantiApplication.getMasterUserId();
        // Seeds a girl; confirming the wheel unturned must keep "0" rather than fall back to a
        // default.
        AccountApi.user(store(), userid).put("sex", "0");
        login(mobile);
        UserInfoEditActivity edit = open(UserInfoEditActivity.class, null);
        assertTrue(shows(edit, edit.getString(R.string.iconfont_gender_female)));
        click(edit, R.id.genderview);
        click(edit, R.id.tv_ok);
        click(edit, R.id.bar_right);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", AccountApi.user(store(), userid).getString("sex"));
    }

    /** A user with no birthday yet opens the wheel at today; OK without turning it takes the date it opened on. */
    @Test
    public void theBirthdayWheelTakesTheDateItOpensOn() throws Exception {
        login("13700000033");
        UserInfoEditActivity edit = open(UserInfoEditActivity.class, null);
        Calendar now = Calendar.getInstance();
        // Built without zero padding to match the app's "2016-3-8" format. Calendar.MONTH counts
        // from 0, hence the +1.
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH);
        // Runs twice so that reopening after a first OK also opens on, and keeps, the same date.
        for (int i = 0; i < 2; i++) {
            click(edit, R.id.birthdayview);
            click(edit, R.id.tv_ok);
            assertTrue(shows(edit, today));
        }
    }

    @Test
    public void pickedHeadPictureIsCroppedUploadedAndSet() throws Exception {
        login("13700000019");
        // Grants storage reading so the picker can open the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainTabActivity tabs = mineTab();
        click(tabs, R.id.myicon);
        click(tabs, R.id.view2);
        // the gallery gives a picture
        File picture = File.createTempFile("picked", ".png");
        // The path is relative to the test's working directory.
        Files.copy(Paths.get("stubs/backend/data/files/head.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // Answers the chooser as the gallery would, returning the temp file's URI.
        shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // uCrop crops it into the file the app named
        ShadowActivity.IntentForResult crop = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(picture.getPath(), ((Uri) crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath());
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The test plays the cropper by writing the picked bytes to the output URI that the app
        // named.
        byte[] cropped = Files.readAllBytes(picture.toPath());
        Files.write(Paths.get(out.getPath()), cropped);
        shadowOf(tabs).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));

        String userid = DiantiApplication.getMasterUserId();
        // The upload finishes off the main thread, so this polls up to 100 times with a 100 ms
        // sleep and settle each, about 10 s at most.
        for (int i = 0; i < 100 && !"头像更新成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            Device.settle(100);
        }
        assertEquals("头像更新成功", ShadowToast.getTextOfLatestToast());
        String name = new File(out.getPath()).getName();
        // The stored URL is the upload base plus the crop output's file name.
        assertEquals("http://upload-bucket.example/dtfile/headimgs/" + name, AccountApi.user(store(), userid).getString("headimgurl"));
        assertEquals(AccountApi.user(store(), userid).getString("headimgurl"), DiantiApplication.getMasterUser().getHeadimgurl());
        // the stand-in of OSS got the cropped picture under the same name
        java.util.Map<String, byte[]> oss = store().state("oss", java.util.HashMap::new);
        assertTrue(java.util.Arrays.equals(cropped, oss.get("/dtstory-files/dtfile/headimgs/" + name)));
    }
}
