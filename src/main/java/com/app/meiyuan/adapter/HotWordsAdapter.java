/*
 * Shows the word field of each hot-search entry as one row of item_search_keyword, reusing
 * recycled rows through a holder kept in the row tag.
 */
package com.app.meiyuan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.HotWordsObject;

import java.util.ArrayList;

/**
 * Description:热门搜索适配器
 */

public class HotWordsAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount reads its size each time it is called.
     */
    ArrayList<HotWordsObject.Word> words;

    public HotWordsAdapter(ArrayList<HotWordsObject.Word> words) {
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the whole Word object, while the row displays only its word text.
        return words.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HotKeywordHolder holder;

        if (view == null) {
            holder = new HotKeywordHolder();
            view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_search_keyword, null);

            holder.keywordView = (TextView) view.findViewById(R.id.tv_keyword);
            view.setTag(holder);
        } else {
            holder = (HotKeywordHolder) view.getTag();
        }


        // Only the word field is shown.
        holder.keywordView.setText(words.get(i).word);


        return view;
    }

    class HotKeywordHolder {
        TextView keywordView;
    }
}
