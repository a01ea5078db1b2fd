/*
 * Lets a user create or edit a profile (nickname, sex, birthday, description and head image) and
 * send it to the server. initData fills the form from the user cached in BXApplication, or from
 * the "userNickName" intent extra when no user is cached. onClickSave then posts either a
 * registration or an update request through the base class's httpRequest. executeHttpRequest
 * builds the parameters for each request tag, and getResponseHandler parses the JSON reply and
 * stores the returned user back in BXApplication. A new head image comes from the camera or the
 * gallery, passes through CropImageActivity, and is uploaded at once for a cached user; for a new
 * user it is held for the registration request.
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
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landeza.baoxiao.R;
import com.landeza.baoxiao.app.BXApplication;
import com.landeza.baoxiao.home.http.HttpParams;
import com.landeza.baoxiao.home.utils.DeviceUtils;
import com.landeza.baoxiao.http.RequestURL;
import com.landeza.baoxiao.model.pub.PubResponseJson;
import com.landeza.baoxiao.model.responseJson.UserViewResponseJson;
import com.landeza.baoxiao.model.view.UserView;
import com.landeza.baoxiao.util.AbDateUtil;
import com.landeza.baoxiao.util.AbFileUtil;
import com.landeza.baoxiao.util.AbImageUtil;
import com.landeza.baoxiao.util.AbStrUtil;
import com.landeza.baoxiao.util.DateFormatUtils;
import com.landeza.baoxiao.widget.ClearEditText;
import com.landeza.baoxiao.widget.TimePicker;
import com.landeza.baoxiao.widget.Topbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * The base class drives each request by tag: httpRequest(url, tag) leads to executeHttpRequest and
 * getResponseHandler, which must agree on the same tag strings.
 */
public class BXMindUserInfoActivity extends AsyncHttpBaseActivity implements View.OnTouchListener{

	private static final String LOG_TAG = "BXMindRegistActivity";

	// 照片选取位置区分码
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	// 裁剪结果区分码
	private static final int CAMERA_CROP_DATA = 3022;

	/**
	 * Request code for the camera capture; its result is sent on to cropping, like a gallery pick.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	
	/**
	 * Debug switch; the crop and camera path logs in onActivityResult run only while it is true.
	 */
	private static final boolean D = true;

	public static final String thirdType_weixin = "1";
	public static final String thirdType_qq = "2";
	public static final String thirdType_sina = "3";
	/**
	 * Screen density, read from the display metrics in initView.
	 */
	private static float mDensity;
	
	// 用户头像
	public static final String headImgStatic = "headImgStatic";

	// 用户昵称
	public static final String nickNameStatic = "nickNameStatic";

	// 性别
	public static final String sexStatic = "sexStatic";

	// 个人描述
	public static final String descStatic = "descStatic";

	// 第三方登陆类型
	public static final String thirdTypeStatic = "thirdTypeStatic";
	// 第三方平台登陆Id
	public static final String thirdIdStatic = "thirdIdStatic";
	// 第三方登陆信息token
	public static final String thirdTokenStatic = "thirdTokenStatic";
	private static final int POPHEIGHT = 95;

	/**
	 * Folder for camera shots; it stays null when AbFileUtil returns no folder, which initView
	 * reports with a toast.
	 */
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;
	/**
	 * Name of the last camera file; it is kept in the saved instance state so a recreated activity
	 * can still find the photo.
	 */
	private String mFileName;
	
	/**
	 * Content of the avatar popup, inflated once in initView and reused by every PopupWindow that
	 * showWindow builds.
	 */
	private View mAvatarView = null;
	
	/**
	 * Half-transparent overlay added behind the popup and removed when the popup is dismissed.
	 */
	private TextView maskView = null;
	Calendar calendar;
	
	
	private BXMindUserInfoActivity mcontext;
	/**
	 * The user cached when the activity was created; null means a new user who is registering.
	 */
	private UserView userView;
	private SimpleDraweeView headImgView;
	static DisplayMetrics dm = new DisplayMetrics();
	private PopupWindow popup;
	private LinearLayout layout = null;
	
	private RelativeLayout headImgLayout;
	private ClearEditText nickNameView;
	private RadioButton sexManView;
	private RadioButton sexWomanView;
	private ClearEditText descView;
	private EditText birthdayView;
	private Topbar topbar;

	private String nickNameStr = "";
	/**
	 * Sex code sent to the server: "1" for man, "2" for woman; it defaults to "1".
	 */
	private String sexStr = "1";
	private String descStr = "";
	/**
	 * Birthday sent in save requests; a new user who never opens the picker sends this default.
	 */
	private String birthdayStr = "1990-01-01";
	/**
	 * Local path of the cropped head image; it is set only by the crop result and read when
	 * requests are built.
	 */
	private String headImg;
	/**
	 * Sent only with registration; initData fills it from the nickname extra.
	 */
	private String phone = "";
	TextView cancelButton;
	TextView albumButton;
	TextView camButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so anonymous listeners can use the activity as a Context.
		mcontext = this;
		setContentView(R.layout.activity_main_mind_regist);
		// The cached user must be read before initData, which picks the new-user or edit branch
		// from it.
		userView = BXApplication.getInstance().getUserView();
		// initData writes into the views found here, so initView has to run first.
		initView();
		initData();
	}

	private void initView() {
		topbar = ((Topbar) findViewById(R.id.topbar));
		topbar.getTitle().setText("用户信息");
		topbar.getLeftView().setText(R.string.go_back);
		topbar.getLeftView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
		topbar.getLeftView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Inflated without a parent, because it becomes the content of a PopupWindow and not part
		// of the activity layout.
		mAvatarView = LayoutInflater.from(this).inflate(R.layout.choose_avatar, null);
		// Stored in the static dm; showWindow later passes dm.heightPixels to showAtLocation.
		dm = getResources().getDisplayMetrics();
		mDensity = dm.density;
		// The field is set to 1949-01-01 here; onTouch uses its own local Calendar built from the
		// text field.
		calendar = new GregorianCalendar();
		calendar.set(Calendar.YEAR, 1949);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		
		
		
		headImgView = (SimpleDraweeView) findViewById(R.id.id_mind_user_headImg);
		headImgLayout = (RelativeLayout) findViewById(R.id.id_mind_userhead_layout);
		nickNameView = (ClearEditText) findViewById(R.id.id_mind_user_nickname);
		sexManView = (RadioButton) findViewById(R.id.id_mind_user_sex_man);
		sexWomanView = (RadioButton) findViewById(R.id.id_mind_user_sex_woman);
		descView = (ClearEditText) findViewById(R.id.id_mind_user_desc);
		birthdayView = (EditText) findViewById(R.id.id_mind_user_birtyday);
		birthdayView.setOnTouchListener(this);
		headImgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow();
			}
		});
		sexManView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexSelectMan();
			}
		});
		sexWomanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexSelectWoman();
			}
		});

		// The buttons belong to the popup view, not the activity layout, so they are looked up on
		// mAvatarView.
		albumButton=(TextView) mAvatarView.findViewById(R.id.choose_album);
		camButton=(TextView) mAvatarView.findViewById(R.id.choose_cam);
		cancelButton=(TextView) mAvatarView.findViewById(R.id.choose_cancel);
		// popup is built in showWindow, and the cancel button can only be pressed while that popup
		// is shown, so popup is not null here.
		cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});
	
		// Without a folder, PHOTO_DIR stays null and camera files are created with a null parent.
		String photo_dir = AbFileUtil.getFullImageDownPathDir();
		if (AbStrUtil.isEmpty(photo_dir)) {
			showToast("存储卡不存在");
		}else{
			PHOTO_DIR = new File(photo_dir);
		}
		
		//当用户为手机号登陆时,设置为可见
		if(BXApplication.getInstance().getUserView() != null
				&& BXApplication.getInstance().getUserView().getThirdType().equals("0")){
			findViewById(R.id.setPassWord).setVisibility(View.VISIBLE);
		}else{
			// Also hidden when no user is cached, that is, while registering.
			findViewById(R.id.setPassWord).setVisibility(View.GONE);
		}
	}

	
	/**
	 * Sets the checked drawable on the man button and the unchecked one on the woman button, then
	 * records the code "1".
	 */
	private void sexSelectMan() {
		// 男
		sexManView.setButtonDrawable(R.drawable.xuanding);
		sexWomanView.setButtonDrawable(R.drawable.weixuan);
		sexManView.setSelected(true);
		sexStr = "1";
	}
	
	/**
	 * Mirror of sexSelectMan: the woman button is checked and sexStr becomes "2".
	 */
	private void sexSelectWoman() {
		// 女
		sexWomanView.setButtonDrawable(R.drawable.xuanding);
		sexManView.setButtonDrawable(R.drawable.weixuan);
		sexWomanView.setSelected(true);
		sexStr = "2";
	}
	
	
	/**
	 * Fills the form. With no cached user, only the nickname and a default photo are set and the
	 * other fields keep their initial values; otherwise every field is loaded from the cached
	 * user.
	 */
	private void initData() {
		if(userView == null){
			nickNameStr = getIntent().getStringExtra("userNickName");
			nickNameView.setText(nickNameStr);
			// For a new user the nickname extra is also used as the phone value sent with
			// registration.
			phone = nickNameStr;
			headImgView.setImageResource(R.drawable.default_photo);
		}else{
			nickNameStr = userView.getNickName();
			sexStr = userView.getSex();
			// The stored birthday is a number string, parsed as a long and formatted with
			// AbDateUtil's year-month-day pattern.
			birthdayStr = AbDateUtil.getStringByFormat(Long.valueOf(userView.getBirthday()),AbDateUtil.dateFormatYMD);
			descStr = userView.getIntro();
			headImgView.setImageURI(Uri.parse(userView.getHeadImg()));
			nickNameView.setText(nickNameStr);
			nickNameView.requestFocus();//设置到视图的焦点，用来处理相关的事件  
			descView.setText(descStr);
			if (sexStr.equals("1")) {
				sexSelectMan();
			} else if (sexStr.equals("2")) {
				sexSelectWoman();
			} else {
				// Any other sex code leaves the drawables alone and only marks the man button
				// selected, while sexStr keeps the server's value.
				sexManView.setSelected(true);
			}
			birthdayView.setText(birthdayStr);
		}
		
	}
	
	public static int getChineseLength(String text) {
		int valueLength = 0;
		String chinese = "[\u0391-\uFFE5]";
		for (int i = 0; i < text.length(); i++) {
			String character = text.substring(i, i + 1);
			if (character.matches(chinese)) {
				valueLength += 2;
			} else {
				valueLength += 1;
			}
		}
		return valueLength;
	}


	public void onClickSave(View view) {

		// The trimmed text is stored in the field, and executeHttpRequest later reads it from
		// there.
		nickNameStr = nickNameView.getText().toString().trim();
		if (TextUtils.isEmpty(nickNameStr)) {
			showToast("请输入昵称");
			return;
		}
		
		
		// Length is measured in weighted units, not plain characters; see getChineseLength.
		if (getChineseLength(nickNameStr)> 20) {
			showToast("昵称过长");
			return;
		}
		
		descStr = descView.getText().toString().trim();

		showLoadingDialog();
		// The branch depends on the user cached in BXApplication at this moment, not on the
		// userView field. Both requests send the field values set above and in the pickers.
		if (BXApplication.getInstance().getUserView() == null) {
			// 保存用户信息到服务器
			httpRequest(RequestURL.getRegistUrl(), "TAG_REQ_MIND_USERINFO_SAVE_USERINFO");
		} else {
			httpRequest(RequestURL.getUpdateUserInfoUrl(), "TAG_REQ_MIND_USERINFO_UPDATE_USERINFO");
		}
	}
	
	
	/**
	 * Opens the password screen. Its row is shown only for a cached user whose thirdType is "0".
	 */
	public void onClickSetPassWord(View view) {
		Log.d(LOG_TAG, "确认修改密码！");
		Intent intent = new Intent(mcontext,
				setPassWordActivity.class);
		startActivity(intent);
	}

	public void onClickUserPhoto(View view) {
		showWindow();
	}

	/**
	 * Opens the date dialog on ACTION_DOWN in the birthday field. It always returns true, so the
	 * EditText's own touch handling never runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	        View view = View.inflate(this, R.layout.date_time_dialog, null);  
	        final TimePicker datePicker = (TimePicker) view.findViewById(R.id.date_picker);  
	        
	        // An empty field leaves the picker at its own initial position.
	        String myTime = birthdayView.getText().toString();
	        if(!TextUtils.isEmpty(myTime)){
	        	Date date = DateFormatUtils.strToDate(myTime);
				
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				
				Logger.d("year %s", "-->" + calendar.get(Calendar.YEAR) + "," + date.getMonth() + "," + date.getDay());
	        	// init takes wheel positions: date.getMonth() is 0-based like Calendar.MONTH, so the
	        	// month passes through unchanged, and the day of month is made 0-based the same way.
	        	datePicker.init(calendar.get(Calendar.YEAR),date.getMonth(),calendar.get(Calendar.DAY_OF_MONTH) - 1);
	        }
	        
	        builder.setView(view);  
	        // The input type is set to TYPE_NULL and at once restored, and the cursor is moved to
	        // the end of the text.
	        int inType =birthdayView.getInputType();
	        birthdayView.setInputType(InputType.TYPE_NULL);
	        birthdayView.setInputType(inType);
	        birthdayView.setSelection(birthdayView.getText().length());
	        
	        builder.setTitle("选取时间");  
	        // On confirm, the picker's date string becomes both the shown text and birthdayStr,
	        // which the save requests send.
	        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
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
		// The touch is consumed for every action, not only ACTION_DOWN.
		return true;
	}
	
	
	   /**
	    * Umeng page tracking: onResume starts it and onPause ends it for this class name, so the
	    * two calls stay paired.
	    */
	   @Override
	    protected void onResume() {
	        super.onResume();
			MobclickAgent.onPageStart(getClass().getName());
			MobclickAgent.onResume(this);
	    }
	    
		@Override
	    public void onPause() {
	        super.onPause();
			MobclickAgent.onPageEnd(getClass().getName());
			MobclickAgent.onPause(this);
	    }
	   
	   //判断内存卡，启动拍照
		private void doPickPhotoAction() {
			// Photos are taken only while external storage is mounted, because the camera writes
			// into PHOTO_DIR.
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				doTakePhoto();
			} else {
				showToast("没有可用的存储卡");
			}
		}
		
		//用相机拍照
		protected void doTakePhoto() {
			// The name is the current time in milliseconds plus ".jpg", kept in mFileName so
			// onSaveInstanceState can store it.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			// The camera app gets a content URI from this FileProvider authority instead of a raw
			// file path, and it writes the full-size image to that URI.
			Uri photoURI = FileProvider.getUriForFile(this, "com.landeza.baoxiao.fileprovider", mCurrentPhotoFile);
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Lets the camera app use the URI passed in EXTRA_OUTPUT.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        	intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}
		
		//将相册中的图片的路径转化成可以使用的路径，即将URI转换为真实路径
		public String getPath(Uri uri) {
			String[] projection = { MediaStore.Images.Media.DATA };
			String path = null;
			// Only a URI with an authority is looked up in MediaStore. Any other URI gives null,
			// which onActivityResult reports as a missing file.
			if (!AbStrUtil.isEmpty( uri.getAuthority())) {
				Cursor cursor=this.managedQuery(uri, projection,null, null, null);
				int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path=cursor.getString(column_index);
			}
			
			return path;
		}
	   
	    //显示选择头像的弹窗
		private void showWindow() {
			// popup is cleared first, so each call builds a new PopupWindow and re-attaches the
			// listeners below.
			popup=null;
			if (popup==null) {
				showMask();
			
				//设置按钮的点击事件
				camButton.setOnClickListener(new View.OnClickListener() {
					
					//相机拍照
					@Override
					public void onClick(View v) {
						// Both choice buttons dismiss the popup first, which also removes the mask
						// through the dismiss listener.
						popup.dismiss();
						doPickPhotoAction();
					}
				});
	
				albumButton.setOnClickListener(new View.OnClickListener() {
					
					//相册
					@Override
					public void onClick(View v) {
						popup.dismiss();
						Intent intent=null;
						if (Build.VERSION.SDK_INT<19) {
							intent = new Intent(Intent.ACTION_GET_CONTENT);  
	                        intent.setType("image/*"); 
						}else{
							intent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						}
						startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
							
					}						
				});
	
				//获取PopupWindow实例
				popup=new PopupWindow(mAvatarView, ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
			}
			
			//取得焦点，不然按钮无法点击 
			popup.setFocusable(true);
			//允许点击窗口外部
			popup.setOutsideTouchable(true);
			// Removes the mask that showMask added; layout was set in showMask before this
			// listener can run.
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					layout.removeView(maskView);//关闭弹框后移除阴影界面
				}
			});
			
	        //设置允许在外点击消失 
	        popup.setBackgroundDrawable(new BitmapDrawable()); 
			
			//点击窗口外部时关闭窗口
			popup.setTouchInterceptor(new View.OnTouchListener() {
			
				// A touch outside the window dismisses it and is consumed, and other touches pass
				// on to the popup. The background drawable set above is needed for outside touches
				// to reach the window.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction()==MotionEvent.ACTION_OUTSIDE) {
						popup.dismiss();
						return true;
					}
					return false;
				}
			});
			
			//显示窗口
			if (!popup.isShowing()) {
				// The popup fills the screen and is centered on layout, with both offsets given as
				// dm.heightPixels.
				popup.showAtLocation(layout, Gravity.CENTER,dm.heightPixels,dm.heightPixels);
			}
	    }
	    
	    private void showMask(){
	    	
	        // The overlay is created once and reused. #7F000000 is black at alpha 0x7F (127 of
	        // 255), about half transparent.
	        if (maskView == null) {
	        	maskView = new TextView(this);
	        	maskView.setGravity(Gravity.CENTER);
	        	maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        	maskView.setBackgroundColor(Color.parseColor("#7F000000"));
			}
	        //在布局里面添加控件
	        layout = (LinearLayout) findViewById(R.id.layout_regist_userInfo);
			// addView throws when maskView still has a parent; that exception is caught and
			// ignored, so the mask is never added twice.
			try {
				layout.addView(maskView);
			} catch (Exception e) {
			}
	    }
	    // 保存拍照文件名
	   	@Override
	   	public void onSaveInstanceState(Bundle savedInstanceState) {
	   		// Only the camera file name is saved; the folder is rebuilt by initView when the
	   		// activity is created again.
	   		savedInstanceState.putString("cameraFileName", mFileName);
	   		super.onSaveInstanceState(savedInstanceState);
	   		Log.e(LOG_TAG, "onSaveInstanceState");
	   	}
	   	
	   	// 恢复拍照文件名
	   	@Override
	   	public void onRestoreInstanceState(Bundle savedInstanceState) {
	   		super.onRestoreInstanceState(savedInstanceState);
	   		// onCreate has already run initView, so PHOTO_DIR is set again when the file is
	   		// rebuilt here.
	   		mFileName = savedInstanceState.getString("cameraFileName");
	   		if (mFileName != null) {
	   			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
	   		}
	   		Log.e(LOG_TAG, "onRestoreInstanceState" + "+" + "cameraFileName=" + mFileName);
	   	}

	/**
	 * 回调处理
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. The flow runs camera or gallery, then
		// CAMERA_CROP_DATA, then a display and an optional upload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: {
				// 手机相册
				Uri uri = data.getData();
				
				// Turns the gallery URI into a file path, because CropImageActivity takes a "path"
				// extra.
				String currentFilePath = getPath(uri);

				// An empty path means the picked image could not be found as a file, so cropping
				// is skipped.
				if (!AbStrUtil.isEmpty(currentFilePath)){
					Intent intent1 = new Intent(BXMindUserInfoActivity.this,
							CropImageActivity.class);
					intent1.putExtra("path", currentFilePath);
					startActivityForResult(intent1, CAMERA_CROP_DATA);
				} else {
					showToast("未在存储卡中找到这个文件");
				}
                break;
            }
			case CAMERA_CROP_DATA:
				//裁剪后拿到图片的路径
				String path = data.getStringExtra("path");
				if(D) Log.d(LOG_TAG, "裁剪后得到的图片的路径是 = " + path);
				// The cropped file is decoded and shown at once; headImg is set on the next line
				// even when the path is empty.
				if (!TextUtils.isEmpty(path)) {
					Bitmap bitmap =  AbImageUtil.originalImg(new File(path));
					headImgView.setImageBitmap(bitmap);
				}
				// 保存的是头像地址
				headImg = path;
				// A registered user's head image is uploaded right away. A new user's stays in
				// headImg and is sent with the registration request.
				if(userView != null){
					//保存已注册用户的头像到服务器
					showLoadingDialog();
					httpRequest(RequestURL.getUpdateHeadImgUrl(), "TAG_REQ_MIND_USERINFO_UPDATE_HEADIMG");
				}
				break;
			case CAMERA_WITH_DATA:
				if(D) Log.d(LOG_TAG, "将要进行裁剪的图片的路径是 = " + mCurrentPhotoFile.getPath());
				// mCurrentPhotoFile comes from doTakePhoto, or from onRestoreInstanceState if the
				// activity was recreated while the camera was open.
				String currentFilePath = mCurrentPhotoFile.getPath();
				Intent intent = new Intent(BXMindUserInfoActivity.this,
						CropImageActivity.class);
				intent.putExtra("path", currentFilePath);
				startActivityForResult(intent, CAMERA_CROP_DATA);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Picks the reply type by tag: register and update return a full user, and every other tag,
	 * here the head image upload, returns a PubResponseJson.
	 */
	@Override
	public ResponseHandlerInterface getResponseHandler(String tag) {
		ResponseHandlerInterface responseHandler = null;
		if (tag.equals("TAG_REQ_MIND_USERINFO_SAVE_USERINFO")
				|| tag.equals("TAG_REQ_MIND_USERINFO_UPDATE_USERINFO")) {
			responseHandler = new BaseJsonHttpResponseHandler<UserViewResponseJson>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
						UserViewResponseJson response) {
					
					dismissLoadingDialog();
					
					// A request counts as successful only when code is "0" and result is "true";
					// otherwise the server's message is shown.
					if (!response.getCode().equals("0")) {
						showToast(response.getMessage());
						return;
					} else {
						if (response.getResult().equals("true")) {
							// 成功
							debugHeaders(LOG_TAG, headers);
							debugStatusCode(LOG_TAG, statusCode);
							if (response != null) {
								debugResponse(LOG_TAG, rawJsonResponse);
							}
							// 保存用户信息
							UserView userView = response.getData();
							// The user returned by the server replaces the cached one, so the next
							// save goes through the update branch, and the screen closes.
							BXApplication.getInstance().setUserView(userView);
							showToast("保存成功");
							finish();
						} else {
							showToast(response.getMessage());
							return;
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawJsonData, UserViewResponseJson errorResponse) {
					dismissLoadingDialog();
					// Status 0 means no HTTP reply came back, which is shown as a network error.
					// Otherwise a server error toast is shown for 400 and above, and the body is
					// then read for the server's own message.
					if (0 == statusCode) {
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

						// Tries to read the raw error body as a PubResponseJson to show its
						// message; if that parse fails, a generic data error is shown.
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							Iterator<PubResponseJson> pubResponseJson =
									objectMapper.readValues(new JsonFactory().createParser(rawJsonData),
									PubResponseJson.class);
							PubResponseJson pubJson = pubResponseJson.next();
							showToast(pubJson.getMessage());
						} catch (Exception e) {
							showToast(getString(R.string.error_data));
							dismissLoadingDialog();
						}
						dismissLoadingDialog();
					}
				}

				@Override
				protected UserViewResponseJson parseResponse(String rawJsonData, boolean isFailure)
						throws Throwable {

					// readValues returns an iterator over the JSON values in the text, and only
					// the first one is used as the reply.
					ObjectMapper objectMapper = new ObjectMapper();
					Iterator<UserViewResponseJson> userViewResponseJson =
							objectMapper.readValues(new JsonFactory().createParser(rawJsonData),
									UserViewResponseJson.class);
					return userViewResponseJson.next();
				}
			};
		}else{
			responseHandler = new BaseJsonHttpResponseHandler<PubResponseJson>() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
						PubResponseJson response) {
					dismissLoadingDialog();
					if (!response.getCode().equals("0")) {
						showToast(response.getMessage());
						return;
					} else {
						if (response.getResult().equals("true")) {
							// 成功
							debugHeaders(LOG_TAG, headers);
							debugStatusCode(LOG_TAG, statusCode);
							if (response != null) {
								debugResponse(LOG_TAG, rawJsonResponse);
							}
							// The data field of the reply holds the uploaded image's URL, which
							// now replaces the locally shown bitmap.
							headImgView.setImageURI(Uri.parse(response.getData()));
							// Only the head image URL of the cached user changes. getUserView reads a new
							// copy from the cache, so that one copy is changed and stored back.
							UserView user = BXApplication.getInstance().getUserView();
							user.setHeadImg(response.getData());
							BXApplication.getInstance().setUserView(user);
							showToast("保存成功");
						} else {
							showToast(response.getMessage());
							return;
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						String rawJsonData, PubResponseJson errorResponse) {
					dismissLoadingDialog();
					if (0 == statusCode) {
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

						// Shows the server's message from the error body when it parses; a parse
						// failure shows nothing more.
						try {
							ObjectMapper objectMapper = new ObjectMapper();
							Iterator<PubResponseJson> pubResponseJson =
									objectMapper.readValues(new JsonFactory().createParser(rawJsonData),
									PubResponseJson.class);
							PubResponseJson pubJson = pubResponseJson.next();
							showToast(pubJson.getMessage());
						} catch (Exception e) {
						}
					}
				}

				@Override
				protected PubResponseJson parseResponse(String rawJsonData, boolean isFailure)
						throws Throwable {

					// Same first-value parsing as the user handler, but typed as PubResponseJson.
					ObjectMapper objectMapper = new ObjectMapper();
					Iterator<PubResponseJson> pubResponseJson =
							objectMapper.readValues(new JsonFactory().createParser(rawJsonData),
							PubResponseJson.class);
					return pubResponseJson.next();
				}
			};
		}
		return responseHandler;
	}

	/**
	 * Overrides of the base class; this screen returns null for the default URL and 0 for the
	 * title.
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
	public RequestHandle executeHttpRequest(AsyncHttpClient client, String URL,
			Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler, String tag) {
		RequestHandle requestHandle = null;
		RequestParams params = null;
		// Registration sends the device data, thirdType 0 with empty third-party fields, the form
		// values and the phone, plus the cropped image as a file when headImg is set.
		if (tag.equals("TAG_REQ_MIND_USERINFO_SAVE_USERINFO")) {
			params = new RequestParams();
			params.put("sourceId", HttpParams.getSourceType());
			params.put("sourceId", HttpParams.getSourceType());
			params.put("deviceCode", DeviceUtils.getImei(BXApplication.getInstance()));
			params.put("versionNo", DeviceUtils.getVersionCode(BXApplication.getInstance()));
			// thirdType 0 is the same value initView checks as "0" to show the password row.
			params.put("thirdType", 0);
			params.put("thirdId","");
			params.put("thirdToken","");
			params.put("nickName", nickNameStr);
			params.put("sex", sexStr);
			params.put("birthday", birthdayStr);
			params.put("intro", descStr);
			params.put("phone", phone);
			if (headImg != null && !headImg.trim().equals("")) {
				File file = new File(headImg);
				try {
					params.put("headImg", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			requestHandle =
					client.post(BXMindUserInfoActivity.this, URL, params, responseHandler);
		} else if (tag.equals("TAG_REQ_MIND_USERINFO_UPDATE_USERINFO")) {
			// An update identifies the user by the cached token and sends only the text fields,
			// without phone or image.
			params = new RequestParams();
			params.put("sourceId", HttpParams.getSourceType());
			params.put("deviceCode", DeviceUtils.getImei(BXApplication.getInstance()));
			params.put("versionNo", DeviceUtils.getVersionCode(BXApplication.getInstance()));
			// Needs a cached user; onClickSave sends this tag only when getUserView is not null.
			params.put("token", BXApplication.getInstance().getUserView().getToken());
			params.put("nickName", nickNameStr);
			params.put("sex", sexStr);
			params.put("birthday", birthdayStr);
			params.put("intro", descStr);

			requestHandle =
					client.post(BXMindUserInfoActivity.this, URL, params, responseHandler);
			
		}else if(tag.equals("TAG_REQ_MIND_USERINFO_UPDATE_HEADIMG")){
			params = new RequestParams();
			params.put("sourceId", HttpParams.getSourceType());
			params.put("deviceCode", DeviceUtils.getImei(BXApplication.getInstance()));
			params.put("versionNo", DeviceUtils.getVersionCode(BXApplication.getInstance()));
			params.put("token", BXApplication.getInstance().getUserView().getToken());
			// With no head image path, no request is posted and requestHandle stays null.
			if (headImg != null && !headImg.trim().equals("")) {
				File file = new File(headImg);
				try {
					params.put("headImg", file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				requestHandle =
						client.post(BXMindUserInfoActivity.this, URL, params, responseHandler);
			}
		}else{
			// Any other tag is sent as a plain GET with the given headers.
			requestHandle =
					client.get(BXMindUserInfoActivity.this, URL, headers, null, responseHandler);
		}
		return requestHandle;
	}
	
	
}
