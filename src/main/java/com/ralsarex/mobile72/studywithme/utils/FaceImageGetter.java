/*
 * Supplies the pictures for Html.fromHtml by looking up each img src as a drawable resource name
 * and sizing it to a 20 dp square. One instance is kept for the process.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * The pictures of the &lt;img&gt; tags FaceNewUtils writes: src is the face drawable's name. An
 * unknown src gives an empty transparent picture.
 */
public class FaceImageGetter implements Html.ImageGetter {

    private static final int FACE_DP = 20;

    private static FaceImageGetter instance;

    private final Context context;

    private FaceImageGetter(Context context) {
        // The application context is kept because the single instance outlives any activity passed
        // to the first call.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used and later ones are ignored; synchronized stops
     * concurrent first calls from making two instances.
     */
    public static synchronized FaceImageGetter getIntance(Context context) {
        if (instance == null) {
            instance = new FaceImageGetter(context);
        }
        return instance;
    }

    @Override
    public Drawable getDrawable(String source) {
        int size = Utils.dp2px(context, FACE_DP);
        int resId = source == null ? 0 : FaceUtils.faceResId(context, source);
        Drawable drawable;
        if (resId != 0) {
            drawable = context.getResources().getDrawable(resId);
        } else {
            drawable = new ColorDrawable(Color.TRANSPARENT);
            // A size of 0 gives zero bounds, so an unknown face takes no room in the text.
            size = 0;
        }
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
