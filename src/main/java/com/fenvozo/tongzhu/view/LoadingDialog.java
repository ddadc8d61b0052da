/*
 * Shows and hides one app-wide loading dialog, kept in a static field and built from the
 * loading_dialog layout.
 */
package com.fenvozo.tongzhu.view;

import android.app.AlertDialog;
import android.content.Context;

import com.fenvozo.tongzhu.R;

public class LoadingDialog {
    private static AlertDialog mLoadingDialog;

    public static void show(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Each call overwrites the field, so dismiss closes only the dialog from the latest show.
        mLoadingDialog = builder.show();
        mLoadingDialog.setContentView(R.layout.loading_dialog);
        mLoadingDialog.show();
    }

    public static void dismiss() {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }
}
