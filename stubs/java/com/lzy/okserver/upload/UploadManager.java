// Stand-in for okserver's UploadManager (com.lzy.okserver.upload): runs upload requests on its
// thread pool (one thread unless set otherwise), answering on the main thread.
package com.lzy.okserver.upload;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okserver.listener.UploadListener;
import com.lzy.okserver.task.ExecutorWithListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Runs each added request once on the pool's executor, parses the body through the listener and
 * hands onFinish or onError to OkGo.deliver; unlike okserver's manager it keeps no task list and
 * reports no progress.
 */
public class UploadManager {
    private static final UploadManager INSTANCE = new UploadManager();

    private final ThreadPool mThreadPool = new ThreadPool();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public ThreadPool getThreadPool() {
        return mThreadPool;
    }

    /**
     * Call it on the main thread.
     */
    public <T> void addTask(String taskKey, BaseRequest request, final UploadListener<T> listener) {
        final UploadInfo info = new UploadInfo(taskKey);
        final Call call = request.getCall();
        mThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final T data = listener.parseNetworkResponse(response);
                    OkGo.deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(data);
                        }
                    });
                } catch (final Exception e) {
                    OkGo.deliver(call, new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(info, e.getMessage(), e);
                        }
                    });
                }
            }
        });
    }

    public static class ThreadPool {
        private final ExecutorWithListener mExecutor = new ExecutorWithListener(1);

        public void setCorePoolSize(int corePoolSize) {
            mExecutor.setCorePoolSize(corePoolSize);
        }

        public ExecutorWithListener getExecutor() {
            return mExecutor;
        }
    }
}
