// Stand-in for okserver's ExecutorWithListener (com.lzy.okserver.task): a thread pool that tells
// its listeners on the main thread when all tasks it was given have ended.
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorWithListener extends ThreadPoolExecutor {
    private final List<OnAllTaskEndListener> mListeners = new ArrayList<>();
    // tasks given and not yet ended; counted on the main thread only
    private int mUnfinished;

    public ExecutorWithListener(int corePoolSize) {
        super(corePoolSize, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        mListeners.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Call it on the main thread. The end of the task is counted there after what the task posted.
     */
    @Override
    public void execute(final Runnable task) {
        mUnfinished++;
        super.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (--mUnfinished == 0) {
                                for (OnAllTaskEndListener listener : mListeners) {
                                    listener.onAllTaskEnd();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }
}
