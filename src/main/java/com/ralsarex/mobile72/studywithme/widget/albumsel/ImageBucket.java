/*
 * Groups images under one named bucket: a name, an item list and a separate count field.
 */
package com.ralsarex.mobile72.studywithme.widget.albumsel;

import java.util.List;

/** 
 * @Description: 图片分类
 */
public class ImageBucket
{
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
