/*
 * Fills provinces through GetProvince.getdata and shows each entry's provincename in a list. A tap
 * returns that entry to the caller as a serializable extra with result code 234. The back arrow
 * finishes without setting a result.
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
import com.app.meiyuan.base.AppContext;
import com.app.meiyuan.base.BaseActivity;
import com.app.meiyuan.bean.GetProvince;
import com.app.meiyuan.bean.ProvinceObject;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceActivity extends BaseActivity {

	public static String PROVINCE_DATA_KEY = "province_data";
	private ListView provinceListView;
	/**
	 * Shared by the adapter and the click handler. It is handed to GetProvince, which fills it.
	 */
	private ArrayList<ProvinceObject.Data> provinces = new ArrayList<ProvinceObject.Data>();
	/**
	 * The launching intent, reused as the result so its original extras are returned with the
	 * selection.
	 */
	private Intent resultIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTracker().set("&cd", "地区");
		resultIntent = getIntent();
		setContentView(R.layout.activity_province);
		provinceListView = (ListView) findViewById(R.id.lv_city);
		((TextView) findViewById(R.id.tv_titlebar_title)).setText("地区");
		findViewById(R.id.iv_titlebar_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Runs before the click listener is set, so the list is loaded and the adapter attached
		// before any item can be tapped.
		loadProvinces();

		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(PROVINCE_DATA_KEY,
						(Serializable) provinces.get(position));
				resultIntent.putExtras(bundle);
				// Callers must check for code 234, not RESULT_OK, to read PROVINCE_DATA_KEY.
				setResult(234, resultIntent);
				finish();
			}
		});
	}

	private void loadProvinces() {
		// GetProvince receives the same list the adapter reads, so the rows show whatever getdata
		// has put into provinces.
		GetProvince getpro = new GetProvince(provinces);
		getpro.getdata();
		ProvinceAdapter maAdapter = new ProvinceAdapter();
		provinceListView.setAdapter(maAdapter);
	}

	class ProvinceViewHolder {
		TextView nameText;
	}

	class ProvinceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return provinces.size();
		}

		@Override
		public Object getItem(int position) {
			return provinces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProvinceViewHolder holder = null;
			if (convertView == null) {
				holder = new ProvinceViewHolder();
				LayoutInflater inflater = LayoutInflater.from(AppContext.getInstance()
						.getContext());
				convertView = inflater
						.inflate(R.layout.item_province, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_province_name);
				convertView.setTag(holder);
			} else {
				holder = (ProvinceViewHolder) convertView.getTag();
			}
			holder.nameText.setText(provinces.get(position).provincename);
			return convertView;
		}

	}
}
