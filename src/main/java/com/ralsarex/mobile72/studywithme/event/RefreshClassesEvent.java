/*
 * Carries no data, so only its arrival matters to whoever receives it.
 */
package com.ralsarex.mobile72.studywithme.event;

public class RefreshClassesEvent {
    public RefreshClassesEvent() {
    }
}
