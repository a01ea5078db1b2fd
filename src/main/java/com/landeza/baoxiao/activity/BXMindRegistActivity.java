/*
 * Collects profile details for a user arriving from a third-party sign-in and posts them as a
 * registration request. onCreate reads the third-party identity, nickname, sex and description
 * from the launching intent, downloads the remote avatar on a background thread, and fills the
 * form. The avatar can be replaced through a popup that leads to the camera or the gallery, and
 * either route passes through CropImageActivity before the cropped path is stored in headImg.
 * onClickSave copies the edited text into the fields and calls httpRequest, and executeHttpRequest
 * builds a multipart post from those fields. On success the response handler stores the returned
 * UserView in the application and closes the screen.
 */
package com.landeza.baoxiao.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.utils.DeviceUtils;
import com.landeza.baoxiao.home.utils.ToastUtils;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.util.AbFileUtil;
import com.landeza.baoxiao.util.AbImageUtil;
import com.landeza.baoxiao.util.AbStrUtil;
import com.landeza.baoxiao.widget.ClearEditText;
import com.landeza.baoxiao.widget.TimePicker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Implements OnTouchListener only for the birthday field, so touching that field opens a date
 * dialog instead of accepting typed text.
 */
public class BXMindRegistActivity extends AsyncHttpBaseActivity implements View.OnTouchListener {

	private static final String LOG_TAG = "BXMindRegistActivity";
	/**
	 * When true, onActivityResult logs the camera photo path before cropping.
	 */
	private static final boolean D = true;

	private SimpleDraweeView headImgView;
    private ClearEditText nickNameView;
    private ClearEditText descView;
    private EditText birthdayView;
    /**
     * Local path of the avatar file that executeHttpRequest attaches; it is set by the background
     * download in initThirdData and overwritten by a crop result, so the later of the two
     * assignments decides what is uploaded.
     */
    private String headImg;//用户选取图片路径
    private RadioButton sexManView;
    private RadioButton sexWomanView;
    

    /**
     * Intent extra keys that the launching screen uses to pass the third-party identity and
     * profile; initThirdData reads each one.
     */
    public static final String thirdTypeStatic = "thirdTypeStatic";
    public static final String thirdIdStatic = "thirdIdStatic";
    public static final String thirdTokenStatic = "thirdTokenStatic";
    public static final String headImgStatic = "headImgStatic";
    public static final String nickNameStatic = "nickNameStatic";
    public static final String sexStatic = "sexStatic";
    public static final String descStatic = "descStatic";

	/**
	 * Values of the thirdType extra; they decide how the sex extra is translated in initThirdData
	 * and are sent unchanged as thirdType.
	 */
	public static final String thirdType_weixin = "1";// 微信
	public static final String thirdType_qq = "2";// qq
	public static final String thirdType_sina = "3";// sina

    private String thirdTypeStr = "";
    private String thirdIdStr = "";
    private String thirdTokenStr = "";
    private String headImgStr = "";
    private String nickNameStr = "";
    /**
     * Sex code sent to the server: 0 undisclosed, 1 male, 2 female, as listed in
     * executeHttpRequest.
     */
    private String sexStr = "0"; // 默认保密
    private String descStr = "";
    /**
     * Sent as birthday unless the date dialog's confirm button replaces it with the picker's date
     * text.
     */
    private String birthdayStr = "1990-01-01";

    private BXMindRegistActivity mcontext;
    
    
    /**
     * Request codes that onActivityResult switches on: a gallery pick and a camera capture both
     * lead to a crop request, and the crop result sets the avatar.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021; //相册中选择
    private static final int CAMERA_CROP_DATA = 3022; //剪切后的数据
	private static final int CAMERA_WITH_DATA = 3023;//手机拍照
	
	/**
	 * Kept as a field because the camera writes to this file and returns no path, so
	 * onActivityResult reads the path from here.
	 */
	private File mCurrentPhotoFile;//照相机拍照得到的图片
    /**
     * Set in initView only when AbFileUtil returns a non-empty image directory.
     */
    private File PHOTO_DIR = null; //手机相册
    private String mFileName;
    
    /**
     * Scale used to turn POPHEIGHT from dp into pixels; a density of 2.0 makes the popup 190
     * pixels tall.
     */
    private static float mDensity;
    /**
     * Replaced in initView with the resources' metrics; showWindow uses its heightPixels to place
     * the popup at 40% of the screen height.
     */
    static DisplayMetrics dm = new DisplayMetrics();
    private static final int POPHEIGHT = 95;//弹出窗口高度
    private PopupWindow popup;
    private View mAvatarView = null;
    Calendar calendar;
    
    TextView camButton;
    TextView cancelButton;
    TextView albumButton;
    private TextView maskView = null;
    private LinearLayout layout = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Kept as the Context passed to the FileProvider call in doTakePhoto.
		mcontext = this;
		setContentView(R.layout.activity_main_mind_regist);

		// initThirdData must run before initView, because initView copies nickNameStr, descStr and
		// sexStr, which initThirdData sets, into the form.
		initThirdData();
		initView();

	}

    private void initThirdData() {

		// Looked up here rather than in initView because the download thread started below posts
		// the bitmap into this view.
		headImgView = (SimpleDraweeView)findViewById(R.id.id_mind_user_headImg);

		thirdTypeStr = getIntent().getStringExtra(thirdTypeStatic);
		thirdIdStr = getIntent().getStringExtra(thirdIdStatic);
		thirdTokenStr = getIntent().getStringExtra(thirdTokenStatic);
		headImgStr = getIntent().getStringExtra(headImgStatic);
		nickNameStr = getIntent().getStringExtra(nickNameStatic);
		// A missing sex extra becomes an empty string so the equals checks below fall through to
		// code 0, except for WeChat, where the empty string is copied as is.
		String sexExtra = getIntent().getStringExtra(sexStatic);
		if(sexExtra == null){
			sexExtra = "";
		}
		descStr = getIntent().getStringExtra(descStatic);

		//获取网络头像图片
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The download and decode run off the main thread and only the view update is
				// posted back; if either step throws, the catch ends the thread without a message.
				try {
					// 获取头像
					headImg = AbFileUtil.downFileToSDForce(headImgStr, nickNameStr);
					//显示图片（回到主线程）
					final Bitmap bitmap = AbImageUtil.originalImg(new File(headImg));
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null bitmap triggers a toast and leaves the image view unchanged.
							if (bitmap == null){
								showToast("获取头像失败");
							}
							else{
								headImgView.setImageBitmap(bitmap);
							}
						}
					});
				}catch (Exception e){
				}
			}
		}).start();

		//设置性别
		if(thirdTypeStr.equals(thirdType_sina)){
			// Sina gives sex as m or f, which map to 1 and 2; anything else becomes 0.
			if(sexExtra.equals("m")){
				sexStr = "1";
			}
			else if(sexExtra.equals("f")){
				sexStr = "2";
			}
			else{
				sexStr = "0";
			}
		}
		else if(thirdTypeStr.equals(thirdType_weixin)){
			// WeChat's value is copied unchanged, with no mapping to the 0/1/2 codes.
			sexStr = sexExtra;
		}
		else{
			// Any other type, QQ included, gives sex as the words for male and female, which map
			// to 1 and 2; anything else becomes 0.
			if(sexExtra.equals("男")){
				sexStr = "1";
			}
			else if(sexExtra.equals("女")){
				sexStr = "2";
			}
			else{
				sexStr = "0";
			}
		}
    }


    private void initView() {

		// The avatar chooser layout is inflated once here; showWindow reuses this view for each
		// new popup.
		mAvatarView = LayoutInflater.from(this).inflate(R.layout.choose_avatar, null);
		// dm and mDensity are static, so they hold the metrics of the most recently created
		// instance.
		dm = this.getResources().getDisplayMetrics();
		mDensity = dm.density;
		
		calendar = new GregorianCalendar();
		calendar.set(Calendar.YEAR, 1949);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		
    	nickNameView = (ClearEditText)findViewById(R.id.id_mind_user_nickname);
    	sexManView = (RadioButton)findViewById(R.id.id_mind_user_sex_man);
    	sexWomanView = (RadioButton)findViewById(R.id.id_mind_user_sex_woman);
    	descView = (ClearEditText)findViewById(R.id.id_mind_user_desc);
		birthdayView = (EditText)findViewById(R.id.id_mind_user_birtyday);
		birthdayView.setOnTouchListener(this);
		
    	nickNameView.setText(nickNameStr);
		nickNameView.requestFocus();
    	descView.setText(descStr);
    	// Only the selected state is set here; the check drawables change only on a click. Code 0
    	// also selects the male button while sexStr stays 0.
    	if(sexStr.equals("1")){
    		sexManView.setSelected(true);
    	}
    	else if(sexStr.equals("2")){
    		sexWomanView.setSelected(true);
    	}
    	else{
    		sexManView.setSelected(true);
    	}

		//点击男
		sexManView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each click swaps both buttons' drawables and sets sexStr, so the last click
				// decides what is sent.
				sexManView.setButtonDrawable(R.drawable.xuanding);
				sexWomanView.setButtonDrawable(R.drawable.weixuan);
				sexManView.setSelected(true);
				sexStr = "1";
			}
		});
    	//点击女
    	sexWomanView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				sexWomanView.setButtonDrawable(R.drawable.xuanding);
				sexManView.setButtonDrawable(R.drawable.weixuan);
				sexWomanView.setSelected(true);
				sexStr = "2";
			}
		});
    	//弹窗
    	albumButton = (TextView) mAvatarView.findViewById(R.id.choose_album);
		camButton = (TextView) mAvatarView.findViewById(R.id.choose_cam);
		cancelButton = (TextView) mAvatarView.findViewById(R.id.choose_cancel);
		// popup is created in showWindow before this view is shown, so it is set whenever the
		// cancel button can be pressed.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
    	
    	String photo_dir = AbFileUtil.getFullImageDownPathDir();
    	// Without a directory the user is told and PHOTO_DIR stays null.
    	if(AbStrUtil.isEmpty(photo_dir)){
    		showToast("存储卡不存在");
    	}else{
    		PHOTO_DIR = new File(photo_dir);
    	}
     	
    }
    
    /**
     * 设置用户信息
     * @param view
     */
	public void onClickSave(View view) {

		// Text is trimmed, so whitespace-only input is sent as an empty nickname or description.
		nickNameStr = nickNameView.getText().toString().trim();
		descStr = descView.getText().toString().trim();

		showLoadingDialog();
		// The null argument passes no extra data; executeHttpRequest reads the fields set above
		// when building the post, and the response handler closes the loading dialog.
		httpRequest(RequestURL.getRegistUrl(), null);
	}

	/**
	 * 点击修改头像
	 */
	public void onClickUserPhoto(View view) {
		showWindow(view);
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Only ACTION_DOWN opens the dialog, so a tap opens it once rather than again on release;
		// returning true consumes every touch so the field never handles the events itself.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// 时间选择器
			AlertDialog.Builder builder = new AlertDialog.Builder(BXMindRegistActivity.this);
			View view = View.inflate(BXMindRegistActivity.this, R.layout.date_time_dialog, null);
			final TimePicker datePicker = (TimePicker) view.findViewById(R.id.date_picker);

			builder.setView(view);

			final int inType = birthdayView.getInputType(); // backup the input type
			birthdayView.setInputType(InputType.TYPE_NULL); // disable soft input
			birthdayView.setInputType(inType); // restore input type
			birthdayView.setSelection(birthdayView.getText().length());

			builder.setTitle("选取时间");
			builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The picker's getDate text becomes both the field text and birthdayStr, so
					// what is shown is what is sent.
					StringBuffer sb = new StringBuffer();
					sb.append(datePicker.getDate());
					birthdayView.setText(sb);
					birthdayStr = sb.toString();
					dialog.cancel();
				}
			});
			builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}
		return true;
	}

	protected void onResume(){
		super.onResume();
		// Page tracking pairs with onPause: onPageStart and onResume here, onPageEnd and onPause
		// there, keyed by the class name.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * 检查存储卡后拍照
	 */
	private void doPickPhotoAction() {
		String status = Environment.getExternalStorageState();
		// Only a mounted external storage state allows the camera, because the photo is written to
		// a file under PHOTO_DIR.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();// 用户点击了从照相机获取
		} else {
			showToast("没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取
	 */
	protected void doTakePhoto() {
			// PHOTO_DIR是文件的统一目录
			
			mFileName = System.currentTimeMillis() + ".jpg";
			
			// A millisecond timestamp name gives each capture its own file in PHOTO_DIR.
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);// 给新照的照片文件命名

			// The camera app receives a content URI from the FileProvider with this authority,
			// which has to match a provider declared for the app; the read grant is added to the
			// intent.
			Uri photoURI = FileProvider.getUriForFile(mcontext,"com.landeza.baoxiao.fileprovider", mCurrentPhotoFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			// The camera writes to EXTRA_OUTPUT, so the result intent carries no path and
			// onActivityResult uses mCurrentPhotoFile.
			startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * Returns null when the URI has no authority, or when the provider gives no cursor or no media
	 * DATA column (as documents and downloads providers may). Otherwise it reads the file-system
	 * path from the DATA column of the first row.
	 */
	public String getPath(Uri uri) {
		String selectPath = null;
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			// managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			// A column index of -1 covers both a null cursor and a missing DATA column, so the
			// cursor is read only when it exists; moveToFirst is false on an empty result, leaving
			// null.
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				selectPath = cursor.getString(column_index);
			}
		}
		return selectPath;
	}
	
	/**
	 * 弹窗
	 * @param parent
	 */
	private void showWindow(View parent) {
		popup = null;
		if (popup == null) {
			
			// A mask is added over the form before the popup shows; the dismiss listener below
			// removes it, using the layout that showMask looked up.
			showMask();
			
			// Listeners are attached again for each popup because they dismiss the current popup
			// instance.
			camButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					doPickPhotoAction();
				}
			});
			albumButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popup.dismiss();
					Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
					i.setType("image/*");
					startActivityForResult(i, PHOTO_PICKED_WITH_DATA);
				}
			});
			
			// Width fills the screen and height is POPHEIGHT dp scaled by density, e.g. 95 × 3.0 =
			// 285 pixels.
			popup = new PopupWindow(mAvatarView, ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (POPHEIGHT * mDensity));
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					layout.removeView(maskView);
				}
			});
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popup.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		// Placed 10 pixels from the right and 40% of the screen height from the top; on a
		// 1920-pixel-high screen, y is 768.
		if (!popup.isShowing())
			popup.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 10,
					(int) (dm.heightPixels * 0.4));
	}
	//添加蒙层
	private void showMask() {
		// The mask view is created once and reused; addView throws while it still has a parent,
		// and the catch lets that case pass without adding a second copy.
		if (maskView == null) {
			maskView = new TextView(this);
			maskView.setGravity(Gravity.CENTER);
			maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			maskView.setBackgroundColor(Color.parseColor("#7F000000"));
		}
		layout = (LinearLayout) findViewById(R.id.layout_regist_userInfo);// APP运行界面最外层的Layout容器
		try {
			layout.addView(maskView);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent mIntent) {
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: { // 从相册获取

				// If getPath finds no file path, a toast is shown and no crop starts.
				final Uri uri = mIntent.getData();
				String currentFilePath = getPath(uri);
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);
				} else {
					showToast("未在存储卡中找到这个文件");
				}
				break;
			}
			
			// Both sources hand the crop screen a file path under the path extra, and the cropped
			// file path is read back under the same key.
			case CAMERA_WITH_DATA:// 照相获取
				if (D)
					Log.d(LOG_TAG, "将要进行裁剪的图片的路径是 = " + mCurrentPhotoFile.getPath());
				
				String currentFilePath = mCurrentPhotoFile.getPath();
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", currentFilePath);
				startActivityForResult(intent, CAMERA_CROP_DATA);
				break;

			case CAMERA_CROP_DATA:// 裁剪

				final String path = mIntent.getStringExtra("path");
				if (TextUtils.isEmpty(path)) {
					ToastUtils.showLongToast(this, "图片路径为空，无法裁剪");
					break;
				}
				// The cropped path becomes headImg, replacing any downloaded avatar, so it is the
				// file uploaded on save.
				final Bitmap bitmap = AbImageUtil.originalImg(new File(path));
				headImgView.setImageBitmap(bitmap);
				headImg = path;
				break;
			}
		}
	}

	//执行http
	@Override
	public ResponseHandlerInterface getResponseHandler(final String tag) {

		// parseResponse below turns the raw body into the typed response used by both callbacks.
		return new BaseJsonHttpResponseHandler<UserViewResponseJson>() {

			@Override
			public void onSuccess(final int statusCode, final Header[] headers,
					final String rawJsonResponse, final UserViewResponseJson response) {

				// 失败
				if (!response.getCode().equals("0")) {
					// A code other than 0 is a failure: the server message is shown and loading
					// stops.
					showToast(response.getMessage());
					dismissLoadingDialog();
				} else {
					// With code 0, result must also be true; only then is the returned UserView
					// stored in the application instance and the screen finished.
					if (response.getResult().equals("true")) {

						// 调试信息
						debugHeaders(LOG_TAG, headers);
						debugStatusCode(LOG_TAG, statusCode);
						if (response != null) {
							debugResponse(LOG_TAG, rawJsonResponse);
						}

						UserView userView = response.getData();
						BXApplication.getInstance().setUserView(userView);

						showToast("注册成功");
						finish();

					} else {
						showToast(response.getMessage());
					}
					dismissLoadingDialog();
				}
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable,
					final String rawJsonData, final UserViewResponseJson errorResponse) {

				dismissLoadingDialog();

				// Status 0 means no HTTP response arrived and is shown as no network; 400 and
				// above shows a server error, and then the body is parsed for a message.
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

					try {
						// The body is parsed as the general response type only to read its
						// message; a body that fails to parse just dismisses the dialog.
						ObjectMapper mapper = new ObjectMapper();
						JsonFactory factory = new JsonFactory();
						JsonParser parser = factory.createParser(rawJsonData);

						MappingIterator<PubResponseJson> mappingIterator = mapper.readValues(parser, PubResponseJson.class);
						PubResponseJson response = mappingIterator.next();
						showToast(response.getMessage());

					} catch (final Exception e) {
						dismissLoadingDialog();
					}

					dismissLoadingDialog();
				}
			}

			@Override
			protected UserViewResponseJson parseResponse(final String rawJsonData,
					final boolean isFailure) throws Throwable {

				// Only the first JSON value of the body is read, through a MappingIterator.
				ObjectMapper mapper = new ObjectMapper();
				JsonFactory factory = new JsonFactory();
				JsonParser parser = factory.createParser(rawJsonData);
				MappingIterator<UserViewResponseJson> mappingIterator = mapper.readValues(parser,
						UserViewResponseJson.class);
				return mappingIterator.next();
			}
		};
	}

	@Override
	public String getDefaultURL() {
		// The request URL comes from RequestURL.getRegistUrl in onClickSave, not from this
		// default.
		return null;
	}

	@Override
	public int getActivityTitle() {
		return 0;
	}

	@Override
	public RequestHandle executeHttpRequest(final AsyncHttpClient client, final String URL,
			final Header[] headers, final HttpEntity entity, final ResponseHandlerInterface responseHandler,
			final String tag) {

		// Parameters are built fresh for each request: device identifiers first, then the profile
		// fields as they stand when the post is made.
		RequestParams params = new RequestParams();
		params.put("sourceId", HttpParams.getSourceType()); // 来源
		params.put("deviceCode", DeviceUtils.getImei(BXApplication.getInstance())); // 客户端唯一id(设备唯一标示)
		params.put("versionNo", DeviceUtils.getVersionCode(BXApplication.getInstance())); // 当前应用版本号

		params.put("thirdType", thirdTypeStr); // 第三方登录类型:1 微信; 2 QQ; 3 新浪微博
		params.put("thirdId", thirdIdStr);
		params.put("thirdToken", thirdTokenStr); // 登录唯一标识
		params.put("nickName", nickNameStr); // 昵称
		params.put("sex", sexStr); // 性别，0-保密，1-男，2-女
		params.put("birthday", birthdayStr); // 生日
		params.put("intro", descStr); // 个人简介

		// 有头像文件时附上头像
		if ((headImg != null) && (!headImg.trim().equals(""))){
			File file = new File(headImg);
			try {
				// RequestParams checks that the file exists when it is added; a missing file is
				// logged and the post goes ahead without an avatar.
				params.put("headImg", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The image file, when present, is attached as a multipart field, so the post carries the
		// profile text and the picture together.
		return client.post(this, URL, params, responseHandler);
	}


}
