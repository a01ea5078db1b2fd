/*
 * Shows the user's profile screen. If BXApplication holds a logged-in UserView, it shows the
 * avatar, nickname and an age badge; otherwise it shows a login panel with Sina, QQ and Weixin
 * buttons. Each button lazily builds an SSO helper that calls back into this activity. A register
 * callback forwards the third-party profile to BXMindRegistActivity for a result, and a login
 * callback just redraws from the application's user. Logout goes through a confirm dialog, then
 * httpRequest, then getResponseHandler and executeHttpRequest. The back key shares a static
 * double-press exit flag with BXMainTabActivity.
 */
package com.landeza.baoxiao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.global.Constants;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.mine.FavouriteActivity;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.sso.model.UserTokenModel;
import com.landeza.baoxiao.sso.qq.QQSSOImpl;
import com.landeza.baoxiao.sso.qq.itf.IQQCallBack;
import com.landeza.baoxiao.sso.qq.itf.IQQSSO;
import com.landeza.baoxiao.sso.qq.model.QQUser;
import com.landeza.baoxiao.sso.sina.SinaSSOImpl;
import com.landeza.baoxiao.sso.sina.itf.ISinaCallBack;
import com.landeza.baoxiao.sso.sina.itf.ISinaSSO;
import com.landeza.baoxiao.sso.weixin.WeixinSSOImpl;
import com.landeza.baoxiao.sso.weixin.itf.IWeixinCallBack;
import com.landeza.baoxiao.sso.weixin.itf.IWeixinSSO;
import com.landeza.baoxiao.sso.weixin.model.WeixinUser;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.util.XGManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * The activity registers itself as the callback for all three SSO helpers, so every authorization
 * outcome ends up in one of its methods.
 */
public class BXMainMindActivity extends AsyncHttpNoTitleBaseActivity implements ISinaCallBack,IQQCallBack,IWeixinCallBack{

    private static final String LOG_TAG = "BXMainMindActivity";

    /**
     * Clickable row; a click opens the logout confirmation dialog.
     */
    private RelativeLayout logoutLayout;

    /**
     * Shown when no user is logged in; initData, onActivityResult and resetLogoutLayout always set
     * it to the opposite visibility of mainLayout.
     */
    private LinearLayout loginLayout;

    private LinearLayout headImgLayout;

    private LinearLayout mainLayout;

    private SimpleDraweeView headImgView;

    private TextView nickNameView;

    private RelativeLayout supportLayout;

    private RelativeLayout commentLayout;

    private RelativeLayout likeLayout;

    private TextView ageView;

    /**
     * Copy of the application's current user, re-read on every initData call; null means logged
     * out.
     */
    private UserView userView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because the dialog builder and the SSO helper constructors all use
        // mcontext.
        mcontext = this;
        setContentView(R.layout.activity_main_mind);
        // Views must be bound before initData, which reads every field set here.
        initViewParam();
        initData();

    }

    /**
     * Picks the layout from the application's user and, when one exists, fills the header views;
     * it is rerun on each resume and after a successful SSO login, so it must stay cheap and
     * repeatable.
     */
    private void initData(){

        userView = BXApplication.getInstance().getUserView();
        if(userView!=null){

            loginLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            headImgView.setImageURI(Uri.parse(userView.getHeadImg()));
            nickNameView.setText(userView.getNickName());

            // The birthday is parsed as a millisecond timestamp string and compared with the
            // current time; Long.valueOf throws NumberFormatException if the stored value is not
            // numeric.
            int age = AbDateUtil.getOffectYears(new Date().getTime(), Long.valueOf(userView.getBirthday()));
            ageView.setText(String.valueOf(age));
            // Sex "2" selects the nv drawables, and any other value selects the nan ones; a null
            // sex would throw a NullPointerException here.
            if(userView.getSex().equals("2")){
                ageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nv_bg));
                ageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nv,0,0,0);
            }else{
                ageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.nan_bg));
                ageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nan,0,0,0);
            }

        }else{

            loginLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and gives each profile row a listener that opens its own screen; the avatar
     * row opens the user info editor.
     */
    private void initViewParam() {
        logoutLayout = (RelativeLayout) findViewById(R.id.id_config_logout);
        loginLayout = (LinearLayout)findViewById(R.id.id_mind_login);
        mainLayout = (LinearLayout)findViewById(R.id.id_mind_main);
        headImgView = (SimpleDraweeView)findViewById(R.id.id_mind_user_headImg);
        nickNameView = (TextView)findViewById(R.id.id_mind_user_nickName);
        ageView  = (TextView)findViewById(R.id.id_mind_user_age);
        headImgLayout = (LinearLayout) findViewById(R.id.id_mind_headImg_layout);
        supportLayout = (RelativeLayout)findViewById(R.id.id_mind_support_layout);
        commentLayout = (RelativeLayout)findViewById(R.id.id_mind_comment_layout);
        likeLayout = (RelativeLayout)findViewById(R.id.id_mind_like_layout);



        //用户头像
        headImgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BXMainMindActivity.this,BXMindUserInfoActivity.class);
                startActivity(intent);
            }
        });
        supportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BXMainMindActivity.this, BXMainMindSupportActivity.class);
                startActivity(intent);
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BXMainMindActivity.this, BXMainMindCommentActivity.class);
                startActivity(intent);
            }
        });
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BXMainMindActivity.this,FavouriteActivity.class);
                Bundle b = new Bundle();
                // FavouriteActivity receives the fixed value 8 under the key "position".
                b.putInt("position", 8);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirms before logging out, because the request clears the logged-in user on
                // success.
                new AlertDialog.Builder(mcontext)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                // Returning true consumes the search and back keys, so neither one
                                // closes the dialog.
                                return (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK);
                            }
                        })
                        .setTitle("退出登录")
                        .setMessage("是否确认退出登录？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // The loading dialog shown here is dismissed by the logout
                                        // handler's onSuccess or onFailure.
                                        showLoadingDialog();
                                        // This tag must match the string tested in
                                        // getResponseHandler, or no handler is found.
                                        httpRequest(
                                                RequestURL.getLogoutUrl(),
                                                "TAG_REQ_CONFIG_LOGOUT");
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(true).show();

            }
        });

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(callback);
    }

    //sina
    private ISinaSSO sinaSSO;

    /**
     * 初始化sina参数
     */
    private void initSinaParam(){
        // Built once and then reused, so repeated clicks do not register this activity as a
        // callback again.
        if (sinaSSO == null){
            sinaSSO = new SinaSSOImpl(mcontext, "SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html");
            sinaSSO.setbUseMMSSO(true);
            sinaSSO.registeCallBack(this);
        }
    }

    /**
     * Passes the Sina token and profile to the registration screen, with third type "3" (QQ uses
     * "2" and Weixin "1"). The loading dialog is closed in onActivityResult under MindRegist.
     */
    @Override
    public void onSinaSuccessRegist(Oauth2AccessToken mAccessToken,User user) {
        showLoadingDialog();
        Intent intent = new Intent(this,BXMindRegistActivity.class);
        Bundle b = new Bundle();
        b.putString("thirdTypeStatic", "3");
        b.putString("thirdIdStatic", mAccessToken.getUid());
        b.putString("thirdTokenStatic", mAccessToken.getToken());
        b.putString("nickNameStatic", user.screen_name);
        b.putString("headImgStatic",user.avatar_large);
        b.putString("sexStatic", user.gender);
        b.putString("descStatic", user.description);
        intent.putExtras(b);
        startActivityForResult(intent, Constants.ResultCode.MindRegist);

    }

    @Override
    public void onSinaSuccessLogin(Oauth2AccessToken mAccessToken, UserTokenModel data) {
        // Redraws from the application's user so the profile header replaces the login panel.
        initData();
        showToast("登录成功");

    }

    @Override
    public void onSinaFailed(String message) {
        showToast("授权失败:"+message);
    }

    @Override
    public void onSinaCancel() {
        showToast("取消授权");
    }

    @Override
    public void onSinaException(WeiboException e) {
        showToast("授权异常:"+e.getMessage());
    }

    //qq
    private IQQSSO qqSSO;

    /**
     * 初始化qq参数
     */
    private void initQQParam(){
        if (qqSSO == null){
            qqSSO = new QQSSOImpl(mcontext, "QQ_APP_ID");
            qqSSO.setbUseMMSSO(true);
            qqSSO.registeCallBack(this);
        }
    }

    @Override
    public void onQQCancel() {
        showToast("取消授权");
    }

    @Override
    public void onQQFailed(String message) {
        showToast("授权失败:"+message);
    }

    /**
     * Same hand-off as the Sina one, with thirdTypeStatic "2" and the QQ profile fields.
     */
    @Override
    public void onQQSuccessRegist(String uid, String accessToken, String expires, QQUser user) {
        showLoadingDialog();
        Intent intent = new Intent(this,BXMindRegistActivity.class);
        Bundle b = new Bundle();
        b.putString("thirdTypeStatic", "2");
        b.putString("thirdIdStatic", uid);
        b.putString("thirdTokenStatic", accessToken);
        b.putString("nickNameStatic", user.getNickname());
        b.putString("headImgStatic",user.getFigureurl_2());
        b.putString("sexStatic", user.getGender());
        b.putString("descStatic",user.getMsg());
        intent.putExtras(b);
        startActivityForResult(intent, Constants.ResultCode.MindRegist);
    }

    @Override
    public void onQQSuccessLogin(String uid, String accessToken, String expires, UserTokenModel userTokenModel) {
        initData();
        showToast("登录成功");
    }

    @Override
    public void onQQException(UiError e) {
        showToast("授权异常:"+e.errorMessage);
    }

    //weixin
    private IWeixinSSO weixinSSO;

    /**
     * 初始化微信参数
     */
    private void initWeixinParam(){
        if (weixinSSO == null){
            weixinSSO = new WeixinSSOImpl(mcontext, "WEIXIN_APP_ID");
            weixinSSO.setbUseMMSSO(true);
            weixinSSO.registeCallBack(this);
        }
    }

    @Override
    public void onWeixinCancel() {
        showToast("取消授权");
    }

    @Override
    public void onWeixinException(BaseResp resp) {
        showToast("授权异常:"+resp.errStr);
    }

    @Override
    public void onWeixinFailed(String reason) {
        showToast("授权异常:"+reason);
    }

    @Override
    public void onWeixinSuccessRegist(String openId, String token, String refreshToken, WeixinUser user) {
        showLoadingDialog();
        Intent intent = new Intent(this,BXMindRegistActivity.class);
        Bundle b = new Bundle();
        b.putString("thirdTypeStatic","1");
        b.putString("thirdIdStatic", openId);
        b.putString("thirdTokenStatic", token);
        b.putString("nickNameStatic", user.getNickname());
        b.putString("headImgStatic",user.getHeadimgurl());
        b.putString("sexStatic",user.getSex());
        intent.putExtras(b);
        startActivityForResult(intent, Constants.ResultCode.MindRegist);

    }

    @Override
    public void onWeixinSuccessLogin(String openId, String token, String refreshToken, UserTokenModel userTokenModel) {
        initData();
        showToast("登录成功");
    }

    /**
     * Public with a single View parameter, the signature Android's android:onClick attribute
     * requires.
     */
    public void onClickSina(View v) {
        initSinaParam();
        // Starts authorization only when the helper reports SSO support; otherwise it asks the
        // user to install the client.
        if(sinaSSO.isSupportSSOLogin()){
            sinaSSO.registeExcute();
        }else{
            showToast("请安装新浪微博客户端");
        }
    }

    public void onClickQQ(View v){
        initQQParam();
        if(qqSSO.isSupportSSOLogin()){
            qqSSO.registeExcute();
        }else{
            showToast("请安装qq客户端");
        }
    }
    public void onbxGif(View v){
        Intent intent=new Intent(mcontext,BXGifRegisterActivity.class);
        startActivity(intent);
    }

    public void onClickWeixin(View v){
        initWeixinParam();
        if(weixinSSO.isSupportSSOLogin()){
            weixinSSO.registeExcute();
        }else{
            showToast("请安装微信客户端");
        }
    }


    /**
     * Resets the shared exit flag so a back press made on another tab does not count as a first
     * press here. It also redraws, because the user may have changed on the info or registration
     * screens.
     */
    @Override
    protected void onResume() {
        BXMainTabActivity.isExit = false;
        initData();
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName()); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());// 保证 onPageStart 与onPageEnd 在同一个Activity里面使用
        MobclickAgent.onPause(this);
    }



    /**
     * Authorization results are forwarded to the Sina and QQ helpers so they can finish and fire
     * their callbacks; the switch then handles the return from BXMindRegistActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != this.sinaSSO){
            sinaSSO.callBack(requestCode, resultCode, data);
        }

        if(qqSSO != null){
            qqSSO.callBack(requestCode,resultCode,data);
        }

        switch(requestCode){
            case Constants.ResultCode.MindRegist:
                // Only the layouts are switched here; Android calls onResume after
                // onActivityResult, and its initData fills the avatar, nickname and age.
                if(BXApplication.getInstance().getUserView()!=null){

                    loginLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                }
                // Closes the loading dialog from the register callbacks whether or not
                // registration produced a user.
                dismissLoadingDialog();
                break;
        }
    }
    /**
     * Two-press exit. On the first back press the flag is set and a reset is scheduled; a second
     * press within BXMainTabActivity.exitTime finishes the activity. Returning true consumes the
     * back key, so the default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flag is static on BXMainTabActivity, so it is shared with the tab host and other
            // tabs.
            if (BXMainTabActivity.isExit == false) {
                BXMainTabActivity.isExit = true;
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // The Timer is created as a daemon, so a pending reset never keeps the process
                // alive. Each first press schedules a new one-shot task that runs after
                // BXMainTabActivity.exitTime milliseconds.
                Timer timer = new Timer(true);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer's thread, not the UI thread, and writes the shared
                        // static field.
                        BXMainTabActivity.isExit = false;
                    }
                };
                timer.schedule(task, BXMainTabActivity.exitTime);

            } else {
                finish();
                // Cleared after finishing so the next launch starts with a fresh first press.
                BXMainTabActivity.isExit = false;
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    /**
     * Set in onCreate before any listener or SSO helper is created.
     */
    private BXMainMindActivity mcontext;

    /**
     * 重置退出登录布局
     */
    private void resetLogoutLayout() {
        // Shows the login panel after a successful logout; the header views keep their old content
        // until the next initData.
        loginLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);

    }

    /**
     * Called by the base class with the tag passed to httpRequest. Only the logout tag gets a
     * handler; any other tag yields null.
     */
    @Override
    public ResponseHandlerInterface getResponseHandler(String tag) {
        if (tag.equals("TAG_REQ_CONFIG_LOGOUT")) {
            return new BaseJsonHttpResponseHandler<PubResponseJson>() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String rawJsonResponse, PubResponseJson response) {
                    // Logout counts as done only when code is "0" and result is "true"; anything
                    // else shows the server's message and keeps the user logged in.
                    if (!response.getCode().equals("0")){
                        // 退出失败
                        showToast(response.getMessage());
                    }else{

                        if(!response.getResult().equals("true")){

                            showToast(response.getMessage());

                        }else{
                            debugHeaders(LOG_TAG, headers);
                            debugStatusCode(LOG_TAG, statusCode);
                            if (response != null) {
                                debugResponse(LOG_TAG, rawJsonResponse);
                            }
                            // Clears the application's user, re-registers an empty account with
                            // XGManager and then switches the layouts.
                            BXApplication.getInstance().setUserView(null);
                            XGManager.registerAccountForXG(BXMainMindActivity.this, "");
                            resetLogoutLayout();
                            showToast("退出成功");
                        }
                    }
                    // Reached on every onSuccess branch, so the loading dialog always closes.
                    dismissLoadingDialog();
                }

                // Status 0 gives the no-network toast, and 400 or above gives the server-error
                // toast. For a non-zero status it also tries to parse the body and show its
                // message, so a 500 with a JSON body shows both toasts.
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String rawJsonData,
                                      PubResponseJson errorResponse) {
                    RequestURL.getArticleTypeListUrl();
                    dismissLoadingDialog();
                    if (statusCode == 0) {
                        // 没网络
                        showToast(getString(R.string.no_network));
                    } else {
                        if (statusCode >= 400) {
                            // 服务器异常
                            showToast(getString(R.string.error_server));
                        }
                        debugHeaders(LOG_TAG, headers);
                        debugStatusCode(LOG_TAG, statusCode);
                        debugThrowable(LOG_TAG, throwable);
                        if (errorResponse != null) {
                            debugResponse(LOG_TAG, rawJsonData);
                        }
                        // Any exception while parsing, for example from a body that is not JSON,
                        // is caught, and only the dialog is closed.
                        try{
                            ObjectMapper mapper = new ObjectMapper();
                            JsonFactory factory = new JsonFactory();
                            JsonParser jp = factory.createParser(rawJsonData);
                            MappingIterator<PubResponseJson> mi = mapper
                                    .readValues(jp, PubResponseJson.class);

                            PubResponseJson pubJson = mi.next();
                            showToast(pubJson.getMessage());
                        }catch(Exception e){
                            dismissLoadingDialog();
                        }

                        dismissLoadingDialog();
                    }
                }

                // Turns the raw text into the typed response passed to onSuccess and onFailure;
                // readValues iterates root-level JSON values, and next() takes only the first.
                @SuppressWarnings("unchecked")
                @Override
                protected PubResponseJson parseResponse(String rawJsonData,
                                                        boolean isFailure) throws Throwable {
                    ObjectMapper mapper = new ObjectMapper();

                    JsonFactory factory = new JsonFactory();
                    JsonParser jp = factory.createParser(rawJsonData);
                    MappingIterator<PubResponseJson> mi = mapper.readValues(jp,
                            PubResponseJson.class);
                    return mi.next();

                }

            };

        } else {
            // Returning null leaves requests with other tags without a handler.
            return null;
        }
    }

    /**
     * Returns null because the logout call always passes its URL to httpRequest.
     */
    @Override
    public String getDefaultURL() {
        return null;
    }

    @Override
    public int getActivityTitle() {
        return 0;
    }

    /**
     * Every request is sent as a GET with the given headers; the entity argument is ignored and no
     * request params are sent.
     */
    @Override
    public RequestHandle executeHttpRequest(AsyncHttpClient asyncHttpClient,
                                            String url, Header[] headers, HttpEntity entity,
                                            ResponseHandlerInterface responseHandler, String tag) {
        return asyncHttpClient.get(this, url, headers, null, responseHandler);

    }
}
