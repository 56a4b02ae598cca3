package com.app.meiyuan.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.app.meiyuan.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class ImageBlurer extends ImageUtils {

	private static File currentFile;

	/**
	 * Box-blurs the bitmap, once across and once down. With canReuseInBitmap a mutable bitmap is
	 * blurred in place; otherwise a copy is. Returns null for a radius below 1 or a failed copy.
	 */
	public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
		if (source == null || radius < 1) {
			return null;
		}
		Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] turned = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		blurRows(pixels, turned, w, h, radius);
		blurRows(turned, pixels, h, w, radius);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** Blurs each of the h rows of width w in src and writes the result turned into dst. */
	private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int a = 0, red = 0, green = 0, blue = 0;
			for (int i = -r; i <= r; i++) {
				int p = src[row + Math.min(Math.max(i, 0), w - 1)];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				green += (p >> 8) & 0xff;
				blue += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				dst[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
				int in = src[row + Math.min(x + r + 1, w - 1)];
				int out = src[row + Math.max(x - r, 0)];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				green += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				blue += (in & 0xff) - (out & 0xff);
			}
		}
	}

	public static File createImageFile(Context context) {
		return FileUtils.createImageFile(context);
	}

	/** The file the camera or the crop writes into, kept until the result comes back. */
	public static void setCurrentFile(File file) {
		currentFile = file;
	}

	public static File getCurrentFile() {
		return currentFile;
	}

	public static void copyUriToFile(Context context, Uri uri, File dst) {
		try {
			copy(context.getContentResolver().openInputStream(uri), dst);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static int readRotation(File file) {
		return getRotation(file);
	}

	public static int getExifOrientation(File file) {
		return getRotation(file);
	}

	public static void saveRotated(File src, File dst, int degrees) {
		copyWithRotation(src, dst, degrees);
	}

	public static void rotateImage(File src, File dst, int degrees) {
		copyWithRotation(src, dst, degrees);
	}

	public static void compressPhoto(File src, File dst, int degrees) {
		copyWithRotation(src, dst, degrees);
	}

	/** Decodes a small copy of the file, at least width by height when it is that big, or null. */
	public static Bitmap decodeBitmapSafely(String path, int width, int height) {
		return decodeSampled(path, Math.max(width, height), true);
	}

	public static Bitmap decodeThumbnail(String path, int width, int height) {
		return decodeBitmapSafely(path, width, height);
	}

	public static Bitmap loadThumbnail(String path, int width, int height) {
		return decodeBitmapSafely(path, width, height);
	}
}
