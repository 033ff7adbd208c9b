/*
 * Hosts the two-tab home screen and sends media picked through PictureSelector to the GIF tools.
 * At start it begins auto-login, loads the saved GIF settings into SystemConst, and links a
 * RadioGroup to a ViewPager so that a change on either side passes through changeTabTitle and
 * updates the other. onActivityResult gathers the picked paths into mSelected and uses the request
 * code to pick one handler. Each handler reads and checks mSelected, then runs an FFmpeg command,
 * builds a GIF on a background ThreadTask, shows a mode dialog, or starts another screen with the
 * path as an extra. The back key is caught to show an exit dialog that can log out and close every
 * activity.
 */
package company.szkj.gifmaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.vellatec.platform.common.BaseFragment;
import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.common.ViewPagerAdapter;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.utils.AppInstallationUtil;
import com.vellatec.platform.utils.AppManager;
import com.vellatec.platform.utils.BitmapReadUtils;
import com.vellatec.platform.view.ViewInject;
import com.vellatec.platform.widget.dailog.LDialog;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.core.ABaseActivity;
import company.szkj.core.AppUpdateDialog;
import company.szkj.core.FFmpegCommands;
import company.szkj.core.VideoFFmpegUtils;
import company.szkj.gifmaker.editgif.EditGifImageActivity;
import company.szkj.gifmaker.editgif.GifCutSizeActivity;
import company.szkj.gifmaker.editgif.GifFileUtils;
import company.szkj.gifmaker.splitimage.MySpiltImageActivity;
import company.szkj.gifmaker.user.OnLoadDataListener;
import company.szkj.gifmaker.user.SystemConst;
import company.szkj.usersystem.OnNetLoadDataListener;
import company.szkj.usersystem.UserSystemUtils;
import company.szkj.video.SelectedModeDialog;
import company.szkj.video.VideoCutTimeActivity;
import company.szkj.video.VideoEditingPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * userSystemUtils, spUtils, resources, mActivity and pageJumpUtils are used here but not declared
 * in this class, so they are inherited from ABaseActivity.
 */
public class MainActivity extends ABaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    //合成Gif时所选图片的最大高宽比
    public static double maxHeightScale = 0.1;
    @ViewInject(R.id.rgHomeBottom)
    private RadioGroup rgHomeBottom;
    @ViewInject(R.id.rbTab0)
    private RadioButton rbTab0;
    @ViewInject(R.id.rbTab1)
    private RadioButton rbTab1;
    @ViewInject(R.id.vpHome)
    private ViewPager pagerContent;
    private ViewPagerAdapter mViewPagerAdapter;
    /**
     * Index of the current page: 0 for rbTab0 and 1 for rbTab1. Both the radio listener and
     * onPageSelected write it, and addTabFragment uses it as the starting page.
     */
    private int tabIndex;
    /**
     * Becomes true after a VIP expiry notice has been handled: the due-soon toast was shown, or OK
     * was pressed on the expired dialog. While it is true, loadEnd skips the VIP query.
     */
    private boolean isShowTip = false;
    private FragmentHome fragmentHome;
    private FragmentMine fragmentMine;

    @Override
    public void addViewIntoContent() {
        addView(R.layout.activity_main);
        // A progress dialog stays open from loadStart to loadEnd. The VIP status is queried only
        // from loadEnd, so that check always comes after the login attempt has finished.
        userSystemUtils.autoLogin(ApplicationLL.getContext(), spUtils, new OnNetLoadDataListener() {
            @Override
            public void loadStart() {
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, resources.getString(R.string.doInitTip));
            }

            @Override
            public void loadEnd() {
                LProgressLoadingDialog.closeDialog();
                if (!isShowTip) {
                    userSystemUtils.queryVipStatus(new UserSystemUtils.OnQueryVipListener() {
                        @Override
                        public void onVipNotNormal() {
                        }

                        @Override
                        public void onVipDueSoon(String endTimes) {
                            AlertUtil.showLong(mActivity, "会员快要到期了，为了不影响您的使用请尽快续费!");
                            isShowTip = true;
                        }

                        @Override
                        public void onVipDue(String endTimes) {
                            // Only the OK button is handled. It marks the notice as shown, closes
                            // the dialog and opens PayToVipActivity. Any other click leaves
                            // isShowTip false, so a later loadEnd would query and warn again.
                            LDialog.openMessageDialog(false, "购买Vip", "温馨提示", "会员已到期，为了不影响您的使用请尽快续费!", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == R.id.okView) {
                                        isShowTip = true;
                                        LDialog.closeLDialog();
                                        goActivity(PayToVipActivity.class);
                                    }
                                }
                            }, mActivity);
                        }

                        @Override
                        public void onVipNormal(String endTimes) {
                        }
                    });
                }
            }
        });
        // Copies the saved GIF settings into static SystemConst fields that doMergeImageToGif
        // reads later. With nothing saved, the frame width is 500, one frame is shown per second,
        // and the fill mode is 0.
        SystemConst.GIF_FRAME_WIDTH = spUtils.getInt("gif_frame_width", 500);
        SystemConst.GIF_FRAME_ONE_SECOND = spUtils.getFloat("gif_frame_one_second_float", 1);
        SystemConst.GIF_FRAME_FILL_MODE = spUtils.getInt("gif_frame_fill_mode", 0);
        // A tap on a tab records its index, recolours the buttons and moves the pager. A swipe
        // comes back the other way through onPageSelected.
        rgHomeBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rbTab0) {
                    tabIndex = 0;
                } else if (checkedId == R.id.rbTab1) {
                    tabIndex = 1;
                }
                changeTabTitle(tabIndex);
                pagerContent.setCurrentItem(tabIndex);
            }
        });
        // The list order sets the page indices: home is page 0 and mine is page 1. These match the
        // tabIndex values set by the radio listener.
        fragmentHome = new FragmentHome();
        fragmentMine = new FragmentMine();
        List<BaseFragment> tabFragements = new ArrayList<>();
        tabFragements.add(fragmentHome);
        tabFragements.add(fragmentMine);
        addTabFragment(tabFragements);
        //检测App是否有版本更新
        AppUpdateDialog.checkThisAppVersion(mActivity);
    }

    /**
     * 添加Tab数据
     *
     * @param tabFragments
     */
    public void addTabFragment(List<? extends BaseFragment> tabFragments) {
        // A null list sets no adapter and no page listener, so the pager stays empty.
        if (tabFragments != null) {
            mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            for (int i = 0; i < tabFragments.size(); i++) {
                mViewPagerAdapter.appendFragment(tabFragments.get(i));
            }
            // The limit equals the page count. With two pages, both fragments stay created, so
            // switching tabs does not destroy and rebuild either one.
            pagerContent.setOffscreenPageLimit(mViewPagerAdapter.getCount());
            pagerContent.setAdapter(mViewPagerAdapter);
            pagerContent.setCurrentItem(tabIndex);
            // The page listener is added only after the adapter and the first page are set.
            pagerContent.addOnPageChangeListener(new TabLayoutOnPageChangeListener());
        }
    }

    /**
     * 改变Tab标题
     *
     * @param position
     */
    private void changeTabTitle(int position) {
        //每次切换检测一下是否VIP到期
        if (ApplicationLL.instance != null) {
            // Every tab change rechecks whether the logged-in user's VIP has lapsed. The check is
            // skipped while the application instance is null.
            userSystemUtils.sysCheckVipIsLost(ApplicationLL.instance.getLoginUser(), spUtils);
        }
        // Assumes every child of the group is a RadioButton and that child order matches page
        // order. A non-RadioButton child would make the cast fail.
        int childCount = rgHomeBottom.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton tabButton = (RadioButton) rgHomeBottom.getChildAt(i);
            if (i == position) {
                tabButton.setTextColor(resources.getColor(R.color.tab_color_press));
                // Clicking the unchecked button checks it, which fires the radio listener. That
                // listener calls this method a second time. On that pass the button is already
                // checked, a click does not uncheck a RadioButton, and setting the pager to its
                // current page changes nothing, so the chain stops after one round.
                tabButton.performClick();
            } else {
                tabButton.setTextColor(resources.getColor(R.color.tab_color_normal));
            }
        }
    }

    /**
     * 点击事件监听
     *
     * @param v
     */
    @Override
    public void onClick(final View v) {
        // Both text views open an in-app web page. The second argument is used as its title.
        if (v.getId() == R.id.tvUserRegisterWord) {
            //查看用户注册协议
            pageJumpUtils.jumpToH5Web("http://www.app-host.example/AppHtml/gifAppYhzcxy.html", "用户注册协议");
        } else if (v.getId() == R.id.tvUserRegisterYSWord) {
            //查看隐私政策
            pageJumpUtils.jumpToH5Web("http://www.app-host.example/AppHtml/gifAppYscl.html", "隐私政策");
        }
    }

    /**
     * Holds the paths from the most recent picker result, in selection order. It is shared by
     * onActivityResult and all six handlers below, each of which reads only this list.
     */
    List<String> mSelected = new ArrayList<>();

    //====================多图片选择回调结果==========================================
    /**
     * 多图片选择回调结果
     *
     * @param requestCode 请求处理码
     * @param resultCode  回调码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before every result so that paths from an earlier pick never mix with the new
        // one.
        mSelected.clear();
        // 图片、视频、音频选择结果回调
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        // The log lines record every path variant the picker returned, but only one path per item
        // is kept.
        for (LocalMedia media : selectList) {
            Log.i("GIF_LOG", "是否压缩:" + media.isCompressed());
            Log.i("GIF_LOG", "压缩:" + media.getCompressPath());
            Log.i("GIF_LOG", "原图:" + media.getPath());
            Log.i("GIF_LOG", "是否裁剪:" + media.isCut());
            Log.i("GIF_LOG", "裁剪:" + media.getCutPath());
            Log.i("GIF_LOG", "是否开启原图:" + media.isOriginal());
            Log.i("GIF_LOG", "原图路径:" + media.getOriginalPath());
            Log.i("GIF_LOG", "Android Q 特有Path:" + media.getAndroidQToPath());
            Log.i("GIF_LOG", "Size: " + media.getSize());
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // android 10 及以上使用 Android Q 特有Path
                mSelected.add(media.getAndroidQToPath());
            } else {
                // 有裁剪取裁剪路径,否则取原图地址
                if (media.isCut()) {
                    // On Android 10 and above (SDK above P), the Android Q path is always used.
                    // Below that, a cropped item uses its cut path and any other item uses the
                    // original path. The compressed path is logged but never chosen.
                    mSelected.add(media.getCutPath());
                } else {
                    mSelected.add(media.getPath());
                }
            }
        }
        // A handler runs only when at least one path was collected and the result is RESULT_OK. A
        // request code that matches none of the branches does nothing.
        if (mSelected.size() > 0) {
            if (resultCode == RESULT_OK) {
                if (requestCode == 2011) {
                    //图片合成GIF
                    doMergeImageToGif();
                } else if (requestCode == 2019) {
                    //视频转换为Gif
                    videoToGif();
                } else if (requestCode == 2015) {
                    //Gif拆分为图片
                    gifSplitImages();
                } else if (requestCode == 2016) {
                    //Gif反向播放 (简单,直接调用FFmpeg指令)
                    gifToBack();
                } else if (requestCode == 2018) {
                    //GIF图编辑,包括文字、图标、文字颜色、字体、大小、位置,文字特效、文字背景等
                    gifToEdit();
                } else if (requestCode == 2017) {
                    //GIF图片裁剪
                    gifToCut();
                }
            }
        }
    }

    /**
     * GIF图拆分成帧图片
     */
    private void gifSplitImages() {
        // Only the first selected path is used. Any extra items are ignored.
        if (mSelected != null && mSelected.size() >= 1) {
            //[1]--打开Gif路径
            String gifPath = mSelected.get(0);
            if (TextUtils.isEmpty(gifPath)) {
                AlertUtil.showDialogAlert(mActivity, "请先选择需要倒放的Gif!");
            } else {
                // The suffix check is case-sensitive and accepts only ".gif" or ".GIF". A path
                // ending in ".Gif" is rejected as a normal image.
                if (!gifPath.endsWith(".gif") && !gifPath.endsWith(".GIF")) {
                    AlertUtil.showDialogAlert(mActivity, "请先选择Gif动图,不用选择普通图片!");
                } else {
                    //处理拆分存储的位置
                    final String gif_spiltPath = ApplicationLL.getCacheFolderNewRandom("gif_spilt");
                    //进行Gif拆分
                    String[] splitCommand = FFmpegCommands.gifSplitImages(gifPath, gif_spiltPath + File.separator + "split_image%d.jpg");
                    // Frames are written as numbered JPEG files into a new random cache folder,
                    // with FFmpeg filling in the number through the %d in split_image%d.jpg. The
                    // next screen receives the folder path, not a list of files.
                    VideoFFmpegUtils videoFFmpegUtils = new VideoFFmpegUtils(mActivity);
                    // The next screen opens only from loadSuccess, after the command has finished.
                    // Until then the given message is passed to VideoFFmpegUtils along with the
                    // command.
                    videoFFmpegUtils.exeCommends(splitCommand, "正在努力拆分Gif....", new OnLoadDataListener() {
                        @Override
                        public void loadSuccess() {
                            //进入Gif拆分界面
                            Intent intent = new Intent(mActivity, MySpiltImageActivity.class);
                            intent.putExtra("image_path", gif_spiltPath);
                            startActivity(intent);
                        }
                    });
                }
            }
        } else {
            AlertUtil.showDialogAlert(mActivity, "请先选择需要分割的Gif!");
        }
    }

    /**
     * GIF图反向播放（直接调用FFmpeg指令）
     */
    private void gifToBack() {
        if (mSelected != null && mSelected.size() >= 1) {
            //[1]--打开Gif路径
            String gifPath = mSelected.get(0);
            if (TextUtils.isEmpty(gifPath)) {
                AlertUtil.showDialogAlert(mActivity, "请先选择需要倒放的Gif!");
            } else {
                if (!gifPath.endsWith(".gif") && !gifPath.endsWith(".GIF")) {
                    AlertUtil.showDialogAlert(mActivity, "请先选择Gif动图,不用选择普通图片!");
                } else {
                    //[2]--生成随机的保存路径
                    final String savePath = ApplicationLL.getRandomFileName("gifBack.gif");
                    //[3]--进行Gif反转
                    String[] backCommand = FFmpegCommands.videoToBack(gifPath, savePath);
                    // The GIF is fed to the video reverse command. The output goes to a new random
                    // file name built from gifBack.gif. savePath is final because the success
                    // callback reads it to show the result.
                    VideoFFmpegUtils videoFFmpegUtils = new VideoFFmpegUtils(mActivity);
                    videoFFmpegUtils.exeCommends(backCommand, "正在努力倒放Gif....", new OnLoadDataListener() {
                        @Override
                        public void loadSuccess() {
                            //查看倒放后的Gif
                            pageJumpUtils.jumpToOneImage(savePath, false);
                        }
                    });
                }
            }
        } else {
            AlertUtil.showDialogAlert(mActivity, "请先选择需要倒放的Gif!");
        }
    }

    /**
     * GIF图编辑,包括文字、图标、文字颜色、字体、大小、位置,文字特效、文字背景等
     */
    private void gifToEdit() {
        // No processing happens here. The first path is passed under the extra key image_path, and
        // EditGifImageActivity does the editing.
        if (mSelected != null && mSelected.size() >= 1) {
            //[1]--打开Gif路径
            String gifPath = mSelected.get(0);
            if (TextUtils.isEmpty(gifPath)) {
                AlertUtil.showDialogAlert(mActivity, "请先选择需要倒放的Gif!");
            } else {
                if (!gifPath.endsWith(".gif") && !gifPath.endsWith(".GIF")) {
                    AlertUtil.showDialogAlert(mActivity, "请先选择Gif动图,不用选择普通图片!");
                } else {
                    //进入新界面编辑Gif
                    Intent intent = new Intent(mActivity, EditGifImageActivity.class);
                    intent.putExtra("image_path", gifPath);
                    startActivity(intent);
                }
            }
        } else {
            AlertUtil.showDialogAlert(mActivity, "请先选择需要倒放的Gif!");
        }
    }

    /**
     * GIF图尺寸裁剪
     */
    private void gifToCut() {
        // Like gifToEdit, this only checks the path and hands it to GifCutSizeActivity under
        // image_path.
        if (mSelected != null && mSelected.size() >= 1) {
            //[1]--打开Gif路径
            String gifPath = mSelected.get(0);
            if (TextUtils.isEmpty(gifPath)) {
                AlertUtil.showDialogAlert(mActivity, "请先选择需要裁剪的Gif!");
            } else {
                if (!gifPath.endsWith(".gif") && !gifPath.endsWith(".GIF")) {
                    AlertUtil.showDialogAlert(mActivity, "请先选择Gif动图,不用选择普通图片!");
                } else {
                    //进入新界面裁剪尺寸
                    Intent intent = new Intent(mActivity, GifCutSizeActivity.class);
                    intent.putExtra("image_path", gifPath);
                    startActivity(intent);
                }
            }
        } else {
            AlertUtil.showDialogAlert(mActivity, "请先选择需要裁剪的Gif!");
        }
    }

    /**
     * 多张图片合成Gif图
     */
    private void doMergeImageToGif() {
        // The int list size is compared with the frames-per-second setting. At 5 frames per
        // second, 4 images are refused and 5 are accepted. At the default of 1, a single image is
        // enough.
        if (mSelected == null || mSelected.size() < SystemConst.GIF_FRAME_ONE_SECOND) {
            AlertUtil.showDialogAlert(mActivity, "图片太少不满足你选择生成Gif的帧数要求，需要至少" + SystemConst.GIF_FRAME_ONE_SECOND + "张图片！");
        } else {
            // maxHeightScale is static and keeps its value between merges, so it is reset here.
            // That makes 0.1 the floor for each new merge.
            maxHeightScale = 0.1;
            final List<String> pathImages = new ArrayList<>();
            String imagesCacheFolder = ApplicationLL.getCacheFolderNewRandom("mergeImageToGif");
            // A trailing slash is appended so the cache folder string ends with a separator before
            // it is passed to saveJPEGBitmap.
            imagesCacheFolder += "/";
            for (int i = 0; i < mSelected.size(); i++) {
                String imageFilePath = mSelected.get(i);
                try {
                    // Each image is decoded, saved again as a JPEG in the cache folder, and its
                    // new path added in selection order. An exception skips only that image, so
                    // pathImages can end up shorter than mSelected.
                    Bitmap bitmap = BitmapReadUtils.decode2KBitmapFromFile(imageFilePath);
                    String tempPath;
                    // Indices 0 to 9 get a leading zero ("00" to "09") and later ones use the
                    // plain number ("10", "11"). Names up to index 99 are therefore two characters
                    // long and sort as strings in index order.
                    if (i <= 9) {
                        tempPath = GifFileUtils.saveJPEGBitmap(this, bitmap, imagesCacheFolder, "0" + i);
                    } else {
                        tempPath = GifFileUtils.saveJPEGBitmap(this, bitmap, imagesCacheFolder, i + "");
                    }
                    pathImages.add(tempPath);
                    // Height divided by width. A 1080×1920 portrait image gives about 1.78, and a
                    // 1920×1080 landscape image gives 0.5625. The largest ratio over all images is
                    // kept and passed to createGif together with the width setting.
                    double heightScale = ((double) bitmap.getHeight() / bitmap.getWidth());
                    if (maxHeightScale < heightScale) {
                        maxHeightScale = heightScale;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // savePath is computed on the calling thread and made final so the background step and
            // onResult share the same file.
            final String savePath = ApplicationLL.getRandomFileName("gifMerge.gif");
            ThreadTask<String> task = new ThreadTask<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    LProgressLoadingDialog.initProgressLoadingDialog(mActivity, "正在努力合成GIF图片...");
                }

                @Override
                public String onDoInBackground() {
                    // The frame delay in milliseconds is 1000 divided by frames per second, cut
                    // down to an int. At 1 frame per second it is 1000, and at 3 it is 333 (1000/3
                    // = 333.33, truncated).
                    int deleyTimeOneFrame = (int) (1000.0f / (SystemConst.GIF_FRAME_ONE_SECOND));
                    return GifFileUtils.createGif(savePath, pathImages, deleyTimeOneFrame, SystemConst.GIF_FRAME_WIDTH, maxHeightScale, SystemConst.GIF_FRAME_FILL_MODE);
                }

                @Override
                public void onResult(String result) {
                    super.onResult(result);
                    LProgressLoadingDialog.closeDialog();
                    // A null or empty result counts as failure. On success the viewer opens
                    // savePath, not the returned string.
                    if (!TextUtils.isEmpty(result)) {
                        pageJumpUtils.jumpToOneImage(savePath, false);
                    } else {
                        AlertUtil.showDialogAlert(mActivity, "合成失败!");
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * 选择视频转换为Gif
     */
    private void videoToGif() {
        // No file-type check is made here. Only the first selected path is used, and the dialog's
        // choice decides which screen receives it.
        if (mSelected != null && mSelected.size() >= 1) {
            final String videoPath = mSelected.get(0);
            SelectedModeDialog dialog = new SelectedModeDialog();
            dialog.setOnSelectedMode(new SelectedModeDialog.OnSelectedMode() {
                @Override
                public void setMode(int type) {
                    // Mode 1 opens the editing preview and mode 2 opens time trimming. Any other
                    // value does nothing.
                    if (type == 1) {
                        //进入视频编辑预览
                        Intent intent = new Intent(mActivity, VideoEditingPreviewActivity.class);
                        intent.putExtra("video_path", videoPath);
                        startActivity(intent);
                    } else if (type == 2) {
                        //进入视频时长裁剪
                        Intent intent = new Intent(mActivity, VideoCutTimeActivity.class);
                        intent.putExtra("video_path", videoPath);
                        startActivity(intent);
                    }
                }
            });
            dialog.showDialog(mActivity, "温馨提示", 1);
        } else {
            AlertUtil.showDialogAlert(mActivity, "请先选择需要转换的视频!");
        }
    }

    /**
     * 监听Tab页面滑动
     */
    public class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps tabIndex and the radio buttons in step with swipes. The resulting radio change
            // moves the pager to the page it is already on.
            tabIndex = position;
            changeTabTitle(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    //====================关于返回键退出App====================================

    /**
     * 重写返回键,弹出退出提示窗
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never runs. Leaving
        // the app is done only through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出提示窗
     */
    private void showExitDialog() {
        //退出应用程序时调用
        final String okText = resources.getString(R.string.exit_ok_comment);
        final String cancle = resources.getString(R.string.exit_cancel);
        String tip = resources.getString(R.string.exit_tip_comment);
        LDialog.openMessageDialog(okText, cancle, "温馨提示", tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel view is the one that exits: it closes the dialog, clears the login
                // state and finishes all activities. The OK view closes the dialog and opens the
                // app-rating flow.
                switch (v.getId()) {
                    case R.id.cancleView:
                        LDialog.closeLDialog();
                        //退出登录
                        if (ApplicationLL.instance != null) {
                            // The logged-in user and configInfo are cleared before the activities
                            // finish, so nothing kept by the application instance still carries
                            // the old session.
                            ApplicationLL.instance.setLoginUser(null);
                            ApplicationLL.instance.configInfo = null;
                        }
                        //退出程序
                        AppManager.getAppManager().finishAllActivity();
                        break;
                    case R.id.okView:
                        LDialog.closeLDialog();
                        //去评价App
                        AppInstallationUtil.pingjiaMyApp(mActivity);
                        break;
                }
            }
        }, mActivity);
    }

    //====================关于返回键退出App====================================
}
