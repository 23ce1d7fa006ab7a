/*
 * A GridView of faces in seven stretched columns. setFaces installs a FaceListAdapter over the
 * list. The click handler set up in init reads the clicked item back from the adapter and forwards
 * it to the listener.
 */
package com.ralsarex.mobile72.studywithme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ralsarex.mobile72.studywithme.adapter.FaceListAdapter;

import java.util.List;

/**
 * 表情面板：表情格子，点一个表情就通知OnFaceClickListener
 */
public class FacePanelView extends GridView {

    public interface OnFaceClickListener {
        void onFaceClick(FaceListAdapter.Face face);
    }

    private static final int COLUMNS = 7;

    /**
     * May stay null, in which case clicks are ignored.
     */
    private OnFaceClickListener onFaceClickListener;

    public FacePanelView(Context context) {
        super(context);
        init();
    }

    public FacePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setNumColumns(COLUMNS);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onFaceClickListener != null) {
                    // The cast expects getItem to return Face items; any adapter set other than
                    // through setFaces must keep that.
                    onFaceClickListener.onFaceClick(
                            (FaceListAdapter.Face) parent.getItemAtPosition(position));
                }
            }
        });
    }

    /**
     * The faces the panel offers, in order.
     */
    public void setFaces(List<FaceListAdapter.Face> faces) {
        // Each call replaces the adapter with a new one over the given list.
        setAdapter(new FaceListAdapter(getContext(), faces));
    }

    public void setOnFaceClickListener(OnFaceClickListener listener) {
        this.onFaceClickListener = listener;
    }
}
