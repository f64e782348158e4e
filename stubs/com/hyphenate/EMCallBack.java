// Stand-in for the Hyphenate chat SDK (not served): a send status callback.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
