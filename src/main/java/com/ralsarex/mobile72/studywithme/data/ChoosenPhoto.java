/*
 * Tracks a photo picked for upload by its original path, fixed at construction, and the path of a
 * compressed copy set later. isHandled becomes true once that compressed path is non-empty.
 */
package com.ralsarex.mobile72.studywithme.data;

import android.text.TextUtils;

public class ChoosenPhoto extends OnUploadAttachment
{
    private String photoOriginalPath;
    
    private String photoCompressedPath;
    
    public ChoosenPhoto(String photoOriginalPath)
    {
        this.photoOriginalPath = photoOriginalPath;
    }
    
    public String getPhotoOriginalPath()
    {
        return photoOriginalPath;
    }
    
    public void setPhotoCompressedPath(String path)
    {
        photoCompressedPath = path;
    }
    
    public String getPhotoCompressedPath()
    {
        return photoCompressedPath;
    }
    
    public boolean isHandled()
    {
        return !TextUtils.isEmpty(photoCompressedPath);
    }
}
