package com.belreto.pharmacy.support.mvp.contract;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;

public class InvoiceInfoContract {

/**
 * Declares nothing beyond CommonView; InvoiceInfoContract.Presenter is bound to it.
 */
public interface View extends CommonView {
}

/**
 * Presenter for InvoiceInfoContract.View; it sends no requests of its own.
 */
public static class Presenter extends CommonPresenter<InvoiceInfoContract.View> {
}
}
