package com.ralrelin.studyah.pickphoto;

import java.io.Serializable;

/**
 * 传递图片信息实体类
 */
public class ImageItem implements Serializable {

	/**
	 * 是否选择(在相册中选取的图片)
	 */
	public boolean isSelected = false;
	/**
	 * 图片id
	 */
	public String imageId;
	/**
	 * 图片路径
	 */
	public String imagePath;
	/**
	 * 缩略图路径
	 */
	public String thumbnailPath;

}
