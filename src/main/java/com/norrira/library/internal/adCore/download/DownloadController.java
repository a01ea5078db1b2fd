/*
 * Starts app downloads through a downloader service and asks for confirmation when the device is
 * not on Wi-Fi. A single static instance, made by init, starts and binds the service; download and
 * setSavePath do nothing until init has run. download checks Wi-Fi, then either calls
 * startDownload directly or shows a two-button dialog built in code. The dialog's buttons and its
 * cancel path all lead to startDownload, and only the confirm button passes a different flag. The
 * task model travels to the service as Base64-encoded JSON beside its URL and the save path.
 */
package com.norrira.library.internal.adCore.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrira.downloaderlib.Helper.DMDownloaderError;
import com.norrira.downloaderlib.Service.ADMDownloaderHandler;
import com.norrira.library.util.Base64Codec;
import com.norrira.library.util.ColorUtils;
import com.norrira.library.util.DisplayUtils;
import com.norrira.library.util.NetworkUtils;
import com.norrira.library.util.view.RoundLinearLayout;

/**
 * 专门用于下载控制的访问器
 */
public class DownloadController
{
    /**
     * instance
     */
    private static DownloadController instance = null;

    /**
     * 保存路径
     */
    private String savePath;

    /**
     * 下载服务
     */
    private DownloaderHandler downloader;

    /**
     * 构造函数-不允许外部实例化
     *
     * @param context
     */
    private DownloadController(Context context)
    {
        // This runs once per controller, so each init call creates a new handler and repeats the
        // start and bind.
        downloader = new DownloaderHandler(context);
        downloader.doStartService();
        downloader.doBindService();
    }

    /**
     * 创建dialog
     *
     * @param context
     * @param text
     * @return
     */
    private static View buildDialogView(Context context, String text)
    {
        // Lays out a message that takes the spare height, a one-pixel divider, then a 48dp row of
        // two buttons split by a one-pixel vertical line. Buttons get ids 1 and 2, which
        // downloadWithNetworkCheck looks up to attach its listeners.
        final RoundLinearLayout dialogView = new RoundLinearLayout(context);
        dialogView.setBackgroundColor(Color.TRANSPARENT);
        dialogView.getRoundDelegate().setCornerRadius(6);
        dialogView.getRoundDelegate().setFillColor(Color.WHITE);
        dialogView.setOrientation(LinearLayout.VERTICAL);

        TextView messageTextView = new TextView(context);
        // Each child is added before its layout params are touched. addView on a LinearLayout
        // assigns LinearLayout.LayoutParams, which the casts below rely on; before that,
        // getLayoutParams would give null.
        dialogView.addView(messageTextView);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        messageTextView.setTextColor(Color.BLACK);
        messageTextView.setText(text);
        messageTextView.setGravity(Gravity.CENTER);
        messageTextView.setLineSpacing(1, 1.5f);
        messageTextView.setBackgroundColor(Color.TRANSPARENT);
        ((LinearLayout.LayoutParams) messageTextView.getLayoutParams()).setMargins(DisplayUtils.dpToPx(context, 25), DisplayUtils.dpToPx(context, 30), DisplayUtils.dpToPx(context, 25), DisplayUtils.dpToPx(context, 30));
        ((LinearLayout.LayoutParams) messageTextView.getLayoutParams()).weight = 1;

        TextView lineTextView = new TextView(context);
        dialogView.addView(lineTextView);
        lineTextView.setBackgroundColor(ColorUtils.rgb(0xdb, 0xdb, 0xdb));
        ((LinearLayout.LayoutParams) lineTextView.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) lineTextView.getLayoutParams()).height = 1;

        LinearLayout linearLayout = new LinearLayout(context);
        dialogView.addView(linearLayout);
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).height = DisplayUtils.dpToPx(context, 48);

        Button cancelButton = new Button(context);
        linearLayout.addView(cancelButton);
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        cancelButton.setTextColor(ColorUtils.rgb(0x66, 0x66, 0x66));
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        cancelButton.setText("再等会儿");
        // Id 1 marks the left button for findViewById in downloadWithNetworkCheck, so the ids must
        // stay distinct within this layout.
        cancelButton.setId(1);
        ((LinearLayout.LayoutParams) cancelButton.getLayoutParams()).weight = 1;
        ((LinearLayout.LayoutParams) cancelButton.getLayoutParams()).width = 0;
        ((LinearLayout.LayoutParams) cancelButton.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;

        lineTextView = new TextView(context);
        linearLayout.addView(lineTextView);
        lineTextView.setBackgroundColor(ColorUtils.rgb(0xdb, 0xdb, 0xdb));
        ((LinearLayout.LayoutParams) lineTextView.getLayoutParams()).width = 1;
        ((LinearLayout.LayoutParams) lineTextView.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;

        Button confirmButton = new Button(context);
        linearLayout.addView(confirmButton);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setTextColor(ColorUtils.rgb(0x57, 0x87, 0xe1));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        confirmButton.setText("确认下载");
        // Id 2 marks the confirm button. As with the left one, width 0 and weight 1 make the two
        // buttons share the row evenly beside the divider.
        confirmButton.setId(2);
        ((LinearLayout.LayoutParams) confirmButton.getLayoutParams()).weight = 1;
        ((LinearLayout.LayoutParams) confirmButton.getLayoutParams()).width = 0;
        ((LinearLayout.LayoutParams) confirmButton.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;

        return dialogView;
    }

    /////////////////////////////////外部调用的方法/////////////////////////////////////

    /**
     * 初始化下载器
     *
     * @param context
     */
    public synchronized static void init(Context context)
    {
        // Replaces any existing instance, so a second init starts another service handler and
        // drops a save path set earlier; setSavePath must therefore come after init.
        instance = new DownloadController(context);
    }

    /**
     * 下载管理类中的下载功能
     *
     * @param context
     */
    public synchronized static void download(Context context, NorriraDownloadTaskModel model, DownloadCallback callback)
    {
        // Before init there is no instance, and the request is dropped without calling the
        // callback.
        if (instance != null)
        {
            instance.downloadWithNetworkCheck(context, model, callback);
        }
    }

    /**
     * 开始下载
     *
     * @param context
     * @param model
     * @param globalAssent
     */
    private void startDownload(Context context, NorriraDownloadTaskModel model, boolean globalAssent)
    {
        // The whole model, including slot, ad and session ids, goes to the downloader as
        // Base64-encoded JSON beside the URL.
        String extras = null;
        if (model != null)
        {
            extras = Base64Codec.encodeString(model.toJsonString());
        }

        // 开始下载
        downloader.download(model.url, extras, globalAssent, savePath);
    }

    /**
     * 设置配置保存路径
     *
     * @param path
     */
    public synchronized static void setSavePath(String path)
    {
        // The path is stored on the current instance only; a later init creates a fresh instance
        // whose path starts as null.
        if (instance != null)
        {
            instance.savePath = path;
        }
    }

    /**
     * 检测网络, 非wifi时先弹框确认
     *
     * @param context
     */
    private void downloadWithNetworkCheck(final Context context, final NorriraDownloadTaskModel model, final DownloadCallback callback)
    {
        // On Wi-Fi the download starts at once with the flag false, and the callback fires right
        // after. onFinished therefore signals that the request was issued, not that the file
        // arrived.
        if (NetworkUtils.isWifiConnected(context))
        {
            startDownload(context, model, false);
            if (callback != null)
            {
                callback.onFinished();
            }
        }
        else
        {
            // Off Wi-Fi every way out of the dialog starts the download: a back-key cancel and the
            // left button pass false, and the confirm button passes true.
            final View dialogView = buildDialogView(context, "您正处于移动网络状态, 是否确认立即下载该程序?");

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            // Touches outside are ignored, so the dialog closes only by the back key or a button.
            dialog.setCanceledOnTouchOutside(false);
            // Only a cancel, such as the back key, reaches this listener. The buttons call
            // dismiss, which does not fire it, so a button press starts exactly one download.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    startDownload(context, model, false);
                    if (callback != null)
                    {
                        callback.onFinished();
                    }
                }
            });

            dialogView.findViewById(1).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startDownload(context, model, false);
                    if (callback != null)
                    {
                        callback.onFinished();
                    }
                    // Dismissed only after the download call and the callback have returned.
                    dialog.dismiss();
                }
            });

            dialogView.findViewById(2).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The only path that passes true for globalAssent.
                    startDownload(context, model, true);
                    if (callback != null)
                    {
                        callback.onFinished();
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 发起下载后的回调
     */
    public interface DownloadCallback
    {
        /**
         * Called once after startDownload on every path through downloadWithNetworkCheck,
         * including a dialog cancel. It is never called when download runs before init.
         */
        void onFinished();
    }

    /**
     * 下载服务
     */
    class DownloaderHandler extends ADMDownloaderHandler
    {
        /**
         * Receives download events from the service. Every override has an empty body, so no event
         * changes controller state or reaches DownloadCallback. As an inner class, each handler
         * keeps a reference to its controller.
         */
        DownloaderHandler(Context context)
        {
            super(context);
        }

        @Override
        public void onStart(String url, String resource)
        {

        }

        @Override
        public void onProgress(String url, String resource, long bytesReceived, long totalBytes)
        {

        }

        @Override
        public void onCompleted(String url, String resource, String filePath, long fileSize)
        {

        }

        @Override
        public void onConnected(String url, String resource, long startingPoint)
        {

        }

        @Override
        public void onError(String url, String resource, DMDownloaderError error, long existingFileSize, long totalLength)
        {

        }

        @Override
        public void onPaused(String url, String resource, long existingFileSize, long totalLength)
        {

        }

        @Override
        public void onCancelled(String url, String resource, long existingFileSize, long totalLength)
        {

        }

        @Override
        public void onFileExist(String url, String resource, String filePath, long fileSize)
        {

        }

        @Override
        public void onPending(String url, String resource)
        {

        }
    }
}
