/*
 * A drop-down menu, a third of the screen wide, offering four drawing categories. Each option
 * stores its id and name in selectedId and selectedName and posts a StyleTypeEvent on the default
 * EventBus. The window subscribes to that event type, so any StyleTypeEvent posted while it is
 * registered closes it, its own included. It registers in the constructor and again in toggle
 * before showing, and dismiss removes the registration.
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
import com.app.meiyuan.account.StyleTypeEvent;

import de.greenrobot.event.EventBus;

/**更多按钮弹出的popwindow**/
public class ChoosePopWindow extends PopupWindow {
    private View contentView;
    public String selectedId;
    public String selectedName;

    public ChoosePopWindow(Activity context) {

        EventBus.getDefault().register(this);

        // 加载布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.more_popup_dialog, null);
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

        // In this order, the four options post ids "0" to "3", each paired with its display name
        // in the event.
        TextView all = (TextView) contentView.findViewById(R.id.tv_all);
        TextView sketch = (TextView) contentView.findViewById(R.id.tv_sketch);
        TextView color = (TextView) contentView.findViewById(R.id.tv_color);
        TextView suxie = (TextView) contentView.findViewById(R.id.tv_suxie);
          all.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  selectedId="0";
                  selectedName="全部";
                  EventBus.getDefault().post(new StyleTypeEvent(selectedId,selectedName));
              }
          });
        sketch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId="1";
                selectedName="素描";
                EventBus.getDefault().post(new StyleTypeEvent(selectedId,selectedName));
            }
        });
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId="2";
                selectedName="色彩";
                EventBus.getDefault().post(new StyleTypeEvent(selectedId,selectedName));
            }
        });
        suxie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId="3";
                selectedName="速写";
                EventBus.getDefault().post(new StyleTypeEvent(selectedId,selectedName));
            }
        });
    }
    /**
     * EventBus calls this on the main thread for every StyleTypeEvent, no matter which screen
     * posted it.
     */
    public void onEventMainThread(StyleTypeEvent event){
    dismiss();
    }
    /**
     * Shows the window below the anchor, shifted right by half the anchor's layout-param width and
     * down 18 px, or closes it if it is already showing. A width of 200 gives an offset of 100;
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2) give 0 and -1 after integer division.
     */
    public void toggle(View v){
        if(!isShowing()){
            // Before the first show the constructor's registration is still active, so this check
            // avoids registering twice.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            showAsDropDown(v, v.getLayoutParams().width / 2, 18);
        }else{
            dismiss();
        }

    }
    /**
     * Every close passes through here, so EventBus.getDefault().unregister(this) follows each dismissal, pairing
     * with EventBus.getDefault().register(this) in the constructor or in toggle.
     */
    @Override
    public void dismiss(){
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }
}
