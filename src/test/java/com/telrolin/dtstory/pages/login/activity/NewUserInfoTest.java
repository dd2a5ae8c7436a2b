/*
 * Walks the screens where a new user describes the baby. These are the first-login sex and
 * birthday screen, the four-page fill-in activity, the standalone sex, birthday and head-picture
 * chain, and the interest tags. Each logged-in test uses a fresh number, so it gets a new account,
 * and reads the saved fields back from the store's user record. Birthdays are set only by dragging
 * the year wheel by whole rows. Month and day stay at 6 and 15, so every expected date is an
 * offset from the current year.
 */
package com.telrolin.dtstory.pages.login.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.telrolin.dtstory.AppTest;
import com.telrolin.dtstory.DiantiApplication;
import com.telrolin.dtstory.R;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

import backend.AccountApi;
import host.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new user gives the baby's sex, birthday, name, head picture and interests. */
public class NewUserInfoTest extends AppTest {

    /**
     * The year is read from the clock once, so the expected birthdays follow whatever year the
     * tests run in.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /** The year wheel of a date picker, and the height of one of its rows. */
    private static View yearWheel(View picker) {
        return ((ViewGroup) picker).getChildAt(0);
    }

    private static float row(View wheel) {
        // Dividing by five means a row is a fifth of the wheel's height; for example, a 500-pixel
        // wheel gives 100 pixels per row.
        return wheel.getHeight() / 5f;
    }

    @Test
    public void firstLoginAsksSexAndBirthdayAndSavesThem() throws Exception {
        login("13700000021");
        String userid = DiantiApplication.getMasterUserId();
        SexAndBirthdayPerfectActivity perfect = openStarted(SexAndBirthdayPerfectActivity.class);
        click(perfect, R.id.relativeLayout_girl);
        click(perfect, R.id.btn_ok);
        // Choosing a sex alone is not enough, because saving without a birthday is refused.
        assertEquals("请先选择生日", ShadowToast.getTextOfLatestToast());

        click(perfect, R.id.tv_birthday);
        View year = yearWheel(perfect.findViewById(R.id.main_wheel_curved));
        // A negative drag moves the year later. Ten rows puts it past this year, so confirming is
        // refused. As the assertions imply, the wheel starts at YEAR - 5, and this drag gives YEAR
        // + 5.
        drag(year, -10 * row(year));
        click(perfect, R.id.tv_ok);
        assertEquals("出生日期不可以晚于今天哦", ShadowToast.getTextOfLatestToast());
        drag(year, 8 * row(year));
        click(perfect, R.id.tv_ok);
        // The net drag is two rows up, -10 + 8 = -2, which moves the year two later than the start
        // of YEAR - 5, giving YEAR - 3.
        String birthday = (YEAR - 3) + "-6-15";
        assertTrue(shows(perfect, birthday));
        click(perfect, R.id.btn_ok);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(perfect.isFinishing());
        JSONObject user = AccountApi.user(store(), userid);
        // The girl choice is saved as sex "0", while the boy chosen in the tests below is "1".
        assertEquals("0", user.getString("sex"));
        assertEquals(birthday, user.getString("birthday"));
    }

    private static View in(Fragment page, int id) {
        // Only this page's own view is searched, not the whole activity.
        return page.getView().findViewById(id);
    }

    private static void tap(View v) {
        // performClick is true only when a click listener ran. Settling afterwards runs whatever
        // that click posted.
        assertTrue(v.performClick());
        Device.settle(1000);
    }

    private static <T extends Fragment> T page(FillInUserInfoActivity fill, Class<T> type) {
        // The page is looked for among the fragments the activity has added. A page that is not
        // added yet fails the test with its class name.
        for (Fragment f : fill.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void fillInPagesSendSexBirthdayNamePhotoAndInterests() throws Exception {
        login("13700000022");
        String userid = DiantiApplication.getMasterUserId();
        // The camera permission is granted up front, so tapping the picture leads to the camera
        // intent checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FillInUserInfoActivity fill = open(FillInUserInfoActivity.class, null);
        SexSelectFragment sex = page(fill, SexSelectFragment.class);
        tap(in(sex, R.id.iv_boy));
        tap(in(sex, R.id.iv_next));

        BirthdayFragment birthday = page(fill, BirthdayFragment.class);
        View year = yearWheel(in(birthday, R.id.wdp_wheel_curved));
        // One row down moves the year one before the start, to YEAR - 6, the birthday checked
        // after the head page.
        drag(year, row(year));
        tap(in(birthday, R.id.iv_next));

        // the head picture: taken by the camera, cropped, put to OSS and set on the server
        HeadPortraitFragment head = page(fill, HeadPortraitFragment.class);
        tap(in(head, R.id.sdv_head_portrait));
        click(fill, R.id.view1);
        ShadowActivity.IntentForResult camera = shadowOf(fill).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is expected to write to the uri it was given in EXTRA_OUTPUT. The test copies
        // a fixture picture to that file before returning RESULT_OK.
        File shot = Device.MediaStoreProvider.file(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.copy(Paths.get("stubs/backend/data/files/head.png"), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(fill).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The camera result makes the activity start uCrop. The test does the crop's work by
        // copying the input file to the output uri, then returns that uri.
        ShadowActivity.IntentForResult crop = shadowOf(fill).getNextStartedActivityForResult();
        Uri photo = crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(Paths.get(photo.getPath()), Paths.get(out.getPath()));
        shadowOf(fill).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        // The expected address is the upload folder plus the cropped file's name.
        String url = "http://media-bucket.example/dtfile/headimgs/" + new File(out.getPath()).getName();
        // The upload finishes off the test thread, so the loop polls up to 100 times at 100 ms,
        // about ten seconds. It settles the looper each time so callbacks arrive.
        for (int i = 0; i < 100 && !url.equals(AccountApi.user(store(), userid).getString("headimgurl")); i++) {
            Thread.sleep(100);
            Device.settle(100);
        }
        assertEquals(url, AccountApi.user(store(), userid).getString("headimgurl"));
        type(fill, R.id.et_nick, "小豆");
        // Next on the head page saves the name together with the sex and birthday chosen on the
        // earlier pages.
        tap(in(head, R.id.iv_next));
        JSONObject user = AccountApi.user(store(), userid);
        assertEquals("小豆", user.getString("nickname"));
        assertEquals("1", user.getString("sex"));
        assertEquals((YEAR - 6) + "-6-15", user.getString("birthday"));

        // the interests: two of the server's tags chosen and saved
        TagSelectFragment tags = page(fill, TagSelectFragment.class);
        ViewGroup items = (ViewGroup) in(tags, R.id.rl_item_container);
        // The list holds one item per interest tag in the store.
        assertEquals(store().list("interesttags").size(), items.getChildCount());
        tap(items.getChildAt(0));
        tap(items.getChildAt(2));
        tap(in(tags, R.id.iv_start));
        // Children 0 and 2 are the first and third tags, saved as ids 1 and 3. Spaces are
        // stripped, so only the ids and their order are compared.
        assertEquals("1,3", AccountApi.user(store(), userid).getString("tagids").replace(" ", ""));
        assertTrue(fill.isFinishing());
    }

    @Test
    public void standaloneScreensHandSexAndBirthdayOn() throws Exception {
        SexSelectActivity sex = open(SexSelectActivity.class, null);
        click(sex, R.id.tv_boy);
        click(sex, R.id.btn_next);
        assertTrue(sex.isFinishing());
        BirthdayActivity birthday = openStarted(BirthdayActivity.class);
        View year = yearWheel(birthday.findViewById(R.id.wdp_wheel_curved));
        drag(year, row(year));
        assertTrue(shows(birthday, (YEAR - 6) + "-6-15"));
        click(birthday, R.id.btn_next);
        // The birthday screen passes sex and birthday on as extras to the head-picture screen
        // instead of saving them.
        Intent next = Device.nextStarted();
        assertEquals(HeadPortraitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("sex"));
        assertEquals((YEAR - 6) + "-6-15", next.getStringExtra("birthday"));
        Device.open(next);
    }

    @Test
    public void interestsNeedALoginAndKeepTheSavedOnes() throws Exception {
        TagSelectActivity guest = open(TagSelectActivity.class, null);
        ViewGroup items = (ViewGroup) guest.findViewById(R.id.rl_item_container);
        tap(items.getChildAt(1));
        click(guest, R.id.iv_start);
        // A guest's choice is not saved: start sends the guest to log in, and the tag screen stays
        // open.
        openStarted(LoginChooseActivity.class);
        assertFalse(guest.isFinishing());

        login("13700000023");
        String userid = DiantiApplication.getMasterUserId();
        // Tag 2 is saved in the store before the screen opens, so the screen loads it as already
        // chosen.
        AccountApi.user(store(), userid).put("tagids", "2");
        TagSelectActivity tags = open(TagSelectActivity.class, new Intent().putExtra("is_from_first_guide", false));
        items = (ViewGroup) tags.findViewById(R.id.rl_item_container);
        tap(items.getChildAt(3));
        click(tags, R.id.iv_start);
        // Adding the fourth child gives "2,4": the saved tag is kept and the new one follows it.
        assertEquals("2,4", AccountApi.user(store(), userid).getString("tagids").replace(" ", ""));
        assertTrue(tags.isFinishing());
    }
}
