/*
 * Groups the images of one folder: its name, its image list and a count.
 */
package com.ralrelin.studyah.pickphoto;

import java.util.List;

/**
 * 文件夹实体类
 */
public class ImageBucket {

	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
