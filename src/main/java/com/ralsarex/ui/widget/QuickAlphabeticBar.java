/*
 * Draws a column of index letters, each in an equal slice of the height, and turns touches on it
 * into letters. onTouchEvent hands every down and move to touchAt, which maps the y to a slice,
 * reports a new letter to the listener and shows it in a popup. A lift or cancel clears the
 * touched index and dismisses the popup. Between touches, setPositionByLetter chooses the
 * highlighted letter.
 */
package com.ralsarex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsarex.ui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical bar of index letters. Touching or sliding over a letter reports it to the
 * listener and shows it large in the middle of the screen until the finger lifts.
 */
public class QuickAlphabeticBar extends View {

    /** Told the letter the finger is on. */
    public static interface OnLetterClickListener {
        void onItemClick(String letter);
    }

    /** The letters shown until {@link #setSections(List)} gives others. */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The letters that are drawn and hit-tested; they start as the default set.
     */
    private final List<String> mLetters = new ArrayList<String>(Arrays.asList(LETTERS));
    private OnLetterClickListener mListener;
    /** The letter of the section shown at the top of the list, drawn highlighted. */
    private String mCurrentLetter;
    /** The index the finger is on, or -1. */
    private int mTouchedIndex = -1;
    private PopupWindow mPopup;
    private TextView mPopupText;

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnItemClickListener(OnLetterClickListener listener) {
        mListener = listener;
    }

    /** Shows these letters, in this order; an empty list shows "#" and A to Z. */
    public void setSections(List<String> sections) {
        mLetters.clear();
        if (sections == null || sections.isEmpty()) {
            mLetters.addAll(Arrays.asList(LETTERS));
        } else {
            // Copied element by element, so later changes to the caller's list do not show until
            // the next call.
            mLetters.addAll(sections);
        }
        invalidate();
    }

    /** Highlights the letter of the current section. */
    public void setPositionByLetter(String letter) {
        mCurrentLetter = letter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mLetters.size();
        if (count == 0) {
            return;
        }
        // Each letter gets an equal slice: 540 pixels and 27 letters give 20 each. The text is at
        // most 12 sp and at most 80 percent of a slice, here 16 pixels.
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
        float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        mPaint.setTextSize(Math.min(maxSize, cell * 0.8f));
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            String letter = mLetters.get(i);
            // The touched letter wins; the current-section letter is highlighted only while
            // nothing is touched, and a null mCurrentLetter matches nothing.
            boolean current = i == mTouchedIndex
                    || (mTouchedIndex < 0 && letter.equals(mCurrentLetter));
            mPaint.setColor(current ? Color.rgb(0x33, 0x99, 0xFF) : Color.DKGRAY);
            mPaint.setFakeBoldText(current);
            // The ascent is negative, so subtracting half of ascent plus descent puts the glyphs'
            // middle on the slice's middle.
            float y = getPaddingTop() + cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(letter, x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(getResources().getColor(R.color.bar));
                touchAt(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                touchAt(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                mTouchedIndex = -1;
                if (mPopup != null) {
                    mPopup.dismiss();
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void touchAt(float y) {
        int count = mLetters.size();
        if (count == 0) {
            return;
        }
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
        // y 95 with 20-pixel slices and no padding gives index 4, "D" in the default list; touches
        // above or below the bar clamp to the first or last letter.
        int index = (int) ((y - getPaddingTop()) / cell);
        index = Math.max(0, Math.min(count - 1, index));
        // Only a change of letter redraws and calls the listener, so sliding within one slice
        // reports it once.
        if (index == mTouchedIndex) {
            return;
        }
        mTouchedIndex = index;
        String letter = mLetters.get(index);
        showPopup(letter);
        invalidate();
        if (mListener != null) {
            mListener.onItemClick(letter);
        }
    }

    private void showPopup(String letter) {
        // Made on the first touch and kept: an 80 dp square popup that is not focusable.
        if (mPopup == null) {
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                    getResources().getDisplayMetrics());
            mPopupText = new TextView(getContext());
            mPopupText.setBackgroundResource(R.drawable.quickalpbar_pop_bg);
            mPopupText.setTextColor(Color.WHITE);
            mPopupText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            mPopupText.setGravity(Gravity.CENTER);
            mPopup = new PopupWindow(mPopupText, size, size, false);
        }
        mPopupText.setText(letter);
        // A popup needs the window token of an attached view; while the bar is detached, the text
        // is set but nothing is shown.
        if (!mPopup.isShowing() && getWindowToken() != null) {
            mPopup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed here so the popup is not left showing after the bar leaves its window.
        if (mPopup != null) {
            mPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }
}
