/*
 * Stand-in for the emojicon library's EmojiconEditText. Here it is a plain EditText; the app puts
 * its own emoji images into the text (FaceUtils).
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
