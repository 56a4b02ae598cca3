/*
 * Binds the user's correction records to list rows, each with one picture, a status badge, a name,
 * a formatted time, and a tap that opens the record's detail screen. For each row, getView picks
 * the picture URL from the record's status and picks whose name to show from the signed-in user's
 * feature flag. It stores the tapped row's index in clickPosition before navigating. The adapter
 * only reads the list it was given and has no method of its own to replace it.
 */
package com.app.meiyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.bean.MyCorrectionListObject;
import com.app.meiyuan.image.ImageHelper;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.TimeFormatter;

import java.util.List;

public class MyCorrcetionAdapter extends BaseAdapter {
    private List<MyCorrectionListObject.CorrectObject> correctList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Scratch value rewritten for every row inside getView, so it holds only the URL of the row
     * most recently bound.
     */
    private String picUrl;
    /**
     * Row index of the last tap; stays 0 until a row is tapped.
     */
    private int clickPosition;

    public int getClickPosition()
    {
        return clickPosition;
    }

    public void setClickPosition(int clickPsition)
    {
        this.clickPosition = clickPsition;
    }

    public MyCorrcetionAdapter(Context context, List<MyCorrectionListObject.CorrectObject> contentList_wei) {
        this.correctList = contentList_wei;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty and gives zero rows; getItem returns null in that case
        // too.
        return correctList != null ? correctList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return correctList != null ? correctList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CorrectionViewHolder holder;
        if (view == null) {
            holder = new CorrectionViewHolder();
            view = inflater.inflate(R.layout.item_correction2, null);
            holder.image = (ImageView) view.findViewById(R.id.img_correct);
            holder.flag = (ImageView) view.findViewById(R.id.flag_correct);
            holder.name = (TextView) view.findViewById(R.id.name_correct);
            holder.time = (TextView) view.findViewById(R.id.time_correct);
            holder.itemList = (LinearLayout) view.findViewById(R.id.item_correct_list);
            view.setTag(holder);
        } else {
            holder = (CorrectionViewHolder) view.getTag();
        }
        final MyCorrectionListObject.CorrectObject object = (MyCorrectionListObject.CorrectObject) getItem(i);
        if (object != null) {
            // Status "0" shows the submitted picture; any other status, including null, takes the
            // corrected branch.
            if ("0".equals(object.status)) {
                //未批改
                picUrl = object.source_pic.img.l.url;
                holder.flag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_jiaoobiao2));
            } else {
                //已批改
                if (object.correct_pic.img == null || TextUtils.isEmpty(object.correct_pic.img.l.url))
                    picUrl = object.source_pic.img.l.url;
                else
                    picUrl = object.correct_pic.img.l.url;
                holder.flag.setBackgroundResource(R.drawable.ic_jiaoobiao1);
            }
            holder.image.setTag(picUrl);
            ImageHelper.displayImage(holder.image, picUrl);
            // Bit 0 of the signed-in user's feature flag chooses the name. A flag of 4 (binary
            // 100) gives 0, so the teacher's name is shown; 5 (binary 101) gives 1, so the
            // submitter's name is shown.
            if((SessionManager.getInstance().getUserData().featureflag & 1)==0)
            {
                //申请的
                holder.name.setText(object.teacher_info.sname);
            }else
            {
                //自己批改的
                holder.name.setText(object.submit_info.sname);
            }
            holder.time.setText(TimeFormatter.formatTime(object.ctime));
            // A new listener is set on every bind, so a recycled row always opens the record it
            // now shows and records that row's index.
            holder.itemList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setClickPosition(i);
                    Navigator.openCorrectWorkDetail(context,object.correctid,object.tid,false,"2");
                }
            });
        }
        return view;
    }

    public class CorrectionViewHolder {
        ImageView image;
        ImageView flag;
        TextView name;
        TextView time;
        LinearLayout itemList;
    }
}
