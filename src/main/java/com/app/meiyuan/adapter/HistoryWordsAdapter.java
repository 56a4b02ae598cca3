/*
 * Shows each string of a search-history keyword list as one row of item_search_keyword, reusing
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

import java.util.ArrayList;

/**
 * 搜索历史关键词
 */
public class HistoryWordsAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to the list show after notifyDataSetChanged.
     */
    ArrayList<String> words;

    public HistoryWordsAdapter(ArrayList<String> words) {
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int i) {
        return words.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HistoryKeywordHolder holder;

        if (view == null) {
            holder = new HistoryKeywordHolder();
            // Inflated with the application-wide context from AppContext rather than the parent's,
            // and without a parent.
            view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.item_search_keyword, null);

            holder.keywordView = (TextView) view.findViewById(R.id.tv_keyword);
            view.setTag(holder);
        } else {
            holder = (HistoryKeywordHolder) view.getTag();
        }


        // The position indexes the list directly, so it must lie in 0 to size() - 1, as getCount
        // guarantees.
        holder.keywordView.setText(words.get(i));


        return view;
    }

    class HistoryKeywordHolder {
        TextView keywordView;
    }
}
