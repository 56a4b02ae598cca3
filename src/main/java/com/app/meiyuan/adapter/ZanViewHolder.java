/*
 * Caches the child views of one ZanAdapter row so recycled rows skip findViewById.
 */
package com.app.meiyuan.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;

class ZanViewHolder {
    CircularImageView avatar;
    ImageView vIcon;
    ImageView redIcon;
    TextView name;
    TextView extraText;
}
