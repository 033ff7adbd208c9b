/*
 * Update prompt. checkThisAppVersion compares the installed version code with the newest one in
 * the application's ConfigInfo and, if the installed one is lower, opens this dialog with that
 * config. showDialog fills the layout from the config and, when updateFlag is 1, hides the cancel
 * button and blocks dismissal. The confirm button opens versionNewestUrl in a browser before
 * closing.
 */
package company.szkj.core;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellatec.platform.utils.BrowserUtil;
import com.vellatec.platform.utils.PkgUtil;
import com.vellatec.platform.widget.dailog.BaseDialog;

import company.szkj.gifmaker.ApplicationLL;
import company.szkj.gifmaker.ConfigInfo;
import company.szkj.gifmaker.R;

public class AppUpdateDialog extends BaseDialog {


    private ConfigInfo configInfo;

    public void showDialog(final Context mContext, ConfigInfo configInfo) {
        // Stored before the layout is built, since showDialog(Context) and its click listener read
        // this field.
        this.configInfo = configInfo;
        showDialog(mContext);
    }

    @Override
    public void showDialog(final Context mContext) {
        init(mContext, R.layout.layout_app_update);
        final Button btnAppUpdateOk = (Button) alertDialog.findViewById(R.id.btnAppUpdateOk);
        final Button btnAppUpdateCancel = (Button) alertDialog.findViewById(R.id.btnAppUpdateCancel);
        final TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tvAppUpdateTitle);
        final TextView tvContent = (TextView) alertDialog.findViewById(R.id.tvAppUpdateContent);
        // Without a config the layout keeps its default text and both buttons stay.
        if (configInfo != null) {
            if (!TextUtils.isEmpty(configInfo.updateContent)) {
                // updateContent is parsed as HTML, so tags in it render as formatting.
                tvContent.setText(Html.fromHtml(configInfo.updateContent));
            }
            // updateFlag 1 forces the update: there is no cancel button and the dialog cannot be
            // cancelled by the user.
            if (configInfo.updateFlag == 1) {
                alertDialog.setCancelable(false);
                btnAppUpdateCancel.setVisibility(View.GONE);
            }
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == btnAppUpdateCancel) {
                    closeLDialog();
                } else if (v == btnAppUpdateOk) {
                    if (!TextUtils.isEmpty(configInfo.versionNewestUrl)) {
                        BrowserUtil.linkToWebSite(mContext,configInfo.versionNewestUrl);
                    }
                    // The dialog closes whether or not a URL was opened.
                    closeLDialog();
                }
            }
        };
        btnAppUpdateCancel.setOnClickListener(onClickListener);
        btnAppUpdateOk.setOnClickListener(onClickListener);
        showDialog();
    }

    public static void checkThisAppVersion(Context mContext) {
        // Skips silently when the application instance or its config is not yet available.
        if (ApplicationLL.instance != null && ApplicationLL.instance.configInfo != null) {
            int version = PkgUtil.getVersionCode(mContext);
            // For example, installed 12 and newest 14 shows the dialog; an equal or higher
            // installed version shows nothing.
            if (version < ApplicationLL.instance.configInfo.versionCodeNewest) {
                AppUpdateDialog appUpdateDialog = new AppUpdateDialog();
                appUpdateDialog.showDialog(mContext,ApplicationLL.instance.configInfo);
            }
        }
    }

}
