/*
 * Feeds a grid of face pictures: each cell is a square ImageView showing a Face's resId, and a
 * caller maps a picked position back to its text through getItem. Cells are built in code, not
 * inflated, and a recycled view is reused only when it is an ImageView.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 表情面板的表情格子
 */
public class FaceListAdapter extends BaseAdapter {

    /**
     * One face: the code written into the text (text) and its picture (resId).
     */
    public static class Face {
        public String text;
        public int resId;

        public Face(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }
    }

    /**
     * Edge of the face picture in dp; the cell adds 4 dp of padding on every side.
     */
    private static final int FACE_DP = 32;

    private final Context context;
    private final List<Face> faces;

    public FaceListAdapter(Context context, List<Face> faces) {
        this.context = context;
        this.faces = faces;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty grid instead of throwing.
        return faces == null ? 0 : faces.size();
    }

    @Override
    public Face getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            // dp to px with rounding: at density 2.0, 32 dp gives 64 px and the padding gives 8
            // px, so the cell is 80 px square.
            int size = (int) (FACE_DP * density + 0.5f);
            int padding = (int) (4 * density + 0.5f);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size + 2 * padding,
                    size + 2 * padding));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Set on every call, for new and recycled cells, so a reused cell never keeps the previous
        // face.
        imageView.setImageResource(getItem(position).resId);
        return imageView;
    }
}
