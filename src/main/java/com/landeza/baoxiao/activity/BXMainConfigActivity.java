/*
 * A settings screen that shows four on/off switches, the disk cache size, the app version and
 * entry rows for sharing, about, rating and feedback. On creation, initView binds the views and
 * click listeners, and initData paints each switch from SettingsManager. Each toggle then flips
 * the stored setting and its image together. Tapping the version row sends a GET tagged
 * TAG_REQ_MAIN_VERSION, and getResponseHandler maps that tag to a handler that may open showDlg,
 * which starts UpdateService. The back key uses the static exit flag on BXMainTabActivity, so a
 * press armed on another screen carries over unless onResume clears it first.
 */
package com.landeza.baoxiao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.Configs.SettingsManager;
import com.landeza.baoxiao.home.http.BXHttpAgent;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.http.JsonResponseHandler;
import com.landeza.baoxiao.home.utils.ToastUtils;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.UserSettingsResponse;
import com.landeza.baoxiao.model.responseJson.VersionViewResponseJson;
import com.landeza.baoxiao.service.UpdateService;
import com.landeza.baoxiao.util.AbFileUtil;
import com.landeza.baoxiao.util.Utils;
import com.landeza.baoxiao.widget.AppShareDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zhy.changeskin.SkinManager;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Gets its request plumbing from AsyncHttpNoTitleBaseActivity, which supplies getResponseHandler,
 * executeHttpRequest, the loading dialog and the debug helpers used here.
 */
public class BXMainConfigActivity extends AsyncHttpNoTitleBaseActivity {

    /**
     * Holds this activity so that anonymous listeners, where this means the listener, can build
     * intents and dialogs.
     */
    private BXMainConfigActivity mcontext;
    private TextView huancunView;
    private ImageView g3g4PlayView;
    private ImageView danmuView;
    private ImageView switchComment;
    private RelativeLayout banbenLayout;
    private RelativeLayout aboutMeLayout;
    private RelativeLayout haopingLayout;
    private RelativeLayout jianyiLayout;
    private RelativeLayout huancunLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout dayNight;
    private TextView banbenTextView;
    private static final String LOG_TAG = "BXMainConfigActivity";
    private ImageView dayNightSwitch;
    /**
     * Guards showDlg so that a second version response cannot stack another update dialog; either
     * button of that dialog resets it.
     */
    private boolean bisShowDlg = false;
    /**
     * The row holding the comment-push switch, hidden in onResume when no user view is held.
     */
    private RelativeLayout switchCommentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        setContentView(R.layout.activity_main_config);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    /**
     * Binds every view by id and wires the row listeners; the night, barrage and 3G/4G toggles get
     * no listener here and are reached through the public onClick methods below.
     */
    private void initView() {
        danmuView = (ImageView) findViewById(R.id.id_config_image_danmu);
        g3g4PlayView = (ImageView) findViewById(R.id.id_config_image_3g4g);
        huancunView = (TextView) findViewById(R.id.id_config_image_huancun);
        switchComment = (ImageView) findViewById(R.id.switch_comment);
        dayNightSwitch = (ImageView) findViewById(R.id.dayNightSwitch);
        dayNight = (RelativeLayout) findViewById(R.id.dayNightMode);
        huancunLayout = (RelativeLayout) findViewById(R.id.id_config_layout_huancun);
        aboutMeLayout = (RelativeLayout) findViewById(R.id.id_config_layout_aboutMe);
        banbenLayout = (RelativeLayout) findViewById(R.id.id_config_layout_banben);
        banbenTextView = (TextView) findViewById(R.id.id_config_banben_text);
        haopingLayout = (RelativeLayout) findViewById(R.id.id_config_layout_haoping);
        jianyiLayout = (RelativeLayout) findViewById(R.id.id_config_layout_jianyi);
        switchCommentLayout = (RelativeLayout) findViewById(R.id.switch_receive_comment_msg);
        shareLayout = (RelativeLayout) findViewById(R.id.share);
        // A tap on the switch image runs the same toggle as onClickSwitchComment, including its
        // server update.
        switchComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSwitchComment(v);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppShareDialog shareDialog = new AppShareDialog(BXMainConfigActivity.this);
                shareDialog.show();
            }
        });
        aboutMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, BXAboutMeActivity.class);
                startActivity(intent);
            }
        });
        banbenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog opened here is closed by the version handler's success or
                // failure path, or by a button of the update dialog.
                showLoadingDialog();
                httpRequest(RequestURL.getAndroidVersionUrl(), "TAG_REQ_MAIN_VERSION");
            }
        });
        haopingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market: scheme opens the installed app store's page for this package;
                    // with no store installed, startActivity throws and the catch below shows a
                    // toast.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 打开应用商城失败
                    ToastUtils.showShortToast(BXMainConfigActivity.this, "您没有安装应用市场");
                }
            }
        });
        jianyiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, BXMainConfigSuggestActivity.class);
                intent.putExtra("suggestType", 1);
                startActivity(intent);
            }
        });
        huancunLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before deleting; the key listener consumes the back and
                // search keys, so those keys cannot close the dialog.
                new AlertDialog.Builder(mcontext).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }).setTitle(R.string.title_delete_cache)
                        .setMessage(R.string.msg_are_you_sure_to_delete_cache).setPositiveButton(
                        R.string.btn_ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // clearCache runs first so that resetHuancunLayout measures the
                                // emptied caches, not the old sizes.
                                clearCache();
                                resetHuancunLayout();
                            }
                        }).setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true).show();
            }
        });
    }

    /**
     * Paints each switch image from the stored setting: kai when the setting is on, guan when it
     * is off. It shows the version name, not the version code.
     */
    private void initData() {
        if (SettingsManager.isNightMode()) {
            dayNightSwitch.setImageDrawable(getResources().getDrawable(R.drawable.kai));
        } else {
            dayNightSwitch.setImageDrawable(getResources().getDrawable(R.drawable.guan));
        }
        if (SettingsManager.isBarrageOn()) {
            danmuView.setImageDrawable(getResources().getDrawable(R.drawable.kai));
        } else {
            danmuView.setImageDrawable(getResources().getDrawable(R.drawable.guan));
        }
        if (SettingsManager.isWiFiAutoLoad()) {
            g3g4PlayView.setImageDrawable(getResources().getDrawable(R.drawable.kai));
        } else {
            g3g4PlayView.setImageDrawable(getResources().getDrawable(R.drawable.guan));
        }
        if (SettingsManager.receiveCommentMessage()) {
            switchComment.setImageDrawable(getResources().getDrawable(R.drawable.kai));
        } else {
            switchComment.setImageDrawable(getResources().getDrawable(R.drawable.guan));
        }
        banbenTextView.setText(Utils.getVersionName(getApplicationContext()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shared exit flag, so that a back press armed on another tab does not finish
        // this screen on its first press here.
        BXMainTabActivity.isExit = false;
        // Recomputes the cache size on every return, so that caching done on other screens shows
        // up.
        resetHuancunLayout();
        resetLogoutLayout();
        // Umeng page and session tracking; each call here has a matching end call in onPause.
        MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        // The comment-push switch is shown only while the application holds a user view; after a
        // logout sets it to null, the next onResume hides the row.
        if (BXApplication.getInstance().getUserView() == null) {
            switchCommentLayout.setVisibility(View.GONE);
        } else {
            switchCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    private void resetHuancunLayout() {
        // 统计硬盘缓存（图片与视频）
        huancunView.setText(String.valueOf(AbFileUtil.getFileSize()));
        long frescoSize = getFrescoCacheSize();
        Logger.d("cache %s", "fresco size" + frescoSize);
        long fileCacheSize = AbFileUtil.getFileSize();
        Logger.d("cache %s", "video size:" + fileCacheSize);
        // The shown figure is the Fresco disk cache plus the file cache (video cache included), what
        // clearCache removes; when both are zero a fixed "0M" is shown instead of a formatted size.
        if (frescoSize + fileCacheSize > 0) {
            huancunView.setText(String.valueOf(AbFileUtil.formetFileSize(frescoSize + fileCacheSize)));
        } else {
            huancunView.setText("0M");
        }
    }

    //获得缓存大小
    public static long getFrescoCacheSize() {
        // Reads only Fresco's main disk storage cache, so memory caches and any other disk cache
        // are not counted.
        return Fresco.getImagePipelineFactory().getMainDiskStorageCache().getSize();
    }

    //清理缓存
    private void clearCache() {
        // Empties the file cache and then every Fresco cache, memory and disk; the Fresco part is
        // what getFrescoCacheSize measures.
        AbFileUtil.removeAllFileCache();
        Fresco.getImagePipeline().clearCaches();
    }

    private void resetLogoutLayout() {
    }

    /**
     * Branches on the stored mode, not on the image: it switches skins, stores the new mode and
     * updates the switch image. The View argument is not used.
     */
    public void onClickDayNight(View v) {
        if (!SettingsManager.isNightMode()) {
            dayNightSwitch.setImageDrawable(getResources().getDrawable(R.drawable.kai));
            // Applies the skin named "night" through SkinManager; leaving night mode removes any
            // skin instead of applying a day skin.
            SkinManager.getInstance().changeSkin("night");
            SettingsManager.setNightMode(true);
            showToast("开启夜间模式");
        } else {
            dayNightSwitch.setImageDrawable(getResources().getDrawable(R.drawable.guan));
            SkinManager.getInstance().removeAnySkin();
            SettingsManager.setNightMode(false);
            showToast("关闭夜间模式");
        }
    }

    /**
     * Flips the barrage setting; the image and the stored value change together, so initData
     * paints the same state on the next start.
     */
    public void onClickDanMu(View v) {
        if (SettingsManager.isBarrageOn()) {
            danmuView.setImageDrawable(getResources().getDrawable(R.drawable.guan));
            SettingsManager.setBarrage(false);
            showToast("弹幕已关闭");
        } else {
            danmuView.setImageDrawable(getResources().getDrawable(R.drawable.kai));
            SettingsManager.setBarrage(true);
            showToast("弹幕已开启");
        }
    }

    /**
     * Flips the Wi-Fi auto-load setting in the same pattern: read the setting, set the opposite
     * image, store the opposite value, then toast.
     */
    public void onClick3G4G(View v) {
        if (SettingsManager.isWiFiAutoLoad()) {
            g3g4PlayView.setImageDrawable(getResources().getDrawable(R.drawable.guan));
            SettingsManager.setWifiAutoLoad(false);
            showToast("Wi-Fi下自动加载已关闭");
        } else {
            g3g4PlayView.setImageDrawable(getResources().getDrawable(R.drawable.kai));
            SettingsManager.setWifiAutoLoad(true);
            showToast("Wi-Fi下自动加载已开启");
        }
    }

    /**
     * Toggles comment push locally and then reports the new state to the server. The local change
     * stands even if the request fails.
     */
    public void onClickSwitchComment(View v) {
        if (SettingsManager.receiveCommentMessage()) {
            switchComment.setImageDrawable(getResources().getDrawable(R.drawable.guan));
            SettingsManager.setReceiveCommentMessage(false);
            showToast("评论消息推送已关闭");
        } else {
            switchComment.setImageDrawable(getResources().getDrawable(R.drawable.kai));
            SettingsManager.setReceiveCommentMessage(true);
            showToast("评论消息推送已开启");
        }
        // 发送请求到服务器设置参数
        int param;
        // The setting is read after it was flipped above, so param carries the new state: 0 to
        // receive, 1 to refuse. For example, turning push off stores false and sends 1.
        if (SettingsManager.receiveCommentMessage()) {
            param = 0;
        } else {
            param = 1;
        }
        // HttpParams.getSettingsParams builds the form around param. The reply is only logged, and
        // nothing in the UI changes from it.
        BXHttpAgent.post("userextend/updateExtend.html", HttpParams.getSettingsParams(param),
                new JsonResponseHandler<UserSettingsResponse>(UserSettingsResponse.class) {
                    @Override
                    public void onSuccess(int httpStatus, Header[] headers, String jsonString, UserSettingsResponse data) {
                        // Logs the refuse-reply flag that the server echoes back after the update.
                        Logger.d("settings result:" + data.getData().getbRefuseReplyMsg());
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, Throwable throwable, String errorRawRepsonse,
                                          UserSettingsResponse errorData) {
                        // On failure, only the throwable is logged; the switch keeps its new local
                        // state.
                        Logger.d("settings result:" + throwable.toString());
                    }

                });
    }

    // 再按一次返回键退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press arms the shared exit flag and a daemon timer clears it after
        // exitTime; a second press within that window finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!BXMainTabActivity.isExit) {
                BXMainTabActivity.isExit = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // A daemon timer does not keep the process alive; its task runs on the timer's
                // thread and clears the static flag there.
                Timer timer = new Timer(true);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        BXMainTabActivity.isExit = false;
                    }
                };
                // BXMainTabActivity.exitTime sets the length of the window, in milliseconds as
                // Timer.schedule takes it, within which a second press exits.
                timer.schedule(task, BXMainTabActivity.exitTime);
            } else {
                finish();
                // Reset after finish, so that the next screen starts with the flag disarmed.
                BXMainTabActivity.isExit = false;
            }
            return true;
        } else {
            // Non-back keys keep the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public ResponseHandlerInterface getResponseHandler(String tag) {
        // Chooses a handler by the tag string given with the request; the version row passes
        // TAG_REQ_MAIN_VERSION, and any unmatched tag gets the last, generic handler.
        if (tag.equals("TAG_REQ_CONFIG_LOGOUT")) {
            return new BaseJsonHttpResponseHandler<PubResponseJson>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PubResponseJson response) {
                    // A non-"0" code shows the server message and keeps the user.
                    if (!response.getCode().equals("0")) {
                        showToast(response.getMessage());
                    } else {
                        // Only a "0" code with result "true" counts as a logout; this clears the
                        // held user view, which hides the comment-push row on the next onResume.
                        if (response.getResult().equals("true")) {
                            debugHeaders(LOG_TAG, headers);
                            debugStatusCode(LOG_TAG, statusCode);
                            if (response != null) {
                                debugResponse(LOG_TAG, rawJsonResponse);
                            }
                            BXApplication.getInstance().setUserView(null);
                            resetLogoutLayout();
                            showToast("退出成功");
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
                    RequestURL.getArticleTypeListUrl();
                    dismissLoadingDialog();
                    // A status code of 0 means no HTTP response arrived, which is reported as no
                    // network; other codes get server-error handling.
                    if (statusCode == 0) {
                        showToast(getString(R.string.no_network));
                    } else {
                        if (statusCode >= 400) {
                            showToast(getString(R.string.error_server));
                        }
                        debugHeaders(LOG_TAG, headers);
                        debugStatusCode(LOG_TAG, statusCode);
                        debugThrowable(LOG_TAG, throwable);
                        if (errorResponse != null) {
                            debugResponse(LOG_TAG, rawJsonData);
                        }
                        // Tries to read a server message out of the error body; if the body is not
                        // valid JSON, the exception is swallowed and only the dialog is closed.
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            MappingIterator<PubResponseJson> messageIterator = mapper.readValues(new JsonFactory().createParser(rawJsonData), PubResponseJson.class);
                            PubResponseJson respJson = messageIterator.next();
                            showToast(respJson.getMessage());
                        } catch (Exception ee) {
                            dismissLoadingDialog();
                        }
                        dismissLoadingDialog();
                    }
                }

                @Override
                protected PubResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // Jackson reads the raw body as a stream of values, and only the first
                    // PubResponseJson is returned; any later values are ignored.
                    ObjectMapper mapper = new ObjectMapper();
                    MappingIterator<PubResponseJson> messageIterator = mapper.readValues(new JsonFactory().createParser(rawJsonData), PubResponseJson.class);
                    return messageIterator.next();
                }
            };
        } else if ("TAG_REQ_MAIN_VERSION".equals(tag)) {
            return new BaseJsonHttpResponseHandler<VersionViewResponseJson>() {
                // Left empty, so nothing is done when the request starts; the loading dialog was
                // already shown by the row click.
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VersionViewResponseJson response) {
                    if (response.getCode().equals("0")) {
                        if (response.getResult().equals("true")) {
                            // Compares integer version codes, not names. For example, installed 10
                            // and server 12 prompts an update, while server 10 shows the
                            // up-to-date toast.
                            int verCode = Utils.getVersionCode(getApplicationContext());
                            int versionInService = response.getData().getVersion();
                            int forceVersion = response.getData().getForceVersion();
                            if (Integer.valueOf(versionInService) > verCode) {
                                String versionKey = "bisShowVersionUpdate_" + versionInService;
                                String url = response.getData().getUrl();
                                // forceVersion decides between a forced and an optional prompt.
                                // With installed 10 and server 12, a forceVersion of 11 forces it,
                                // while 9 offers a choice.
                                if (forceVersion > verCode) {
                                    showDlg(url, 1, response.getData().getVersionName());
                                } else {
                                    showDlg(url, 0, response.getData().getVersionName());
                                }
                                // 12个小时
                                getACache().put(versionKey, "0", 720 * 60);
                                // Returning here skips dismissLoadingDialog below; the update
                                // dialog's buttons dismiss the loading dialog.
                                return;
                            } else {
                                showToast("当前为最新版本");
                            }
                        }
                        // Reached on a "0" code with either result; a non-"0" code shows the
                        // server message below.
                        dismissLoadingDialog();
                    } else {
                        showToast(response.getMessage());
                        dismissLoadingDialog();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VersionViewResponseJson errorResponse) {
                    // Every failure branch closes the loading dialog, but only status 0 tells the
                    // user anything.
                    if (statusCode == 0) {
                        showToast(getString(R.string.no_network));
                        dismissLoadingDialog();
                    } else if (statusCode >= 400) {
                        dismissLoadingDialog();
                    } else {
                        dismissLoadingDialog();
                    }
                }

                @Override
                protected VersionViewResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    ObjectMapper mapper = new ObjectMapper();
                    MappingIterator<VersionViewResponseJson> messageIterator = mapper.readValues(new JsonFactory().createParser(rawJsonData), VersionViewResponseJson.class);
                    return messageIterator.next();
                }
            };
        } else {
            // The fallback for any other tag, handled like the logout response: a "0" code with
            // result "true" clears the user view and shows a success toast.
            return new BaseJsonHttpResponseHandler<PubResponseJson>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PubResponseJson response) {
                    if (!response.getCode().equals("0")) {
                        showToast(response.getMessage());
                    } else {
                        if (response.getResult().equals("true")) {
                            debugHeaders(LOG_TAG, headers);
                            debugStatusCode(LOG_TAG, statusCode);
                            if (response != null) {
                                debugResponse(LOG_TAG, rawJsonResponse);
                            }
                            // Unlike the logout handler, this handler does not call
                            // resetLogoutLayout after clearing the user view.
                            BXApplication.getInstance().setUserView(null);
                            showToast("退出成功");
                        } else {
                            showToast(response.getMessage());
                        }
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PubResponseJson errorResponse) {
                    RequestURL.getArticleTypeListUrl();
                    dismissLoadingDialog();
                    // The same status-code split as the logout handler, but it does not try to
                    // parse a server message from the error body.
                    if (statusCode == 0) {
                        showToast(getString(R.string.no_network));
                    } else {
                        if (statusCode >= 400) {
                            showToast(getString(R.string.error_server));
                        }
                        debugHeaders(LOG_TAG, headers);
                        debugStatusCode(LOG_TAG, statusCode);
                        debugThrowable(LOG_TAG, throwable);
                        if (errorResponse != null) {
                            debugResponse(LOG_TAG, rawJsonData);
                        }
                        dismissLoadingDialog();
                    }
                }

                @Override
                protected PubResponseJson parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    ObjectMapper mapper = new ObjectMapper();
                    MappingIterator<PubResponseJson> messageIterator = mapper.readValues(new JsonFactory().createParser(rawJsonData), PubResponseJson.class);
                    return messageIterator.next();
                }
            };
        }
    }

    /**
     * Returns null and no title resource, so the base class gets neither a default URL nor a title
     * from this screen.
     */
    @Override
    public String getDefaultURL() {
        return null;
    }

    @Override
    public int getActivityTitle() {
        return 0;
    }

    @Override
    public RequestHandle executeHttpRequest(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler, String tag) {
        // Every request from this screen is sent as a GET with no parameters; the entity argument
        // is not used.
        return client.get(this, URL, headers, null, responseHandler);
    }

    private void showDlg(final String apkUrl, final int bisForce, String versionName) {
        // When a dialog is already showing, the call does nothing, so the new response's URL is
        // dropped.
        if (!bisShowDlg) {
            bisShowDlg = true;
            String nowName = Utils.getVersionName(mcontext);
            String alertText = "";
            // bisForce 1 gives a "major update" message with only the server's version name; 0
            // shows the installed and the new version names.
            if (bisForce == 1) {
                alertText = "检测到重大更新版本" + versionName + "，请点击确定下载！";
            } else {
                alertText = "是否更新版本" + nowName + "到最新版本" + versionName;
            }
            // The dialog is not cancelable, and its key listener consumes back and search, so only
            // the two buttons can close it.
            new AlertDialog.Builder(this).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }).setTitle("版本更新").
                    setMessage(alertText)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Hands the download URL to UpdateService as the "url" extra;
                                    // the download runs in the service, apart from this activity.
                                    Intent i = new Intent(getApplicationContext(),
                                            UpdateService.class);
                                    i.putExtra("url", apkUrl);
                                    startService(i);
                                    // Clearing the guard lets a later version check show a dialog
                                    // again; the loading dialog is closed here because the success
                                    // handler returned before doing so.
                                    bisShowDlg = false;
                                    dismissLoadingDialog();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bisShowDlg = false;
                    dismissLoadingDialog();
                    // Declining a forced update closes this screen rather than leaving the user on
                    // the old version.
                    if (bisForce == 1) {
                        finish();
                    }
                }
            }).setCancelable(false).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to the Umeng SSO handler registered for this request code, if any;
        // results with other codes are only handled by the superclass.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
