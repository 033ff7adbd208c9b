/*
 * Preview screen for one saved image whose path arrives in the "image_path" extra. It shows the
 * image zoomable with its pixel size and file size, and asks the media scanner to index it.
 * Sending, saving to the photo album and opening the cache folder each require login and VIP.
 * Non-VIP users get a dialog offering to pay or, depending on server config, to earn a trial by
 * rating the app. The rating path starts a one-second Handler timer, and onResume checks the
 * elapsed seconds to grant the trial once.
 */
package company.szkj.gifmaker.mine;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.vellatec.platform.common.OnSuccessListener;
import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.cache.ApplicationCache;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.utils.MoneyUtils;
import com.vellatec.platform.view.OnClick;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;
import com.vellatec.platform.widget.zoomimageview.PinchImageView;

import company.szkj.core.ABaseActivity;
import company.szkj.core.dailog.SelectedGetChanceDialog;
import company.szkj.gifmaker.ApplicationLL;
import company.szkj.gifmaker.PayToVipActivity;
import company.szkj.gifmaker.R;
import company.szkj.gifmaker.editgif.GifFileUtils;
import company.szkj.gifmaker.user.OnLoadDataListener;
import company.szkj.usersystem.UserSystemUtils;

import java.io.File;

import share2.Share2;

public class ImagePreViewActivity extends ABaseActivity {
	private static final String TAG = "ImagePreViewActivity";
	@ViewInject(R.id.ivImage)
	private PinchImageView ivImage;
	@ViewInject(R.id.tvImagePath)
	private TextView tvImagePath;
	@ViewInject(R.id.tvGifPreviewSD)
	private TextView tvGifPreviewSD;
	@ViewInject(R.id.tvGifPreviewSize)
	private TextView tvGifPreviewSize;
	@ViewInject(R.id.tvImagePathOpen)
	private TextView tvImagePathOpen;

	/**
	 * spentTime counts one-second ticks since the rating screen was opened.
	 */
	private String path;
	private int spentTime = 0;
	private boolean isLook;
	public static final String TASK_TAG_VIDEO = MoneyUtils.getCurTimeInt()
			+ "_look_video";

	private final int LOOPER_COMMENT = 101;
	private final long DEFAULT_TIME = 1000;

	public boolean taskComment;
	public boolean taskVideo;
	/**
	 * Set by the timer from its second tick; freshCommentStatus uses it to tell that a rating
	 * visit is in progress.
	 */
	public boolean isStartPinJia;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_image_finish);
		Intent intent = getIntent();
		path = intent.getStringExtra("image_path");
		isLook = intent.getBooleanExtra("only_look", false);
		initHeaderView();
		setTitleBg(resources.getColor(R.color.theme_color));
		enableBack();
		setTitle(resources.getString(R.string.image_look));
		setRightTitle(resources.getString(R.string.send));

		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				// A bounds-only decode reads width and height without allocating pixels.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				int width = opts.outWidth;
				int height = opts.outHeight;
				//测量中...
				String sizeText = width + "x" + height;
				tvGifPreviewSize.setText(sizeText + "px");
				// 2 表示以KB为单位
				tvGifPreviewSD.setText(GifFileUtils.getFileOrFilesSize(path,
						2) + "KB");
			}
		}

		// Checks run in order, login first and then VIP; only VIP users reach the share.
		tvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userSystemUtils.checkUserLoginStatus(mActivity)) {
					if (!userSystemUtils.checkIsVip()) {
						showNeedVipDialog();
					} else {
						shareFileToOther();
					}
				}
			}
		});
		initWidget(path);
	}

	private void shareFileToOther() {
		try {
			File file = new File(path);
			Uri fileUri;
			// Android 7.0 及以上通过 FileProvider 提供文件 Uri
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				fileUri = FileProvider.getUriForFile(mActivity,
						"company.szkj.gifmaker.fileprovider", file);
			} else {
				fileUri = Uri.fromFile(file);
			}
			new Share2.Builder(mActivity)
					.setContentType("image/*")
					.setShareFileUri(fileUri)
					.setTitle("可以选择你想分享保存的平台").build().shareBySystem();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化项之后操作
	 * 
	 * @param path
	 */
	protected void initWidget(String path) {
		// Broadcasting a media-scan request makes the file visible to gallery apps; non-VIP users
		// see a generic location label instead of the real path.
		try {
			mActivity
					.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.fromFile(new File(path))));
			if (userSystemUtils.checkIsVip()) {
				tvImagePath.setText(resources.getString(R.string.image_path)
						+ path);
			} else {
				tvImagePath.setText(resources.getString(R.string.image_path)
						+ "内部存储");
			}
			File fileBitmap = new File(path);
			Glide.with(mActivity).load(fileBitmap).into(ivImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick({ R.id.tvImagePathOpen, R.id.tvToolsSave })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvToolsSave:
			if (userSystemUtils.checkUserLoginStatus(mActivity)) {
				if (!userSystemUtils.checkIsVip()) {
					showNeedVipDialog();
				} else {
					saveImageToPhone();
				}
			}
			break;
		case R.id.tvImagePathOpen:
			if (userSystemUtils.checkUserLoginStatus(mActivity)) {
				if (!userSystemUtils.checkIsVip()) {
					showNeedVipDialog();
				} else {
					openFolder();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * ThreadTask runs onStart first to show the loading dialog, then saveToPhotoPath in the
	 * background, then onResult to close the dialog and report the boolean result.
	 */
	private void saveImageToPhone() {
		class DoTask extends ThreadTask<Boolean> {

			@Override
			public void onStart() {
				super.onStart();
				LProgressLoadingDialog.initProgressLoadingDialog(mActivity,
						"正在保存...");
			}

			@Override
			public Boolean onDoInBackground() {
				return ApplicationCache.saveToPhotoPath(mActivity, path);
			}

			@Override
			public void onResult(Boolean result) {
				super.onResult(result);
				LProgressLoadingDialog.closeDialog();
				AlertUtil.showShort(mActivity, result ? "保存成功!" : "保存失败！");
			}
		}

		new DoTask().execute();
	}

	/**
	 * Tries a viewer that accepts the resource/folder type; when none resolves, it falls back to a
	 * generic content picker for the same Uri.
	 */
	private void openFolder() {
		Uri uri = Uri.parse(ApplicationCache.getAppCachePath() + File.separator);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "resource/folder");

		if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
			startActivity(intent);
		} else {
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setDataAndType(uri, "*/*");
			startActivity(intent);
		}
	}

	public void showNeedVipDialog() {
		// The offer type comes from config modelType, and is 0 when no config is loaded.
		int showType = ApplicationLL.instance.configInfo != null ? ApplicationLL.instance.configInfo.modelType
				: 0;

		boolean tsakVideo = userSystemUtils.getSpUtils().getBoolean(
				UserSystemUtils.TASK_TAG_VIDEO, false);

		taskComment = userSystemUtils.getSpUtils().getBoolean(
				"task_comment", false);

		// An offer whose task is already done falls back to 0: type 1 with task_comment set, or
		// type 2 with the video flag set, both become 0.
		if ((showType == 1 && taskComment) || (showType == 2 && tsakVideo)) {
			showType = 0;
		}

		String tip = resources
				.getString(userSystemUtils.checkIsOpenVipOld() ? R.string.vip_service_open_again_tip
						: R.string.vip_service_open_tip);

		final int type = showType;
		SelectedGetChanceDialog selectedGetChanceDialog = new SelectedGetChanceDialog();
		selectedGetChanceDialog
				.setOnSelectedMode(new SelectedGetChanceDialog.OnSelectedMode() {
					@Override
					public void setMode(int mode) {
						// Mode 0 opens the payment screen; mode 1 starts the rating flow only for
						// type 1 and does nothing for other types.
						switch (mode) {
						case 0:// 开通Vip
							goActivity(PayToVipActivity.class);
							break;
						case 1:// 获取开通vip机会
							if (type == 1) {
								pingJia();
							}
							break;
						}
					}
				});
		selectedGetChanceDialog.showDialog(mActivity, tip, showType);
		selectedGetChanceDialog.setCancelable(true);
	}

	/**
	 * Handler() binds to the creating thread's looper, here the main thread. Each tick reschedules
	 * itself one second later until stopPingJia removes it. The first tick only moves spentTime
	 * from 0 to 1, so isStartPinJia becomes true on the second tick, about two seconds in.
	 */
	private Handler mRemainSecondsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (spentTime > 0) {
				isStartPinJia = true;
			}
			spentTime += 1;
			mRemainSecondsHandler.sendEmptyMessageDelayed(LOOPER_COMMENT,
					DEFAULT_TIME);
		}
	};

	private void startPingJia() {
		// Resets the count before scheduling the first tick.
		spentTime = 0;
		mRemainSecondsHandler.sendEmptyMessageDelayed(LOOPER_COMMENT,
				DEFAULT_TIME);
	}

	private void stopPingJia() {
		mRemainSecondsHandler.removeMessages(LOOPER_COMMENT);
	}

	public void pingJia() {
		// The timer starts only after the rating screen was launched successfully.
		AppInstallationUtil.pingjiaMyApp(mActivity, new OnSuccessListener() {

			@Override
			public void success(String str) {
				startPingJia();
			}

			@Override
			public void failed(String str) {

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		freshCommentStatus();
	}

	/**
	 * Runs from onResume after returning from the rating screen. The task flag is written before
	 * toBeVipTask is called, so the reward is requested only while the stored flag is unset. Being
	 * away 10 s gives a spentTime near 10, which is enough, while 5 s is not.
	 */
	protected void freshCommentStatus() {
		if (isStartPinJia) {
			isStartPinJia = false;
			stopPingJia();
			// 离开评价至少7秒才算完成评价任务
			taskComment = userSystemUtils.getSpUtils().getBoolean(
					"task_comment", false);
			if (spentTime >= 7 && !taskComment) {
				userSystemUtils.getSpUtils().putBoolean("task_comment", true);

				this.userSystemUtils.toBeVipTask(new OnLoadDataListener() {
					@Override
					public void loadSuccess() {
						new XPopup.Builder(mActivity)
								.asConfirm("温馨提示",
										"恭喜你获得1天Vip试用机会!", new OnConfirmListener() {
											@Override
											public void onConfirm() {
											}
										}).show();
					}
				});
			}
		}
	}
}
