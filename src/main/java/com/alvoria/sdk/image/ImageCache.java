package com.alvoria.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCache {
	/** Writes the bitmap to path, making its folder; JPEG where format is null. */
	public static boolean saveBitmapToFileWithAbsolutePath(Context context, Bitmap bitmap,
			Bitmap.CompressFormat format, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 90, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
