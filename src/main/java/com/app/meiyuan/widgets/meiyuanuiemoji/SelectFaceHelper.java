/*
 * The picker is a seven-column grid built from a copy of EmojiParser's emoji list plus one
 * trailing delete cell, added to the panel passed in. Each emoji cell shows its emoji string
 * rendered into a bitmap. A click on an emoji hands the listener its tag text with an ImageSpan
 * over it, so the tag is what goes into the text and the picture is what shows; the delete cell
 * calls onEmojiDeleted instead. Clicks made before a listener is set are ignored.
 */
package com.app.meiyuan.widgets.meiyuanuiemoji;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.app.meiyuan.R;
import com.app.meiyuan.adapter.FaceAdapter;
import com.app.meiyuan.widgets.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji picker: a grid of emoji and a delete key, put into the given panel. A picked emoji is
 * handed over as its tag showing the emoji as an image, so a delete removes the whole tag.
 */
public class SelectFaceHelper implements AdapterView.OnItemClickListener {

	public interface EmojiListener {
		void onEmojiSelected(SpannableString spannableString);

		void onEmojiDeleted();
	}

	private final Activity activity;
	private final List<Emoji> emojis;
	private EmojiListener emojiListener;

	public SelectFaceHelper(Activity activity, View toolView) {
		this.activity = activity;
		// A copy, so adding the delete cell leaves the parser's shared list unchanged.
		emojis = new ArrayList<Emoji>(EmojiParser.getInstance(activity).getEmojis());
		// The delete cell is recognised by its drawable id; its empty text keeps it out of the
		// emoji branches.
		emojis.add(new Emoji("", "", R.drawable.face_delete_select));
		GridViewForScrollView grid = new GridViewForScrollView(activity);
		grid.setNumColumns(7);
		grid.setAdapter(new FaceAdapter(activity, emojis) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				View cell = super.getView(position, view, parent);
				Emoji emoji = emojis.get(position);
				// Only text emoji cells are redrawn; the delete cell keeps the view FaceAdapter
				// built from its resId.
				if (emoji.getResId() == 0 && !TextUtils.isEmpty(emoji.getText())) {
					((ImageView) cell.findViewById(R.id.face_iv)).setImageDrawable(emojiDrawable(emoji, 28));
				}
				return cell;
			}
		});
		grid.setOnItemClickListener(this);
		((ViewGroup) toolView).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setEmojiListener(EmojiListener listener) {
		emojiListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Emoji emoji = emojis.get(position);
		if (emojiListener == null) {
			return;
		}
		if (emoji.getResId() == R.drawable.face_delete_select) {
			emojiListener.onEmojiDeleted();
		} else if (!TextUtils.isEmpty(emoji.getText())) {
			SpannableString span = new SpannableString(emoji.getText());
			// EXCLUSIVE_EXCLUSIVE keeps text typed right next to the tag out of the image span.
			span.setSpan(new ImageSpan(emojiDrawable(emoji, 20)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			emojiListener.onEmojiSelected(span);
		}
	}

	/** The emoji character drawn at sizeDp. */
	private Drawable emojiDrawable(Emoji emoji, int sizeDp) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// scaledDensity makes the picture follow the user's font size setting as well as screen
		// density.
		paint.setTextSize(sizeDp * activity.getResources().getDisplayMetrics().scaledDensity);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		int width = Math.max(1, (int) Math.ceil(paint.measureText(emoji.getUnicode())));
		// The bitmap is as wide as the measured text and as tall as ascent to descent; sizes stay
		// at least 1 because createBitmap rejects zero.
		int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Drawing the baseline at y = -ascent puts the font's ascent line on the top edge, so
		// nothing is clipped above.
		new Canvas(bitmap).drawText(emoji.getUnicode(), 0, -metrics.ascent, paint);
		BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
		// ImageSpan sizes the image from these bounds, so they must be set.
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}
}
