package com.company.common.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVP 中 Presenter 的基类。View 在 attachView 和 detachView 之间可用，其余时间 getView() 为 null
 */
public class CommonPresenter<V extends CommonView> {

    private V view;

    public V getView() {
        return view;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * Makes the presenter that the owner's class names as generic argument somewhere up its
     * superclass chain, e.g. MainActivity extends PharmacyActivity&lt;MainContract.Presenter&gt;.
     * Owners extended raw name none and get null.
     */
    static CommonPresenter create(Class<?> ownerClass) {
        for (Class<?> c = ownerClass; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (argument instanceof Class && CommonPresenter.class.isAssignableFrom((Class<?>) argument)) {
                    try {
                        return (CommonPresenter) ((Class<?>) argument).getDeclaredConstructor().newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create " + argument, e);
                    }
                }
            }
        }
        return null;
    }
}
