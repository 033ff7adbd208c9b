/*
 * Runs an FFmpeg argument list through ThreadTask and shows a loading dialog from start to result.
 * The dialog opens in onStart and closes in onResult. A return code of 0 calls
 * listener.loadSuccess; any other code shows a failure alert and never calls the listener.
 */
package company.szkj.core;

import android.app.Activity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.vellatec.platform.common.ThreadTask;
import com.vellatec.platform.utils.AlertUtil;
import com.vellatec.platform.widget.dailog.LProgressLoadingDialog;

import company.szkj.gifmaker.user.OnLoadDataListener;

/**
 * 在子线程执行 FFmpeg 指令
 */
public class VideoFFmpegUtils {

    private Activity mActivity;

    public VideoFFmpegUtils(Activity activity) {
        this.mActivity = activity;
    }

    public void exeCommends(final String[] cmds, final String tip, final OnLoadDataListener listener) {
        new ThreadTask<Integer>() {
            @Override
            public void onStart() {
                LProgressLoadingDialog.initProgressLoadingDialog(mActivity, tip);
            }

            @Override
            public Integer onDoInBackground() {
                // Blocks until the run ends and returns its exit code.
                return FFmpeg.execute(cmds);
            }

            @Override
            public void onResult(Integer result) {
                LProgressLoadingDialog.closeDialog();
                if (result == 0) {
                    listener.loadSuccess();
                } else {
                    AlertUtil.showDialogAlert(mActivity, "处理失败，请稍后再试!");
                }
            }
        }.execute();
    }
}
