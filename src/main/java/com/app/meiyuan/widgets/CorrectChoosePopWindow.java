/*
 * A drop-down filter menu, a third of the screen wide, with two options posting ids "0" and "1". A
 * tap stores the choice in selectedId and selectedName and posts a TypeStyleEvent on the default
 * EventBus. The window listens for that same event type and dismisses itself when one arrives. It
 * registers in the constructor, and toggle registers it again if an earlier dismiss removed it.
 */
package com.app.meiyuan.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.TypeStyleEvent;

import de.greenrobot.event.EventBus;

/**筛选条件弹出的popwindow**/
public class CorrectChoosePopWindow extends PopupWindow {
    private View contentView;
    public String selectedId;
    public String selectedName;

    public CorrectChoosePopWindow(Activity context) {

        EventBus.getDefault().register(this);

        // 加载布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.correct_list_pop_chose_dialog, null);
        context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(contentView);

        // 设置弹出窗体的宽
        this.setWidth(w/3);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 刷新状态

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        TextView all = (TextView) contentView.findViewById(R.id.tv_all);
        TextView attention = (TextView) contentView.findViewById(R.id.tv_attention);
          all.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  selectedId="0";
                  selectedName="全部";
                  EventBus.getDefault().post(new TypeStyleEvent(selectedId,selectedName));
              }
          });
        attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId="1";
                selectedName="关注";
                EventBus.getDefault().post(new TypeStyleEvent(selectedId,selectedName));
            }
        });
    }
    /**
     * EventBus calls this on the main thread for any TypeStyleEvent, including ones this window
     * did not post.
     */
    public void onEventMainThread(TypeStyleEvent event){
        dismiss();
    }
    /**
     * The anchor offset is half the anchor's layout-param width and 18 px down; MATCH_PARENT or
     * WRAP_CONTENT widths give 0 or -1 after integer division.
     */
    public void toggle(View v){
        if(!isShowing()){
            // The constructor's registration is still active before the first show, so
            // registration is skipped then.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            showAsDropDown(v, v.getLayoutParams().width / 2, 18);
        }else{
            dismiss();
        }

    }
    /**
     * EventBus.getDefault().unregister(this) follows every close, pairing with EventBus.getDefault().register(this) in the
     * constructor and in toggle.
     */
    @Override
    public void dismiss(){
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }
}
