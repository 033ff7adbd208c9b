/*
 * A two-choice dialog: showDialog builds the layout through BaseDialog.init, sets the title and
 * wires the preview entry to mode 1 and the cut-time entry to mode 2. Picking an entry closes the
 * dialog and then reports the mode to the listener.
 */
package company.szkj.video;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.vellatec.platform.widget.dailog.BaseDialog;

import company.szkj.gifmaker.R;

/**
 * 选择视频转GIF的方式:1 视频编辑预览,2 视频时长裁剪
 */
public class SelectedModeDialog extends BaseDialog {

    private OnSelectedMode onSelectedMode;

    public interface OnSelectedMode {
        void setMode(int type);
    }

    public void setOnSelectedMode(OnSelectedMode onSelectedMode) {
        this.onSelectedMode = onSelectedMode;
    }

    public void showDialog(Activity mActivity, String title, int type) {
        init(mActivity, R.layout.dialog_selected_mode);
        // The views are looked up on alertDialog, which init prepares, so init has to run first.
        TextView tvModeTitle = alertDialog.findViewById(R.id.tvModeTitle);
        tvModeTitle.setText(title);
        alertDialog.findViewById(R.id.tvModePreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(1);
            }
        });
        alertDialog.findViewById(R.id.tvModeCutTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected(2);
            }
        });
        showDialog();
    }

    /**
     * The dialog closes even when no listener is set; the chosen mode is then dropped.
     */
    private void selected(int mode) {
        closeLDialog();
        if (onSelectedMode != null) {
            onSelectedMode.setMode(mode);
        }
    }
}
