/*
 * Binds a list of article summaries to list rows using two row layouts: one with a single wide
 * cover image and one with three equal thumbnails. getItemViewType picks the layout from each
 * item's image count, and getView reuses recycled rows through holder objects stored as view tags,
 * sizing the image views from imageWidth. A like request sent by requestZan returns to
 * zanCallback, which marks the row at zanPosition as liked, raises its support count and redraws
 * the list.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.ConciseListObject;
import com.app.meiyuan.bean.Constants;
import com.app.meiyuan.bean.ZanObject;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.Toaster;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 文章列表
 */
public class ArticleAdapter extends BaseAdapter {

	/**
	 * Usable image width is the screen width minus the side margin on both sides, e.g. 1080 minus
	 * 2 × 30 gives 1020 pixels; it is computed once per adapter.
	 */
	private int imageWidth = (Constants.getScreenWidth() - AppContext.getInstance().getContext().getResources()
			.getDimensionPixelSize(R.dimen.concise_three_layout_margin) * 2);
	final int TYPE_SINGLE = 0;
	final int TYPE_MULTI = 1;
	ArrayList<ConciseListObject.Concise> contentList;
	private LayoutInflater inflater;
	private Context context;

	public ArticleAdapter(Context c, ArrayList<ConciseListObject.Concise> list) {
		contentList = list;
		context = c;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// A null image list counts as one image, so rows with a null list or exactly one image use
		// the single layout, while zero, two or more images use the three-thumbnail layout.
		int images = contentList.get(position).imgs == null ? 1 : contentList.get(position).imgs.size();
		return images == 1 ? TYPE_SINGLE : TYPE_MULTI;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two row types so the ListView recycles a row only into a view of the same
		// kind.
		return 2;
	}

	@Override
	public int getCount() {
		// A null list behaves as an empty one.
		return contentList != null ? contentList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return contentList != null ? contentList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		int type = this.getItemViewType(position);
		SingleImageHolder singleHolder = null;
		MultiImageHolder multiHolder = null;
		// A new row is inflated for its type and its child views are cached in a holder tag, so
		// later binds skip findViewById.
		if (convertView == null) {
			switch (type) {
			case TYPE_SINGLE:
				singleHolder = new SingleImageHolder();
				convertView = inflater.inflate(R.layout.item_home_concise_list, null);
				singleHolder.cover = (ImageView) convertView.findViewById(R.id.con_list_img);
				singleHolder.title = (TextView) convertView.findViewById(R.id.con_list_title);
				singleHolder.commentCount = (TextView) convertView.findViewById(R.id.con_list_tvcomment);
				singleHolder.loveCount = (TextView) convertView.findViewById(R.id.con_list_tvlove);
				singleHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.con_list_comment);
				singleHolder.loveLayout = (LinearLayout) convertView.findViewById(R.id.con_list_love);
				convertView.setTag(singleHolder);
				break;
			case TYPE_MULTI:
				multiHolder = new MultiImageHolder();
				convertView = inflater.inflate(R.layout.item_home_concise_list2, null);
				multiHolder.cover = (ImageView) convertView.findViewById(R.id.con_list_img);
				multiHolder.cover2 = (ImageView) convertView.findViewById(R.id.con_list_img2);
				multiHolder.cover3 = (ImageView) convertView.findViewById(R.id.con_list_img3);
				multiHolder.title = (TextView) convertView.findViewById(R.id.con_list_title);
				multiHolder.commentCount = (TextView) convertView.findViewById(R.id.con_list_tvcomment);
				multiHolder.loveCount = (TextView) convertView.findViewById(R.id.con_list_tvlove);
				multiHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.con_list_comment2);
				multiHolder.loveLayout = (LinearLayout) convertView.findViewById(R.id.con_list_love);
				convertView.setTag(multiHolder);
				break;
			}
		} else {
			// A recycled view carries the holder of this type, because the ListView passes back
			// only views of the same view type.
			switch (type) {
			case TYPE_SINGLE:
				singleHolder = (SingleImageHolder) convertView.getTag();
				break;
			case TYPE_MULTI:
				multiHolder = (MultiImageHolder) convertView.getTag();
				break;
			}
		}
		final ConciseListObject.Concise item = (ConciseListObject.Concise) getItem(position);
		switch (type) {
		case TYPE_SINGLE: {
			if (item != null) {
				// 设置宽为屏幕宽，高保持比例
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						(int) (imageWidth * 0.5));
				// Side margins match those subtracted in imageWidth; top and bottom use their own
				// dimensions.
				params.setMargins(
						AppContext.getInstance().getContext().getResources()
								.getDimensionPixelSize(R.dimen.concise_three_layout_margin),
						AppContext.getInstance().getContext().getResources()
								.getDimensionPixelSize(R.dimen.concise_img_margin_top),
						AppContext.getInstance().getContext().getResources()
								.getDimensionPixelSize(R.dimen.concise_three_layout_margin),
						AppContext.getInstance().getContext().getResources()
								.getDimensionPixelSize(R.dimen.concise_img_margin_bottom));
				// Height is half of imageWidth, e.g. 1020 gives 510 pixels.
				singleHolder.cover.setLayoutParams(params);
				// Here imgs is null or holds exactly one entry; a null list or empty url clears
				// the cover so a recycled row shows no stale image.
				if (item.imgs != null && !TextUtils.isEmpty(item.imgs.get(0).url)) {
					ImageLoader.load(singleHolder.cover, item.imgs.get(0).url);
				} else {
					singleHolder.cover.setImageDrawable(null);
				}
				// The comment counter shows the hit count, and the like counter shows the support
				// count.
				singleHolder.commentCount.setText(item.hits+"");
				singleHolder.loveCount.setText(item.supportcount+"");
				// Keeps the support count of the most recently bound single-image row, overwritten
				// on each bind.
				lastSingleSupport = item.supportcount;
				singleHolder.title.setText(item.title);

			}
		}
			break;
		case TYPE_MULTI: {
			if (item != null) {
				// 三张图等宽，高为宽的0.9倍
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((imageWidth
						- AppContext
								.getInstance()
								.getContext()
								.getResources()
								.getDimensionPixelSize(R.dimen.concise_three_img_margin)) / 3,
						(int) ((imageWidth - AppContext.getInstance().getContext().getResources()
								.getDimensionPixelSize(R.dimen.concise_three_img_margin)) * 0.9 / 3));
				// Each thumbnail is (imageWidth minus the inner gap) / 3 wide and 0.9 of that
				// high, e.g. 1020 and a 30-pixel gap give 330 × 297 pixels.
				multiHolder.cover.setLayoutParams(params2);
				multiHolder.cover2.setLayoutParams(params2);
				multiHolder.cover3.setLayoutParams(params2);
				Log.e("w", params2.width+"");
				Log.e("h", params2.height+"");
				// imgs is non-null here because a null list selects the single layout; slots past
				// the image count are cleared so recycled thumbnails don't linger.
				if (item.imgs.size() > 0) {
					ImageLoader.load(multiHolder.cover, item.imgs.get(0).url);
				} else {
					multiHolder.cover.setImageDrawable(null);
				}
				if (item.imgs.size() > 1) {
					ImageLoader.load(multiHolder.cover2, item.imgs.get(1).url);
				} else {
					multiHolder.cover2.setImageDrawable(null);
				}
				if (item.imgs.size() > 2) {
					ImageLoader.load(multiHolder.cover3, item.imgs.get(2).url);
				} else {
					multiHolder.cover3.setImageDrawable(null);
				}
				multiHolder.commentCount.setText(item.hits+"");
				multiHolder.loveCount.setText(item.supportcount+"");
				// Keeps the support count of the most recently bound multi-image row.
				lastMultiSupport = item.supportcount;
				multiHolder.title.setText(item.title);
			}
		}
			break;
		}
		return convertView;
	}

	int lastSingleSupport;
	int lastMultiSupport;
	/**
	 * Row index the like callback updates; it must point at the liked row before the response
	 * arrives.
	 */
	int zanPosition;

	private AsyncHttpResponseHandler zanCallback = new BaseTextResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			if (!TextUtils.isEmpty(responseString)) {
				ZanObject correctObject = null;
				try {
					correctObject = JSONObject.parseObject(responseString, ZanObject.class);
				} catch (JSONException e) {
				}
				// A parse failure or a nonzero errno only shows a toast; errno 0 marks the row
				// liked and raises its count in memory without reloading the list.
				if (correctObject == null) {
					Toaster.showToast("数据解析失败");
				} else if (correctObject.errno == 0) {
					contentList.get(zanPosition).isZan=true;
					contentList.get(zanPosition).supportcount++;
					notifyDataSetChanged();
				} else {
					Toaster.showToast("获取数据失败 errno=" + correctObject.errno);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

		}
	};

	/**
	 * Sends the article id and the current session token as body parameters; the reply goes to
	 * zanCallback.
	 */
	private void requestZan(String newsid) {
		RequestParams param = new RequestParams();
		param.scheme = "https";
		param.authority = "api.example";
		param.path = "/lecture/zan";
		param.putBodyParam("newsid", newsid);
		param.putBodyParam("token", SessionManager.getInstance().getSession());
		HttpRequests.post(param, zanCallback);
	}

	/**
	 * Cached child views of a single-image row, stored as the row's tag.
	 */
	class SingleImageHolder {
		ImageView cover;
		TextView title ,commentCount, loveCount;
		LinearLayout commentLayout, loveLayout;
	}

	/**
	 * Cached child views of a three-thumbnail row; its commentLayout comes from a different view
	 * id than in the single layout.
	 */
	class MultiImageHolder {
		ImageView cover, cover2, cover3;
		TextView title, commentCount, loveCount;
		LinearLayout commentLayout, loveLayout;
	}
}
