/*
 * Orders files by last-modified time, oldest first, so sorting a cache directory puts the stalest
 * files at the front for deletion.
 */
package com.dalretra.shoppingwidget.greendroid.image;

import java.io.File;
import java.util.Comparator;

class FileLastModifSort implements Comparator<File> {
	final ImageSDcardCache cache;

	FileLastModifSort(ImageSDcardCache cache) {
		this.cache = cache;
	}

	@Override
	public int compare(File first, File second) {
		if (first.lastModified() > second.lastModified()) {
			return 1;
		} else if (first.lastModified() == second.lastModified()) {
			return 0;
		} else {
			return -1;
		}
	}
}
