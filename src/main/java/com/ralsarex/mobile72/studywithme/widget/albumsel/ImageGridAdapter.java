/*
 * Binds a list of album pictures to grid cells and toggles each picture's selection on tap.
 * Selected image paths go into a list owned by the caller, so the caller sees every change without
 * a copy. Each cell shows its thumbnail, or the full image when there is none, through
 * NativeImageLoader, and a tag on the image view stops a late load from landing in a cell reused
 * for another picture. Taps past the limit only send empty message 0 to the caller's handler, and
 * accepted taps report the new count through TextCallback.
 */
package com.ralsarex.mobile72.studywithme.widget.albumsel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.utils.NativeImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 相册图片格子：点一张图选中/取消，选中的路径记在传入的列表里。
 * Choosing more than the maximum sends message 0 to the handler instead; every change reports
 * the new count through TextCallback.
 */
public class ImageGridAdapter extends BaseAdapter {

    public interface TextCallback {
        void onListen(int count);
    }

    private final Activity activity;
    private final List<ImageItem> dataList;
    private final Handler handler;
    private final ArrayList<String> selected;
    private final int maxCount;
    private final int thumbSize;
    private TextCallback textCallback;

    public ImageGridAdapter(Activity activity, List<ImageItem> dataList, Handler handler,
            ArrayList<String> selected, int maxCount) {
        this.activity = activity;
        this.dataList = dataList;
        this.handler = handler;
        this.selected = selected;
        this.maxCount = maxCount;
        // Converts 100 dp to pixels, e.g. 200 px at density 2, and is used as both the width and
        // height asked of the loader.
        this.thumbSize = (int) (100 * activity.getResources().getDisplayMetrics().density);
    }

    public void setTextCallback(TextCallback callback) {
        this.textCallback = callback;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid, though getItem would still throw on it.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.image_grid_item, parent,
                    false);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ImageItem item = dataList.get(position);
        // Prefers the thumbnail path and falls back to the full image path when the thumbnail is
        // empty.
        String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
        // The path tag lets the load callback check that this cell still shows the same picture.
        holder.image.setTag(path);
        // Resetting to the placeholder first keeps a recycled cell from briefly showing the
        // previous picture.
        holder.image.setImageResource(R.drawable.default_image_bg);
        if (!TextUtils.isEmpty(path)) {
            // A non-null result is shown at once; otherwise the picture can only come through the
            // callback, which checks the tag.
            Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, callBackFor(path),
                    thumbSize, thumbSize, holder.image);
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            }
        }
        holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a recycled cell always acts on the item it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit only blocks adding: with maxCount 9 and 9 chosen, tapping an unchosen
                // cell sends message 0, while tapping a chosen one still clears it.
                if (!item.isSelected && selected.size() >= maxCount) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    // The full image path is stored, never the thumbnail path, so callers get the
                    // real picture.
                    selected.add(item.imagePath);
                } else {
                    // Paths handed in by the caller may carry extra leading parts.
                    Iterator<String> it = selected.iterator();
                    // Every entry ending in the path is removed, so duplicates go too.
                    while (it.hasNext()) {
                        if (it.next().endsWith(item.imagePath)) {
                            it.remove();
                        }
                    }
                }
                holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
                if (textCallback != null) {
                    // Reports the count after the change, so the caller can update its label
                    // without counting itself.
                    textCallback.onListen(selected.size());
                }
            }
        });
        return convertView;
    }

    /**
     * Sets the loaded picture unless the cell has been reused for another picture meanwhile.
     */
    private static NativeImageLoader.NativeImageCallBack callBackFor(final String path) {
        return new NativeImageLoader.NativeImageCallBack() {
            @Override
            public void onImageLoader(Bitmap bitmap, String imagePath) {
            }

            @Override
            public void onImageLoader(Bitmap bitmap, View view) {
                // Comparing the view's tag with the path drops a bitmap that arrives after the
                // cell was bound to another picture.
                if (bitmap != null && path.equals(view.getTag())) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
            }
        };
    }

    /**
     * Caches the two child views per cell so findViewById runs only when a cell is first inflated.
     */
    private static class Holder {
        ImageView image;
        ImageView selected;
    }
}
