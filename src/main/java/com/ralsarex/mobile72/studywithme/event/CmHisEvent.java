/*
 * Immutable event that carries one integer type code, fixed at construction.
 */
package com.ralsarex.mobile72.studywithme.event;

public class CmHisEvent {
    private int type;

    public CmHisEvent(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
