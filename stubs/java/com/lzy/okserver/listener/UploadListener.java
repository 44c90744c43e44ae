// Stand-in for okserver's UploadListener (com.lzy.okserver.listener): parseNetworkResponse runs
// on the upload thread, the others on the main thread.
package com.lzy.okserver.listener;

import com.lzy.okserver.upload.UploadInfo;

import okhttp3.Response;

public abstract class UploadListener<T> {

    /**
     * Not called: the stand-in reports no progress.
     */
    public abstract void onProgress(UploadInfo uploadInfo);

    public abstract void onFinish(T t);

    public abstract void onError(UploadInfo uploadInfo, String errorMsg, Exception e);

    public abstract T parseNetworkResponse(Response response) throws Exception;
}
