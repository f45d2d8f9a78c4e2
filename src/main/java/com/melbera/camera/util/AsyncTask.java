package com.melbera.camera.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's background task: like android.os.AsyncTask, with its own executors: a general pool,
 * two threads for image work, and one thread for database work. execute() uses the general pool.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();
    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2);
    public static final Executor DATABASE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private Params[] params;
    private final FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>() {
        @Override
        public Result call() {
            return doInBackground(params);
        }
    }) {
        @Override
        protected void done() {
            Result result = null;
            try {
                result = get();
            } catch (InterruptedException | CancellationException e) {
                // cancelled: onCancelled runs below
            } catch (ExecutionException e) {
                throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
            }
            final Result finalResult = result;
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    finish(finalResult);
                }
            });
        }
    };

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        onPreExecute();
        this.params = params;
        executor.execute(future);
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final Status getStatus() {
        return status;
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled();
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }
}
