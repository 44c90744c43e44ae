// Stand-in for okserver's UploadInfo (com.lzy.okserver.upload): the upload task an answer is for.
package com.lzy.okserver.upload;

public class UploadInfo {
    public final String taskKey;

    public UploadInfo(String taskKey) {
        this.taskKey = taskKey;
    }
}
