/*
 * Finds face codes in text with one regex. It draws them as ImageSpans, strips them out, or, for
 * the input panel, lists the panel's faces with their drawable ids. Each code is resolved at run
 * time to the drawable of the same name, so a code with no drawable stays as plain text. The codes
 * the panel offers are the same ones replaceFace turns back into pictures.
 */
package com.ralsarex.mobile72.studywithme.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.adapter.FaceListAdapter;
import com.ralsarex.mobile72.studywithme.widget.FacePanelView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces in chat and notice text. A face is written into the text as its drawable's name in
 * brackets: "[f10]" ... "[f56]" (the chat panel's set), and "[f001]" ... "[f084]" (the set of
 * the comment lists, FaceNewUtils) is shown the same way.
 */
public class FaceUtils {

    /** A face code; group 1 is the drawable's name. */
    static final Pattern FACE_PATTERN = Pattern.compile("\\[(f\\d{2,3})\\]");

    /**
     * Panel names have no leading zeros ("f10" to "f56"), and a number in this range with no
     * drawable is left out of the panel rather than shown blank.
     */
    private static final int FIRST_PANEL_FACE = 10;
    private static final int LAST_PANEL_FACE = 56;
    private static final int FACE_DP = 20;

    /**
     * The text with each face code drawn as its picture.
     */
    public static SpannableString replaceFace(Context context, String text) {
        // Integer.MAX_VALUE works as "no limit".
        return replaceFace(context, text, Integer.MAX_VALUE);
    }

    /**
     * The text with at most maxFaces face codes drawn as pictures (a list row passes a few); the
     * rest stay as text.
     */
    public static SpannableString replaceFace(Context context, String text, int maxFaces) {
        // Null text becomes an empty SpannableString, so callers always get a non-null result.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = FACE_PATTERN.matcher(spannable);
        int size = Utils.dp2px(context, FACE_DP);
        int count = 0;
        // count is checked before find, so with maxFaces 2 the scan stops after the second face
        // drawn and later codes stay as text. An unknown code does not count toward the limit.
        while (count < maxFaces && matcher.find()) {
            int resId = faceResId(context, matcher.group(1));
            if (resId == 0) {
                // An unknown code stays as literal text, and the loop goes on to the next match.
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            // The span covers exactly the bracketed code. ALIGN_BOTTOM lines the picture up with
            // the bottom of the line, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from taking in
            // text typed at its edges.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
        }
        return spannable;
    }

    /**
     * The text without its face codes (for an SMS, which cannot show them).
     */
    public static String filterFace(String text) {
        if (text == null) {
            return null;
        }
        // Every code the pattern matches is removed, even one with no drawable: "hi[f10]!" gives
        // "hi!".
        return FACE_PATTERN.matcher(text).replaceAll("");
    }

    /**
     * Fills the activity's face panel (R.id.face_panel: a FacePanelView, or a view group that
     * gets one) with the chat faces and reports each tap to the listener.
     */
    public static void install(Activity activity, FacePanelView.OnFaceClickListener listener) {
        View view = activity.findViewById(R.id.face_panel);
        FacePanelView panel;
        if (view instanceof FacePanelView) {
            panel = (FacePanelView) view;
        } else if (view instanceof ViewGroup) {
            panel = new FacePanelView(activity);
            ((ViewGroup) view).addView(panel, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // When there is no face_panel view, or it is neither kind of view, nothing is
            // installed and the listener is never set.
            return;
        }
        List<FaceListAdapter.Face> faces = new ArrayList<FaceListAdapter.Face>();
        for (int i = FIRST_PANEL_FACE; i <= LAST_PANEL_FACE; i++) {
            String name = "f" + i;
            int resId = faceResId(activity, name);
            if (resId != 0) {
                // Each face keeps its code in brackets, the form FACE_PATTERN matches, together
                // with its drawable id.
                faces.add(new FaceListAdapter.Face("[" + name + "]", resId));
            }
        }
        panel.setFaces(faces);
        panel.setOnFaceClickListener(listener);
    }

    static int faceResId(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name, and every caller here treats 0
        // as an unknown face.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
