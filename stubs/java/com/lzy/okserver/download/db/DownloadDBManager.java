// Stand-in for okserver's DownloadDBManager (com.lzy.okserver.download.db): the store of
// download records.
package com.lzy.okserver.download.db;

public enum DownloadDBManager {
    INSTANCE;

    /**
     * The stand-in keeps no download records, so there is nothing to clear.
     */
    public void clear() {
    }
}
