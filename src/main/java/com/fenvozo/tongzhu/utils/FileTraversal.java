/*
 * Plain holder filled by LocalPhotoUtil: a folder name and its picture paths, newest first.
 */
package com.fenvozo.tongzhu.utils;

import java.util.List;

/**
 * A folder of local pictures: its name and the paths of its pictures.
 */
public class FileTraversal {
	public String filename;
	public List<String> filecontent;
}
