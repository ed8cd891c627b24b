/*
 * Base activity for the app's screens. onCreate runs a fixed sequence of hooks (setContentView,
 * setMainFragment, setNavBar, ttSetup), places the main fragment in R.id.content, and registers a
 * receiver for go-home, image-choose and WeChat-response broadcasts that onDestroy removes. It
 * keeps a reference-counted loading dialog. onActivityResult routes login, registration and
 * image-picker results to callbacks. Callers can plug in WeChat pay and back/reload handlers.
 */
package com.torravo.travel.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.torravo.travel.R;
import com.torravo.travel.activity.uc.LoginActivity;
import com.torravo.travel.dialogs.SimpleLoadingDialog;
import com.torravo.travel.dialogs.TTActionSheet;
import com.torravo.travel.fragment.TTFragment;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torravo.travel.libs.TTSystem;
import com.torravo.travel.libs.TTUtils;
import com.torravo.travel.views.TTNavBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class TTActivity extends Activity {
	protected Context mContext;
	protected Intent mIntent;
	@ViewInject(R.id.TitleBar)
	protected TTNavBar mTitleBar;
	@ViewInject(R.id.ll_nodata)
	private RelativeLayout mRelativeLayoutNoData;
	protected TTFragment mainFragment;
	private TTNavBar.TTNAV_TYPE iNavType;
	private SimpleLoadingDialog loadingDialog;
	private TTNavBar.TitleEventListener mTitleEventListener;
	/**
	 * Number of showDialog calls not yet matched by hideDialog; the dialog shows when this goes
	 * from 0 to 1 and hides when it returns to 0.
	 */
	private int loadingReferenceCounter = 0;
	private WxPayResponse mWxPayResp;
	public static final String ACT_GO_HOME = "tt.act.gohome";
	private BizUIAction mBizUIAction;

	/**
	 * Registered with a broadcast permission, so only senders holding it are delivered; unknown
	 * actions are ignored.
	 */
	private BroadcastReceiver mTTBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("TT_APP_NEED_UPDATE")) {
				needUpdate(intent);
			} else if (action.equals("TT_IMAGE_CHOOSE")) {
				chooseImage();
			} else if (action.equals("weixin.resp")) {
				weixinResponse(intent);
			} else if (action.equals(ACT_GO_HOME)) {
				// The main activity stays open on go-home, and every other activity that receives
				// it finishes.
				if (!TTActivity.this.isMain()) {
					TTActivity.this.finish();
				}
			}
		}
	};

	protected abstract TTFragment setMainFragment();

	protected abstract void ttSetup();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adjust-pan keeps the layout size and pans the window, so the focused field stays visible
		// when the soft keyboard opens.
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mContext = this;
		mIntent = getIntent();
		// The translucent status bar needs KitKat; the tint is enabled with alpha 0, so it is
		// fully transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.rgb(46, 198, 182));
			tintManager.setTintAlpha(0);

		}
		// Subclasses choose their layout here; it must run before injection and findViewById so
		// that the views exist.
		setContentView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		ViewUtils.inject(this);
		// Either view may be null when the chosen layout lacks it, which showNoDataTips and
		// loadTitleResource check for.
		mTitleBar = (TTNavBar) findViewById(R.id.TitleBar);
		mRelativeLayoutNoData = (RelativeLayout) findViewById(R.id.ll_nodata);
		// setMainFragment runs before ttSetup, so state it builds is ready there; iNavType must be
		// set before loadTitleResource reads it.
		mainFragment = setMainFragment();
		iNavType = setNavBar();
		loadTitleResource();
		ttSetup();
		// setMainFragment must return a fragment, because it is placed into R.id.content here.
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.replace(R.id.content, mainFragment);
		trans.commit();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACT_GO_HOME);
		myIntentFilter.addAction("TT_APP_NEED_UPDATE");
		myIntentFilter.addAction("TT_IMAGE_CHOOSE");
		myIntentFilter.addAction("weixin.resp");
		registerReceiver(mTTBroadcastReceiver, myIntentFilter, "com.torravo.travel.permission.BROADCAST", null);
		// showDialog relies on this field, so loading calls only work once onCreate has completed.
		loadingDialog = new SimpleLoadingDialog(mContext);
	}

	public void showNoDataTips() {
		if (mRelativeLayoutNoData != null) {
			mRelativeLayoutNoData.setVisibility(View.VISIBLE);
		}
	}

	public void hideNoDataTips() {
		if (mRelativeLayoutNoData != null) {
			mRelativeLayoutNoData.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: two overlapping loads call showDialog twice (0 to 1 shows the dialog, 1 to 2 does
	 * not), and the dialog hides only when the second hideDialog brings the count back to 0.
	 */
	public void showDialog() {
		if (loadingReferenceCounter <= 0) {
			loadingDialog.show();
			// Clears any negative count left by extra hideDialog calls before counting this show.
			loadingReferenceCounter = 0;
		}
		loadingReferenceCounter++;
		System.out.println("+counter:" + loadingReferenceCounter);
	}

	public void hideDialog() {
		// A hide with no matching show drives the count negative; it is clamped back to 0, and the
		// no-data tips are hidden as well.
		loadingReferenceCounter--;
		if (loadingReferenceCounter <= 0) {

			if (loadingDialog != null) {
				loadingDialog.hide();
			}
			hideNoDataTips();
			loadingReferenceCounter = 0;
		}

		System.out.println("-counter:" + loadingReferenceCounter);
	}

	protected void setContentView() {
		setContentView(R.layout.activity_tt);
	}

	protected TTNavBar.TTNAV_TYPE setNavBar() {
		return TTNavBar.TTNAV_TYPE.TT_NAV_TYPE_COMMON;
	}

	protected void loadTitleResource() {
		if (mTitleBar != null) {
			mTitleBar.setLoadResource(iNavType);
		}
	}

	/**
	 * Sets or clears only the translucent-status bit, so the other window flags are kept.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply fonts to the views this activity
		// inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	protected void handleTitleEvents(TTNavBar.NAV_EVENTS which, String what) {
		Log.i("title events", "Title Event " + which + " has fired, Msg:"
				+ what);
	}

	private void needUpdate(Intent intent) {
		
	}

	private void chooseImage() {
		new TTActionSheet(mContext).showInView(findViewById(R.id.TitleBar));
	}

	protected boolean isMain() {
		return false;
	}

	/**
	 * Auth responses are ignored. Pay responses go to the registered WxPayResponse, with code -1
	 * on failure. Any other response with a message stops the ordered broadcast from reaching
	 * later receivers and shows the message.
	 */
	protected void weixinResponse(Intent intent) {
		boolean isAuth = intent.getBooleanExtra("weixin.resp.auth",
				false);
		if (!isAuth) {
			String msg = intent.getStringExtra("weixin.resp.msg");
			boolean isPayResp = intent.getBooleanExtra(
					"weixin.resp.pay", false);
			if (isPayResp) {
				boolean isSucc = intent.getBooleanExtra(
						"weixin.resp.result", false);
				if (isSucc && mWxPayResp != null) {
					mWxPayResp.success();
				}
				if (!isSucc && mWxPayResp != null) {
					mWxPayResp.failure(-1, msg);
				}
			} else {
				if (msg != null) {
					mTTBroadcastReceiver.abortBroadcast();
					TTUtils.showShortToast(mContext, msg);
				}
			}
		}
	}

	/**
	 * Falls back to TTSystem.goBack when no BizUIAction is set, whereas bizReload does nothing in
	 * that case.
	 */
	protected void bizBack() {
		if (mBizUIAction != null) {
			mBizUIAction.back();
		} else {
			TTSystem.goBack((TTActivity) mContext);
		}
	}

	protected void bizReload() {
		if (mBizUIAction != null) {
			mBizUIAction.reload();
		}
	}

	protected void registerSuccess(String authToken) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1000 is the default returned when a login action extra is absent, so it means "no
		// action".
		switch (requestCode) {
		case LoginActivity.REQUST_CODE_LOGIN:
			if (Activity.RESULT_OK == resultCode) {
				if (data != null
						&& -1000 != data.getIntExtra(
								"login.success.action",
								-1000)) {
					// A success action of -1 goes back and 1 reloads; any other value, or no data,
					// does nothing.
					if (-1 == data.getIntExtra(
							"login.success.action",
							-1000)) {
						bizBack();
					}
					if (1 == data.getIntExtra(
							"login.success.action",
							-1000)) {
						bizReload();
					}
				}
			} else {
				if (data != null
						&& -1000 != data.getIntExtra(
								"login.cancel.action",
								-1000)) {
					// A cancelled login acts only when login.cancel.action is -1, which goes back.
					if (-1 == data.getIntExtra(
							"login.cancel.action",
							-1000)) {
						bizBack();
					}
				}
			}
			break;
		case LoginActivity.REQUST_CODE_LOGIN_AND_NEXT:
			if (Activity.RESULT_OK == resultCode) {
				// The result names a public static TTSystem method, which is called by reflection
				// with this activity. Only toOrderListActivity, matched ignoring case, also
				// receives the string parameter. Any reflection exception is caught and ignored,
				// so an unknown name does nothing.
				String methodName = data.getStringExtra("login.next.action");
				String param = data.getStringExtra("login.next.action.param");
				try {
					if ("toOrderListActivity".equalsIgnoreCase(methodName)) {
						Method method = TTSystem.class.getMethod(methodName,
								TTActivity.class, String.class);
						method.invoke(null, mContext, param);
					} else {
						Method method = TTSystem.class.getMethod(methodName,
								TTActivity.class);
						method.invoke(null, mContext);
					}
				} catch (Exception e) {
				}
			}
			break;
		case LoginActivity.REQUST_CODE_REG:
			// The registration token goes to registerSuccess, which does nothing unless a subclass
			// overrides it.
			if (Activity.RESULT_OK == resultCode && data != null) {

				String token = data.getStringExtra("login.reg.token");
				registerSuccess(token);
			}
			break;
		case TTActionSheet.FROM_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				// With cropping on, the crop is started and its result arrives as FROM_IMG_CROP.
				// Otherwise the photo at takePhotoPath is registered and reported as a one-item
				// list of local image URLs.
				if (TTActionSheet.ItSelf.needCrop())
					TTActionSheet.ItSelf.cropImageUriByTakePhoto(null);
				else {
					String filePath = TTActionSheet.takePhotoPath;
					if (filePath != null) {
						String ImageId = TTUtils.addImagesIds(filePath);
						if (ImageId != null) {
							List<String> list = new ArrayList<String>();
							list.add(TTUtils.genLocalImageUrl(ImageId));
							TTActionSheet.ItSelf.getListener().selected(list);
						} else {
							TTActionSheet.ItSelf.getListener().failure();
						}
					} else {
						TTActionSheet.ItSelf.getListener().failure();
					}
				}
			} else {
				TTActionSheet.ItSelf.getListener().cancel();
			}
			break;
		case TTActionSheet.FROM_GALLERY:
			if (resultCode == Activity.RESULT_OK) {
				if (TTActionSheet.ItSelf.needCrop())
					TTActionSheet.ItSelf.cropImageUriByTakePhoto(data.getData());
				else {
					Uri uri = data.getData();
					// Resolves the picked content URI to a file path through the media DATA
					// column; a null cursor or a missing column gives index -1 and a null path.
					String[] proj = { MediaStore.Images.Media.DATA };
					// 查询所选图片的文件路径
					Cursor cursor = getContentResolver().query(uri, proj, null,
							null, null);
					// 获取图片路径所在列的索引
					int actual_image_column_index = cursor == null ? -1 : cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					// 最后根据索引值获取图片路径
					String img_path = actual_image_column_index >= 0 && cursor.moveToFirst() ? cursor
							.getString(actual_image_column_index) : null;
					if (cursor != null) cursor.close();
					// When addImagesIds yields no id for the path, the listener gets failure
					// instead of a list.
					String ImageId = TTUtils.addImagesIds(img_path);
					if (ImageId != null) {
						List<String> list = new ArrayList<String>();
						list.add(TTUtils.genLocalImageUrl(ImageId));
						TTActionSheet.ItSelf.getListener().selected(list);
					} else {
						TTActionSheet.ItSelf.getListener().failure();
					}
				}
			} else {
				TTActionSheet.ItSelf.getListener().cancel();
			}
			break;
		case TTActionSheet.FROM_IMG_CROP:
			if (resultCode == Activity.RESULT_OK) {
				// The cropped image is read from takePhotoPath, the same field the non-crop camera
				// branch uses.
				String filePath = TTActionSheet.takePhotoPath;
				if (filePath != null) {
					String ImageId = TTUtils.addImagesIds(filePath);
					if (ImageId != null) {
						List<String> list = new ArrayList<String>();
						list.add(TTUtils.genLocalImageUrl(ImageId));
						TTActionSheet.ItSelf.getListener().selected(list);
					} else {
						TTActionSheet.ItSelf.getListener().failure();
					}
				} else {
					TTActionSheet.ItSelf.getListener().failure();
				}
			} else {
				TTActionSheet.ItSelf.getListener().cancel();
			}
			break;
		}

	}

	public void setTitleEventListener(
			TTNavBar.TitleEventListener mTitleEventListener) {
		this.mTitleEventListener = mTitleEventListener;
	}

	@Override
	public void onBackPressed() {
		// A registered title listener takes over back handling as a GO_BACK event.
		if (this.mTitleEventListener != null) {
			this.mTitleEventListener.fireTitleEvent(TTNavBar.NAV_EVENTS.GO_BACK, null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is removed first; the loading dialog is then
		// dismissed and the reference dropped.
		unregisterReceiver(mTTBroadcastReceiver);
		super.onDestroy();
		loadingDialog.dismiss();
		loadingDialog = null;
	}

	/**
	 * Callbacks for WeChat pay results, fired from weixinResponse, where failure always gets code
	 * -1.
	 */
	public interface WxPayResponse {
		public void success();

		public void failure(int code, String error);
	}

	/**
	 * Screen-specific actions that bizBack and bizReload run after a login result.
	 */
	public interface BizUIAction {
		public void back();

		public void reload();
	}

	public void setBizUIAction(BizUIAction mBizUIAction) {
		this.mBizUIAction = mBizUIAction;
	}

	public void setWxPayResp(WxPayResponse mWxPayResp) {
		this.mWxPayResp = mWxPayResp;
	}
}
