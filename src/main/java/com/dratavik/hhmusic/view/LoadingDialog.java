/*
 * Wraps a themed dialog around the view_loading_dialog layout and keeps its message text and
 * progress bar so callers can change them after construction. The message row starts hidden and
 * appears on the first setMessage, and setMax or setProgress makes the bar visible. Touches
 * outside do not close it, and setBackCancelable decides whether the back key does.
 */
package com.dratavik.hhmusic.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratavik.hhmusic.R;

/** Busy dialog: a spinner, an optional message and, once a maximum is set, a progress bar. */
public class LoadingDialog extends Dialog {

    private final TextView messageText;
    private final ProgressBar progressBar;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.view_loading_dialog);
        setCanceledOnTouchOutside(false);
        messageText = (TextView) findViewById(R.id.view_loading_text);
        progressBar = (ProgressBar) findViewById(R.id.view_loading_bar);
        // Hidden until a message is set, so the two-argument constructor gives a dialog with no
        // text row.
        messageText.setVisibility(View.GONE);
    }

    public LoadingDialog(Context context, int theme, String message) {
        this(context, theme);
        setMessage(message);
    }

    public void setMessage(String message) {
        messageText.setText(message);
        // Setting any message, even an empty one, shows the row again; setTextVisible(false) can
        // hide it afterwards.
        messageText.setVisibility(View.VISIBLE);
    }

    public void setTextVisible(boolean visible) {
        messageText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the dialog with this message */
    public void showMessage(String message) {
        setMessage(message);
        show();
    }

    /** Same as showMessage */
    public void showWithText(String message) {
        showMessage(message);
    }

    public void setMax(int max) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
    }

    /** Whether the back key closes the dialog */
    public void setBackCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }
}
