/*
 * Shows one payment record as a fixed nine-row list, built from the Bundle extras the records
 * screen sends. Each row carries a numeric tag that picks its layout in getView: 1 is the name
 * header, 2 a layout with no data, 3 the amount, 4 a title and value pair, and anything else the
 * row whose button finishes the activity. Rows are created once in onCreate, and the order they
 * are added in is their display order. The extra keys read here must match those written by
 * PaymentRecordActivity.expressitemClick.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PaymentRecordDetailsActivity extends Activity {
	ListView paymentDetailsListView;
	private ArrayList<ListItem> moreList;
	   public List<String> listTag = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_record_details);
		
		// The keys, including the "kay_jine" spelling, must match exactly what the records screen
		// puts in its Bundle.
		Bundle bunde = this.getIntent().getExtras();
		String parkingName = bunde.getString("parking_name").toString();
		String jine = bunde.getString("kay_jine").toString();
		String dingdanName = bunde.getString("dingdan_name").toString();
		String status = bunde.getString("key_status").toString();
		String timeStr = bunde.getString("key_time").toString();
		String payWay = bunde.getString("key_payWay").toString();
		String danghao = bunde.getString("key_danhao").toString();
		
		paymentDetailsListView = (ListView) findViewById(R.id.payment_record_details_list);
		moreList = new ArrayList<ListItem>();
		// Tag "1" picks the header layout, which shows only the title.
		final ListItem item = new ListItem();
		item.setTag("1");
		item.setTitle(parkingName);
		moreList.add(item);
		final ListItem item1 = new ListItem();
		// Tag "2" row has no text; its layout is only inflated.
		item1.setTag("2");
		moreList.add(item1);
		final ListItem item2 = new ListItem();
		item2.setTag("3");
		item2.setTitle("￥ " + jine);
		moreList.add(item2);
		final ListItem item3 = new ListItem();
		item3.setTag("4");
		item3.setTitle("订单名称");
		item3.setPrompt(dingdanName);
		moreList.add(item3);
		final ListItem item4 = new ListItem();
		// Tag "4" rows show a title on one side and the record's value as the prompt.
		item4.setTag("4");
		item4.setTitle("当前状态");
		item4.setPrompt(status);
		moreList.add(item4);
		final ListItem item5 = new ListItem();
		item5.setTag("4");
		item5.setTitle("交易时间");
		item5.setPrompt(timeStr);
		moreList.add(item5);
		final ListItem item6 = new ListItem();
		item6.setTag("4");
		item6.setTitle("支付方式");
		item6.setPrompt(payWay);
		moreList.add(item6);
		final ListItem item7 = new ListItem();
		item7.setTag("4");
		item7.setTitle("商户单号");
		item7.setPrompt(danghao);
		moreList.add(item7);
		
		final ListItem item8 = new ListItem();
		// Any tag outside 1 to 4 falls into getView's last branch, the one that builds the
		// finishing button.
		item8.setTag("5");
		moreList.add(item8);
		

		
		MainListViewAdapter adapter = new MainListViewAdapter();  
		paymentDetailsListView.setAdapter(adapter); 
		
	}
	/**
	 * One detail row: tag picks the layout, title and prompt fill it.
	 */
	class ListItem {

		private String title;
		private String tag;
		private String prompt;
		public void setPrompt(String prompt){
			this.prompt = prompt;
		}
		public String getPrompt(){
			return prompt;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTag() {
			return tag;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}

	}
	class MainListViewAdapter extends BaseAdapter {  
		
		@Override  
		public int getCount() {  
			return moreList.size();  
		} 
		// 获得某一位置的数据  
		@Override  
		public Object getItem(int position) {  
			return moreList.get(position);  
		}  
		// 获得唯一标识  
		@Override  
		public long getItemId(int position) {  
			return position;  
		}  
		@Override  
		public boolean isEnabled(int position) {  
			return !listTag.contains(getItem(position)); 
			
		} 
		// Item中的组件的容器视图  
		@Override  
		public View getView(int position, View convertView, ViewGroup parent) {  
			// A fresh view is inflated for every row and convertView is ignored, so a recycled row
			// of another layout is never filled with the wrong fields.
			View view = null;
			String tag = moreList.get(position).getTag();
			// The tag must be a numeric string, since it is parsed here.
			int viewTag = Integer.parseInt(tag);
			
			if (viewTag == 1) {
				view = LayoutInflater.from(PaymentRecordDetailsActivity.this).inflate(  
						R.layout.payment_record_details_list_item_first, null); 
				ListItemView listItemView = new ListItemView();  
				listItemView.textView = (TextView)view.findViewById(R.id.payment_record_details_parkingName_textview);
				view.setTag(listItemView); 
				String title = moreList.get(position).getTitle();
				listItemView.textView.setText(title);  
			}else if(viewTag == 2){
				view = LayoutInflater.from(PaymentRecordDetailsActivity.this).inflate(  
						R.layout.payment_record_details_list_item_second, null); 
				ListItemView listItemView = new ListItemView(); 
				view.setTag(listItemView); 
			}else if(viewTag == 3){
				view = LayoutInflater.from(PaymentRecordDetailsActivity.this).inflate(  
						R.layout.payment_record_details_list_item_three, null); 
				ListItemView listItemView = new ListItemView();
				listItemView.textView = (TextView)view.findViewById(R.id.payment_record_details_jine_textview);
				view.setTag(listItemView); 
				String title = moreList.get(position).getTitle();
				listItemView.textView.setText(title);  
			}else if (viewTag == 4){
				view = LayoutInflater.from(PaymentRecordDetailsActivity.this).inflate(  
						R.layout.payment_record_details_list_item_four, null); 
				ListItemView listItemView = new ListItemView();
				listItemView.textView = (TextView)view.findViewById(R.id.payment_record_details_title_textview);
				listItemView.promptTextView = (TextView)view.findViewById(R.id.payment_record_details_prompt_textview);
				view.setTag(listItemView); 
				String title = moreList.get(position).getTitle();
				String prompt = moreList.get(position).getPrompt();
				listItemView.textView.setText(title); 
				listItemView.promptTextView.setText(prompt);
			}else{
				view = LayoutInflater.from(PaymentRecordDetailsActivity.this).inflate(  
						R.layout.payment_record_details_list_item_five, null); 
				ListItemView listItemView = new ListItemView();
				listItemView.backBtn = (Button)view.findViewById(R.id.payment_record_details_btn);
				view.setTag(listItemView);
				// Pressing the button in the last row closes this screen and returns to the
				// records list.
				listItemView.backBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			
			return view;  
		}  
	}  
	// ListView的Item中的组件  
	class ListItemView {   
	    TextView textView;
	    TextView promptTextView;
	    Button backBtn;
	    ImageView imageView;
	}
	/**
	 * Handles the header back button by id and finishes the activity; other ids do nothing.
	 */
	public void paymentRecordDetailsBtnClick(View v){
		switch (v.getId()) {
		case R.id.payment_record_details_list_back_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
