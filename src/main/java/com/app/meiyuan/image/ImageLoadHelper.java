/*
 * Adds nothing; the static display methods of ImageLoader are reached under this name.
 */
package com.app.meiyuan.image;

public class ImageLoadHelper extends ImageLoader {
}
