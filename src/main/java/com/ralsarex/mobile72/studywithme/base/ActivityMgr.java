/*
 * Keeps one process-wide stack of activities, newest at the end of a LinkedList. Every method
 * locks the single instance, so callers on any thread see one order. push moves an activity that
 * is already held to the top, and removeActivity drops one. clear and popUntilMain finish screens
 * from the top down, while pop, getTop and removeActivity never finish anything.
 */
package com.ralsarex.mobile72.studywithme.base;

import android.app.Activity;

import java.util.LinkedList;

/**
 * The app's screens, the one last resumed on top. Screens push themselves when they resume and
 * remove themselves when they are destroyed.
 */
public class ActivityMgr implements LinkedStack<Activity> {

    /**
     * Created lazily by getInstance and never reset, so the stack lives as long as the process.
     */
    private static ActivityMgr instance;

    private final LinkedList<Activity> stack = new LinkedList<Activity>();

    public static synchronized ActivityMgr getInstance() {
        if (instance == null) {
            instance = new ActivityMgr();
        }
        return instance;
    }

    @Override
    public synchronized boolean isEmpty() {
        return stack.isEmpty();
    }

    /**
     * Takes the top screen off the stack (without finishing it), or null when there is none.
     */
    @Override
    public synchronized Activity pop() {
        return stack.isEmpty() ? null : stack.removeLast();
    }

    /**
     * Puts the screen on top. A screen already held is moved to the top, not held twice; the
     * answer is whether it was new.
     */
    @Override
    public synchronized boolean push(Activity activity) {
        // remove drops the first equal entry, so an activity is held at most once as long as every
        // add goes through push.
        boolean held = stack.remove(activity);
        stack.addLast(activity);
        return !held;
    }

    /**
     * The screens held that are not finishing.
     */
    @Override
    public synchronized int length() {
        int n = 0;
        for (Activity activity : stack) {
            // Screens that have called finish but are not yet removed are still held; they are
            // skipped here but counted by absoluteLength.
            if (!activity.isFinishing()) {
                n++;
            }
        }
        return n;
    }

    /**
     * All the screens held, finishing or not.
     */
    public synchronized int absoluteLength() {
        return stack.size();
    }

    /**
     * Finishes every screen held.
     */
    @Override
    public synchronized void clear() {
        while (!stack.isEmpty()) {
            // Each screen is taken off the stack before finish is called, so every pass shortens
            // the stack and the loop always ends.
            Activity activity = stack.removeLast();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized Activity getTop() {
        return stack.isEmpty() ? null : stack.getLast();
    }

    public synchronized void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    /**
     * Finishes the screens above the main screen's tabs, so that one of them is on top again.
     */
    public synchronized void popUntilMain() {
        // Stops at the first BaseMainBaseFragmentActivity from the top; if none is held, every
        // screen is finished and the stack ends empty.
        while (!stack.isEmpty() && !(stack.getLast() instanceof BaseMainBaseFragmentActivity)) {
            Activity activity = stack.removeLast();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
