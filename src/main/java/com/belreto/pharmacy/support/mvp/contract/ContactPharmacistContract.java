package com.belreto.pharmacy.support.mvp.contract;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;

public class ContactPharmacistContract {

/**
 * View contract with no methods beyond CommonView.
 */
public interface View extends CommonView {
}

/**
 * Adds nothing to CommonPresenter beyond binding it to ContactPharmacistContract.View.
 */
public static class Presenter extends CommonPresenter<ContactPharmacistContract.View> {
}
}
