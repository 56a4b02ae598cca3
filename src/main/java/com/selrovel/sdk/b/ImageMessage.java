/*
 * Holds an image share payload (a type, a URL, a file path and a small thumbnail) and carries it
 * between components in a Bundle. The thumbnail comes from either loadThumbnail, which decodes the
 * file at imagePath, or setBitmap; both keep a 150 by 150 scaled bitmap. compressThumb then turns
 * that bitmap into thumbData, the bytes that toBundle writes and checkArgs limits, so it must run
 * after one of them or thumbData stays null. fromBundle restores the fields and rebuilds the
 * bitmap from those bytes.
 */
package com.selrovel.sdk.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.selrovel.sdk.d.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片消息体
 */
public class ImageMessage
        implements ShareMessage {
    /**
     * Values for imageType; checkArgs treats only TYPE_BITMAP specially, by requiring non-empty
     * thumbnail bytes.
     */
    public static int TYPE_URL = 1;
    public static int TYPE_BITMAP = 2;
    private static final String TAG = "LWMessageImage";
    /**
     * Used for both width and height, so the aspect ratio is not kept: an 800x600 image becomes
     * 150x150.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Upper bound that checkArgs enforces on thumbData: 40960 bytes pass, while 40961 fail.
     */
    private static final int THUMB_MAX_BYTES = 40960;

    /**
     * Matches the default of an int field, so imageType reads as this until it is set or read from
     * a Bundle.
     */
    public static int TYPE_UNSET = 0;

    /**
     * Filled only by compressThumb or fromBundle, and it is what toBundle ships; the bitmap itself
     * is never put in the Bundle.
     */
    protected byte[] thumbData;
    protected int imageType;
    protected String imageUrl;
    protected String imagePath;
    protected Bitmap bitmap;

    public int getImageType() {
        return this.imageType;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public byte[] getThumbData() {
        return this.thumbData;
    }

    public void setImageType(int type) {
        this.imageType = type;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    // Decodes the image at imagePath and keeps a THUMB_SIZE x THUMB_SIZE scaled copy
    public void loadThumbnail() {
        // A null path is a silent no-op, and any earlier bitmap is left in place.
        if (this.imagePath == null)
            return;
        File imageFile = new File(this.imagePath);
        FileInputStream fis;
        try {
            fis = new FileInputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            // decodeStream gives null for data it cannot decode, and the early return then keeps
            // the previous bitmap.
            Bitmap bmp = BitmapFactory.decodeStream(fis);
            if (bmp == null)
                return;
            this.bitmap = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            // Only the scaled copy is kept, so the full-size decode is freed at once unless it is that copy.
            if (bmp != this.bitmap)
                bmp.recycle();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        } finally {
            // Runs on every path once the stream is open, including the early return for an
            // undecodable file.
            try {
                fis.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * The caller's bitmap is recycled after scaling unless it is kept as the thumbnail, and must not be drawn or reused afterwards;
     * null is ignored.
     */
    public void setBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        try {
            // The previous thumbnail is replaced without being recycled.
            this.bitmap = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            if (bmp != this.bitmap)
                bmp.recycle();
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
        }
    }

    public void compressThumb() {
        // Without a bitmap, thumbData keeps whatever it held before; the byte size is checked only
        // later, in checkArgs.
        if (this.bitmap != null)
            this.thumbData = ImageUtils.bitmapToBytes(this.bitmap, true);
    }

    @Override
    public Bundle toBundle() {
        Bundle localBundle = new Bundle();

        localBundle.putInt("imageTYPE", this.imageType);
        localBundle.putString("imageURL", this.imageUrl);
        localBundle.putString("imagePath", this.imagePath);
        // Null or empty bytes are left out, so the receiver's getByteArray yields null for this
        // key.
        if ((this.thumbData != null) && (this.thumbData.length > 0))
            localBundle.putByteArray("imageDatas", this.thumbData);
        return localBundle;
    }

    @Override
    public ShareMessage fromBundle(Bundle paramBundle) {
        // getInt returns 0, which is TYPE_UNSET, when the key is absent; the keys must match those
        // in toBundle.
        this.imageType = paramBundle.getInt("imageTYPE");
        this.imageUrl = paramBundle.getString("imageURL");
        this.imagePath = paramBundle.getString("imagePath");
        this.thumbData = paramBundle.getByteArray("imageDatas");
        if (this.thumbData != null) {
            this.bitmap = ImageUtils.bytesToBitmap(this.thumbData);
        }
        return this;
    }

    @Override
    public final boolean checkArgs() {
        // The checks run in order, and the first failure logs and returns false; for example,
        // setBitmap without compressThumb fails here for TYPE_BITMAP.
        if ((this.imageType == TYPE_BITMAP)
                && ((this.thumbData == null) || (this.thumbData.length == 0))) {
            Log.e(TAG, "checkArgs fail, thumbData should not be null when send bitmap");
            return false;
        }
        if ((this.thumbData != null) && (this.thumbData.length > THUMB_MAX_BYTES)) {
            Log.e(TAG, "checkArgs fail, thumbData is too large");
            return false;
        }
        // Path and URL may be up to 10240 characters long; exactly 10240 passes.
        if ((this.imagePath != null) && (this.imagePath.length() > 10240)) {
            Log.e(TAG, "checkArgs fail, path is invalid");
            return false;
        }
        if ((this.imageUrl != null) && (this.imageUrl.length() > 10240)) {
            Log.e(TAG, "checkArgs fail, url is invalid");
            return false;
        }
        return true;
    }
}
