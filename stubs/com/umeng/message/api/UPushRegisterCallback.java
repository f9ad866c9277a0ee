// Stand-in for the push SDK (no registry serves it): the register callback interface the app implements.
package com.umeng.message.api;

public interface UPushRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorDesc);
}
