// Stand-in for okserver's DownloadManager (com.lzy.okserver.download): runs GET requests in the
// background and writes each answer to a file of the target folder.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public class DownloadManager {
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final List<Call> mCalls = new CopyOnWriteArrayList<>();
    private String mTargetFolder;

    public void setTargetFolder(String targetFolder) {
        mTargetFolder = targetFolder;
    }

    /**
     * Cancels the running downloads; their listeners are not called.
     */
    public void removeAllTask() {
        for (Call call : mCalls) {
            call.cancel();
        }
        mCalls.clear();
    }

    public void addTask(String fileName, String taskKey, BaseRequest request, final DownloadListener listener) {
        // Unlike okserver, which keeps one task per key, each call here starts another download
        // right away, even for a key already running.
        final DownloadInfo info = new DownloadInfo(taskKey, new File(mTargetFolder, fileName));
        final Call call = request.getCall();
        mCalls.add(call);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    try (BufferedSink sink = Okio.buffer(Okio.sink(info.file))) {
                        sink.writeAll(response.body().source());
                    }
                    OkGo.deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(info);
                        }
                    });
                } catch (final IOException e) {
                    OkGo.deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(info, e.getMessage(), e);
                        }
                    });
                }
                mCalls.remove(call);
            }
        });
    }
}
