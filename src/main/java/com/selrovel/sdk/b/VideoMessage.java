/*
 * Video share payload that builds on the base message's Bundle form, adding picture, description,
 * thumbnail, extra data, play link, duration and type. toBundle starts from the Bundle that
 * super.toBundle produces and adds the video keys, and readFromBundle restores the base fields
 * through super before reading its own. fromBundle only delegates to readFromBundle, so both entry
 * points fill the same fields.
 */
package com.selrovel.sdk.b;

import android.os.Bundle;

/**
 * 视频消息体
 */
public class VideoMessage extends BaseMessage {

    private String picture;
    private String description;
    private String thumbnail;
    private String extra;
    private String playLink;
    /**
     * Stored as a primitive, so it is 0.0 until set and can never be null here.
     */
    private double duration;
    private String type;

    @Override
    public ShareMessage fromBundle(Bundle paramBundle) {
        return readFromBundle(paramBundle);
    }

    @Override
    public Bundle toBundle() {
        // Starting from the base Bundle keeps the shared keys; a video key with the same name as a
        // base key would overwrite it.
        Bundle localBundle = super.toBundle();

        localBundle.putString("picture", this.picture);
        localBundle.putString("description", this.description);
        localBundle.putString("thumbnail", getThumbData());
        localBundle.putString("extra", this.extra);
        localBundle.putString("playLink", this.playLink);
        localBundle.putDouble("duration", this.duration);
        localBundle.putString("type", this.type);
        return localBundle;
    }

    @Override
    public ShareParams readFromBundle(Bundle paramBundle) {
        // Base fields are restored first, and the return value is not used because this object is
        // returned at the end.
        super.readFromBundle(paramBundle);

        this.picture = paramBundle.getString("picture");
        this.description = paramBundle.getString("description");
        this.thumbData = paramBundle.getString("thumbnail");
        this.extra = paramBundle.getString("extra");
        this.playLink = paramBundle.getString("playLink");
        // getDouble returns 0.0 when the key is missing.
        this.duration = paramBundle.getDouble("duration");
        this.type = paramBundle.getString("type");

        return this;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String paramString) {
        this.description = paramString;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String paramString) {
        this.extra = paramString;
    }

    public String getPlayLink() {
        return this.playLink;
    }

    public void setPlayLink(String paramString) {
        this.playLink = paramString;
    }

    public Double getDuration() {
        // Boxes the primitive, so the result is never null.
        return Double.valueOf(this.duration);
    }

    public void setDuration(Double paramDouble) {
        // Unboxing a null argument throws NullPointerException.
        this.duration = paramDouble.doubleValue();
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String paramString) {
        this.thumbnail = paramString;
    }

    public String getPicture() {
        return this.picture;
    }

    public void setPicture(String paramString) {
        this.picture = paramString;
    }
}
