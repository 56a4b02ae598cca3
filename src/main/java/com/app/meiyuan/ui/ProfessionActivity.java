/*
 * Lists the entries from ProfessionObject.getinstence() by name. A tap returns the chosen entry to
 * the caller as a serializable extra with result code 124. The back arrow finishes without setting
 * a result.
 */
package com.app.meiyuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.meiyuan.R;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.ProfessionObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfessionActivity extends BaseActivity {
	public static String PROFESSION_DATA_KEY = "profession_data";

	private ListView professionListView;
	/**
	 * Read once when the activity is constructed; the adapter and the click handler both index
	 * into this same list.
	 */
	private ArrayList<ProfessionObject.Data> professions = ProfessionObject
			.getinstence();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTracker().set("&cd", "身份选择");
		setContentView(R.layout.activity_profession);
		professionListView = (ListView) findViewById(R.id.lv_professtion);
		professionListView.setAdapter(new ProfessionAdapter());
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("身份选择");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		professionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reuses the launching intent as the result, so its original extras go back
				// alongside the selection. Callers must check for code 124, not RESULT_OK.
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable(PROFESSION_DATA_KEY,
						(Serializable) professions.get(position));
				intent.putExtras(bundle);
				setResult(124, intent);
				finish();
			}
		});

	}

	class ProfessionViewHolder {
		TextView nameText;
	}

	class ProfessionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return professions.size();
		}

		@Override
		public Object getItem(int position) {
			return professions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProfessionViewHolder holder = null;
			if (convertView == null) {
				holder = new ProfessionViewHolder();
				LayoutInflater inflater = LayoutInflater
						.from(ProfessionActivity.this);
				convertView = inflater.inflate(R.layout.item_profession, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_professtion);
				convertView.setTag(holder);
			} else {
				holder = (ProfessionViewHolder) convertView.getTag();
			}
			holder.nameText.setText(professions.get(position).professionname);
			return convertView;
		}

	}
}
