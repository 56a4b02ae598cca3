package com.app.meiyuan.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

	private static final int MAX_SIDE = 2048;

	/** The clockwise rotation in degrees that the photo's EXIF orientation asks for. */
	public static int getRotation(File file) {
		try {
			int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Writes src to dst as a JPEG turned by degrees, scaled down by powers of two until its longer
	 * side is at most 2048. A file that cannot be decoded is copied as it is.
	 */
	public static void copyWithRotation(File src, File dst, int degrees) {
		Bitmap bitmap = decodeRotated(src.getAbsolutePath(), MAX_SIDE, degrees);
		if (bitmap == null) {
			copyFile(src, dst);
			return;
		}
		OutputStream out = null;
		try {
			dst.getParentFile().mkdirs();
			out = new FileOutputStream(dst);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
			bitmap.recycle();
		}
	}

	/** Decodes the file scaled down until its longer side is at most maxSide, then turns it. */
	public static Bitmap decodeRotated(String path, int maxSide, int degrees) {
		Bitmap bitmap = decodeSampled(path, maxSide, false);
		return bitmap == null ? null : rotate(bitmap, degrees);
	}

	/** The bitmap turned clockwise by degrees. */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Decodes the file scaled down by a power of two: with fit, as long as both sides stay at least
	 * size; otherwise until the longer side is at most size. Returns null when it cannot be decoded.
	 */
	static Bitmap decodeSampled(String path, int size, boolean fit) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0 || size <= 0) {
			return null;
		}
		int sample = 1;
		if (fit) {
			while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
				sample *= 2;
			}
		} else {
			while (Math.max(options.outWidth, options.outHeight) / sample > size) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** BitmapFactory.decodeFile through a plain stream, which the host's file descriptors also allow. */
	static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	static void copy(InputStream in, File dst) throws IOException {
		OutputStream out = null;
		try {
			dst.getParentFile().mkdirs();
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			close(out);
			close(in);
		}
	}

	private static void copyFile(File src, File dst) {
		if (src.getAbsoluteFile().equals(dst.getAbsoluteFile())) {
			return;
		}
		try {
			copy(new FileInputStream(src), dst);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
