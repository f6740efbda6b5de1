package com.belreto.pharmacy.support.mvp.contract;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;

public class GoodsDetailTopContract {

/**
 * Declares nothing beyond CommonView; GoodsDetailTopContract.Presenter is bound to it.
 */
public interface View extends CommonView {
}

/**
 * Presenter for GoodsDetailTopContract.View; it sends no requests of its own.
 */
public static class Presenter extends CommonPresenter<GoodsDetailTopContract.View> {
}
}
