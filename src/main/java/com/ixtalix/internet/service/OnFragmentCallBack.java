/*
 * Callback that hands a single untyped message object to its implementer.
 */
package com.ixtalix.internet.service;

public interface OnFragmentCallBack {
    void onCallBack(Object callBackMessage);
}
