/*
 * Callback receiving an int event code plus an untyped payload object.
 */
package com.ralsarex.mobile72.studywithme.socket;

public interface CallbackMGR {
    public void execute(int event, Object object);
}
