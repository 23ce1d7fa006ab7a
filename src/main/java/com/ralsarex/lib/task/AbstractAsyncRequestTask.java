/*
 * Runs a subclass's request once and turns its return value or exception into one onSucceed or
 * onFailed call. perform stores the outcome in mResult or mError, and deliver then reports it.
 * syncExecute reports right away on the same thread; execute reports on the caller's Looper
 * through a Handler. stop marks the task stopped and finished, after which deliver reports
 * nothing, so a RequestManager can silence a task whose work is still running.
 */
package com.ralsarex.lib.task;

import android.os.Handler;
import android.os.Looper;

import com.ralsarex.lib.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A request that runs once, either on a worker thread (execute) or on the calling thread
 * (syncExecute), and reports the parsed answer to onSucceed or the error to onFailed. Subclasses
 * perform the request in request().
 */
public abstract class AbstractAsyncRequestTask<T> implements IManageableTask {

    public enum RequestMethod {
        /** text fields in the query string */
        GET,
        /** text fields and files as multipart/form-data */
        POST,
        /** text fields and name/value pairs as application/x-www-form-urlencoded */
        POST_URLENCODED,
        /** text fields as an application/x-www-form-urlencoded body */
        PUT
    }

    /**
     * A file sent as one part of a multipart body.
     */
    protected static class FilePart {
        public final String name;
        public final File file;
        public final String contentType;

        FilePart(String name, File file, String contentType) {
            this.name = name;
            this.file = file;
            this.contentType = contentType;
        }
    }

    /**
     * Shared by every task. A cached pool starts a new thread whenever none is idle, so concurrent
     * requests are not queued.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Read by subclasses when they build the request; null or empty sends no Cookie header.
     */
    protected String mCookie;
    protected final List<FilePart> mPostBodyFiles = new ArrayList<FilePart>();

    /**
     * Volatile because stop and isFinished may run on threads other than the worker and callback
     * threads.
     */
    private volatile boolean mStopped;
    private volatile boolean mFinished;
    private volatile boolean mSucceed;

    /**
     * Written by perform and read by deliver; in execute, the Handler post between them carries
     * the values over to the callback thread.
     */
    private T mResult;
    private Exception mError;

    /**
     * Sent as the request's Cookie header.
     */
    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    /**
     * Adds a file part; the request then goes out as multipart/form-data.
     */
    public void addPostBodyFile(String field, File file, String contentType) {
        mPostBodyFiles.add(new FilePart(field, file, contentType));
    }

    /**
     * Runs the request on a worker thread. The callbacks run on the Looper of the calling thread,
     * or on the main thread when the caller has none.
     */
    public void execute() {
        Looper looper = Looper.myLooper();
        // The Handler is built here on the caller's thread, because Looper.myLooper() inside the
        // worker would find no looper.
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The request runs even if stop was already called; stop only suppresses the
                // report.
                perform();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver();
                    }
                });
            }
        });
    }

    /**
     * Runs the request and its callbacks on the calling thread.
     */
    public void syncExecute() {
        // Blocks the caller until request returns.
        perform();
        deliver();
    }

    public boolean isSucceed() {
        return mSucceed;
    }

    @Override
    public void stop() {
        // Setting mFinished here lets RequestManager drop the task at once, even though the worker
        // may still be running.
        mStopped = true;
        mFinished = true;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    protected void onSucceed(T result) {
        LogUtils.d(getClass().getName() + " succeeded");
    }

    protected void onFailed(Exception e) {
        LogUtils.e(getClass().getName() + " failed", e);
    }

    /**
     * Called with the cookies the server set in its answer ("name=value;name2=value2"), or an
     * empty string when it set none.
     */
    protected void getCookie(String setCookie) {
    }

    /**
     * Sends the request and returns the parsed answer; any exception is reported to onFailed.
     */
    protected abstract T request() throws Exception;

    private void perform() {
        try {
            // Only Exception is caught; an Error thrown by request leaves perform, so deliver is
            // never reached.
            mResult = request();
        } catch (Exception e) {
            mError = e;
        }
    }

    private void deliver() {
        // A stopped task reports nothing and leaves mSucceed false.
        if (mStopped) {
            return;
        }
        // mFinished and mSucceed are set before the callback runs, so isSucceed is already true
        // inside onSucceed.
        mFinished = true;
        if (mError == null) {
            mSucceed = true;
            onSucceed(mResult);
        } else {
            onFailed(mError);
        }
    }
}
