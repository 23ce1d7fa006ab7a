/*
 * Abstract grid adapter for album images that shows each picture and, when the subclass reports
 * choose mode, a checked or unchecked marker taken from the image's own checked flag. Subclasses
 * supply only getCurrentMode, which is read on every getView call, so a mode change shows once the
 * cells are bound again. getMinId gives the last image's id, or 0 for an empty list.
 */
package com.ralsarex.mobile72.studywithme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsarex.mobile72.studywithme.R;
import com.ralsarex.mobile72.studywithme.data.Image;
import com.ralsarex.mobile72.studywithme.utils.ImageUtils;

import java.util.List;

/**
 * 班级圈相册图片GridAdapter
 */
public abstract class AlbumPicGridAdapter extends BaseAdapter {

    /**
     * Browse mode hides both markers; choose mode shows exactly one of them.
     */
    public enum CurrentMode {
        BROWSE_MODE,
        CHOOSE_MODE;
    }

    private List<Image> imageList;
    private LayoutInflater inflater;

    public AlbumPicGridAdapter(Context context, List<Image> imageList) {
        this.imageList = imageList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.imageList.size();
    }

    @Override
    public Image getItem(int position) {
        return this.imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Id of the last image, or 0 when the list is empty.
     */
    public long getMinId() {
        return imageList.size() > 0 ? getItem(getCount() - 1).getId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Image image = getItem(position);
        EntityHolder holder;

        // A holder is cached in the view tag, so recycled cells skip the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.album_grid_image_item, parent, false);
            holder = new EntityHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.item_image);
            holder.uncheckBox = (ImageView) convertView.findViewById(R.id.uncheck_image);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.check_image);
            convertView.setTag(holder);
        } else {
            holder = (EntityHolder) convertView.getTag();
        }

        // 选择模式下显示勾选状态
        if (getCurrentMode() == CurrentMode.CHOOSE_MODE) {
            if (image.isChecked()) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.uncheckBox.setVisibility(View.GONE);
            } else {
                holder.uncheckBox.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            holder.uncheckBox.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        }

        // The picture is loaded on every bind and replaces whatever the recycled cell showed.
        ImageUtils.displayWebImage(image.getUrl(), holder.mImageView);
        return convertView;
    }

    class EntityHolder {

        ImageView mImageView;
        ImageView uncheckBox;
        ImageView checkBox;
    }

    /**
     * Consulted on each bind to decide whether the check markers appear.
     */
    public abstract CurrentMode getCurrentMode();
}
