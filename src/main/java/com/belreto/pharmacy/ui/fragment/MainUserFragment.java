/*
 * Shows the user tab: the masked phone number, referral code, order-count badges, app version,
 * customer service phone and logout. initViews binds the views and attaches click handlers. Each
 * visibility change asks the presenter for user info and order counts, which arrive through
 * showUserInfo and showOrderNum. The referral-code row depends on shared state: its text view
 * stays empty until showUserInfo fills it, and the row's click handler reads that text to decide
 * whether entry is still allowed. Layout sizing is tuned through the AndroidAutoSize CustomAdapt
 * hooks.
 */
package com.belreto.pharmacy.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.company.common.ui.widget.bgabadge.BGABadgeTextView;
import com.company.common.utils.EmptyUtils;
import com.company.common.utils.permission.PermissionDialogUtil;
import com.company.common.utils.permission.PermissonDialogCallback;
import com.belreto.pharmacy.R;
import com.belreto.pharmacy.mvp.contract.MainUserContract;
import com.belreto.pharmacy.support.base.PharmacyFragment;
import com.belreto.pharmacy.support.bean.OrderStatus;
import com.belreto.pharmacy.support.network.bean.response.OrderNumResponse;
import com.belreto.pharmacy.support.network.bean.response.UserInfoResponse;
import com.belreto.pharmacy.support.ui.activity.OrderListActivity;
import com.belreto.pharmacy.support.ui.widget.PharmacyActionButton;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyButton;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyEditText;
import com.belreto.pharmacy.support.utils.AutoSizeUtils;
import com.belreto.pharmacy.support.utils.PharmacyStringUtils;
import com.belreto.pharmacy.support.utils.arouter.PharmacyARouter;
import com.belreto.pharmacy.ui.activity.AddressManagerActivity;
import com.belreto.pharmacy.ui.activity.LoginActivity;
import com.belreto.pharmacy.ui.activity.UserInfoActivity;
import com.belreto.pharmacy.utils.PharmacyClickUtil;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import site.telvatix.dialog.ui.widget.ActionButton;

/**
 * 我的Fragment
 */
public class MainUserFragment extends PharmacyFragment<MainUserContract.Presenter> implements MainUserContract.View, CustomAdapt {

    private ImageView headImage; // 头像
    private TextView phoneText; // 电话号
    private RelativeLayout phoneLayout;

    private BGABadgeTextView allOrderBadge; // 全部订单
    private BGABadgeTextView waitPayBadge; // 待支付
    private BGABadgeTextView waitSendBadge; // 待发货
    private BGABadgeTextView waitReceiveBadge; // 待收货

    private RelativeLayout positionLayout; // 地址管理

    private RelativeLayout recommendCodeLayout; // 推荐码
    private TextView recommendCodeText;
    private ImageView recommendCodeNextIcon;

    private TextView versionText;

    private PharmacyButton logoutButton;
    private TextView customerServiceTelText; //客服电话


    @Override
    public boolean isBaseOnWidth() {
        // Returning false makes AndroidAutoSize adapt this screen by height instead of width,
        // using getSizeInDp as the design height in dp.
        return false;
    }

    @Override
    public float getSizeInDp() {
        // The design height comes from AutoSizeUtils.getStatusBarOffset rather than a fixed
        // number.
        return AutoSizeUtils.getStatusBarOffset();
    }

    @Override
    public void initViews() {

        phoneLayout = findView(R.id.rl_main_user_phone);
        phoneText = findView(R.id.tv_main_user_phone);
        headImage = findView(R.id.iv_main_user_head);

        allOrderBadge = findView(R.id.tv_main_user_all_order);
        waitPayBadge = findView(R.id.tv_main_user_wait_pay);
        waitSendBadge = findView(R.id.tv_main_user_wait_send_goods);
        waitReceiveBadge = findView(R.id.tv_main_user_wait_receive_goods);

        positionLayout = findView(R.id.rl_main_user_position);

        recommendCodeText = findView(R.id.tv_main_user_recommend_code);
        recommendCodeNextIcon = findView(R.id.iv_main_user_recommend_code_next_icon);
        // The arrow stays hidden until showUserInfo finds no referral code, so it appears only
        // while a code can still be entered.
        recommendCodeNextIcon.setVisibility(View.GONE);
        recommendCodeLayout = findView(R.id.rl_main_user_recommend_code);

        versionText = findView(R.id.tv_main_user_version);

        logoutButton = findView(R.id.btn_main_user_logout);

        headImage.setOnClickListener(v -> {
            // Each tap passes the head image and the activity to
            // PharmacyClickUtil.bindDevelopEntryClick.
            PharmacyClickUtil.bindDevelopEntryClick(headImage, getCommonActivity());
        });

        // The four order badges open the same order list and differ only in their
        // "extra_order_status" value: ALL, NotPay, NotSend and SendYet.
        allOrderBadge.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), OrderListActivity.class);
            intent.putExtra("extra_order_status", OrderStatus.ALL);
            startActivity(intent);
        });
        waitPayBadge.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), OrderListActivity.class);
            intent.putExtra("extra_order_status", OrderStatus.NotPay);
            startActivity(intent);
        });
        waitSendBadge.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), OrderListActivity.class);
            intent.putExtra("extra_order_status", OrderStatus.NotSend);
            startActivity(intent);
        });
        waitReceiveBadge.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), OrderListActivity.class);
            intent.putExtra("extra_order_status", OrderStatus.SendYet);
            startActivity(intent);
        });

        phoneLayout.setOnClickListener(v -> {
            openActivity(UserInfoActivity.class);
        });
        positionLayout.setOnClickListener(v -> {
            openActivity(AddressManagerActivity.class);
        });

        recommendCodeLayout.setOnClickListener(v -> {
            // A referral code that is already set cannot be changed
            if (EmptyUtils.isNotEmpty(recommendCodeText.getText().toString())) {
                return;
            }
            PharmacyActionButton dialog = new PharmacyActionButton(getCommonActivity());
            dialog.setTitleText("推荐码");
            dialog.initView(R.layout.action_button_main_user_recommend);
            dialog.setLeftButton("取消", null);
            // Once the input passes both checks, the code and the dialog itself are passed to
            // presenter.setReferralCode.
            dialog.setRightButton("确定", false, confirmView -> {
                PharmacyEditText editText = dialog.findViewById(R.id.et_main_user_recommend_dialog_input);
                // Input with spaces is rejected first. Empty input or input shorter than six
                // characters is rejected next: "12345" is refused, while "123456" goes on to the
                // presenter.
                if (editText.containsSpace()) {
                    showToast("推荐码不能包含空格");
                    return;
                }
                String referralCode = editText.getText().toString();
                if (TextUtils.isEmpty(referralCode) || referralCode.length() < 6) {
                    showToast("请输入6位推荐码");
                    return;
                }
                presenter.setReferralCode(dialog, referralCode);
            });
            dialog.show();
        });

        logoutButton.setOnClickListener(v -> {
            ActionButton dialog = new PharmacyActionButton(getContext());
            dialog.setTitleText("提示");
            dialog.setMessage("您是否确定退出登录？");
            dialog.setLeftButton("取消", null);
            // Confirming first navigates to login and then finishes every activity other than
            // LoginActivity.
            dialog.setRightButton("退出", confirmView -> {
                PharmacyARouter.getInstance().navigateToLogin();
                ActivityUtils.finishOtherActivities(LoginActivity.class);
            });
            dialog.show();
        });

        // The label is "V" followed by the version name, for example "V1.2.0" for version name
        // 1.2.0. Tapping the row asks the presenter to check the app version.
        versionText.setText("V" + AppUtils.getAppVersionName());
        findView(R.id.rl_main_user_version).setOnClickListener(v ->
                presenter.checkAppVersion()
        );

        customerServiceTelText = findView(R.id.tvCustomerServiceTel_fragment_main_user);
        customerServiceTelText.setOnClickListener((view) -> {
            ActionButton dialog = new PharmacyActionButton(getContext());
            dialog.setTitleText("客服电话");
            // The dialog shows the number taken from the text view, and callPhone dials that same
            // text.
            dialog.setMessage(customerServiceTelText.getText().toString());
            dialog.setLeftButton("取消", null);
            dialog.setRightButton("拨打", confirmView -> {
                callPhone();
            });
            dialog.show();

        });
    }

    @Override
    public void loadIfVisible(boolean isFirstVisible) {
        super.loadIfVisible(isFirstVisible);
        // Each visibility change reloads both the user info (showing loading only the first time the
        // tab is visible) and the order counts.
        presenter.loadUserInfo(isFirstVisible);
        presenter.loadOrderNum();
    }

    @SuppressLint("WrongConstant")
    private void callPhone() {
        // Requests CALL_PHONE at runtime. When it is granted, PhoneUtils.call places a call to the
        // number shown in customerServiceTelText.
        PermissionUtils.permission(Manifest.permission.CALL_PHONE)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    @SuppressLint({"CheckResult", "MissingPermission"})
                    public void onGranted(List<String> permissionsGranted) {
                        PhoneUtils.call(customerServiceTelText.getText().toString());
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // On denial, a dialog points the user to the app's settings. Confirming
                        // runs callPhone again, which requests the permission anew; cancelling
                        // does nothing.
                        PermissionDialogUtil.showAppDetailsPermissionDialog(getCommonActivity(), "您未开启拨打电话的权限，请前去设置。", new PermissonDialogCallback() {
                            @Override
                            public void onConfirm() {
                                callPhone();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                })
                .request();
    }

    @Override
    public void showUserInfo(boolean success, UserInfoResponse response) {
        // A failed call or missing data leaves the values already on screen unchanged.
        if (!success || response.data == null) {
            return;
        }
        UserInfoResponse.DataBean data = response.data;
        if (null != data) {
            // The phone number is shown with its middle digits masked by
            // PharmacyStringUtils.maskMiddleDigits.
            phoneText.setText(PharmacyStringUtils.maskMiddleDigits(data.phone_num));
            // With no code on record, the arrow shows and the text is greyed but its content is
            // left unchanged, so the row's click handler still allows entry. With a code, it is
            // shown in dark text and the arrow is hidden, after which taps on the row are ignored.
            if (EmptyUtils.isEmpty(data.referral_code)) {
                recommendCodeNextIcon.setVisibility(View.VISIBLE);
                recommendCodeText.setTextColor(loadColor(R.color.pharmacy_font_a1a4b2));
            } else {
                recommendCodeText.setText(data.referral_code);
                recommendCodeText.setTextColor(loadColor(R.color.pharmacy_font_0f0d18));
                recommendCodeNextIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showOrderNum(boolean success, OrderNumResponse response) {
        if (!success || response.data == null) {
            return;
        }
        OrderNumResponse.DataBean data = response.data;
        if (null != data) {
            // Only the unpaid, waiting-to-send and already-sent badges receive counts; the
            // all-orders badge is not touched here.
            waitPayBadge.showBadge(data.unpay);
            waitSendBadge.showBadge(data.wait_send);
            waitReceiveBadge.showBadge(data.already_send);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_user;
    }
}
