/*
 * A dialog whose only content is a spinner, in a window with no title and a transparent
 * background.
 */
package com.torravo.travel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中提示：透明背景上的一个转圈
 */
public class SimpleLoadingDialog extends Dialog {

    public SimpleLoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
    }
}
