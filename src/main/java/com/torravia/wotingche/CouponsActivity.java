/*
 * Shows the user's parking coupons in one ListView with two tabs, usable and expired or used, each
 * filled from hard-coded sample entries. A tab click recolours the tab buttons, sets status,
 * rebuilds mList for that tab and attaches a new MainListViewAdapter. getView reads status to
 * choose the row layout, so status and the contents of mList must be switched together. All four
 * buttons share the onClick listener class, which dispatches on view id. The instructions button
 * opens WebViewActivity on a bundled HTML page.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 *我的优惠卷界面
 */
public class CouponsActivity extends Activity {
	private ListView coupons_ListView;
	private ImageButton coupons_backbutton;
	private ArrayList<ListItem> mList;
	/**
	 * Tab selector read by getView. "1" selects the usable-coupon layout; any other value selects
	 * the expired layout, which also reads each item's tagStr.
	 */
	private String status;
	/**
	 * isEnabled in MainListViewAdapter reports a row as disabled when this list contains that
	 * row's item.
	 */
	public List<String> listTag = new ArrayList<String>();
	private Button available_vouchers_Btn = null; //有效优惠卷
	private Button failure_vouchers_Btn = null; //失效优惠卷
	private View available_vouchers_View = null; //有效优惠卷下划线
	private View failure_vouchers_View = null;  //失效优惠卷下划线
	private Button coupons_instructions_Btn = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		// Must come before the setOnClickListener calls, which use the fields it fills.
		initializeControls();
		coupons_backbutton.setOnClickListener(new onClick());
		available_vouchers_Btn.setOnClickListener(new onClick());
		failure_vouchers_Btn.setOnClickListener(new onClick());
		coupons_instructions_Btn.setOnClickListener(new onClick());
		
		// Opens on the usable tab. status is set before the list is built so that the first
		// getView call picks the usable layout.
		status="1";
		availableCouponsAssignmentClicked();
		
	}
	public void initializeControls(){
		coupons_backbutton = (ImageButton)findViewById(R.id.coupons_back_Btn);
		available_vouchers_Btn = (Button)findViewById(R.id.available_vouchers_Btn);
		failure_vouchers_Btn = (Button)findViewById(R.id.failure_vouchers_Btn);
		available_vouchers_View = findViewById(R.id.available_vouchers_View);
		failure_vouchers_View = findViewById(R.id.failure_vouchers_View);
		coupons_instructions_Btn = (Button)findViewById(R.id.coupons_instructions_Btn);
		
		coupons_ListView = (ListView)findViewById(R.id.coupons_listView);
	}
	/**
	 * 停车券使用说明WebView界面显示方法
	 */
	public void couponsIntroduce() {
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		// Uses the same key_html and key_title extras as the help pages, here pointing at the
		// usage-instructions asset.
		String url = "file:///android_asset/direction_for_use.html";
		bundle.putString("key_html", url);
		bundle.putString("key_title", "停车券使用说明");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 点击可使用优惠卷
	 */
	public void availableVouchersClick(){
		// The selected tab gets red text and a red underline; the other tab gets black text and an
		// 0xffaaaaaa underline. failureVouchersClick mirrors this.
		available_vouchers_Btn.setTextColor(Color.RED);
		failure_vouchers_Btn.setTextColor(Color.BLACK);
		available_vouchers_View.setBackgroundColor(Color.RED);
		failure_vouchers_View.setBackgroundColor(0xffaaaaaa);
		// Set before rebuilding so the rows of the new adapter use the usable layout.
		status="1";
		availableCouponsAssignmentClicked();
	}
	/**
	 * 点击失效优惠卷
	 */
	public void failureVouchersClick(){
		available_vouchers_Btn.setTextColor(Color.BLACK);
		failure_vouchers_Btn.setTextColor(Color.RED);
		available_vouchers_View.setBackgroundColor(0xffaaaaaa);
		failure_vouchers_View.setBackgroundColor(Color.RED);
		// Set before rebuilding because the items built next carry tagStr, which only the non-"1"
		// branch of getView reads.
		status="0";
		failureCouponsAssignmentClicked();
	}
	
	/**
	 * 可用停车券内容
	 */
	public void availableCouponsAssignmentClicked() {
		// Replacing mList and attaching a new adapter redraws the list. These items leave tagStr
		// null, which works only while status is "1".
		mList = new ArrayList<ListItem>();
		ListItem item = new ListItem();
		item.setCouponsName("沃停车平台通用券");
		item.setAmount("10元");
		item.setPrompt("新用户注册赠送");
		item.setStartTime("2016.04.09 00:00:00");
		item.setEndTime("2016.04.15 23:59:59");
		mList.add(item);
		
		ListItem item1 = new ListItem();
		item1.setCouponsName("沃停车平台通用券");
		item1.setAmount("5元");
		item1.setPrompt("新用户注册赠送");
		item1.setStartTime("2016.04.09 00:00:00");
		item1.setEndTime("2016.04.15 23:59:59");
		mList.add(item1);
		
		ListItem item2 = new ListItem();
		item2.setCouponsName("沃停车平台通用券");
		item2.setAmount("3元");
		item2.setPrompt("新用户注册赠送");
		item2.setStartTime("2016.04.09 00:00:00");
		item2.setEndTime("2016.04.15 23:59:59");
		mList.add(item2);

		MainListViewAdapter authorityTestAdapter = new MainListViewAdapter();
		coupons_ListView.setAdapter(authorityTestAdapter);
	}
	/**
	 * 失效停车券内容
	 */
	public void failureCouponsAssignmentClicked() {
		mList = new ArrayList<ListItem>();
		ListItem item = new ListItem();
		// A tagStr of "1" draws the already_use badge in getView; any other value, such as the "2"
		// below, draws the expired badge.
		item.setTagstr("1");
		item.setCouponsName("沃停车平台通用券");
		item.setCouponsName("沃停车平台通用券");
		item.setAmount("8元");
		item.setPrompt("新用户注册赠送");
		item.setStartTime("2016.04.09 00:00:00");
		item.setEndTime("2016.04.12 23:59:59");
		mList.add(item);
		
		ListItem item1 = new ListItem();
		item1.setTagstr("2");
		item1.setCouponsName("沃停车平台通用券");
		item1.setCouponsName("沃停车平台通用券");
		item1.setAmount("5元");
		item1.setPrompt("新用户注册赠送");
		item1.setStartTime("2016.04.09 00:00:00");
		item1.setEndTime("2016.04.13 23:59:59");
		mList.add(item1);

		MainListViewAdapter authorityTestAdapter = new MainListViewAdapter();
		coupons_ListView.setAdapter(authorityTestAdapter);
	}
	/**
	 * One listener class serves all four buttons. Each button gets its own instance, and the
	 * switch on the view id picks the action.
	 */
	class onClick implements View.OnClickListener{
		Intent intent;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.coupons_back_Btn:
				//返回按钮单击事件
				finish();
				break;
			case R.id.available_vouchers_Btn:
				//可用优惠卷
				availableVouchersClick();
				break;
			case R.id.failure_vouchers_Btn:
				//失效优惠卷
				failureVouchersClick();
				break;
			case R.id.coupons_instructions_Btn:
				//停车券使用说明
				couponsIntroduce();
				break;
			// Clicks from any other view id do nothing.
			default:
				break;
			}
			
		}
	}
	/**
	 * 列表条目数据
	 *
	 */
	class ListItem {
		private Drawable image; // 图片
		private String couponsName;// 优惠卷名字
		private String amount;// 优惠
		private String prompt;// 提示
		private String startTime; //起始时间
		private String endTime;  //结束时间
		/**
		 * Read only for expired-tab rows to choose their badge, and left null on usable-tab items.
		 */
		private String tagStr;
		
		public void setImage(Drawable image) {
			this.image = image;
		}
		public Drawable getImage() {
			return image;
		}
		public void setCouponsName(String couponsName) {
			this.couponsName = couponsName;
		}
		public String getCouponsName() {
			return couponsName;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public String getAmount() {
			return amount;
		}
		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}
		public String getPrompt() {
			return prompt;
		}
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
		public String getStartTime() {
			return startTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setTagstr(String tagStr) {
			this.tagStr = tagStr;
		}
		public String getTagStr() {
			return tagStr;
		}
		
	}

	class ListItemView { // 自定义控件集合 
		ImageView imageView; // 图片
		TextView couponsNmaeTextView;// 优惠卷名字
		TextView amountTextView;// 优惠
		TextView promptTextView;// 提示
		TextView startTimeTextView; //起始时间
		TextView endTimeTextView;  //结束时间
	}

	class MainListViewAdapter extends BaseAdapter {
		//在此适配器中所代表的数据集中的条目数 
		//How many items are in the data set represented by this Adapter.
		@Override
		public int getCount() {
			// Size of whichever tab list was built last. Each tab switch replaces mList and the
			// adapter together, so the count and the rows stay in step.
			return mList.size();
		}

		//获取数据集中与指定索引对应的数据项
		//Get the data item associated with the specified position in the data set.
		@Override 
		public Object getItem(int position) {
			return mList.get(position);
		}

		//获取在列表中与指定索引对应的行id
		//Get the row id associated with the specified position in the list.
		@Override
		public long getItemId(int position) {
			// The row id is simply the position, so ids restart from 0 after every tab switch.
			return position;
		}
		//判断条目是否可以点击
        @Override  
        public boolean isEnabled(int position) {  
            return listTag.contains(getItem(position))?false:true;  
        }  
        
		//Get a View that displays the data at the specified position in the data set.
		//获取一个在数据集中指定索引的视图来显示数据
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			// Each call inflates a fresh row from the layout chosen by status; convertView is not
			// reused.
			View v = null;
			if(status.equals("1")){
				v = LayoutInflater.from(CouponsActivity.this).inflate(R.layout.available_coupons_items, null);
				ListItemView listItemView = new ListItemView();
				listItemView.couponsNmaeTextView = (TextView)v.findViewById(R.id.available_coupons_name_textView);
				listItemView.amountTextView = (TextView)v.findViewById(R.id.available_coupons_amount_textView);
				listItemView.promptTextView = (TextView)v.findViewById(R.id.available_coupons_periodValidity_textView);
				listItemView.startTimeTextView = (TextView)v.findViewById(R.id.available_coupons_start_time_textView);
				listItemView.endTimeTextView = (TextView)v.findViewById(R.id.available_coupons_end_time_textView);
				v.setTag(listItemView);

				String couponsName = mList.get(position).getCouponsName();
				String amount = mList.get(position).getAmount();
				String prompt = mList.get(position).getPrompt();
				String startTime = mList.get(position).getStartTime();
				String endTime = mList.get(position).getEndTime();
				
				listItemView.couponsNmaeTextView.setText(couponsName);
				listItemView.amountTextView.setText(amount);
				listItemView.promptTextView.setText(prompt);
				listItemView.startTimeTextView.setText(startTime);
				listItemView.endTimeTextView.setText(endTime);
			}
			else{
				v = LayoutInflater.from(CouponsActivity.this).inflate(R.layout.failure_coupons_items, null);
				ListItemView listItemView = new ListItemView();
				// Only the expired layout has an image view, so imageView stays null in the usable
				// branch.
				listItemView.imageView = (ImageView)v.findViewById(R.id.failure_coupons_imageView);
				listItemView.couponsNmaeTextView = (TextView)v.findViewById(R.id.failure_coupons_name_textView);
				listItemView.amountTextView = (TextView)v.findViewById(R.id.failure_coupons_amount_textView);
				listItemView.promptTextView = (TextView)v.findViewById(R.id.failure_coupons_periodValidity_textView);
				listItemView.startTimeTextView = (TextView)v.findViewById(R.id.failure_coupons_start_time_textView);
				listItemView.endTimeTextView = (TextView)v.findViewById(R.id.failure_coupons_end_time_textView);
				v.setTag(listItemView);

				String couponsName = mList.get(position).getCouponsName();
				String amount = mList.get(position).getAmount();
				String prompt = mList.get(position).getPrompt();
				String startTime = mList.get(position).getStartTime();
				String endTime = mList.get(position).getEndTime();
				// getTagStr() must be non-null here or equals throws a NullPointerException. That
				// holds because failureCouponsAssignmentClicked sets tagStr on every item it adds.
				if(mList.get(position).getTagStr().equals("1")){
					listItemView.imageView.setBackgroundResource(R.drawable.already_use);
				}else {
					listItemView.imageView.setBackgroundResource(R.drawable.expired);
				}
				listItemView.couponsNmaeTextView.setText(couponsName);
				listItemView.amountTextView.setText(amount);
				listItemView.promptTextView.setText(prompt);
				listItemView.startTimeTextView.setText(startTime);
				listItemView.endTimeTextView.setText(endTime);
			}
			return v;
		}

	}
}
