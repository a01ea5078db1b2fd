/*
 * Drives the app one screen at a time rather than asserting anything. run() prepares the simulated
 * device and builds the first intent from system properties. It then loops: each activity goes
 * through its full lifecycle setup, its background work gets real time, and the next started
 * intent is read back from the activity or the application. show() prints the visible texts of the
 * window and of any showing dialog, then draws the window into a PNG. collect() is the recursive
 * text walk behind it.
 */
package com.landeza.baoxiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: plays the Android host's part in Robolectric. It starts the stand-in API server, lets
 * Robolectric create BXApplication from the manifest, launches the launcher (or -Dstart.activity with
 * -Dstart.extras="key=value,key:int=8"), lets timers and HTTP answers run, follows each activity that is started,
 * and for each screen prints its name and visible texts and writes target/screens/NN-Name.png.
 * Not a test: surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        // server() both starts the server and sets the base-URL property, so it runs before the
        // first activity is built.
        System.out.println("API: " + AppTestSupport.server().baseUrl());
        // the device: the sign-in apps are installed and external storage is mounted
        for (String app : new String[] {"com.sina.weibo", "com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fixed ANDROID_ID means anything reading the device id sees the same value on every
        // run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");
        String name = System.getProperty("start.activity", "com.landeza.baoxiao.activity.BXStartActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        // Each pair splits at its first '=' only, so values may contain '='. Pairs without '=' are
        // skipped, including the single empty string that the default splits into. "count:int=8"
        // puts the int 8 under "count"; a non-numeric int value throws NumberFormatException and
        // ends the run.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            if (kv[0].endsWith(":int")) {
                intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
            } else {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // Defaults are 3000 ms of settling per screen and at most four screens.
        long wait = Long.getLong("start.wait", 3000);
        int screens = Integer.getInteger("start.screens", 4);
        for (int n = 1; intent != null && n <= screens; n++) {
            // asSubclass throws ClassCastException when the intent names a class that is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, post-create, resume and makes the window visible, so the
            // decor view exists for show().
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            // Real time passes so the app's threads can answer, while the main looper runs what
            // they post before the screen is captured.
            AppTestSupport.settle(wait);
            show(n, activity);
            // Starts made by the activity itself are checked first; starts made through the
            // application context are the fallback.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // An intent without a component is resolved outside the app and cannot be built here,
            // so it is printed and the loop ends.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("-> (outside the app) " + intent);
                intent = null;
            }
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + n + " " + name + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("\n  [dialog]");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println(texts);
        // A decor view that was never laid out has zero size; it is then drawn at 480x800 instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // -Dscreens.dir overrides the output folder; mkdirs() creates it when missing.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        // Screen 3 on BXStartActivity becomes "03-BXStartActivity.png"; a later run with the same
        // number and name overwrites it.
        File file = new File(dir, String.format("%02d-%s.png", n, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    /**
     * Depth-first in child order. A view that is not shown ends its whole subtree, because
     * isShown() also checks every ancestor. Buttons count as TextViews, and empty texts are
     * skipped.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
