/*
 * Immutable event that carries one integer type code, fixed at construction.
 */
package com.ralsarex.mobile72.studywithme.event;

public class NoticeEvent {
    private int type;

    public NoticeEvent(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
