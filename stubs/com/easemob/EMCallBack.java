/* Stand-in for the Easemob chat SDK's EMCallBack (the chat service can't be had): how a chat call
 * reports back; it may run on a background thread. */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    /** progress in percent. */
    void onProgress(int progress, String status);
}
