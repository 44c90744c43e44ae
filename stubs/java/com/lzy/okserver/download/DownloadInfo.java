// Stand-in for okserver's DownloadInfo (com.lzy.okserver.download): a download task and its file.
package com.lzy.okserver.download;

import java.io.File;

public class DownloadInfo {
    public final String taskKey;
    public final File file;

    public DownloadInfo(String taskKey, File file) {
        this.taskKey = taskKey;
        this.file = file;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" + taskKey + ", " + file + "}";
    }
}
