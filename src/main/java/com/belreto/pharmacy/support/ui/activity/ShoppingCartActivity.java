/*
 * Hosts the cart screen: it sets the layout and status bar, then places a cart fragment into the
 * fl_shopping_car container.
 */
package com.belreto.pharmacy.support.ui.activity;

import android.os.Bundle;

import com.company.common.utils.CommonStatusBarUtil;
import com.belreto.pharmacy.support.R;
import com.belreto.pharmacy.support.base.PharmacyActivity;
import com.belreto.pharmacy.support.mvp.contract.ShoppingCartContract;
import com.belreto.pharmacy.support.ui.fragment.MainCartFragment;

public class ShoppingCartActivity extends PharmacyActivity<ShoppingCartContract.Presenter> implements ShoppingCartContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmacy_activity_shopping_cart);

        CommonStatusBarUtil.setStatusBarView(this, null);
        CommonStatusBarUtil.setLightStatusBar(this);

        // The bundle tags the fragment with this activity's simple class name under "extra_from".
        Bundle bundle = new Bundle();
        bundle.putString("extra_from", ShoppingCartActivity.class.getSimpleName());
        showFragment(R.id.fl_shopping_car, MainCartFragment.newInstance(bundle));
    }
}
