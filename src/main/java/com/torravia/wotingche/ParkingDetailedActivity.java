/*
 * Shows the details of one parking lot as a five-row list and lets the user go back or open route
 * planning. onCreate reads the lot name, the address and two latitude/longitude pairs from the
 * launching Intent's extras. It then finds the views, attaches the shared click listener class to
 * the buttons, builds mList and hands it to the adapter. The adapter picks a row layout from the
 * row's position, so the order in which assignmentClicked adds items decides how each one is
 * drawn. The route button passes the four coordinates on to RoutePlanActivity under the same extra
 * keys they arrived with.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ParkingDetailedActivity extends Activity {
	ImageButton parking_detailed_backBtn;
	private ListView parking_detailed_listView;
	private ArrayList<ListItem> mList;
	private String parking_nameStr;
	private String parking_addressStr;
	/**
	 * The two coordinate pairs are only stored and forwarded; lat1/lon1 and lat2/lon2 keep their
	 * pairing when copied into the route planning Intent.
	 */
	private double lat1; // 纬度
	private double lon1; // 经度
	private double lat2; // 纬度
	private double lon2;  // 经度
	private ImageButton routePlanBtn;//路线规划
	private ImageButton panoramicBtn;//全景停车场
	private ImageButton navigationBtn;//导航
	
	/**
	 * Read by the adapter's isEnabled: a row is disabled only when this list holds an element
	 * equal to that row's ListItem.
	 */
	public List<String> listTag = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_detailed);
		// getExtras() must return non-null, so this screen has to be started with extras; a
		// missing string key yields null and a missing double key yields 0.0.
		Bundle b = getIntent().getExtras();
		parking_nameStr = b.getString("parking_nameStr");
		parking_addressStr = b.getString("parking_addressStr");
		lat1 = b.getDouble("lat1");
        lon1 = b.getDouble("lon1");
        lat2 = b.getDouble("lat2");
        lon2 = b.getDouble("lon2");
		// Order matters here: views are looked up before listeners are attached to them, and mList
		// is built before the adapter is set, since getCount reads mList.size().
		initializeClicked();
		addListeningClicked();
		assignmentClicked();
		MainListViewAdapter adapter = new MainListViewAdapter();
		parking_detailed_listView.setAdapter(adapter);

	}

	// 控件正向关联
	public void initializeClicked() {
		parking_detailed_backBtn = (ImageButton) this.findViewById(R.id.parking_detailed_list_back_btn);
		parking_detailed_listView = (ListView) this.findViewById(R.id.parking_detailed_list);
		routePlanBtn= (ImageButton) this.findViewById(R.id.parking_detailed_route_imageBtn);
		panoramicBtn = (ImageButton) this.findViewById(R.id.parking_detailed_panoramic_imageBtn);
		navigationBtn = (ImageButton) this.findViewById(R.id.parking_detailed_navigation_imageBtn);
	}

	// 添加监听事件
	public void addListeningClicked() {
		// Each button gets its own onClick instance, but all of them run the same switch on the
		// clicked view's id.
		parking_detailed_backBtn.setOnClickListener(new onClick());
		routePlanBtn.setOnClickListener(new onClick());	
		panoramicBtn.setOnClickListener(new onClick());
		navigationBtn.setOnClickListener(new onClick());
	}

	// 赋值
	public void assignmentClicked() {
		// Rebuilds the list from scratch in a fixed order: name (row 0), space counts (row 1),
		// type (row 2), charge standard (row 3), location (row 4). getView maps these positions to
		// layouts, so reordering or inserting items changes which layout each item is drawn with.
		mList = new ArrayList<ListItem>();
		ListItem parkingdetailednameItem = new ListItem();
		parkingdetailednameItem.setParkingdetailedname(parking_nameStr);
		mList.add(parkingdetailednameItem);
		ListItem parkingdetailedspaceItem=new ListItem();
		// The space counts are fixed strings set here, not values taken from the extras.
		parkingdetailedspaceItem.setTotalspace("666");
		parkingdetailedspaceItem.setRemainingspace("88");
		mList.add(parkingdetailedspaceItem);
		ListItem typeItem = new ListItem();
		typeItem.setTitle("类型");
		typeItem.setPrompt("室内收费停车场");
		mList.add(typeItem);
		ListItem chargeItem = new ListItem();
		chargeItem.setTitle("收费标准");
		chargeItem.setPrompt("小车三小时内10元，三小时后1元/小时，每天最高收费20元；大车三小时内10元，三小时后2元/小时，每天最高收费25元；小车月卡停放 露天（120元/月）室内（200元/月；）大车月卡停放 露天（200元/月）室内（380元/月）；30分钟内免收费");
		mList.add(chargeItem);
		ListItem positionItem = new ListItem();
		positionItem.setTitle("位置");
		positionItem.setPrompt(parking_addressStr);
		mList.add(positionItem);
	}
	//监听事件
	class onClick implements View.OnClickListener{
		/**
		 * Kept per listener instance and replaced with a new Intent on each route click.
		 */
		Intent intent;
		@Override
		public void onClick(View v) {
			// Dispatches by the clicked view's id: the back button closes this screen, and the
			// route button opens route planning.
			switch(v.getId()){
			case R.id.parking_detailed_list_back_btn:
				finish();
				break;
			case R.id.parking_detailed_route_imageBtn:
				//路线规划跳转页面
				intent=new Intent();
				intent.setClass(ParkingDetailedActivity.this,RoutePlanActivity.class);
				// The coordinates go under the same keys they were received with, so the receiver
				// reads lat1, lon1, lat2 and lon2.
				Bundle bundle = new Bundle();
				bundle.putDouble("lat1", lat1);
				bundle.putDouble("lon1", lon1);
				bundle.putDouble("lat2", lat2);
				bundle.putDouble("lon2", lon2);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		}
		
	}

	// 自定义listitem
	class ListItem {
		/**
		 * Each item sets only the fields its row layout shows; for example, the name row leaves
		 * title and prompt null, and getView reads only the getters matching each position.
		 */
		private String parking_detailed_name;
		private String parking_detailed_total_space;
		private String parking_detailed_remaining_space;
		private String parking_detailed_title;
		private String parking_prompt;

		// 停车场名
		public void setParkingdetailedname(String parking_detailed_name) {
			this.parking_detailed_name = parking_detailed_name;
		}

		public String getParkingdetailedname() {
			return parking_detailed_name;
		}
		
		// 车位总数
		public void setTotalspace(String total_space) {
			this.parking_detailed_total_space = total_space;
		}

		public String getTotalspace() {
			return parking_detailed_total_space;
		}

		// 空余车位数
		public void setRemainingspace(String parking_detailed_remaining_space) {
			this.parking_detailed_remaining_space = parking_detailed_remaining_space;
		}

		public String getRemainingspace() {
			return parking_detailed_remaining_space;
		}
		
		// 标题
		public void setTitle(String parking_detailed_title) {
			this.parking_detailed_title = parking_detailed_title;
		}
		public String getTitle() {
			return parking_detailed_title;
		}
		
		// 内容
		public void setPrompt(String parking_prompt) {
			this.parking_prompt = parking_prompt;
		}

		public String getPrompt() {
			return parking_prompt;
		}

	}

	// 显示内容
	class ListItemView {
		/**
		 * Holds the TextViews of one inflated row; each row fills only the fields its layout has,
		 * and the holder is stored as the view's tag.
		 */
		TextView parkingname_textView;
		TextView total_space_textView;
		TextView remaining_space_TextView;
		TextView title_TextView;
		TextView prompt_TextView;
	}

	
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
			// A row is enabled unless listTag contains an element equal to the ListItem at that
			// position.
			return !listTag.contains(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// convertView is not reused here. Every call inflates a fresh layout chosen by
			// position, so a row built with one layout is never handed to a position that needs
			// another.
			if (position == 0) { // position，是Item在列表中的位置，第一个就是 0
				view = LayoutInflater.from(ParkingDetailedActivity.this).inflate(
						R.layout.parking_detailed_items_first, null);
				ListItemView listItemView = new ListItemView();
				listItemView.parkingname_textView = (TextView) view
						.findViewById(R.id.parking_detailed_list_name);
				view.setTag(listItemView);
				String parkingname = mList.get(position).getParkingdetailedname();
				listItemView.parkingname_textView.setText(parkingname);
			} else if (position == 1) {// 当 position 是 1
				view = LayoutInflater.from(ParkingDetailedActivity.this).inflate(
						R.layout.parking_detailed_items_two, null);
				ListItemView listItemView = new ListItemView();
				listItemView.total_space_textView = (TextView) view
						.findViewById(R.id.parking_detailed_list_items_two_total_space);
				listItemView.remaining_space_TextView = (TextView) view
						.findViewById(R.id.parking_detailed_list_items_two_remaining_space);
				view.setTag(listItemView);
				String totalespace = mList.get(position).getTotalspace();
				String remainingspace = mList.get(position).getRemainingspace();
				listItemView.total_space_textView.setText(totalespace);
				listItemView.remaining_space_TextView.setText(remainingspace);
			} else if(position==3){
				view=LayoutInflater.from(ParkingDetailedActivity.this).inflate(R.layout.parking_detailed_items_four, null);
				ListItemView listItemView=new ListItemView();
				listItemView.title_TextView=(TextView) view.findViewById(R.id.parking_detailed_list_items_four_title_textView);
				listItemView.prompt_TextView=(TextView) view.findViewById(R.id.parking_detailed_list_items_four_prompt_textView);	
				view.setTag(listItemView);
				String titleStr=mList.get(position).getTitle();
				String promptStr=mList.get(position).getPrompt();			
				listItemView.title_TextView.setText(titleStr);
				listItemView.prompt_TextView.setText(promptStr);
			}
			else {
				view=LayoutInflater.from(ParkingDetailedActivity.this).inflate(R.layout.parking_detailed_items_three,null);
				ListItemView listItemView=new ListItemView();
				listItemView.title_TextView=(TextView) view.findViewById(R.id.parking_detailed_list_items_three_title_textView);
				listItemView.prompt_TextView=(TextView) view.findViewById(R.id.parking_detailed_list_items_three_prompt_textView);;			
				view.setTag(listItemView);
				String titleStr=mList.get(position).getTitle();
				String promptStr=mList.get(position).getPrompt();			
				listItemView.title_TextView.setText(titleStr);
				listItemView.prompt_TextView.setText(promptStr);
							
			}
			return view;
		}
	}
}
