package com.belreto.pharmacy.mvp.contract;

import com.company.common.base.CommonPresenter;
import com.company.common.base.CommonView;

public class MainContract {

/**
 * Adds no callbacks beyond those inherited from CommonView.
 */
public interface View extends CommonView {

}

/**
 * Declares no requests; only fixes the view type to MainContract.View.
 */
public static class Presenter extends CommonPresenter<MainContract.View> {

}
}
