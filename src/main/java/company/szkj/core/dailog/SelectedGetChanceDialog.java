/*
 * Shows a dialog asking the user to open VIP or earn it through a task, then closes itself and
 * reports the choice through OnSelectedMode.
 */
package company.szkj.core.dailog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vellatec.platform.widget.dailog.BaseDialog;

import company.szkj.gifmaker.R;

/**
 * 开通VIP或做任务获取VIP的选择框
 * showType：0 只能开通VIP，1 可去评价获取，2 可看视频获取
 */
public class SelectedGetChanceDialog extends BaseDialog {

    public interface OnSelectedMode {
        void setMode(int mode);
    }

    private OnSelectedMode onSelectedMode;

    public void setOnSelectedMode(OnSelectedMode onSelectedMode) {
        this.onSelectedMode = onSelectedMode;
    }

    public void showDialog(Activity activity, String tip, int showType) {
        init(activity, R.layout.dialog_selected_get_chance);
        TextView tvTip = alertDialog.findViewById(R.id.tvGetChanceTip);
        TextView tvOpenVip = alertDialog.findViewById(R.id.tvGetChanceOpenVip);
        TextView tvTask = alertDialog.findViewById(R.id.tvGetChanceTask);
        tvTip.setText(tip);
        // Only showType 1 or 2 makes the task button visible and sets its text; 0 or any other
        // value leaves it as the layout defines it.
        if (showType == 1 || showType == 2) {
            tvTask.setText(showType == 1 ? "去评价获取1天VIP" : "看视频获取VIP");
            tvTask.setVisibility(View.VISIBLE);
        }
        tvOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(0);
            }
        });
        tvTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both task kinds report mode 1, so the caller must keep showType to know whether
                // review or video was chosen.
                select(1);
            }
        });
        showDialog();
    }

    private void select(int mode) {
        // The dialog is closed before the callback runs; with no listener set, a click only closes
        // it.
        closeLDialog();
        if (onSelectedMode != null) {
            onSelectedMode.setMode(mode);
        }
    }
}
