/*
 * Builds a Universal Image Loader configuration and initialises the loader singleton with it.
 * Every display caches in memory and on disk by default, with an unlimited disk cache in cacheDir;
 * getInitedImageLoader then applies the configuration.
 */
package com.sytetix.android.fw.general.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Sets up the universal image loader with memory and disk caching, the disk cache in cacheDir.
 */
public class XCImageLoaderHelper {

	public static ImageLoaderConfiguration getImageLoaderConfiguration(Context context, File cacheDir) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		return new ImageLoaderConfiguration.Builder(context).diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(options).build();
	}

	/** A loader inited before (by an earlier application instance) is inited again with this configuration. */
	public static ImageLoader getInitedImageLoader(ImageLoaderConfiguration configuration) {
		ImageLoader loader = ImageLoader.getInstance();
		// init ignores a new configuration while the loader is already initialised, so destroy
		// runs first to let this one take effect.
		if (loader.isInited()) {
			loader.destroy();
		}
		loader.init(configuration);
		return loader;
	}
}
