/*
 * Shows the signed-in user's private-message conversations in a pull-to-refresh list and lets the
 * user open or delete one. loadMessages sends a GET to the usermsg endpoint, and messageCallback
 * parses the reply into MsgObject. On a fresh load the reply replaces the shared messages list;
 * when paging with the last item's mid, it is appended. MessageAdapter holds that same list
 * instance, so each change is followed by notifyDataSetChanged. The loadingOld flag ties a request
 * to its reply: it is set before the request and cleared on both callback paths. A long press
 * opens a one-item dialog whose choice calls deleteMessage, and a successful delete reloads the
 * first page.
 */
package com.app.meiyuan.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.app.meiyuan.R;
import com.app.meiyuan.account.SessionManager;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.MsgObject;
import com.app.meiyuan.bean.MsgObject.MsgContent;
import com.app.meiyuan.bean.PubCommObject;
import com.app.meiyuan.image.ImageLoader;
import com.app.meiyuan.net.BaseTextResponseHandler;
import com.app.meiyuan.net.HttpRequests;
import com.app.meiyuan.net.RequestParams;
import com.app.meiyuan.util.ErrorCodeHandler;
import com.app.meiyuan.util.Navigator;
import com.app.meiyuan.util.Toaster;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiParser;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class LetterListActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private MessageAdapter adapter;
    private TextView titleView;
    /**
     * Backing list shared by reference with the adapter. A first-page reply replaces its contents
     * and an older-page reply appends to its end, so the last element's mid is the cursor for the
     * next older page.
     */
    private List<MsgContent> messages = new LinkedList<MsgContent>();
    /**
     * True while an older-page request is outstanding. loadMessages uses it to drop a second
     * paging request, and messageCallback reads it to decide between clearing the list and
     * appending to it.
     */
    private boolean loadingOld = false;

    private View headerView;
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTracker().a("&cd", "私信");
        setContentView(R.layout.activity_letter);
        // messageCallback dismisses this dialog on both success and failure, so the load started
        // at the end of onCreate is what closes it.
        showProgressDialog();
        messages.clear();

        titleView = (TextView) findViewById(R.id.tv_titlebar_title);
        titleView.setText("私信");

        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        listView = (PullToRefreshListView) findViewById(R.id.topics_pull_list_view);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull header with the current date and time as the last-updated label,
                // then requests the first page again with an empty cursor.
                String label = DateUtils.formatDateTime(LetterListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadMessages(false, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up pages backwards from the mid of the last loaded conversation. With
                // nothing loaded there is no cursor, so the refresh indicator is just closed.
                if (messages != null && messages.size() > 0) {
                    loadMessages(true, messages.get(messages.size() - 1).mid);
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        // Reaching the bottom also asks for the next older page. loadMessages returns early while
        // a paging request is running, so this listener and pull-up cannot stack two paging
        // requests.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                String label = DateUtils.formatDateTime(LetterListActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (messages != null && messages.size() > 0) {
                    loadMessages(true, messages.get(messages.size() - 1).mid);
                }
            }
        });
        ListView innerListView = listView.getRefreshableView();
        // BOTH lets the list be pulled from the top, to reload, and from the bottom, to page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        registerForContextMenu(innerListView);
        // The adapter keeps this list object itself, so later changes to messages appear once
        // notifyDataSetChanged is called.
        adapter = new MessageAdapter(this, messages);

        innerListView.setDividerHeight(0);
        innerListView.setDivider(null);
        innerListView.setAdapter(adapter);
        innerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the talk screen for whichever side is not the signed-in user. If the user
                // sent the latest message, the partner is to_uid; otherwise it is from_uid.
                MsgContent msg = (MsgContent)parent.getItemAtPosition(position);
                if (SessionManager.getInstance().getUid().equals(msg.from_uid)) {
                    Navigator.openLetterTalk(LetterListActivity.this, msg.to_uid, msg.sname);
                } else {
                    Navigator.openLetterTalk(LetterListActivity.this, msg.from_uid, msg.sname);
                }
                // Clears the unread flag only on the local copy, so the row's red dot is hidden on
                // the redraw that follows.
                msg.has_new_msg = 0;
                adapter.notifyDataSetChanged();
            }
        });

        innerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions above 0 react. The dialog receives the partner's uid, chosen the
                // same way as on click, and the long press is always consumed by returning true.
                if (position > 0) {
                    MsgContent msg = (MsgContent)parent.getItemAtPosition(position);
                    String uid = SessionManager.getInstance().getUid();
                    if (msg != null) {
                        if (uid.equals(msg.from_uid)) {
                            showDeleteDialog(msg.to_uid);
                        } else{
                            showDeleteDialog(msg.from_uid);
                        }
                    }
                }

                return true;
            }
        });
        loadMessages(false, "");
    }

    /**
     * One shared handler for every list load; what it does with a reply depends on the loadingOld
     * value set by the most recent loadMessages call.
     */
    private AsyncHttpResponseHandler messageCallback = new BaseTextResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
            dismissProgressDialog();
            Toaster.showToast("获取数据失败");
            listView.onRefreshComplete();
            loadingOld = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(content)) {
                MsgObject topicsObject = null;

                // A parse error leaves topicsObject null, which falls into the generic failure
                // toast below.
                try {
                    topicsObject = JSONObject.parseObject(content, MsgObject.class);
                } catch (JSONException e) {
                }

                if (topicsObject == null) {
                    Toaster.showToast("获取数据失败");
                } else if (topicsObject.errno != 0) {
                    // A non-zero errno is handed to ErrorCodeHandler, and the list is left as it
                    // was.
                    ErrorCodeHandler.handleErrorCode(topicsObject.errno);
                } else if (topicsObject.data != null && topicsObject.data.content != null) {
                    // A first-page reply replaces the list, while an older-page reply keeps it and
                    // appends. An empty older page means no more history: a toast says so, and the
                    // addAll below then adds nothing.
                    if (!loadingOld) {
                        messages.clear();
                    } else if (topicsObject.data.content.size() == 0) {
                        Toaster.showToast("没有更多");
                        listView.onRefreshComplete();
                    }
                    messages.addAll(topicsObject.data.content);
                    adapter.notifyDataSetChanged();
                }
            }
            // Runs for every non-failure reply, including an empty body or an error code, so the
            // empty view is attached and the indicator and paging flag are reset whatever the
            // content.
            listView.setEmptyView(findViewById(R.id.empty));
            listView.onRefreshComplete();
            loadingOld = false;
        }
    };

    /**
     * Requests one page of conversations for the current session, with old marking an older-page
     * request that uses lastid as the cursor. A second older-page request while one is running
     * returns at once. A first-page request always goes out and sets loadingOld back to false.
     */
    private void loadMessages(boolean old, String lastid) {
        if (old && loadingOld) {
            return;
        }
        loadingOld = old;
        RequestParams builder = new RequestParams();

        builder.scheme = "https";
        builder.authority = "api.meiyuanbang.com";
        builder.path = "/v1_3/message/usermsg";

        builder.putQueryParam("uid", SessionManager.getInstance().getUid());
        builder.putQueryParam("token", SessionManager.getInstance().getSession());
        builder.putQueryParam("lastmid", lastid);

        HttpRequests.get(builder, messageCallback);
    }

    AlertDialog deleteDialog;
    /**
     * The single entry shown in the long-press dialog; choosing it triggers the delete.
     */
    String[] deleteOptions = {"删除"};

    /**
     * Builds a new single-item dialog on each call. Picking its only item passes the given value
     * to deleteMessage; the long-press handler supplies the partner's uid here.
     */
    private void showDeleteDialog(final String msgid) {
        deleteDialog = new AlertDialog.Builder(this).setItems(deleteOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMessage(msgid);
            }
        }).create();
        deleteDialog.show();
    }

    /**
     * Asks the delmsg endpoint to remove the conversation with the given user, sent as msg_uid
     * along with the session token and uid. The reply goes to deleteCallback.
     */
    private void deleteMessage(final String msgid) {
        RequestParams builder = new RequestParams();

        builder.scheme = "https";
        builder.authority = "api.meiyuanbang.com";
        builder.path = "/message/delmsg";

        builder.putQueryParam("token", SessionManager.getInstance().getSession());
        builder.putQueryParam("uid", SessionManager.getInstance().getUid());
        builder.putQueryParam("msg_uid", msgid);

        HttpRequests.get(builder, deleteCallback);
    }

    private AsyncHttpResponseHandler deleteCallback = new BaseTextResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "删除失败。", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {

            // An empty body produces no toast and no reload. A parsed reply with errno 0 reports
            // success and reloads the first page, while a parse failure or a non-zero errno
            // reports failure.
            if (!TextUtils.isEmpty(content)) {
                PubCommObject pub = null;
                try {
                    pub = JSONObject.parseObject(content, PubCommObject.class);
                } catch (JSONException e) {

                }

                if (pub != null && pub.errno == 0) {
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    loadMessages(false, "");
                } else {
                    Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Renders one row per MsgContent from the list it was given. getItem returns the element
     * itself and getItemId is just the position, so click handlers cast items back to MsgContent.
     */
    class MessageAdapter extends BaseAdapter {
        private Context context;
        private List<MsgContent> messages;
        private LayoutInflater inflater;

        public MessageAdapter(Context context, List<MsgContent> data) {
            this.messages = data;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return messages != null ? messages.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return messages != null ? messages.get(position) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated once and its child views are cached in a ViewHolder stored as its
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_msg, null);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_msg_item_header);
                holder.redDotView = (ImageView) convertView.findViewById(R.id.iv_msg_item_header_red);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_msg_item_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_msg_item_create_at);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_msg_item_text);
                holder.splitView = (ImageView) convertView.findViewById(R.id.iv_msg_item_split);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MsgContent message = (MsgContent) getItem(position);

            // the last row has no split line
            if (position != getCount() - 1) {
                holder.splitView.setVisibility(View.VISIBLE);
            } else {
                holder.splitView.setVisibility(View.GONE);
            }

            if (message != null) {
                if (!TextUtils.isEmpty(message.avatar)) {
                    // The avatar view's tag holds the URL last requested for it. A recycled row
                    // with the same URL skips reloading; a new URL is recorded before ImageLoader
                    // is called.
                    if (!message.avatar.equals(holder.avatarView.getTag())) {
                        holder.avatarView.setTag(message.avatar);
                        ImageLoader.display(holder.avatarView, message.avatar, R.drawable.user_default);
                    }
                } else {
                    holder.avatarView.setImageResource(R.drawable.user_default);
                }
                holder.avatarView.setVisibility(View.VISIBLE);
                if (message.sname != null) {
                    // Names and message text pass through EmojiParser.toUnicode and then
                    // EmojiSpanBuilder to get the spannable shown. A null name yields an empty
                    // label.
                    String t = EmojiParser.getInstance(context).toUnicode(message.sname);
                    SpannableString value = EmojiSpanBuilder.build(context, t);
                    holder.nameView.setText(value);
                } else {
                    holder.nameView.setText("");
                }

                // ctime is shown exactly as the server sent it, with no formatting.
                holder.timeView.setText(message.ctime);
                String p = EmojiParser.getInstance(context).toUnicode(message.content);
                SpannableString value = EmojiSpanBuilder.build(context, p);
                holder.contentView.setText(value);
                // Any non-zero has_new_msg shows the unread dot; the click handler sets it to 0 to
                // hide it.
                if (message.has_new_msg == 0) {
                    holder.redDotView.setVisibility(View.GONE);
                } else {
                    holder.redDotView.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Child views of one row, cached in the row's tag by getView.
         */
        public class ViewHolder {
            ImageView avatarView,redDotView,splitView;
            TextView nameView, timeView, contentView;
        }
    }
}
