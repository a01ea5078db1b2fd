/*
 * Tests the account screens end to end in Robolectric against the local API server. Helpers build
 * activities, type into fields by id, click views found by their exact visible text, and use
 * AppTestSupport.waitFor to wait for toasts, finishing activities or the application's current
 * user. SMS codes come from the server's own java.util.logging records: a handler added once per
 * class load collects them into SERVER_LOG, and smsCode() reads them back. Each test starts signed
 * out with the base-URL property pointing at the server, and clears the stub.* id properties
 * afterwards.
 */
package com.landeza.baoxiao.account;

import static com.landeza.baoxiao.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXGifRegisterActivity;
import com.landeza.baoxiao.activity.BXLoginRegistActivity;
import com.landeza.baoxiao.activity.BXMindRegistActivity;
import com.landeza.baoxiao.activity.BXMindUserInfoActivity;
import com.landeza.baoxiao.activity.CropImageActivity;
import com.landeza.baoxiao.activity.setPassWordActivity;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.util.AbMd5;
import com.landeza.baoxiao.widget.TimePicker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Accounts: phone login, set password, third-party login, registration and profile, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The handler may be called from the server's threads while smsCode() iterates on the test
     * thread, so a copy-on-write list lets both proceed without locking.
     */
    private static final List<String> SERVER_LOG = new CopyOnWriteArrayList<>();
    /**
     * Kept in a static field because LogManager holds loggers only weakly; a collected logger
     * would lose the added handler. Records from child loggers of this name reach it through
     * parent handlers.
     */
    private static final Logger SERVER = Logger.getLogger("com.landeza.baoxiao.server");

    static {
        // Only getMessage() is kept, which is the raw message before any parameter substitution.
        SERVER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                SERVER_LOG.add(record.getMessage());
            }

            // Records live only in memory, so flush and close have nothing to release.
            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    @Before
    public void setUp() {
        // server() also resets the base-URL property, undoing any redirect to another local server
        // left by an earlier test.
        AppTestSupport.server();
        BXApplication.getInstance().setUserView(null);
    }

    @After
    public void tearDown() {
        // These properties are set only by the third-party login test; clearing them keeps their
        // ids from leaking into later tests.
        System.clearProperty("stub.weibo.uid");
        System.clearProperty("stub.qq.openid");
        System.clearProperty("stub.weixin.openid");
    }

    private static UserView user() {
        // Null means no one is signed in.
        return BXApplication.getInstance().getUserView();
    }

    private static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns the first shown TextView, buttons included, whose text equals the given text
     * exactly, searching depth-first; otherwise null. Hidden groups are still walked, but nothing
     * under them matches, because isShown() also checks ancestors.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Activity activity, String text) {
        // When no shown view carries the text, find() returns null and the click throws
        // NullPointerException, failing the test there.
        find(activity.getWindow().getDecorView(), text).performClick();
    }

    /**
     * setText goes straight to the view without key events; text-change listeners still fire.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The SMS code the server logged last for the phone. */
    private static String smsCode(String phone) {
        // Every line is scanned and the last match wins, so a second request for the same phone
        // yields the newer code; null when none was logged. A line "SMS code for 13800000002:
        // 4711" gives "4711".
        String prefix = "SMS code for " + phone + ": ", code = null;
        for (String line : SERVER_LOG) {
            code = line.startsWith(prefix) ? line.substring(prefix.length()) : code;
        }
        return code;
    }

    /** Phone login screen with an SMS code asked for the phone. */
    private static BXGifRegisterActivity askCode(String phone) {
        BXGifRegisterActivity activity = Robolectric.buildActivity(BXGifRegisterActivity.class).setup().get();
        type(activity, R.id.edit_phoneNumber, phone);
        activity.findViewById(R.id.getSmsCodeButtonId).performClick();
        // The caller reads the code with smsCode() only after this toast has shown.
        waitFor("SMS code", () -> "验证码获取成功！".equals(toast()));
        return activity;
    }

    /**
     * The secret is either an SMS code or a set password. Finishing the screen is the success
     * signal, so a login that never finishes fails after ten seconds.
     */
    private static BXGifRegisterActivity login(String phone, String secret) {
        BXGifRegisterActivity activity = Robolectric.buildActivity(BXGifRegisterActivity.class).setup().get();
        type(activity, R.id.edit_phoneNumber, phone);
        type(activity, R.id.smscode_password_edit, secret);
        click(activity, "登录");
        waitFor("login", activity::isFinishing);
        return activity;
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (1,1) is sent, with no ACTION_UP; birthday() relies on this alone to
        // open the picker dialog.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static PopupWindow popup() {
        // The most recently shown popup in the whole application, whether or not it is still
        // showing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Takes a 40x30 photo through the avatar popup's camera and returns the crop screen's answer. */
    private static Intent photo(Activity activity) throws Exception {
        // External storage at the root, so that it holds the app's external files as on a device (the FileProvider
        // keeps its roots for the whole run).
        ShadowEnvironment.setExternalStorageDirectory(new File("/").toPath());
        // Read after the storage root moved, so the pictures directory lies under the new root.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.id_mind_userhead_layout).performClick();
        popup().getContentView().findViewById(R.id.choose_cam).performClick();
        // Choosing the camera dismisses the popup before the camera intent is read.
        assertFalse(popup().isShowing());
        ShadowActivity shadow = shadowOf(activity);
        Intent camera = shadow.getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written where the camera intent asked for it: the Uri's last segment
        // inside the pictures directory.
        File file = new File(dir, output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // An empty result intent is enough here, because the photo already lies in the requested
        // file.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Only create() is run; the crop screen has already set its result by then, as the next
        // assertion checks.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        Bitmap square = BitmapFactory.decodeFile(cropped.getStringExtra("path"));
        // A 40x30 photo crops to a 30x30 square, the length of its shorter side.
        assertEquals(30, square.getWidth());
        assertEquals(30, square.getHeight());
        // The crop result goes back to the calling screen, which takes the cropped file from the
        // "path" extra.
        shadow.receiveResult(crop, Activity.RESULT_OK, cropped);
        return cropped;
    }

    /** The birthday picker offers the shown month's days: 31 for the January it opens on and for May, 28 for February 1990. */
    @Test
    public void birthdayPickerOffersTheDaysOfTheShownMonth() {
        // Inflated on its own, without a dialog; the picker opens on January 2014, so its last day
        // row is the 31st.
        TimePicker picker = (TimePicker) View.inflate(RuntimeEnvironment.getApplication(), R.layout.date_time_dialog, null)
                .findViewById(R.id.date_picker);
        assertEquals("2014-01-31", lastDay(picker));
        // init takes wheel positions counted from zero: month 4 is May and day 30 is the 31st.
        picker.init(1990, 4, 30);
        assertEquals("1990-05-31", picker.getDate());
        // Month 1 is February. 1990 is not a leap year, so the last day row is the 28th.
        picker.init(1990, 1, 0);
        assertEquals("1990-02-28", lastDay(picker));
    }

    /** Turns the picker's day wheel to its last row and returns the picked date. */
    private static String lastDay(TimePicker picker) {
        // A 100000-pixel upward drag goes far past any wheel height, so the wheel stops on its
        // last row whatever the row size.
        View day = picker.findViewById(R.id.day);
        long t = SystemClock.uptimeMillis();
        day.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        day.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, -100000, 0));
        day.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, -100000, 0));
        return picker.getDate();
    }

    /** Opens the birthday picker, sets it (wheel positions) unless y < 0, confirms and returns the field. */
    private static String birthday(Activity activity, int y, int m, int d) {
        touch(activity.findViewById(R.id.id_mind_user_birtyday));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A negative year keeps the date the picker opened with, which tests what the field
        // already showed.
        if (y >= 0) {
            ((TimePicker) dialog.findViewById(R.id.date_picker)).init(y, m, d);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm button posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        return text(activity, R.id.id_mind_user_birtyday);
    }

    private static long day(String ymd) throws Exception {
        // Parsed as local midnight in the JVM's default time zone, matching the millisecond string
        // the user's birthday is compared with.
        return new SimpleDateFormat("yyyy-MM-dd").parse(ymd).getTime();
    }

    @Test
    public void phoneLoginSendsCodeCountsDownAndSignsInWithTheLoggedCode() {
        BXGifRegisterActivity activity = Robolectric.buildActivity(BXGifRegisterActivity.class).setup().get();
        TextView send = (TextView) activity.findViewById(R.id.getSmsCodeButtonId);
        type(activity, R.id.edit_phoneNumber, "12800000002");
        send.performClick();
        // Checked at once with no wait: the 128 number is refused locally, before any request.
        assertEquals("请输入正确的手机号码", toast());

        type(activity, R.id.edit_phoneNumber, "13800000002");
        send.performClick();
        // Waiting for the countdown text also means the server has answered the code request.
        waitFor("countdown", () -> send.getText().toString().equals("重新获取(60)"));
        assertEquals("验证码获取成功！", toast());
        assertFalse(send.isClickable());
        // The code field's input class is plain text, so the code is visible rather than masked.
        assertEquals(InputType.TYPE_CLASS_TEXT,
                ((TextView) activity.findViewById(R.id.smscode_password_edit)).getInputType() & InputType.TYPE_MASK_CLASS);
        // Advancing the looper's clock by 61 seconds runs the whole 60-second countdown, which
        // restores the button's text and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isClickable());

        type(activity, R.id.smscode_password_edit, "abcdef");
        click(activity, "登录");
        // A wrong code answers with the refusal toast; no success toast appears and no user is
        // stored.
        waitFor("refusal", () -> "验证码或密码错误".equals(toast()));
        assertFalse(ShadowToast.showedToast("登录成功！"));
        assertNull(user());

        type(activity, R.id.smscode_password_edit, smsCode("13800000002"));
        click(activity, "登录");
        // The code logged by the server for this phone signs the user in and closes the screen.
        waitFor("login", () -> user() != null);
        assertEquals("段子手小王", user().getNickName());
        assertTrue(activity.isFinishing());
    }

    /** A new phone signs in with its SMS code, goes on to the profile screen and registers there. */
    private static void newPhoneUser(String phone) {
        // A phone the server does not know still finishes the login screen but stores no user; the
        // profile screen is started instead, prefilled with the phone number as nickname.
        BXGifRegisterActivity login = askCode(phone);
        type(login, R.id.smscode_password_edit, smsCode(phone));
        click(login, "登录");
        waitFor("login", login::isFinishing);
        assertNull(user());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BXMindUserInfoActivity.class.getName(), next.getComponent().getClassName());

        BXMindUserInfoActivity profile = Robolectric.buildActivity(BXMindUserInfoActivity.class, next).setup().get();
        assertEquals(phone, text(profile, R.id.id_mind_user_nickname));
        type(profile, R.id.id_mind_user_nickname, "新来的");
        click(profile, "保存");
        waitFor("registration", () -> user() != null);
    }

    @Test
    public void newPhoneUserRegistersOnTheProfileScreen() {
        newPhoneUser("13900000077");
        assertEquals("新来的", user().getNickName());
        assertEquals("13900000077", user().getPhone());
    }

    @Test
    public void setPasswordThenLogInWithIt() {
        // Signs in by SMS code first, so the set-password screen has a current user.
        askCode("13800000002");
        login("13800000002", smsCode("13800000002"));
        setPassWordActivity activity = Robolectric.buildActivity(setPassWordActivity.class).setup().get();
        // A wrapping client records every request URI the screen sends and then hands the request
        // on unchanged.
        List<String> sent = new CopyOnWriteArrayList<>();
        AsyncHttpClient client = activity.getAsyncHttpClient();
        activity.setAsyncHttpClient(new AsyncHttpClient() {
            @Override
            protected RequestHandle sendRequest(DefaultHttpClient http, HttpContext context, HttpUriRequest request,
                    String type, ResponseHandlerInterface handler, Context c) {
                sent.add(request.getURI().toString());
                return super.sendRequest(http, context, request, type, handler, c);
            }
        });
        click(activity, "发送验证码");
        waitFor("SMS code", () -> "验证码获取成功！".equals(toast()));
        // Five characters are refused before the mismatch check; both checks answer at once,
        // without a request.
        type(activity, R.id.edit_password, "12345");
        click(activity, "保存");
        assertEquals("密码最少6位", toast());
        type(activity, R.id.edit_password, "654321");
        type(activity, R.id.edit_password_assert, "654320");
        click(activity, "保存");
        assertEquals("密码不一致", toast());
        type(activity, R.id.edit_password_assert, "654321");
        click(activity, "保存");
        waitFor("password set", activity::isFinishing);
        // The original client is put back once the screen has finished.
        activity.setAsyncHttpClient(client);
        assertEquals("修改成功！", toast());
        // The recorded URIs must name setPassword.html and must not contain the MD5 of the new
        // password; the list is the failure message.
        assertTrue(sent.toString(), sent.toString().contains("setPassword.html"));
        assertFalse(sent.toString(), sent.toString().contains(AbMd5.MD5("654321")));

        // Signing out first makes the next login depend on the new password alone.
        BXApplication.getInstance().setUserView(null);
        login("13800000002", "654321");
        assertEquals("段子手小王", user().getNickName());
    }

    @Test
    public void thirdPartyLoginSignsInKnownIdsAndSendsNewOnesToRegister() {
        BXLoginRegistActivity activity = Robolectric.buildActivity(BXLoginRegistActivity.class).setup().get();
        // Before any sign-in app is installed, this button only shows the install toast.
        click(activity, "微信登录");
        assertEquals("请安装微信客户端", toast());

        // Each package gets an ApplicationInfo with its package name, besides the package info's
        // own name.
        for (String app : new String[] {"com.sina.weibo", "com.tencent.mobileqq", "com.tencent.mm"}) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = app;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = app;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        // An openid the server does not know leads to registration instead of a login.
        System.setProperty("stub.qq.openid", "QQNEW1");
        click(activity, "QQ登录");
        waitFor("registration", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult regist = shadowOf(activity).getNextStartedActivityForResult();
        // The registration screen is started for a result with request code 301. Its extras carry
        // type "2", the id, a nickname made from the id, and the sex.
        assertEquals(301, regist.requestCode);
        assertEquals(BXMindRegistActivity.class.getName(), regist.intent.getComponent().getClassName());
        assertEquals("2|QQNEW1|QQ用户QQNEW1|女", regist.intent.getStringExtra(BXMindRegistActivity.thirdTypeStatic) + "|"
                + regist.intent.getStringExtra(BXMindRegistActivity.thirdIdStatic) + "|"
                + regist.intent.getStringExtra(BXMindRegistActivity.nickNameStatic) + "|"
                + regist.intent.getStringExtra(BXMindRegistActivity.sexStatic));

        // Each row holds a property, an id the server knows, a button text and the expected
        // nickname; known ids sign in directly.
        String[][] known = {{"stub.weibo.uid", "1000001", "微博登录", "微博路人甲"},
                {"stub.weixin.openid", "WXOPENID0001", "微信登录", "微信老李"}};
        for (String[] k : known) {
            BXApplication.getInstance().setUserView(null);
            BXLoginRegistActivity hub = Robolectric.buildActivity(BXLoginRegistActivity.class).setup().get();
            System.setProperty(k[0], k[1]);
            click(hub, k[2]);
            waitFor("login", () -> user() != null);
            assertEquals(k[3], user().getNickName());
            assertEquals("登录成功", toast());
            // After the sign-in the hub shows its profile panel with the new nickname.
            assertEquals(View.VISIBLE, hub.findViewById(R.id.id_mind_main).getVisibility());
            assertEquals(k[3], text(hub, R.id.id_mind_user_nickName));
        }
    }

    /** The hub closes when a login appears while it is open without one; a user who opens it keeps the profile panel. */
    @Test
    public void loginHubClosesOnlyOnALoginWhileItWaits() {
        // One hub stays open without a login; a second is destroyed before the login happens.
        BXLoginRegistActivity waiting = Robolectric.buildActivity(BXLoginRegistActivity.class).setup().get();
        ActivityController<BXLoginRegistActivity> left = Robolectric.buildActivity(BXLoginRegistActivity.class).setup();
        left.pause().stop().destroy();
        login("13800000001", "123456");
        // This hub opens after the login, so it already has a user.
        BXLoginRegistActivity profile = Robolectric.buildActivity(BXLoginRegistActivity.class).setup().get();
        // Five seconds on the looper's clock let the hubs react to the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Only the hub that was open and waiting closes; the destroyed one and the one opened
        // later stay unfinished.
        assertTrue(waiting.isFinishing());
        assertFalse(left.get().isFinishing());
        assertFalse(profile.isFinishing());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.id_mind_main).getVisibility());
    }

    /** Registration after a QQ sign-in with the given avatar address. */
    private static Intent regist(String id, String headImg) {
        // Type "2", token "t" and sex "男" are fixed; the id and avatar address vary per test.
        return new Intent(RuntimeEnvironment.getApplication(), BXMindRegistActivity.class)
                .putExtra(BXMindRegistActivity.thirdTypeStatic, "2").putExtra(BXMindRegistActivity.thirdIdStatic, id)
                .putExtra(BXMindRegistActivity.thirdTokenStatic, "t").putExtra(BXMindRegistActivity.sexStatic, "男")
                .putExtra(BXMindRegistActivity.nickNameStatic, "QQ三号").putExtra(BXMindRegistActivity.headImgStatic, headImg);
    }

    /** Without an avatar, a picked document that can't be read is refused and saving registers. */
    @Test
    public void registerWithoutAvatarRefusesAnUnreadablePickAndSaves() {
        // An empty avatar address means registration starts without a picture.
        Activity activity = Robolectric.buildActivity(BXMindRegistActivity.class, regist("QQNEW3", "")).setup().get();
        activity.findViewById(R.id.id_mind_userhead_layout).performClick();
        popup().getContentView().findViewById(R.id.choose_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/5")));
        assertEquals("未在存储卡中找到这个文件", toast());
        click(activity, "保存");
        waitFor("registration", () -> user() != null);
        // Sex "男" is sent as 1, so the user reads "QQ三号|1".
        assertEquals("QQ三号|1", user().getNickName() + "|" + user().getSex());
    }

    /** The provider's avatar shows once downloaded, and a download that is no picture is told (decoded natively). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void registerShowsTheProviderAvatarOrTellsItFailed() {
        String base = AppTestSupport.server().baseUrl();
        // The first avatar address points at a picture the server serves; the shown drawable turns
        // into a BitmapDrawable once it is decoded.
        Activity shown = Robolectric.buildActivity(BXMindRegistActivity.class, regist("QQNEW4", base + "media/avatar.png")).setup().get();
        ImageView head = (ImageView) shown.findViewById(R.id.id_mind_user_headImg);
        waitFor("avatar", () -> head.getDrawable() instanceof BitmapDrawable);
        // The second address answers with an HTML page, which cannot be decoded as a picture, so
        // the failure toast shows.
        Robolectric.buildActivity(BXMindRegistActivity.class, regist("QQNEW5", base + "article/tag/list.html")).setup();
        waitFor("avatar failure", () -> "获取头像失败".equals(toast()));
    }

    @Test
    public void registerPrefillsEditsAndSignsInWithTheCroppedAvatar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BXMindRegistActivity.class)
                .putExtra(BXMindRegistActivity.thirdTypeStatic, "2").putExtra(BXMindRegistActivity.thirdIdStatic, "QQNEW2")
                .putExtra(BXMindRegistActivity.thirdTokenStatic, "t").putExtra(BXMindRegistActivity.headImgStatic, "")
                .putExtra(BXMindRegistActivity.nickNameStatic, "QQ新人").putExtra(BXMindRegistActivity.sexStatic, "女")
                .putExtra(BXMindRegistActivity.descStatic, "你好");
        BXMindRegistActivity activity = Robolectric.buildActivity(BXMindRegistActivity.class, intent).setup().get();
        assertEquals("QQ新人", text(activity, R.id.id_mind_user_nickname));
        assertEquals("你好", text(activity, R.id.id_mind_user_desc));
        assertTrue(activity.findViewById(R.id.id_mind_user_sex_woman).isSelected());
        // Wheel positions 1996, 2, 4 give March 5th, written as "1996-03-05".
        assertEquals("1996-03-05", birthday(activity, 1996, 2, 4));

        activity.findViewById(R.id.id_mind_userhead_layout).performClick();
        assertTrue(popup().isShowing());
        // Cancelling the popup closes it without starting any activity.
        popup().getContentView().findViewById(R.id.choose_cancel).performClick();
        assertFalse(popup().isShowing());
        photo(activity);

        type(activity, R.id.id_mind_user_desc, "爱笑");
        click(activity, "保存");
        waitFor("registration", () -> user() != null);
        // Sex "女" is sent as 2; the edited description replaces the prefilled one.
        assertEquals("QQ新人|2|爱笑", user().getNickName() + "|" + user().getSex() + "|" + user().getIntro());
        // The birthday is stored as the millisecond time of local midnight on the picked day.
        assertEquals(String.valueOf(day("1996-03-05")), user().getBirthday());
        // The cropped avatar is uploaded and stored under a /media/upN.jpg address.
        assertTrue(user().getHeadImg(), user().getHeadImg().matches(".*/media/up\\d+\\.jpg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileSurvivesRecreationBeforeTheCameraWasUsed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BXMindUserInfoActivity.class)
                .putExtra("userNickName", "13900000099");
        ActivityController<BXMindUserInfoActivity> profile = Robolectric.buildActivity(BXMindUserInfoActivity.class, intent).setup();
        // Recreated before photo() ever ran, so there is no camera result to restore; the nickname
        // comes again from the intent extra.
        profile.recreate();
        assertEquals("13900000099", text(profile.get(), R.id.id_mind_user_nickname));
    }

    /** Natively decoded pictures, as the start command runs: the crop screen reads the photo from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileShowsTheUserSavesEditsAndUploadsTheAvatarAtOnce() throws Exception {
        newPhoneUser("13900000088");
        BXMindUserInfoActivity activity = Robolectric.buildActivity(BXMindUserInfoActivity.class).setup().get();
        // The profile shows what registration stored, with 1990-01-01 as the birthday when none
        // was picked.
        assertEquals("新来的", text(activity, R.id.id_mind_user_nickname));
        assertEquals("1990-01-01", text(activity, R.id.id_mind_user_birtyday));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setPassWord).getVisibility());
        // Confirming the picker unchanged keeps the shown date.
        assertEquals("1990-01-01", birthday(activity, -1, 0, 0));

        photo(activity);
        // On the profile screen, the cropped avatar is uploaded as soon as the crop returns,
        // before any save.
        waitFor("avatar upload", () -> user().getHeadImg().matches(".*/media/up\\d+\\.jpg"));
        assertEquals("保存成功", toast());

        // Eleven characters are refused at once with the too-long toast.
        type(activity, R.id.id_mind_user_nickname, "一二三四五六七八九十一");
        click(activity, "保存");
        assertEquals("昵称过长", toast());
        type(activity, R.id.id_mind_user_nickname, "小编");
        activity.findViewById(R.id.id_mind_user_sex_woman).performClick();
        // Wheel positions 1991, 0, 1 give January 2nd.
        birthday(activity, 1991, 0, 1);
        click(activity, "保存");
        waitFor("saved", activity::isFinishing);
        assertEquals("小编|2|" + day("1991-01-02"), user().getNickName() + "|" + user().getSex() + "|" + user().getBirthday());
    }
}
