/*
 * Result hooks for one request; both default to doing nothing.
 */
package com.pelmevan.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
