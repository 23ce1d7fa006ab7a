/*
 * Tracks tasks in a list guarded by the list's own lock, so they can be stopped by type or all
 * together. manageTask prunes tasks whose isFinished is true before adding the new one, so
 * finished tasks stay listed until the next task arrives. stopTask and stopAll call stop on the
 * matching tasks and then drop them.
 */
package com.ralsarex.lib.task;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the running tasks so they can be stopped by class or all at once. Finished tasks are
 * dropped as new ones arrive.
 */
public class RequestManager {

    private final List<IManageableTask> mTasks = new LinkedList<IManageableTask>();

    public void manageTask(IManageableTask task) {
        synchronized (mTasks) {
            // Pruning happens only here; a task added twice is listed twice.
            removeFinished();
            mTasks.add(task);
        }
    }

    /**
     * Stops every managed task that is an instance of the class, subclasses included.
     */
    public <T extends IManageableTask> void stopTask(Class<T> taskClass) {
        synchronized (mTasks) {
            Iterator<IManageableTask> it = mTasks.iterator();
            while (it.hasNext()) {
                IManageableTask task = it.next();
                if (taskClass.isInstance(task)) {
                    task.stop();
                    // Removal goes through the iterator, which is the only way to drop entries
                    // during this loop without a ConcurrentModificationException.
                    it.remove();
                }
            }
        }
    }

    public void stopAll() {
        synchronized (mTasks) {
            for (IManageableTask task : mTasks) {
                // stop runs while the lock is held; HttpImplRequestTask's stop also disconnects
                // its connection here.
                task.stop();
            }
            mTasks.clear();
        }
    }

    /**
     * Called only while manageTask already holds the mTasks lock.
     */
    private void removeFinished() {
        Iterator<IManageableTask> it = mTasks.iterator();
        while (it.hasNext()) {
            if (it.next().isFinished()) {
                it.remove();
            }
        }
    }
}
