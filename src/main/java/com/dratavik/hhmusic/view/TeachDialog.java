/*
 * Shows the view_teach_dialog layout. Its OK view only dismisses, and the dismiss listener tells
 * the TeachListener, so the button, the back key or any other dismissal reaches the listener.
 */
package com.dratavik.hhmusic.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dratavik.hhmusic.R;

/** First-run guide of the recording page; closing it ("知道了" or back) tells the TeachListener. */
public class TeachDialog extends Dialog {

    public TeachDialog(Context context, int theme, final TeachListener listener) {
        super(context, theme);
        setContentView(R.layout.view_teach_dialog);
        findViewById(R.id.view_teach_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through dismiss lets the single dismiss listener cover the button as well.
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onTeachNoop();
            }
        });
    }
}
