/*
 * Shows the details of one network call record passed in the launching intent and lets the user
 * copy parts of it to the clipboard. onCreate sets the layout and status bar, then initViews reads
 * the NetworkNotifyBean, joins its content lines into copyText, shows that text in a scrollable
 * view and hooks the toolbar's right button to the menu. showMoreMenu builds the popup once and
 * reuses it; each of its four items puts one value on the clipboard and confirms with a toast.
 */
package com.belreto.pharmacy.support.ui.activity.develop;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.company.common.utils.CommonStatusBarUtil;
import com.belreto.pharmacy.support.R;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.bean.NetworkNotifyBean;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyToolbar;

public class DevelopNetworkNotifyActivity extends PharmacyActivity {

    /**
     * Read from the "extra_data" extra in initViews; its content, url, requestParam and
     * responseParam are the values the menu copies.
     */
    private NetworkNotifyBean notifyBean;

    // 标题栏
    private PharmacyToolbar toolbar;
    /**
     * Created on the first toolbar click and kept, so later clicks show the same menu instead of
     * inflating a new one.
     */
    private PopupMenu moreMenu;
    // 内容
    private TextView contentView;
    /**
     * The joined content text; it is both what the view displays and what the copy-all item
     * copies, so the two always match.
     */
    private String copyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmacy_activity_develop_network_notify);
        CommonStatusBarUtil.setWhiteStatusBar(DevelopNetworkNotifyActivity.this);

        initViews();
    }

    private void initViews() {
        notifyBean = (NetworkNotifyBean) getIntent().getSerializableExtra("extra_data");

        toolbar = findViewById(R.id.toolbar_develop_network_notify);
        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });

        // Each content line is followed by a newline, so ["a", "b"] becomes "a\nb\n", ending with
        // a line break.
        StringBuilder builder = new StringBuilder();
        for (String str : notifyBean.content) {
            builder.append(str + "\n");
        }
        copyText = builder.toString();

        contentView = findViewById(R.id.tv_develop_network_notify);
        contentView.setText(copyText);
        // Lets the TextView scroll its own text when the content is taller than the view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void showMoreMenu(View v) {
        if (moreMenu == null) {
            moreMenu = new PopupMenu(DevelopNetworkNotifyActivity.this, v);
            moreMenu.inflate(R.menu.menu_network_notify_more);
            moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Each recognised item copies one value as plain text and returns true to mark
                    // the click handled; an unknown id returns false.
                    if (item.getItemId() == R.id.item_network_notify_copy_all) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", copyText));
                        showToast("已经将【所有】拷贝到粘贴板");
                        return true;
                    } else if (item.getItemId() == R.id.item_network_notify_copy_address) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", notifyBean.url));
                        showToast("已经将【地址】拷贝到粘贴板");
                        return true;
                    } else if (item.getItemId() == R.id.item_network_notify_copy_request) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", notifyBean.requestParam));
                        showToast("已经将【入参】拷贝到粘贴板");
                        return true;
                    } else if (item.getItemId() == R.id.item_network_notify_copy_response) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", notifyBean.responseParam));
                        showToast("已经将【出参】拷贝到粘贴板");
                        return true;
                    }
                    return false;
                }
            });
        }

        moreMenu.show();
    }

}
