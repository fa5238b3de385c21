/*
 * Two-way outcome callback: error text, or an untyped success object.
 */
package com.ixtalix.internet.service;

public interface OnResultListener {
    void onError(String message);

    void onSuccess(Object object);
}
