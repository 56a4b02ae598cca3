/*
 * Shows one private conversation with the user whose uid arrives as his_uid in the launching
 * intent, and sends text, voice and image messages to them. loadTalk posts to the talk endpoint.
 * talkCallback replaces talkList, or appends to it for an older page, then sorts it by ctime and
 * refreshes LetterTalkAdapter, which holds the same list. Each successful send posts a TalkEvent
 * on the EventBus; this activity registers in onCreate and unregisters in onDestroy, and reloads
 * the newest page whenever one arrives. When opened from a push with no current activity recorded,
 * leaving the screen starts SplashActivity first.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.account.TalkEvent;
import com.app.meiyuan.adapter.LetterTalkAdapter;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.TalkObject;
import com.app.meiyuan.image.ImageBlurer;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.TalkBarLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class LetterTalkActivity extends BaseActivity implements TalkBarLayout.MessageSendListener {
    private PullToRefreshListView listView;
    private LetterTalkAdapter adapter;
    private TextView titleView;
    private String userName;
    private TalkBarLayout talkBar;
    private String fromSource;
    private ListView innerListView;
    /**
     * Shared with the adapter by reference and kept sorted oldest first, so index 0 holds the
     * oldest loaded message and its mid is the cursor for older pages.
     */
    private List<TalkObject.TalkContent> talkList = new LinkedList<TalkObject.TalkContent>();

    /**
     * The partner's uid, sent as msg_uid when loading and as to_uid when sending; it stays empty
     * if the intent carried no extras.
     */
    private String  hisUid ="";
    /**
     * Created with the activity, given the microphone as source in onCreate, and released in
     * onDestroy.
     */
    private MediaRecorder recorder = new MediaRecorder();

    public static final String TYPE_NEXT = "next";
    public static final String TYPE_NEW = "new";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        getTracker().a("&cd", "对话");
        setContentView(R.layout.activity_letter_talk);
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            hisUid =bundle.getString("his_uid");
            userName = bundle.getString("sname");
            // The value "push" marks a launch from a notification and changes how the back actions
            // behave.
            fromSource = bundle.getString("isFromPush");
        }
        talkList.clear();

        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        titleView.setText("私信");
        // The title starts with a default and is replaced by the partner's name only when one was
        // passed in.
        if (!TextUtils.isEmpty(userName)) {
            titleView.setText(userName);
        }
        talkBar = (TalkBarLayout) findViewById(R.id.talk_bar);
        talkBar.setOnSendMessageListener(this);

        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the screen came from a push and AppContext has no current activity,
                // SplashActivity is started before finishing.
                if("push".equals(fromSource)&& AppContext.getInstance().getCurrentActivity()==null){
                    startActivityForClass(SplashActivity.class);
                }
                finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.topics_pull_list_view);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(LetterTalkActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pulling down fetches messages older than the first, oldest, loaded item. With an
                // empty list there is no cursor, so the indicator is just closed.
                if(talkList.size()>0){
                    loadTalk(talkList.get(0).mid, true);
                } else {
                    listView.onRefreshComplete();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up reloads the newest page, with no cursor, replacing the list.
                loadTalk("", false);
            }
        });

        innerListView = listView.getRefreshableView();

        innerListView.setDivider(null);
        innerListView.setDividerHeight(10);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new LetterTalkAdapter(this, talkList);
        innerListView.setAdapter(adapter);

        loadTalk("", false);
    }

    /**
     * Set from isOld on every loadTalk call; talkCallback reads it to choose between clearing and
     * appending.
     */
    private boolean loadingOld;
    /**
     * EventBus calls this on the main thread for each posted TalkEvent, including those posted by
     * this screen's own successful sends, so the newest page is reloaded.
     */
    public void onEventMainThread(TalkEvent event) {
        loadTalk("", false);
    }

    /**
     * Sends the session token and partner uid in the POST body. A non-empty lastMid asks for the
     * page before that message. isOld decides whether the reply is appended to talkList or
     * replaces it.
     */
    private void loadTalk(String lastMid, boolean isOld) {
        loadingOld = isOld;

        RequestParams param = new RequestParams();
        param.scheme = "https";
        param.authority = "api.meiyuanbang.com";
        param.path = "/v1_3/message/talk";

        param.putBodyParam("token", SessionManager.getInstance().getSession());
        param.putBodyParam("msg_uid", hisUid);
        if(!TextUtils.isEmpty(lastMid)) {
            // An empty cursor is left out entirely rather than sent as an empty value.
            param.putBodyParam("lastmid", lastMid);
        }
        HttpRequests.post(param, talkCallback);
    }

    private AsyncHttpResponseHandler talkCallback = new BaseTextResponseHandler() {
        @Override
        public void onFailure(int statusCode, org.apache.http.Header[] headers, String content,
                Throwable throwable) {
            Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
        }

        @Override
        public void onSuccess(int statusCode, org.apache.http.Header[] headers, String content) {

            if (!TextUtils.isEmpty(content)) {
                TalkObject talkObject = null;

                try {
                    talkObject = JSONObject.parseObject(content, TalkObject.class);
                } catch (JSONException e) {

                }

                // A parse failure, missing data or missing content all land in the failure toast,
                // and the list is left as it was.
                if (talkObject != null && talkObject.data != null && talkObject.data.content != null) {
                    if (!loadingOld) {
                        talkList.clear();
                    }
                    talkList.addAll(talkObject.data.content);
                    // Sorting after every merge keeps the list oldest first even when an older
                    // page is appended at the end.
                    Comparator cp = new TalkTimeComparator();
                    Collections.sort(talkList, cp);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            listView.onRefreshComplete();
        }
    };


    // orders messages by ctime, oldest first
    @SuppressWarnings("rawtypes")
    public class TalkTimeComparator implements Comparator{
        /**
         * Each ctime is trimmed and parsed as an int, and their difference gives ascending order.
         * For ctime "120" and " 95", 120 - 95 = 25 is positive, so the 95 entry sorts first.
         */
        public int compare(Object arg0, Object arg1) {
            TalkObject.TalkContent user0 = (TalkObject.TalkContent) arg0;
            TalkObject.TalkContent user1 = (TalkObject.TalkContent) arg1;
            return Integer.valueOf(user0.ctime.trim())-Integer.valueOf(user1.ctime.trim());
        }
    }

    /**
     * Posts one message for hisUid to newmsg. Callers pass mtype "0" with text and no file, or
     * mtype "2" with the recording file and its length as duration. On success it posts a
     * TalkEvent so the newest page is reloaded, then hides the keyboard and clears the input. On
     * failure it only shows a toast.
     */
    private void sendMessage(String content, File file, String duration, String mtype) {
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.meiyuanbang.com";
        builder.path = "/message/newmsg";
        builder.putBodyParam("token", SessionManager.getInstance().getSession());
        builder.putBodyParam("to_uid", hisUid);
        builder.putBodyParam("mtype", mtype);
        builder.putFile("file", file);
        builder.putBodyParam("duration", duration);
        builder.putBodyParam("content",content);
        HttpRequests.post(builder, new BaseTextResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                EventBus.getDefault().post(new TalkEvent(null));
                talkBar.hideKeyboard(AppContext.getInstance().getContext());
                talkBar.setEditText("");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
                Toaster.showToast("私信发送失败");
            }
        });
    }

    private String pendingText;
    private int pendingCount;

    /*
   * 发送选中的图片
   */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 111 with RESULT_OK is handled, and only the first path in the
        // select_result list is sent.
        if (requestCode == 111
                && resultCode == RESULT_OK) {
            String path = data.getStringArrayListExtra("select_result").get(0);
            sendImage(path);
        }
    }

    /**
     * Sends a rotated copy of the picked image as mtype "1" with empty content, the sender uid and
     * the partner uid. Success posts a TalkEvent like sendMessage does but leaves the input text
     * as it is.
     */
    private void sendImage(String src){
        String path =prepareImage(src);
        RequestParams builder = new RequestParams();
        builder.scheme = "https";
        builder.authority = "api.meiyuanbang.com";
        builder.path = "/message/newmsg";
        builder.putBodyParam("mtype", "1");
        builder.putFile("file", new File(path));
        builder.putBodyParam("uid", SessionManager.getInstance().getUid());
        builder.putBodyParam("content","");
        builder.putBodyParam("to_uid", hisUid);
        builder.putBodyParam("token", SessionManager.getInstance().getSession());
        HttpRequests.post(builder, new BaseTextResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.e("私信图片", content);
                Toaster.showToast("成功");
                EventBus.getDefault().post(new TalkEvent(null));
                talkBar.hideKeyboard(AppContext.getInstance().getContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
                Toaster.showToast("传图失败");
            }
        });
    }


    /**
     * Writes a rotated copy of src into the app's external files directory "photo", keeping the
     * source file name, and returns the copy's absolute path. The angle comes from
     * ImageBlurer.readRotation on the source file.
     */
    private String prepareImage(String src) {
        File srcFile = new File(src);
        String name = srcFile.getName();

        File dstPath = AppContext.getInstance().getContext().getExternalFilesDir("photo");
        dstPath.mkdirs(); // 确保目录存在
        File dstFile = new File(dstPath, name);

        int rotate = ImageBlurer.readRotation(srcFile);
        ImageBlurer.saveRotated(srcFile, dstFile, rotate);

        return dstFile.getAbsolutePath();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断这个键盘keyCode是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Matches the title-bar back button. For a push launch with no current activity, it
            // starts SplashActivity, finishes, and consumes the key by returning true; every other
            // key goes to the default handling.
            if("push".equals(fromSource)&& AppContext.getInstance().getCurrentActivity()==null){
                startActivityForClass(SplashActivity.class);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops TalkEvents from reaching a destroyed activity; the recorder created
        // with the activity is freed here.
        EventBus.getDefault().unregister(this);
        recorder.release();
        super.onDestroy();
    }

    @Override
    public void onSendMessage(String text) {
        // Empty text is ignored; otherwise it is sent as a text message with no file and no
        // duration.
        if (!TextUtils.isEmpty(text)) {
            sendMessage(text, null, null, "0");
        }
    }

    @Override
    public void onVoiceRecorded(String path, String lenth) {
        // An empty path is ignored. Otherwise the recording is sent as mtype "2", with its length
        // passed as duration.
        if (!TextUtils.isEmpty(path)) {
            sendMessage(null, new File(path), lenth + "" , "2");
        }
    }
}
