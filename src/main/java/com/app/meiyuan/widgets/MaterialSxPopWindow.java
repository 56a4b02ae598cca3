/*
 * Shows a filter window of tag groups for a first- and second-level catalog entry, reading the
 * catalog from its cached file. Tags named by incoming "group>>tag" strings start out checked.
 * Each group is drawn by a ChooseTagView, and taps arrive as TagSelection events on EventBus. They
 * toggle the tag in single- or multi-select mode and refresh that group's view. Confirm turns the
 * checked tags back into "group>>tag" strings, passes them to the result listener, posts a
 * TagsEvent and closes the window. Events are handled only while the window is registered, that
 * is, between construction or showing and dismiss.
 */
package com.app.meiyuan.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.account.TagsEvent;
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.bean.CatalogObject;
import com.app.meiyuan.tag.CatalogCache;
import com.app.meiyuan.tag.ChooseTagView;
import com.app.meiyuan.tag.TagGroup;
import com.app.meiyuan.tag.TagSelection;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class MaterialSxPopWindow extends PopupWindow {
	private View contentView;
	private TextView cancelButton;
	private TextView confirmButton;
	private LinearLayout rootLayout;
	private List<ChooseTagView> tagViews;
	/**
	 * Lets the event handlers find the view to refresh by group name; if two groups share a name,
	 * only the last view added stays reachable.
	 */
	private Map<String, ChooseTagView> tagViewsByGroup;
	private List<TagGroup> tagGroups;
	private CatalogObject catalog;
	private String firstLevelName;
	private String secondLevelName;
	private boolean multiSelect;
	private TagsSelectedListener resultListener;
	private ArrayList<String> selectedTags;

	/**
	 * The window is registered for TagSelection events here and again when toggleDropDown shows
	 * it, and unregistered in dismiss().
	 */
	public MaterialSxPopWindow(Activity context, String mlevelname,
			String slevelname, ArrayList<String> mTags, boolean multiSelect) {
		EventBus.getDefault().register(this);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.material_popup_shaixuan_dialog,
				null);
		View view = contentView.findViewById(R.id.shaixuan_pop);
		// The inner panel is sized to 70% of the display height and 80% of its width, so a
		// 1920x1080 display gives 1344 by 864.
		int h = (int) (context.getWindowManager().getDefaultDisplay()
				.getHeight() * 0.7);
		int l = (int) (context.getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(l, h);
		view.setLayoutParams(param);

		View view2 = contentView.findViewById(R.id.ly_window);
		// Taps on this outer layout close the window.
		view2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		int h1 = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		setContentView(contentView);
		// The window itself covers the whole display, with the fully transparent background set
		// below.
		setWidth(w);
		setHeight(h1);
		/* 设置弹出窗体可点击 */
		setFocusable(true);
		setOutsideTouchable(true);
		/* 更新窗体 */
		update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		/* 设置弹出窗体动画效果 */
		setAnimationStyle(R.style.Popup_Animation_Alpha);
		tagViews = new ArrayList<ChooseTagView>();
		tagViewsByGroup = new HashMap<String, ChooseTagView>();
		this.firstLevelName = mlevelname;
		this.secondLevelName = slevelname;
		this.selectedTags = mTags;
		this.multiSelect = multiSelect;
		CatalogCache catalogCache = CatalogCache.getInstance();
		// The catalog file is reloaded on each construction, before the groups for the two level
		// names are looked up.
		catalogCache.loadFromFile();
		catalog = catalogCache.getCatalog();
		tagGroups = catalog.findTagGroups(this.firstLevelName,
				this.secondLevelName);

		// mTags must not be null. An entry checks tags only in the group it names before ">>".
		for (TagGroup tg : tagGroups) {
			for (String t : selectedTags) {
				if (t.startsWith(tg.getName() + ">>")) {
					// Only the part after the first ">>" is used: "A>>B>>C" checks tag "B" in
					// group "A".
					String tagName = t.split(">>")[1];
					tg.setTagChecked(tagName, true);
				}
			}
		}
		// Runs after the lookup and pre-checking, because it builds one view per group in
		// tagGroups and the views show that checked state.
		initViews();

	}

	public void initViews() {
		rootLayout = (LinearLayout) contentView.findViewById(R.id.ll_root);
		for (TagGroup tg : tagGroups) {
			// Views are built with AppContext's current activity rather than the constructor's
			// context.
			ChooseTagView chooseTagView = new ChooseTagView(AppContext.getInstance()
					.getCurrentActivity());
			chooseTagView.setTagGroup(tg);
			rootLayout.addView(chooseTagView);
			tagViews.add(chooseTagView);
			tagViewsByGroup.put(tg.getName(), chooseTagView);
		}

		confirmButton = (TextView) contentView.findViewById(R.id.tv_right);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});

		cancelButton = (TextView) contentView.findViewById(R.id.tv_cancle);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void onConfirm() {
		submitSelection();
	}

	private void submitSelection() {
		// Produces the same "group>>tag" form the constructor parses, so the result can be passed
		// back in as mTags when the window is next created.
		ArrayList<String> tagChecked = new ArrayList<String>();
		for (TagGroup tg : tagGroups) {
			for (String t : tg.getTags()) {
				if (tg.isTagChecked(t)) {
					tagChecked.add(tg.getName() + ">>" + t);
				}
			}
		}


		// The result listener has to be set through setResultListener before confirm is tapped. It
		// is called before the TagsEvent is posted and before the window is dismissed.
		resultListener.onTagsSelected(tagChecked);
		EventBus.getDefault().post(new TagsEvent(tagChecked));

		dismiss();

	}

	/**
	 * EventBus calls this for each posted TagSelection while the window is registered; the mode
	 * was fixed by the constructor's multiSelect flag.
	 */
	public void onEvent(TagSelection event) {
		if (multiSelect) {
			handleMultiSelect(event);
		} else {
			handleSingleSelect(event);
		}
	}

	private void handleSingleSelect(TagSelection event) {
		TagGroup tagGroup = event.tagGroup;
		String tag = event.tag;

		// The tag's status is read before initStatus runs on the group, and the tag is then set to
		// the opposite of that earlier value.
		boolean checkStatus = tagGroup.isTagChecked(tag);
		tagGroup.initStatus();
		tagGroup.setTagChecked(tag, !checkStatus);
		tagViewsByGroup.get(tagGroup.getName()).refresh();

	}

	private void handleMultiSelect(TagSelection event) {
		TagGroup tagGroup = event.tagGroup;
		String tag = event.tag;
		boolean checkStatus = tagGroup.isTagChecked(tag);
		// The tag is toggled on its own, leaving the group's other tags unchanged.
		tagGroup.setTagChecked(tag, !checkStatus);
		tagViewsByGroup.get(tagGroup.getName()).refresh();

	}

	/**
	 * 显示弹出窗口
	 * 
	 * @param parent
	 */
	public void toggleDropDown(View parent) {
		if (!isShowing()) {
			// Checks registration first, because the constructor may already have registered and
			// EventBus rejects a second registration.
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
			showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		} else {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs on every close path (cancel, outer tap, confirm, toggle), so a window shown again
		// through toggleDropDown registers once more.
		EventBus.getDefault().unregister(this);
	}

	public static interface TagsSelectedListener {
		public void onTagsSelected(ArrayList<String> tags);
	}

	public void setResultListener(TagsSelectedListener l) {
		this.resultListener = l;
	}

}
