/*
 * A long-click listener whose path, status, message id and media time can be reset after it is
 * built.
 */
package com.ralsarex.mobile72.studywithme.im.listener;

import android.view.View;

public interface ConvertedUpdateLongClickListener extends View.OnLongClickListener{
    public void updateData(String filePath,int msgStatus , String msgId,int mediaTime);
}
