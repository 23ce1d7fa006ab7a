/*
 * SimpleValue with an extra labelId. The three-argument constructor passes id and name up to
 * SimpleValue and stores the label.
 */
package com.ralsarex.mobile72.studywithme.data;

public class LabledValue extends SimpleValue {

    private static final long serialVersionUID = 74473227185616186L;
    private long              labelId;

    public LabledValue(long id, String name, long labelId) {
        super(id, name);
        this.labelId = labelId;
    }

    /**
     * Leaves labelId at 0.
     */
    public LabledValue() {
        super();
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

}
