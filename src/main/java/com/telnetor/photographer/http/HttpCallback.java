/*
 * Receives the lifecycle events of one OKHttps post request.
 */
package com.telnetor.photographer.http;

public interface HttpCallback {

    void onBefore();

    public void onSuccess(HttpBean httpBean);

    public void onFailure(HttpBean httpBean);

    public void onAfter();
}
