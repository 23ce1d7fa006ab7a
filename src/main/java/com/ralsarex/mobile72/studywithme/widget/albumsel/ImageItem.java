/*
 * Serializable record for one image, holding its id, thumbnail path, full path and a selection
 * flag that starts false, so lists of it can travel as an intent extra.
 */
package com.ralsarex.mobile72.studywithme.widget.albumsel;

import java.io.Serializable;

/** 
 * @Description:图片内容
 */
public class ImageItem implements Serializable
{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected=false;
}
