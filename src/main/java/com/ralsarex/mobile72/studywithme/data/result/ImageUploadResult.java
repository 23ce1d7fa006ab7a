/*
 * Reads the picture upload answer into one image id string for the caller to test.
 */
package com.ralsarex.mobile72.studywithme.data.result;

import com.ralsarex.mobile72.studywithme.data.BaseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of Consts.SERVER_UploadChatPics: {"imageId":".."}. A non-empty id means the picture and
 * its thumbnail are stored; the id names them in the image URLs.
 */
public class ImageUploadResult extends BaseData {

    private static final long serialVersionUID = -1780963924727318725L;

    private String imageId;

    public static ImageUploadResult fromJsonObject(JSONObject json) throws JSONException {
        ImageUploadResult result = new ImageUploadResult();
        // optString gives an empty string when "imageId" is missing, so the id is never null and
        // an answer without it counts as a failed upload.
        result.imageId = json.optString("imageId");
        return result;
    }

    public String getImageId() {
        return imageId;
    }
}
