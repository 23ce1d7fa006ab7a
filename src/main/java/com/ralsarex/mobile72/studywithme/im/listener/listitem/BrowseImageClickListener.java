/*
 * On click, opens the image browser for a picture message by parsing the stored url into a Uri for
 * BrowseImageActivity's intent.
 */
package com.ralsarex.mobile72.studywithme.im.listener.listitem;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.ralsarex.mobile72.studywithme.activity.BrowseImageActivity;
import com.ralsarex.mobile72.studywithme.im.listener.ConvertedUpdateClickListener;

public class BrowseImageClickListener implements ConvertedUpdateClickListener{

    private String url;
    private Context context;

    public BrowseImageClickListener(String url , Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(BrowseImageActivity.getViewIntent(context, Uri.parse(url)));
    }

    @Override
    public void updateData(long fileId, String fileResId) {
        // Only the resource string is kept and fileId is ignored, so the next click opens whatever
        // fileResId holds.
        this.url = fileResId;
    }
}
