/*
 * Chat input bar that inflates its own layout and switches between four input modes (keyboard,
 * emoji panel, voice recording and image panel), and passes outgoing text or voice to a
 * MessageSendListener. The current mode lives in inputStatus, which the click handler, the text
 * field's own click listener and the outside-touch callback all read or reset. Each mode change
 * updates the visibility of the record button, edit row, emoji panel and image panel, and the
 * voice toggle icon, together. Inflation, the keyboard, the emoji helper and the image picker all
 * use AppContext's current activity, and the picker result comes back to that activity under
 * REQUEST_CODE_PICK_IMAGE.
 */
package com.app.meiyuan.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.audio.AmrRecorder;
import com.app.meiyuan.audio.RecordButton;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.ui.MultiImageSelectorActivity;
import com.app.meiyuan.widgets.meiyuanuiemoji.EmojiSpanBuilder;
import com.app.meiyuan.widgets.meiyuanuiemoji.SelectFaceHelper;

/**
 * 会话底部栏！
 */
public class TalkBarLayout extends LinearLayout implements View.OnClickListener {

	// 当前的输入状态--编辑输入状态
	private enum InputStatus {
		KEYBORD_INPUT_STATUS, EMOJI_INPUTSTATUS, VOICE_INPUT_STATUS, ADD_MORE_INPUT_STATUS
	}

	/**
	 * Starts in keyboard mode, so the first tap on the voice toggle switches to recording.
	 */
	private InputStatus inputStatus = InputStatus.KEYBORD_INPUT_STATUS;

	private EditText messageEdit;

	/** 语音/键盘切换按钮 */
	private ImageView sendButton;

	/** 表情按钮 */
	private Button faceButton;

	/** 录音按钮 */
	private RecordButton recordButton;

	/** 设置图片按钮 */
	private ImageView addImgView;

	/** 选择图片按钮 */
	private ImageView pictureButton;

	/** 添加图片布局 */
	private View addImgPanel;

	/** 添加表情布局 */
	private View addToolView;

	/** 添加图片所属布局 */
	private LinearLayout selectPicLayout;

	/** 发送文字的按钮 */
	private TextView sendTextView;

	private RelativeLayout editLayout;

	/**
	 * Set through setOnSendMessageListener and read when text is sent or a recording finishes.
	 */
	private MessageSendListener sendListener;

	private AmrRecorder audioRecorder;

	private SelectFaceHelper faceHelper;

	/** 多图选择的请求码 */
	public static final int REQUEST_CODE_PICK_IMAGE = 111;

	public TalkBarLayout(Context context) {
		super(context);
		initView();
	}

	public TalkBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TalkBarLayout(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initView();
	}

	/**
	 * When false, afterTextChanged leaves the send and add-image buttons alone, so the send button
	 * set by showSendTextView stays visible.
	 */
	private boolean canSendPic = true;

	public boolean getCanSendPic() {
		return canSendPic;
	}

	public void setCanSendPic(boolean canSendPic) {
		this.canSendPic = canSendPic;
		// Only turning the flag off changes the buttons; turning it back on leaves them as they
		// are until the text next changes.
		if (!canSendPic) {
			showSendTextView();
		}

	}

	private void initView() {
		// The inflater comes from the current activity held by AppContext, not from the context
		// passed to the constructor.
		LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance().getCurrentActivity());
		View view = inflater
				.inflate(R.layout.talk_bar_layout, null);
		this.setOrientation(LinearLayout.VERTICAL);
		this.addView(view);

		addToolView = view.findViewById(R.id.add_tool);
		addImgPanel = view.findViewById(R.id.add_img);
		// Both panels start hidden, so the bar first shows only the edit row.
		addToolView.setVisibility(View.GONE);
		addImgPanel.setVisibility(View.GONE);

		messageEdit = (EditText) view.findViewById(R.id.txtMessage);
		sendButton = (ImageView) view.findViewById(R.id.btnSend);
		faceButton = (Button) view.findViewById(R.id.btn_to_face);
		addImgView = (ImageView) view.findViewById(R.id.iv_add_img);
		selectPicLayout = (LinearLayout) view.findViewById(R.id.btn_select_pic);
		pictureButton = (ImageView) view.findViewById(R.id.btn_picture);

		recordButton = (RecordButton) view.findViewById(R.id.record_btn);
		editLayout = (RelativeLayout) view.findViewById(R.id.rl_edit);
		sendTextView = (TextView) view.findViewById(R.id.tv_mesg_send);
		sendTextView.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		addImgView.setOnClickListener(this);
		selectPicLayout.setOnClickListener(this);
		pictureButton.setOnClickListener(this);

		audioRecorder = new AmrRecorder();
		// The record button and the onRecordFinish callback share this recorder, so the file the
		// button writes is the one read back below.
		recordButton.setAudioRecord(audioRecorder);
		messageEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field shows the add-image button and non-empty text shows the send
				// button; for example, deleting the last character brings the add-image button
				// back.
				if (canSendPic) {
					if (s.length() > 0) {
						addImgView.setVisibility(View.GONE);
						sendTextView.setVisibility(View.VISIBLE);
					} else {
						addImgView.setVisibility(View.VISIBLE);
						sendTextView.setVisibility(View.GONE);
					}
				}
			}
		});

		messageEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field always returns to keyboard mode, closing both panels and
				// restoring the voice icon.
				recordButton.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				addImgPanel.setVisibility(View.GONE);
				addToolView.setVisibility(View.GONE);
				sendButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_show_yuyin));
				inputStatus = InputStatus.KEYBORD_INPUT_STATUS;
			}
		});

		recordButton.setRecordListener(new RecordButton.RecordListener() {
			@Override
			public void onRecordFinish() {
				MediaPlayer mp = null;
				try {
					// The recording is opened only to read its length; if creation throws, mp
					// stays null and nothing is sent.
					mp = MediaPlayer.create(AppContext.getInstance().getCurrentActivity(),
							Uri.parse(audioRecorder.getOutputFile().getPath()));
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("MediaPlayerException", e.toString());
				}
				if (mp != null) {
					// The length is rounded up to whole seconds, capped at the button's maximum
					// and raised to at least 1; for example, 2300 ms gives ceil(2.3) = 3, and 0 ms
					// gives 0, which becomes 1.
					int i = (int) Math.ceil(mp.getDuration() / 1000.0);
					mp.release();
					if (i > recordButton.getMaxTime())
						i = recordButton.getMaxTime();
					if (i == 0)
						i = 1;
					sendListener.onVoiceRecorded(audioRecorder
							.getOutputFile().getPath(), i + "");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:// 音频消息
			// Any mode other than keyboard (emoji, image panel or voice) is treated as "leave
			// voice" and goes back to keyboard input.
			if (inputStatus == InputStatus.KEYBORD_INPUT_STATUS) {
				recordButton.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.GONE);
				addImgPanel.setVisibility(View.GONE);
				addToolView.setVisibility(View.GONE);
				sendButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_show_keybord));
				inputStatus = InputStatus.VOICE_INPUT_STATUS;
				hideKeyboard(AppContext.getInstance().getCurrentActivity());
			} else {
				recordButton.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
				addImgPanel.setVisibility(View.GONE);
				addToolView.setVisibility(View.GONE);
				sendButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_show_yuyin));
				inputStatus = InputStatus.KEYBORD_INPUT_STATUS;
			}
			break;
		case R.id.btn_to_face:// 表情编辑
			// A second tap on the emoji button closes the panel and reopens the keyboard on the
			// text field.
			if (inputStatus == InputStatus.EMOJI_INPUTSTATUS) {
				messageEdit.setFocusable(true);
				messageEdit.setFocusableInTouchMode(true);
				messageEdit.requestFocus();
				addToolView.setVisibility(View.GONE);
				showKeyboard(AppContext.getInstance().getCurrentActivity(), messageEdit);
				inputStatus = InputStatus.KEYBORD_INPUT_STATUS;
			} else {
				// The emoji helper is built on the first opening and reused afterwards, so the
				// listener is attached only once.
				if (faceHelper == null) {
					faceHelper = new SelectFaceHelper(AppContext.getInstance().getCurrentActivity(), addToolView);
					faceHelper.setEmojiListener(emojiListener);
				}
				// 打开表情编辑view
				addToolView.setVisibility(View.VISIBLE);
				addImgPanel.setVisibility(View.GONE);
				inputStatus = InputStatus.EMOJI_INPUTSTATUS;
				hideKeyboard(AppContext.getInstance().getCurrentActivity());
			}
			break;
		case R.id.btn_picture:// 选择图片
			openImagePicker();
			break;
		case R.id.iv_add_img:// 设置图片
			recordButton.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);
			sendButton.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_show_yuyin));
			// The add-image button works as a toggle: in image-panel mode it closes the panel and
			// shows the keyboard, and from any other mode it opens the panel.
			if (inputStatus == InputStatus.ADD_MORE_INPUT_STATUS) {// 更多图片关闭状态
				addToolView.setVisibility(View.GONE);
				addImgPanel.setVisibility(View.GONE);
				showKeyboard(AppContext.getInstance().getCurrentActivity(), messageEdit);
				inputStatus = InputStatus.KEYBORD_INPUT_STATUS;
			} else {// 更多图片打开状态
				addImgPanel.setVisibility(View.VISIBLE);
				addToolView.setVisibility(View.GONE);
				inputStatus = InputStatus.ADD_MORE_INPUT_STATUS;
				hideKeyboard(AppContext.getInstance().getCurrentActivity());
			}
			break;
		case R.id.tv_mesg_send:// 发送消息
			if (!TextUtils.isEmpty(messageEdit.getText())) {
				if (sendListener != null) {
					// Emoji spans are converted back to message text before sending, and the field
					// is cleared only when a listener has received the text.
					String str = EmojiSpanBuilder.toMessageText(messageEdit.getText(),
							AppContext.getInstance().getCurrentActivity());
					sendListener.onSendMessage(str);
					messageEdit.setText("");
				}
				hideKeyboard(AppContext.getInstance().getCurrentActivity());
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 表情面板回调
	 */
	SelectFaceHelper.EmojiListener emojiListener = new SelectFaceHelper.EmojiListener() {
		@Override
		public void onEmojiSelected(SpannableString spannableString) {
			// The emoji is inserted at the cursor, and appended when there is no valid cursor or
			// the cursor is at the end; for example, with "abc" and the cursor at 3, it is
			// appended.
			if (null != spannableString) {
				int index = messageEdit.getSelectionStart();// 获取光标所在位置
				Editable edit = messageEdit.getEditableText();// 获取EditText的文字
				if (index < 0 || index >= edit.length()) {
					edit.append(spannableString);

				} else {
					edit.insert(index, spannableString);// 光标所在位置插入文字
				}
			}
		}

		@Override
		public void onEmojiDeleted() {
			int mSelectionStart = messageEdit.getSelectionStart();
			String str = messageEdit.getText().toString();
			// With "hi[smile]" and the cursor at 9, the text after index 8 is "]", so everything
			// from the last "[" (index 2) to 9 is deleted, leaving "hi"; otherwise only the single
			// character before the cursor is removed, and nothing is removed at cursor 0.
			if (mSelectionStart > 0) {
				String body = str.substring(mSelectionStart - 1);
				int end = str.lastIndexOf("[");
				if ("]".equals(body) && end >= 0) {
					// 删除整个表情标记 "[...]"
					int start = mSelectionStart;
					messageEdit.getText().delete(end, start);
				} else {
					messageEdit.getText().delete(mSelectionStart - 1,
							mSelectionStart);
				}
			}
		}
	};

	public void setOnSendMessageListener(MessageSendListener sendListener) {
		this.sendListener = sendListener;
	}

	/**
	 * Implemented by the host screen; time is the whole-second length computed in onRecordFinish,
	 * passed as a decimal string.
	 */
	public interface MessageSendListener {

		/**
		 * 发送文字信息
		 *
		 * @param messageContent
		 */
		public void onSendMessage(String messageContent);

		/**
		 * 发送语音信息
		 */
		public void onVoiceRecorded(final String path, final String time);
	}

	/** 打开自用图片选择器 */
	private void openImagePicker() {
		Intent intent = new Intent(AppContext.getInstance().getCurrentActivity(),
				MultiImageSelectorActivity.class);

		// The picker is limited to one image and asked to return its choice as a result.
		intent.putExtra("max_select_count", 1);

		intent.putExtra("photo_select_for_result", true);

		intent.putExtra("from_whare_activity", "MeiyuanSMbottom");
		AppContext.getInstance().getCurrentActivity().startActivityForResult(intent,
				REQUEST_CODE_PICK_IMAGE);
	}

	/** 隐藏键盘 */
	public void hideKeyboard(Context context) {
		// Any exception here, such as when no view has focus, is caught and ignored.
		try {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	/** 显示键盘 */
	public void showKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}

	/** 赋值文字内容 */
	public void setEditText(String content) {
		messageEdit.setText(content);
	}

	/** 设置提示文字 */
	public void setEditHint(String content) {
		messageEdit.setHint(content);
	}

	/** 显示发送消息的按钮 */
	public void showSendTextView() {
		addImgView.setVisibility(View.GONE);
		sendTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Each time the window regains focus, a fresh outside-touch listener replaces the previous
		// one on the current activity, which must be a BaseActivity.
		if (hasWindowFocus) {
			BaseActivity activity = (BaseActivity) AppContext.getInstance().getCurrentActivity();
			activity.setTouchListener(new BaseActivity.OnTouchOutsideListener() {
				@Override
				public void onTouchOutside() {
					// Only in keyboard mode does a touch outside discard the typed text and reset
					// the hint.
					if (inputStatus == InputStatus.KEYBORD_INPUT_STATUS) {
						setEditText("");
						setEditHint("编写评论");
					}
				}
			});
		}
	}

}
