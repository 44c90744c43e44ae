// Stand-in for okserver's DownloadService (com.lzy.okserver.download): holds the download manager.
package com.lzy.okserver.download;

public class DownloadService {
    private static final DownloadManager MANAGER = new DownloadManager();

    public static DownloadManager getDownloadManager() {
        return MANAGER;
    }
}
