/*
 * Shows a single URL passed in the launching intent in a scrollable text view and offers a toolbar
 * menu to copy it. initViews reads the URL and wires the toolbar's right button to showMoreMenu,
 * which builds the popup once and then reuses it.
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
import com.belreto.pharmacy.support.ui.widget.base.PharmacyToolbar;

public class DevelopWebNotifyActivity extends PharmacyActivity {

    /**
     * The "extra_data" string extra; it is both the displayed text and the value the menu copies.
     */
    private String url;

    // 标题栏
    private PharmacyToolbar toolbar;
    /**
     * Built lazily on the first click and reused after that, so the menu is inflated only once.
     */
    private PopupMenu moreMenu;
    // 内容
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmacy_activity_develop_web_notify);
        CommonStatusBarUtil.setWhiteStatusBar(DevelopWebNotifyActivity.this);

        initViews();
    }

    private void initViews() {
        url = getIntent().getStringExtra("extra_data");

        toolbar = findViewById(R.id.toolbar_develop_web_notify);
        toolbar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });

        contentView = findViewById(R.id.tv_develop_web_notify);
        contentView.setText(url);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void showMoreMenu(View v) {
        if (moreMenu == null) {
            moreMenu = new PopupMenu(DevelopWebNotifyActivity.this, v);
            moreMenu.inflate(R.menu.menu_web_notify_more);
            moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The copy-address item puts the URL on the clipboard as plain text and
                    // returns true; any other item id returns false, leaving the click unhandled.
                    if (item.getItemId() == R.id.item_web_notify_copy_address) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", url));
                        showToast("已经将【地址】拷贝到粘贴板");
                        return true;
                    }
                    return false;
                }
            });
        }

        moreMenu.show();
    }
}
