package com.ralsarex.lib.task;

/**
 * A task that a RequestManager can stop.
 */
public interface IManageableTask {

    /**
     * Stops the task; it reports nothing after this.
     */
    void stop();

    /**
     * True once the task has reported its outcome or been stopped.
     */
    boolean isFinished();
}
