// Stand-in for Umeng's UMImage: an image to share, given by its URL or a file path; a web image is never fetched, so its cache file holds only what is already there.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class v implements UMediaObject {
	private final Context context;
	private final String url;

	public v(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public String toUrl() {
		return url;
	}

	@Override
	public boolean c_() {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	@Override
	public String d_() {
		return url;
	}

	public boolean n() {
		return new File(k()).exists();
	}

	public void o() {
	}

	public String k() {
		return c_() ? new File(context.getCacheDir(), "umeng_" + Integer.toHexString(url.hashCode())).getPath() : url;
	}

	public byte[] f_() {
		try {
			RandomAccessFile file = new RandomAccessFile(k(), "r");
			byte[] data = new byte[(int) file.length()];
			file.readFully(data);
			file.close();
			return data;
		} catch (IOException e) {
			return new byte[0];
		}
	}
}
