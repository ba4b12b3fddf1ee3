/*
 * Base presenter that holds its view only weakly and exposes it through a dynamic proxy. Calls on
 * mView after detach or collection do nothing and return null.
 */
package com.ixtavio.overseas.ad.cmn.base.mvp;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BasePresenter<T extends IView> implements IPresenter<T> {
    protected T mView;
    protected WeakReference<T> mWeakRef;

    @Override
    public void attachView(T view) {
        // view must be non-null. The proxy below implements only the interfaces declared directly
        // by the view's class, not inherited ones.
        mWeakRef = new WeakReference<>(view);
        // 代理视图，视图释放后的调用直接忽略
        mView = (T) Proxy.newProxyInstance(
                getClass().getClassLoader(),
                view.getClass().getInterfaces(),
                new ViewInvocationHandler());
    }

    @Override
    public void detachView() {
        if (mWeakRef != null) {
            mWeakRef.clear();
            mWeakRef = null;
        }
    }

    @Override
    public boolean isViewAttached() {
        // True from attachView until detachView, whether or not the referent has been collected.
        return mWeakRef != null;
    }

    private class ViewInvocationHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Reads the field once so a concurrent detachView cannot null it between check and
            // use.
            WeakReference<T> weakRef = mWeakRef;
            if (weakRef != null) {
                T ref = weakRef.get();
                if (ref != null) {
                    return method.invoke(ref, args);
                }
            }
            return null;
        }
    }
}
