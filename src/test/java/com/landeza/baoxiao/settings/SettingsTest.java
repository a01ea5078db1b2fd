/*
 * Drives the settings tab and the suggestion screen under Robolectric against the local test
 * server. The switches are checked in SettingsManager, on the server's user extension, and in the
 * icons that a new activity shows. Other tests cover share, about, rate, the version check with
 * download and install, sending suggestions, clearing the cache and the double back press. Several
 * tests redirect requests through the baoxiao.api.url or api.version system properties, clearing
 * api.version in finally blocks. Failures are checked through the latest toast and whether the
 * loading dialog is still showing.
 */
package com.landeza.baoxiao.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.AppTestSupport;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.activity.BXAboutMeActivity;
import com.landeza.baoxiao.activity.BXMainConfigActivity;
import com.landeza.baoxiao.activity.BXMainConfigSuggestActivity;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.service.UpdateService;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** The settings tab (BXMainConfigActivity) and the suggestion screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * SMS login query for an account the server already knows; it yields a UserView with a token.
     */
    private static final String PHONE_LOGIN = "userLogin/smsLogin.html?phone=13800000001&smsPasswd=123456";

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    private static JsonNode get(String path) throws Exception {
        // Reads the JSON answer of a GET on a server path, which lets tests see what the app
        // stored remotely.
        return new ObjectMapper().readTree(new URL(AppTestSupport.server().baseUrl() + path));
    }

    private static BXMainConfigActivity config() {
        return Robolectric.buildActivity(BXMainConfigActivity.class).setup().get();
    }

    private static boolean shows(Activity activity, int id, int drawable) {
        // Compares constant states rather than drawables, since getDrawable returns a new object
        // each time while drawables of one resource share their constant state.
        return ((ImageView) activity.findViewById(id)).getDrawable().getConstantState()
                == activity.getResources().getDrawable(drawable).getConstantState();
    }

    private static void waitForToast(String text) {
        AppTestSupport.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text view showing text under root, else null. */
    private static View find(View root, String text) {
        // contentEquals compares against the shown CharSequence, so spanned text also matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The update question once the version answer has come (the loading dialog is shown before it). */
    private static AlertDialog updateDialog() {
        // The ProgressDialog stays the latest dialog until the version answer arrives, so the wait
        // polls past it before casting the next dialog.
        AppTestSupport.waitFor("update dialog", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void switchesAreKeptSentForTheUserAndShownAgain() throws Exception {
        // A signed-in user is needed because the comment switch is shown only then, as the next
        // test checks.
        BXApplication.getInstance().setUserView(new ObjectMapper().readValue(
                new URL(AppTestSupport.server().baseUrl() + PHONE_LOGIN), UserViewResponseJson.class).getData());
        String extend = "userextend/getExtend.html?token=" + BXApplication.getInstance().getUserView().getToken();
        BXMainConfigActivity config = config();
        assertEquals(View.VISIBLE, config.findViewById(R.id.switch_receive_comment_msg).getVisibility());

        // Each tap flips the local flag at once, while the server's bRefuseReplyMsg follows
        // asynchronously, going to 1 after refusing and back to 0, so the waits poll the server.
        config.findViewById(R.id.switch_comment).performClick();
        assertFalse(SettingsManager.receiveCommentMessage());
        AppTestSupport.waitFor("refused on the server", () -> extendOf(extend) == 1);
        config.findViewById(R.id.switch_comment).performClick();
        assertTrue(SettingsManager.receiveCommentMessage());
        AppTestSupport.waitFor("received on the server", () -> extendOf(extend) == 0);

        // Night mode turns on and barrage and auto load turn off; the last tap's toast confirms
        // auto load is off.
        config.findViewById(R.id.dayNightSwitch).performClick();
        config.findViewById(R.id.id_config_image_danmu).performClick();
        config.findViewById(R.id.id_config_image_3g4g).performClick();
        assertEquals("Wi-Fi下自动加载已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(SettingsManager.isNightMode());
        assertFalse(SettingsManager.isBarrageOn());
        assertFalse(SettingsManager.isWiFiAutoLoad());

        // A second activity reads the saved settings, so its icons must be kai for night mode and
        // the comment switch, which was toggled twice, and guan for the other two.
        BXMainConfigActivity again = config();
        assertTrue(shows(again, R.id.dayNightSwitch, R.drawable.kai));
        assertTrue(shows(again, R.id.id_config_image_danmu, R.drawable.guan));
        assertTrue(shows(again, R.id.id_config_image_3g4g, R.drawable.guan));
        assertTrue(shows(again, R.id.switch_comment, R.drawable.kai));
    }

    private static int extendOf(String path) {
        try {
            // The checked exception is wrapped so the value can be polled from a lambda inside
            // waitFor.
            return get(path).path("data").path("bRefuseReplyMsg").asInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void signedOutTheCommentSwitchIsHidden() {
        assertEquals(View.GONE, config().findViewById(R.id.switch_receive_comment_msg).getVisibility());
    }

    @Test
    public void sharesTheAppThroughTheShareSdk() {
        BXMainConfigActivity config = config();
        // Share opens a panel with its download item hidden; choosing the wechat item closes the
        // panel, and the result arrives later as a toast.
        config.findViewById(R.id.share).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertEquals(View.GONE, panel.findViewById(R.id.download).getVisibility());
        panel.findViewById(R.id.wechat).performClick();
        assertFalse(panel.isShowing());
        waitForToast("分享成功");

        config.findViewById(R.id.share).performClick();
        // Copy puts the app link on the clipboard; only its end, the package id, is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) config.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("id=com.landeza.baoxiao"));
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        BXMainConfigActivity config = config();
        config.findViewById(R.id.id_config_layout_aboutMe).performClick();
        Intent next = shadowOf(config).getNextStartedActivity();
        // The about screen is started with the intent from the click so it sees the same extras.
        BXAboutMeActivity about = Robolectric.buildActivity(BXAboutMeActivity.class, next).setup().get();
        assertNotNull(find(about.getWindow().getDecorView(), "爆笑"));
        assertNotNull(find(about.getWindow().getDecorView(), "版本 2.3.0"));
    }

    @Test
    public void rateOpensTheMarketOrSaysThereIsNone() {
        BXMainConfigActivity config = config();
        config.findViewById(R.id.id_config_layout_haoping).performClick();
        // Robolectric records any started intent by default, so the market URI is caught. After
        // checkActivities(true), an intent that nothing resolves throws, and the screen reports
        // that with a toast.
        assertEquals("market://details?id=com.landeza.baoxiao", shadowOf(config).getNextStartedActivity().getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        config.findViewById(R.id.id_config_layout_haoping).performClick();
        assertEquals("您没有安装应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSameVersionIsUpToDate() {
        BXMainConfigActivity config = config();
        // The server reports the app's own version, so the check ends with the up-to-date toast
        // and the loading dialog closed.
        config.findViewById(R.id.id_config_layout_banben).performClick();
        waitForToast("当前为最新版本");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // With this property, the server reports a newer version than the app's, as the dialog
        // text below shows.
        System.setProperty("api.version", "231");
        try {
            BXMainConfigActivity config = config();
            config.findViewById(R.id.id_config_layout_banben).performClick();
            AlertDialog ask = updateDialog();
            assertEquals("是否更新版本2.3.0到最新版本2.3.1", shadowOf(ask).getMessage().toString());
            // Accepting closes the loading dialog, the first dialog shown, and starts
            // UpdateService with the APK URL from the server.
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppTestSupport.settle(50);
            assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing()); // the loading dialog
            Intent start = shadowOf(config).getNextStartedService();
            assertEquals(AppTestSupport.server().baseUrl() + "media/baoxiao.apk", start.getStringExtra("url"));

            // The service is created and started by hand. It downloads to update.apk in the
            // external cache and then starts the installer view intent; the file must equal the
            // server's resource byte for byte.
            Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
            AppTestSupport.waitFor("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "update.apk");
            assertTrue(FileUtils.contentEquals(apk, FileUtils.toFile(getClass().getResource("/com/landeza/baoxiao/server/baoxiao.apk"))));
        } finally {
            // Cleared in finally so a failed assertion cannot leave the newer version in place for
            // other tests.
            System.clearProperty("api.version");
        }
    }

    @Test
    public void updateFailuresAndDeclining() {
        BXMainConfigActivity config = config();
        // Port 1 on the loopback refuses connections, so the version check ends with the
        // no-network toast.
        System.setProperty("baoxiao.api.url", "http://127.0.0.1:1/");
        config.findViewById(R.id.id_config_layout_banben).performClick();
        AppTestSupport.server(); // the request has its URL already
        AppTestSupport.settle(7000); // the HTTP client retries a refused connection five times
        waitForToast(config.getString(R.string.no_network));

        System.setProperty("api.version", "231");
        try {
            config.findViewById(R.id.id_config_layout_banben).performClick();
            // Declining closes the loading dialog, starts no download service and leaves the
            // settings screen open.
            updateDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            AppTestSupport.settle(50);
            assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing()); // the loading dialog
            assertNull(shadowOf(config).getNextStartedService());
            assertFalse(config.isFinishing());
        } finally {
            System.clearProperty("api.version");
        }

        // A URL to a file the server lacks makes the download fail: the service shows a toast and
        // never starts the installer.
        Intent missing = new Intent().putExtra("url", AppTestSupport.server().baseUrl() + "media/none.apk");
        Robolectric.buildService(UpdateService.class, missing).create().startCommand(0, 1);
        waitForToast("下载失败，请稍后再试");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSuggestionWithAContactTypeIsSentAndTheScreenCloses() {
        // The server's log messages are collected in a thread-safe list because they are written
        // on another thread while the test reads them.
        List<String> log = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is attached to the server's logger and removed in finally so it collects
        // nothing in other tests.
        Logger.getLogger("com.landeza.baoxiao.server").addHandler(handler);
        try {
            BXMainConfigActivity config = config();
            config.findViewById(R.id.id_config_layout_jianyi).performClick();
            Intent next = shadowOf(config).getNextStartedActivity();
            BXMainConfigSuggestActivity suggest = Robolectric.buildActivity(BXMainConfigSuggestActivity.class, next).setup().get();
            EditText contact = (EditText) suggest.findViewById(R.id.contact);
            long now = SystemClock.uptimeMillis();
            // An ACTION_UP on the contact field opens the contact-type chooser dialog.
            contact.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
            Dialog types = ShadowDialog.getLatestDialog();
            // Picking a type closes the chooser and sets the type label, followed by a colon.
            find(types.getWindow().getDecorView(), "QQ号").performClick();
            assertFalse(types.isShowing());
            assertEquals("QQ号:", ((TextView) suggest.findViewById(R.id.contactType)).getText().toString());

            contact.setText("10001");
            ((EditText) suggest.findViewById(R.id.id_config_suggest_content)).setText("希望多些猫的视频");
            suggest.findViewById(R.id.id_config_suggest_layout_submit).performClick();
            AppTestSupport.waitFor("closed", suggest::isFinishing);
            assertEquals("意见提交成功", ShadowToast.getTextOfLatestToast());
            // The server's log line shows that type 1, the contact and the content all reached the
            // server.
            assertTrue(log.contains("Suggestion (type 1, contact 10001): 希望多些猫的视频"));
        } finally {
            Logger.getLogger("com.landeza.baoxiao.server").removeHandler(handler);
        }
    }

    @Test
    public void anEmptySuggestionIsRefused() {
        BXMainConfigSuggestActivity suggest = Robolectric.buildActivity(BXMainConfigSuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.id_config_suggest_content)).setText("   ");
        // Whitespace-only content is refused with a toast, and after 300 ms the screen is still
        // open.
        suggest.findViewById(R.id.id_config_suggest_layout_submit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        AppTestSupport.settle(300);
        assertFalse(suggest.isFinishing());
    }

    @Test
    public void anErrorCodeOrNoNetworkClosesTheLoadingDialog() {
        // answers with code 904 (the detail of no article) to the version check and to a suggestion
        BXMainConfigActivity config = config();
        // Both the version check and the suggestion get the same error answer; each loading dialog
        // must close, and the version check shows the message.
        System.setProperty("baoxiao.api.url", AppTestSupport.server().baseUrl() + "article/detail.html?path=");
        config.findViewById(R.id.id_config_layout_banben).performClick();
        AppTestSupport.waitFor("loading closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());

        BXMainConfigSuggestActivity suggest = Robolectric.buildActivity(BXMainConfigSuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.id_config_suggest_content)).setText("希望多些猫的视频");
        suggest.findViewById(R.id.id_config_suggest_layout_submit).performClick();
        AppTestSupport.waitFor("loading closed", () -> !ShadowDialog.getLatestDialog().isShowing());

        System.setProperty("baoxiao.api.url", "http://127.0.0.1:1/");
        // A refused connection on submit shows the no-network toast, closes the dialog and keeps
        // the suggestion screen open.
        suggest.findViewById(R.id.id_config_suggest_layout_submit).performClick();
        AppTestSupport.server();
        AppTestSupport.settle(7000); // the HTTP client retries a refused connection five times
        waitForToast(suggest.getString(R.string.no_network));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(suggest.isFinishing());
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "head.png");
        // A 3 MiB file in the external cache shows as 3.00M; clearing deletes it and the label
        // becomes 0M, with no decimals.
        FileUtils.writeByteArrayToFile(cached, new byte[3 * 1024 * 1024]);
        BXMainConfigActivity config = config();
        TextView size = (TextView) config.findViewById(R.id.id_config_image_huancun);
        assertEquals("3.00M", size.getText().toString());

        config.findViewById(R.id.id_config_layout_huancun).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle(50);
        assertFalse(cached.exists());
        assertEquals("0M", size.getText().toString());
    }

    @Test
    public void backTwiceLeaves() {
        BXMainConfigActivity config = config();
        // The first back press only shows the warning toast; a second one right after finishes the
        // activity.
        config.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(config.isFinishing());
        config.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(config.isFinishing());
    }
}
