/*
 * Shows the user's payment records for a chosen date range, with the record count and the sum of
 * successful payments. A range button or the custom query sets chaxunDate to "begin;end" and calls
 * assignmentClicked, which posts it with the stored user id through a Volley queue. On a response,
 * datastr fills eight parallel String arrays and mList, all in server order, and recomputes
 * totalAmount. The callback then updates the counters and installs a new adapter over mList. A row
 * tap uses that same position as an index into the arrays and opens the details screen with the
 * chosen record.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRecordActivity extends Activity {

	/**
	 * Today's date as yyyy-MM-dd, set once in onCreate. Every preset range ends on it, and its
	 * three parts seed the date arithmetic in chargeChaxunBtnClick.
	 */
	String timeStr;
	LinearLayout chareg_default_view;
	LinearLayout charge_custom_view;
	ImageButton back_btn;
	Button today_btn;
	Button sevenday_btn;
	Button month_btn;
	Button default_btn;
	Button begin_btn;
	Button end_btn;
	ImageButton chaxun_btn;
	TextView jiluShuTextView;
	/**
	 * Sum of successful payments only, fractions included, so "12.5" and "3.9" show as 16.4.
	 */
	double totalAmount;
	ImageView charge_check_imageView;
	ProgressDialog progressDialog1;
	TextView jineShuTextView;
	String dateStr;
	/**
	 * Parallel arrays, one slot per record in server order, so list position i matches index i
	 * here, which expressitemClick depends on. They are null until datastr first parses a
	 * response.
	 */
	String[] parkingNames = null;
	String[] amounts = null;
	String[] payResults = null;
	String[] payTimes = null;
	String[] payWays = null;
	String[] orderIds = null;
	String[] orderNames = null;
	String[] tradeIds = null;
	String httpurl;
	/**
	 * Range sent as the "data" parameter: begin and end dates joined by a semicolon.
	 */
	String chaxunDate;
	private ListView charge_list_ListView;
	private ArrayList<ListItem> mList;
	DateTimePickDialogUtil dateTimePicKDialog;
	/**
	 * Read by the adapter's isEnabled; the shown code only reads it.
	 */
	public List<String> listTag = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_record);
		
		charge_check_imageView = (ImageView)findViewById(R.id.payment_check_imageView);
		totalAmount = 0;
		jiluShuTextView = (TextView)findViewById(R.id.payment_jilu_textView);
		jineShuTextView = (TextView)findViewById(R.id.payment_jine_textView);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");     
        Date curDate = new Date(System.currentTimeMillis());
        // Same pattern as the begin and end values built later, so every half of chaxunDate shares
        // one format.
        timeStr = formatter.format(curDate); 
		chareg_default_view = (LinearLayout)findViewById(R.id.payment_record_default_view);
		charge_custom_view = (LinearLayout)findViewById(R.id.payment_record_custom_view);
		today_btn = (Button)findViewById(R.id.pay_record_today_Btn);
		sevenday_btn = (Button)findViewById(R.id.pay_record_sevenday_Btn);
		month_btn = (Button)findViewById(R.id.pay_record_month_Btn);
		default_btn = (Button)findViewById(R.id.pay_record_custom_Btn);
		begin_btn = (Button)findViewById(R.id.pay_record_bagein_Btn);
		end_btn = (Button)findViewById(R.id.pay_record_end_Btn);
		back_btn = (ImageButton)findViewById(R.id.pay_record_chaxun_back_Btn);
		chaxun_btn = (ImageButton)findViewById(R.id.pay_record_chaxun_Btn);
		today_btn.setBackgroundResource(R.drawable.selector_btn_background);
		begin_btn.setText(timeStr);
		end_btn.setText(timeStr);
		
		charge_list_ListView = (ListView)findViewById(R.id.payment_record_list);
		charge_list_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			@Override  
			public void onItemClick(AdapterView<?> parent, View view, int position,  
					long id) {  
				// The adapter was built from mList in the same order as the arrays, so the
				// position doubles as the array index.
				expressitemClick(position);
			}  

		});  
		
		httpurl = "https://www.parking-service.example/ajax/bs_app.ashx";
		// The first load covers today only, with the same date at both ends.
		chaxunDate = timeStr+";"+timeStr;
		assignmentClicked();
	}
	
	
	//HTTP连接
	public void assignmentClicked(){
		// The empty-state image is hidden while loading and shown again only for an empty or
		// unreadable result.
		charge_check_imageView.setVisibility(View.INVISIBLE);
		// A new dialog for each request. It can't be cancelled by the user, so it stays up until
		// datastr or the error listener cancels it.
		progressDialog1 = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
		progressDialog1.setMessage("数据加载中...");
		progressDialog1.setCancelable(false);
		progressDialog1.show();

		//请求消息队列
		RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// datastr also dismisses the dialog, whatever the outcome.
				boolean success =datastr(response);
				System.out.println(success);
				if (success) {
					// On success the arrays were just reassigned, so the length is the record
					// count for this range; zero shows the empty-state image over an empty list.
					if (parkingNames.length<1) {
						charge_check_imageView.setVisibility(View.VISIBLE);
					}
					jiluShuTextView.setText(parkingNames.length+"条");
					// "0.##" drops trailing zeros and rounds to two decimals, so 20.0 shows as
					// "20" and 16.4 as "16.4".
					jineShuTextView.setText(new DecimalFormat("0.##").format(totalAmount)+"元");
					MainListViewAdapter adapter = new MainListViewAdapter();  
					charge_list_ListView.setAdapter(adapter);  
					
				} else {
					// an unreadable answer leaves no earlier range's list or totals behind
					charge_check_imageView.setVisibility(View.VISIBLE);
					charge_list_ListView.setAdapter(null);
					jiluShuTextView.setText("");
					jineShuTextView.setText("");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request clears the list and both counters, so figures from an earlier
				// range are not left on screen.
				progressDialog1.cancel();
				BackendRequest.tishimethod(PaymentRecordActivity.this, "网络连接失败！");
				charge_list_ListView.setAdapter(null);
				jiluShuTextView.setText("");
				jineShuTextView.setText("");
			}

		}){
			@Override
			protected Map<String,String> getParams(){
				Map<String,String> map = new HashMap<String,String>();
				map.put("action", "app_pay_record");
				// Sends an empty string when no user id has been stored.
				map.put("openid", userid());
				map.put("data",chaxunDate);
				map.put("type","1");
				return map;
			}


		};
		requestQueue.add(stringRequest);
	}
	//解析返回数据
	public boolean datastr(String strResult) {
		try {
			// Cancelled before parsing so the dialog closes whether parsing succeeds or throws.
			progressDialog1.cancel();
			JSONObject jsonObj = new JSONObject(strResult);
			// A missing or non-array "payRecord" throws JSONException, and the method returns
			// false.
			JSONArray jsonArray = jsonObj.getJSONArray("payRecord");
			int count = jsonArray.length();
			parkingNames = new String[count];
			amounts = new String[count];
			payResults = new String[count];
			payTimes = new String[count];
			payWays = new String[count];
			orderIds = new String[count];
			orderNames = new String[count];
			tradeIds = new String[count];
			// Reset before the loop so each response sums only its own records, not those of
			// earlier ranges.
			totalAmount = 0;
			// A fresh list each time; the adapter created in the callback reads it.
			mList = new ArrayList<ListItem>();
			for (int i = 0; i < jsonArray.length(); i++) {
				final ListItem item = new ListItem();
				JSONObject jsonObjectSon = (JSONObject) jsonArray
						.opt(i);
				String nameStr = jsonObjectSon.optString("S_Name");
				parkingNames[i] = nameStr;
				String amount = jsonObjectSon.optString("total_fee");
				amounts[i] = amount;
				String payResult = jsonObjectSon.optString("pay_result");
				payResults[i] = payResult;
				String payTime = jsonObjectSon.optString("pay_datetime");
				// Slashes become dashes, so the time uses the same separator as the range dates.
				payTime = payTime.replace("/", "-");
				payTimes[i] = payTime;
				String payType = jsonObjectSon.optString("pay_type");
				// The details screen receives the type with "支付" appended.
				payWays[i] = payType+"支付";
				String orderId = jsonObjectSon.optString("orderID");
				orderIds[i] = orderId;
				String orderName = jsonObjectSon.optString("orderName");
				orderNames[i] = orderName;
				String tradeId = jsonObjectSon.optString("trade_Id");
				tradeIds[i] = tradeId;
				item.setParkingName(nameStr);
				// Only the row text gets the "￥ " prefix; amounts keeps the raw value for the
				// details screen.
				item.setJineStr("￥ "+amount);
				item.setPayResult(payResult);
				item.setTimeStr(payTime);
				mList.add(item);
				// Only this exact result string counts toward totalAmount. Other records are
				// listed but not summed.
				if (payResult.equals("交易成功")) {
					System.out.println("断点1");
					double total = Double.parseDouble(amount);
					totalAmount += total;
				}
				System.out.println("断点2");
			}
			return true;
		} catch (JSONException e) {
			progressDialog1.cancel();
			return false;
		}

	}
	//MARK:==============查询Action===============
	public void chargeChaxunBtnClick(View v){
		String pattern = "-";
		Pattern pat = Pattern.compile(pattern);
		// timeStr always has the form yyyy-MM-dd, so this yields year, month and day; a part such
		// as "03" parses to 3.
		String[] dateArray = pat.split(timeStr);
		int year = Integer.parseInt(dateArray[0]);
		int month = Integer.parseInt(dateArray[1]);
		int day = Integer.parseInt(dateArray[2]);
		// Dispatches on the clicked view's id. Only the preset ranges use the parsed date parts.
		switch (v.getId()) {
		case R.id.charge_list_back_btn:
			finish();
			break;
		case R.id.pay_record_today_Btn:
			// Resets the range to today alone, as on first load.
			chaxunDate = timeStr+";"+timeStr;
			begin_btn.setText(timeStr);
			// Clearing all highlights first lets the next line mark this button alone.
			changeColorClick();
			today_btn.setBackgroundResource(R.drawable.selector_btn_background);
			assignmentClicked();
			break;
		case R.id.pay_record_sevenday_Btn:
			String monthStr;
			String dayStr;
			// Going back seven days into the previous month borrows its length. March 3 becomes
			// 3 + 28 - 7 = February 24 in a common year, and January wraps to December of the year
			// before.
			if (day<=7) {//本月不够一个七天
				if (month==1) {//month为1月时，
					year-=1;
					month=12;
				}else{
					month-=1;
				}
				// GregorianCalendar counts months from zero, hence month-1. Month already holds
				// the earlier month here, so this is that month's length.
				day = day+new GregorianCalendar(year, month-1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)-7;
			}else{
				day-=7;
			} 
			// Pads to two digits, so 3 becomes "03" and the begin date matches timeStr's format.
			if (month<10) {
				monthStr = "0"+Integer.toString(month);
			}else{
				monthStr = Integer.toString(month);
			}
			if(day<10){
				if (day==0) {
					day = 1;
				}
				dayStr = "0"+Integer.toString(day);
			}else{
				dayStr = Integer.toString(day);
			}
			String beging = Integer.toString(year)+"-"+monthStr+"-"+dayStr;
			begin_btn.setText(beging);
			// The range runs from the computed start through today.
			chaxunDate = beging+";"+timeStr;
			changeColorClick();
			sevenday_btn.setBackgroundResource(R.drawable.selector_btn_background);
			assignmentClicked();
			break;
		// Uses the same day number in the previous month, or its last day when it is shorter.
		// January wraps to December of the previous year.
		case R.id.pay_record_month_Btn:
			if (month==1) {
				year-=1;
				month=12;
			}else{
				month-=1;
			}
			// For example, March 31 becomes February 28 in a common year.
			day = Math.min(day, new GregorianCalendar(year, month-1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
			if (month<10) {
				monthStr = "0"+Integer.toString(month);
			}else{
				monthStr = Integer.toString(month);
			}
			if(day<10){
				if (day==0) {
					day=1;
				}
				dayStr = "0"+Integer.toString(day);
			}else{
				dayStr = Integer.toString(day);
			}
			changeColorClick();
			beging = Integer.toString(year)+"-"+monthStr+"-"+dayStr;
			begin_btn.setText(beging);
			chaxunDate = beging+";"+timeStr;
			month_btn.setBackgroundResource(R.drawable.selector_btn_background);
			assignmentClicked();
			break;
		case R.id.pay_record_custom_Btn:
			// Only switches panels; nothing is fetched until the query button is pressed.
			changeColorClick();
			default_btn.setBackgroundResource(R.drawable.selector_btn_background);
			customClick();
			break;
		case R.id.pay_record_chaxun_back_Btn:
			backClick();
			break;
		case R.id.pay_record_bagein_Btn:
			// The picker opens on the date the button currently shows and is given the button
			// itself.
			dateStr = begin_btn.getText().toString();
			System.out.println("=========="+dateStr);
			dateTimePicKDialog = new DateTimePickDialogUtil(this,
					dateStr);
			dateTimePicKDialog.dateTimePicKDialog(begin_btn);
			break;
		case R.id.pay_record_end_Btn:
			dateStr = end_btn.getText().toString();
			System.out.println("=========="+dateStr);
			dateTimePicKDialog = new DateTimePickDialogUtil(this,
					dateStr);
			dateTimePicKDialog.dateTimePicKDialog(end_btn);
			break;
		// Queries whatever the two date buttons display, so the pickers decide this range.
		case R.id.pay_record_chaxun_Btn:
			 chaxunDate = begin_btn.getText().toString()
					+ ";" + end_btn.getText().toString();
			assignmentClicked();
			break;

		default:
			break;
		}
	}
	//自定义界面
	public void customClick(){
		chareg_default_view.setVisibility(View.INVISIBLE);
		charge_custom_view.setVisibility(View.VISIBLE);

	}
	//默认界面
	public void backClick(){
		chareg_default_view.setVisibility(View.VISIBLE);
		charge_custom_view.setVisibility(View.INVISIBLE);

	}
	//改变Btn背景色为正常
	public void changeColorClick(){
		today_btn.setBackgroundResource(R.drawable.normalr_btn_background);
		sevenday_btn.setBackgroundResource(R.drawable.normalr_btn_background);
		month_btn.setBackgroundResource(R.drawable.normalr_btn_background);
		default_btn.setBackgroundResource(R.drawable.normalr_btn_background);
	}
	//从SharedPreferences获取保存的userid
	public String userid(){
		// Returns "" when no id is stored under "userID".
		SharedPreferences share = getSharedPreferences("userDataPref", Context.MODE_PRIVATE);
		return share.getString("userID","");
	}
	/**
	 * Display values for one list row. jineStr already carries the currency prefix.
	 */
	class ListItem{
		private String parkingName;
		private String jineStr;
		private String payResult;
		private String timeStr;
		public void setParkingName(String parkingName){
			this.parkingName = parkingName;
		}
		public String getParkingName(){
			return parkingName;
		}
		public void setJineStr(String jineStr){
			this.jineStr = jineStr;
		}
		public String getJineStr(){
			return jineStr;
		}
		public void setPayResult(String payResult){
			this.payResult = payResult;
		}
		public String getPayResult(){
			return payResult;
		}
		public void setTimeStr(String timeStr){
			this.timeStr = timeStr;
		}
		public String getTimeStr(){
			return timeStr;
		}
	}
	/**
	 * Reads mList on every call. A new adapter is set after each successful response.
	 */
	class MainListViewAdapter extends BaseAdapter {  

		@Override  
		public int getCount() {  
			return mList.size();  
		}  
		// 获得某一位置的数据  
		@Override  
		public Object getItem(int position) {  
			return mList.get(position);  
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
			ListItemView listItemView = null;
			// Inflates a row and caches its TextViews in a holder tag only when nothing is
			// recycled. Recycled rows reuse the holder and only get new text.
			if (convertView == null) {  
				convertView = LayoutInflater.from( PaymentRecordActivity.this).inflate(  
						R.layout.paymentrecord_item, null);  

				listItemView = new ListItemView();
				// 名称  
				listItemView.parkingName = (TextView) convertView  
						.findViewById(R.id.payment_record_parkingName_textview);  
				// 金额
				listItemView.jine = (TextView) convertView  
						.findViewById(R.id.payment_record_jine_textview);  
				//交易状态  
				listItemView.payResult = (TextView) convertView  
						.findViewById(R.id.payment_record_payresult_textview);  
				//交易时间
				listItemView.payTime = (TextView) convertView  
						.findViewById(R.id.payment_record_paytime_textview);  
				convertView.setTag(listItemView);  
			} else {  
				listItemView = (ListItemView) convertView.getTag();  
			}

			String parkingNameStr = mList.get(position).getParkingName();  
			String jineStr = mList.get(position).getJineStr();  
			String payResultStr = mList.get(position).getPayResult();
			String payTimeStr = mList.get(position).getTimeStr();
			listItemView.parkingName.setText(parkingNameStr); 
			listItemView.jine.setText(jineStr); 
			listItemView.payResult.setText(payResultStr);
			listItemView.payTime.setText(payTimeStr);

			return convertView;  
		}  
	} 
	// ListView的Item中的组件  
	class ListItemView {   
		TextView parkingName;
		TextView jine;  
		TextView payResult;
		TextView payTime;
	}  

	/**
	 * index is a list position and so a valid index into the arrays filled by the same parse. The
	 * Bundle keys must match those read by PaymentRecordDetailsActivity.
	 */
	public void expressitemClick(int index){
		Intent intent = new Intent();
		intent.setClass(this, PaymentRecordDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("parking_name", parkingNames[index]);
		bundle.putString("kay_jine", amounts[index]);
		bundle.putString("dingdan_name", orderNames[index]);
		bundle.putString("key_status", payResults[index]);
		bundle.putString("key_time", payTimes[index]);
		bundle.putString("key_payWay", payWays[index]);
		bundle.putString("key_danhao", tradeIds[index]);//订单号为orderIds 商户单号为tradeIds
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
