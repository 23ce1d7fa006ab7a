/*
 * A click listener whose file id and resource string can be reset after it is built.
 */
package com.ralsarex.mobile72.studywithme.im.listener;

import android.view.View;

public interface ConvertedUpdateClickListener extends View.OnClickListener{
    public void updateData(long fileId , String fileResId);
}
