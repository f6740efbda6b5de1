// Stand-in for com.just.agentweb.AgentWebUIControllerImplBase (AgentWeb 4.x): the default UI that
// AgentWeb uses to talk to the user (messages as toasts, choices as a list dialog).
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

public class AgentWebUIControllerImplBase {

    protected static final String TAG = "AgentWebUIController";

    private Activity activity;

    void bindActivity(Activity activity) {
        this.activity = activity;
    }

    /** Lets the user pick one of sources; the picked index comes back as Message.what. */
    public void onSelectItemsPrompt(WebView view, String message, String[] sources, final Handler.Callback callback) {
        new AlertDialog.Builder(view.getContext())
                .setTitle(message)
                .setItems(sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.handleMessage(Message.obtain(null, which));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.handleMessage(Message.obtain(null, -1));
                    }
                })
                .show();
    }

    /** from names the part of AgentWeb that reports the message. */
    public void onShowMessage(String message, String from) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
