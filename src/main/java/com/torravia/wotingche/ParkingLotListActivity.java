/*
 * Lists the parking lots passed in by the caller, one row per lot showing its name, its hourly
 * charge and its remaining spaces. onCreate initializes the Baidu map SDK and wires the back
 * button. It then reads parallel string arrays from the Intent extras and has assignmentClicked
 * turn them into mList for the adapter. Entry i of each array describes the same lot. Each row's
 * navigation and phone buttons report back through onClicked with the row position and the button
 * id.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class ParkingLotListActivity extends Activity {
	private ListView parking_lot_listView;
	private ArrayList<ListItem> mList;
	public List<String> listTag = new ArrayList<String>();
	// 停车场名称,停车电话,剩余车位,停车收费标准,停车场经度和纬度,用于百度地图到停车场
	private String[] parking_name = null;
	private String[] phoneNumber_array = null;
	private String[] remainingSpace_array = null;
	private String[] charge_array = null;
	private String[] longitude_array = null;
	private String[] latitude_array = null;
	private int total;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		//初始化百度地图, 在setContentView()之前调用.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_parking_lot_list);
		parking_lot_listView = (ListView) this.findViewById(R.id.parking_lot_list);
		ImageButton backBtn=(ImageButton)findViewById(R.id.activity_parking_lot_list_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
			}			
		});
		// Extras must be present; getStringArray returns null for a missing key, and a null
		// parking_name would fail in assignmentClicked when its length is read.
		Bundle b = getIntent().getExtras();
		parking_name=b.getStringArray("parking_name");
		phoneNumber_array=b.getStringArray("phoneNumber_array");
		remainingSpace_array=b.getStringArray("remainingSpace_array");
		charge_array=b.getStringArray("charge_array");
		longitude_array=b.getStringArray("longitude_array");
		latitude_array=b.getStringArray("latitude_array");
		total=b.getInt("total");
		assignmentClicked();
		MainListViewAdapter adapter = new MainListViewAdapter();
		parking_lot_listView.setAdapter(adapter);
	}

	// 赋值
	public void assignmentClicked() {
		mList = new ArrayList<ListItem>();
		// The loop length comes from parking_name alone, so charge_array and remainingSpace_array
		// must hold at least as many entries. Example: a charge of "5" and a remaining space of
		// "12" become "收费:5元／小时" and "余位:12".
		for (int i = 0; i < parking_name.length; i++) {
			ListItem parkingItem = new ListItem();
			parkingItem.setParkingname(parking_name[i]);
			parkingItem.setChargestandard("收费:"+charge_array[i]+"元／小时");
			parkingItem.setRemainingparking("余位:"+remainingSpace_array[i]);
			mList.add(parkingItem);
		}
	}

	// 自定义listitem
	class ListItem {
		private String parkingname;
		private String chargestandard;
		private String remainingparking;

		public void setParkingname(String parkingname) {
			this.parkingname = parkingname;
		}

		public String getParkingname() {
			return this.parkingname;
		}

		public void setChargestandard(String chargestandard) {
			this.chargestandard = chargestandard;
		}

		public String getChargestandard() {
			return this.chargestandard;
		}

		public void setRemainingparking(String remainingparking) {
			this.remainingparking = remainingparking;
		}

		public String getRemainingparking() {
			return this.remainingparking;
		}
	}

	// 显示的内容
	class ListItemView {
		TextView parkingname_textView;
		TextView chargestandard_textView;
		TextView remainingparking_TextView;
		ImageButton navigation_Btn;
		ImageButton call_phone_Btn;
	}

	// 填充数据
	class MainListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();

		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public boolean isEnabled(int position) {
			return !listTag.contains(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Copied to a final local so the click listeners below can capture the row position.
			final int p = position;
			ListItemView listItemView = null;
			// Holder pattern: a row is inflated only when no recycled view is offered. Otherwise
			// its ListItemView comes back from the tag, so findViewById runs once per inflated
			// row.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = LayoutInflater.from(ParkingLotListActivity.this).inflate(
						R.layout.parking_lot_list_items, null);
				// 获取控件对象
				listItemView = new ListItemView();
				listItemView.parkingname_textView = (TextView) convertView.findViewById(R.id.parking_list_name_textview);
				listItemView.chargestandard_textView = (TextView) convertView.findViewById(R.id.parking_list_charge_standard_textview);
				listItemView.remainingparking_TextView = (TextView) convertView.findViewById(R.id.parking_list_remaining_Parking_textview);
				listItemView.navigation_Btn = (ImageButton) convertView.findViewById(R.id.parking_lot_list_items_navigation_button);  
				listItemView.call_phone_Btn = (ImageButton) convertView.findViewById(R.id.parking_lot_list_items_call_phone_button);
				// 设置控件集到convertView  
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			String parkingname = mList.get(position).getParkingname();
			String chargestandard = mList.get(position).getChargestandard();
			String remainingparking = mList.get(position).getRemainingparking();	
			// 设置文字
			listItemView.parkingname_textView.setText(parkingname);
			listItemView.chargestandard_textView.setText(chargestandard);
			listItemView.remainingparking_TextView.setText(remainingparking);
			
			// 为导航图标和电话图标设置监听 
			int one = listItemView.navigation_Btn.getId();
			listItemView.navigation_Btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClicked(p, one);
				}
			});
			int two = listItemView.call_phone_Btn.getId();
			listItemView.call_phone_Btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onClicked(p, two);
				}
			});
			return convertView;

		}
	}
	
	/**
	 * Picks the action by the clicked button's id. position indexes the parallel arrays, so it
	 * must be below their length; the two branches print the lot name or the phone number to
	 * standard output.
	 */
	public void onClicked(int position,int which){  
        switch(which){  
        case R.id.parking_lot_list_items_navigation_button:  
        	System.out.println("--------navigation_Btn----->>>>>"+parking_name[position]);
              break;  
        case R.id.parking_lot_list_items_call_phone_button:  
        	System.out.println("--------call_phone_Btn----->>>>>"+phoneNumber_array[position]); 
            break;  
        }  
    }
}
