/*
 * Lets the user edit their delivery address. onCreate asks the presenter for the address list, and
 * onAddressListLoaded fills the consignee, phone, location and detail fields from the first
 * record, which becomes the userAddress object that later steps change in place. Tapping the
 * location row opens AddressLocateActivity for a result and swaps in the picked location while
 * keeping the loaded address_id. The submit button checks the fields, copies them into userAddress
 * and passes it to presenter.saveAddress. onAddressSaved closes the screen after a successful
 * save, while failed loads and saves leave the screen as it is.
 */
package com.belreto.pharmacy.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.company.common.utils.CommonStatusBarUtil;
import com.company.common.utils.EmptyUtils;
import com.belreto.pharmacy.R;
import com.belreto.pharmacy.mvp.contract.AddressManagerContract;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;
import com.belreto.pharmacy.support.network.bean.response.UserAddressEntity;
import com.belreto.pharmacy.support.network.bean.response.UserAddressListResponse;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyButton;
import com.belreto.pharmacy.support.ui.widget.base.PharmacyEditText;

import rx_activity_result2.RxActivityResult;

public class AddressManagerActivity extends PharmacyActivity<AddressManagerContract.Presenter> implements AddressManagerContract.View {

    /**
     * 收货人姓名、电话输入框
     */
    private RelativeLayout consigneeLayout, phoneLayout;
    private PharmacyEditText consigneeEdit, phoneEdit;
    /**
     * 详细地址输入框
     */
    private RelativeLayout detailAddressLayout;
    private PharmacyEditText detailAddressEdit;
    /**
     * 收货位置文本
     */
    private TextView receiveAddressTopText,receiveAddressBottomText;
    /**
     * 收货位置
     */
    private RelativeLayout receiveAddressLayout;
    /**
     * 提交按钮
     */
    private PharmacyButton submitButton;

    /**
     * Address being edited; it stays null until a list load delivers a non-null first record, and
     * the picker and submit handlers both write into this object.
     */
    private UserAddressEntity userAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_address_manager);

        receiveAddressTopText = findViewById(R.id.tv_address_manager_receive_address_top);
        receiveAddressBottomText = findViewById(R.id.tv_address_manager_receive_address_bottom);

        CommonStatusBarUtil.setDefaultStatusBar(this);

        consigneeLayout = findViewById(R.id.rl_address_manager_consignee);
        consigneeEdit = findViewById(R.id.et_address_manager_consignee);
        consigneeLayout.setOnClickListener(v -> consigneeEdit.requestFocus());

        phoneLayout = findViewById(R.id.rl_address_manager_phone);
        phoneEdit = findViewById(R.id.et_address_manager_phone);
        phoneLayout.setOnClickListener(v -> phoneEdit.requestFocus());

        receiveAddressLayout = findViewById(R.id.rl_address_manager_receive_address);
        receiveAddressLayout.setOnClickListener(v -> {

            // Without a loaded address there is no address_id to carry over, so the tap retries
            // the list load instead of opening the picker.
            if(userAddress == null){

                presenter.loadAddressList();
                return;
            }

            RxActivityResult.on(this).startIntent(new Intent(getCommonActivity(),AddressLocateActivity.class))
                    .subscribe(result -> {

                        // A cancelled return or one without data leaves the current selection and
                        // the displayed text untouched.
                        if(result.data() != null && result.resultCode() == Activity.RESULT_OK){

                            UserAddressEntity userAddressEntity = (UserAddressEntity) result.data().getSerializableExtra("extra_address");
                            if(userAddressEntity == null) {

                                return;
                            }

                            receiveAddressTopText.setText(userAddressEntity.location_name);
                            // The second line changes only when the picked location_address is
                            // non-empty.
                            if(!TextUtils.isEmpty(userAddressEntity.location_address)) {
                                receiveAddressBottomText.setText(userAddressEntity.location_address);
                                receiveAddressBottomText.setVisibility(View.VISIBLE);
                            }

                            // The picked entity replaces userAddress as a whole, so the loaded id
                            // is kept first and written onto the new object, and the save still
                            // carries the existing record's id.
                            String id = userAddress.address_id;
                            userAddress = userAddressEntity;
                            userAddress.address_id = id;

                        }
                    });

        });

        detailAddressLayout = findViewById(R.id.rl_address_manager_detail_address);
        detailAddressEdit = findViewById(R.id.et_address_manager_detail_address);
        detailAddressLayout.setOnClickListener(v -> detailAddressEdit.requestFocus());

        submitButton = findViewById(R.id.btn_address_manager);
        submitButton.setOnClickListener(v -> {

            String consignee = consigneeEdit.getTextString();
            String phone = phoneEdit.getTextString();
            // The location check below reads the displayed top text, not userAddress, so a
            // location shown from the loaded record counts as already chosen.
            String receiveAddress = receiveAddressTopText.getText().toString();
            String detailAddress = detailAddressEdit.getTextString();

            if(TextUtils.isEmpty(consignee)) {

                showToast("请输入收货人");
                consigneeEdit.requestFocus();
                return;
            }
            // Only the length is checked: exactly 11 characters passes, and a 10- or 12-character
            // entry is rejected, with a null string counted as length 0.
            if(StringUtils.length(phone) != 11) {

                showToast("请输入正确的手机号");
                phoneEdit.requestFocus();
                return;
            }
            if(TextUtils.isEmpty(receiveAddress)){
                showToast("请选择收货地址");
                return;
            }
            if(TextUtils.isEmpty(detailAddress)) {
                showToast("请输入详细地址");
                detailAddressEdit.requestFocus();
                return;
            }

            // Only name, phone and detail text are written here; the location fields already come
            // from the loaded record or the last picked location.
            userAddress.receive_name = consignee;
            userAddress.receive_phone = phone;
            userAddress.detail_address = detailAddress;

            presenter.saveAddress(userAddress);

        });

        presenter.loadAddressList();

    }

    @Override
    public void onAddressListLoaded(boolean success, UserAddressListResponse userAddressList) {

        // Failures and empty lists return silently, so the form stays blank and the location row
        // falls back to reloading when tapped.
        if(!success) {

            return;
        }

        if(userAddressList.data == null || EmptyUtils.isEmpty(userAddressList.data.records)) {

            return;
        }

        // Only the first record is used, and it becomes the object that later picks and the save
        // build on.
        userAddress = userAddressList.data.records.get(0);

        if(userAddress == null) {

            return;
        }

        consigneeEdit.setText(userAddress.receive_name);
        phoneEdit.setText(userAddress.receive_phone);
        receiveAddressTopText.setText(userAddress.location_name);
        // As with the picker result, the second location line is shown only when location_address
        // is non-empty; otherwise it keeps its layout visibility.
        if(!TextUtils.isEmpty(userAddress.location_address)) {

            receiveAddressBottomText.setVisibility(View.VISIBLE);
            receiveAddressBottomText.setText(userAddress.location_address);
        }
        detailAddressEdit.setText(userAddress.detail_address);

    }

    @Override
    public void onAddressSaved(boolean success, PharmacyApiResponse apiResponse) {

        if(!success) {

            return;
        }

        // Reached only on success, since a failed save returns early above and leaves the form
        // open for another try.
        showToast("恭喜您，地址修改成功");
        finish();

    }
}
