/*
 * Contract for presenters that bind to and release an IView.
 */
package com.ixtavio.overseas.ad.cmn.base.mvp;

public interface IPresenter<T extends IView> {
    void attachView(T view);

    void detachView();

    boolean isViewAttached();
}
