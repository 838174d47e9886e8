/*
 * Lists the user's payment records for a chosen date range and totals the successful ones.
 * topUpRecordBtnClick turns a button press into chaxunDate, written as start;end in yyyy-MM-dd,
 * and calls assignmentClicked, which shows a blocking progress dialog and POSTs the range with
 * Volley. On reply, datastr closes the dialog and rebuilds mList, the parallel field arrays and
 * totalAmount from the payRecord array. The listener then shows the count and sum and sets a fresh
 * MainListViewAdapter over mList. A reply without that array, or a network error, clears the list
 * and totals.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

public class TopUpRecordActivity extends Activity
{
	String httpurl;
	ProgressDialog progressDialog1;
	String chaxunDate;
	private ArrayList<ListItem> mList;
	/**
	 * Parallel arrays sized to the last payRecord array and filled at the same index as mList.
	 */
	String[] parkingNames = null;
	String[] amounts = null;
	String[] payResults = null;
	String[] payTimes = null;
	
	String[] payWays = null;
	String[] orderIds = null;
	String[] orderNames = null;
	String[] tradeIds = null;
	
	/**
	 * Sum of the amounts whose result is 交易成功, reset to zero on each parse that finds the
	 * payRecord array.
	 */
	double totalAmount;
	TextView jiluShuTextView;
	TextView jineShuTextView;
	Button today_btn;
	Button sevenday_btn;
	Button month_btn;
	Button default_btn;
	Button begin_btn;
	Button end_btn;
	LinearLayout chareg_default_view;
	LinearLayout charge_custom_view;
	String timeStr;
	ImageView charge_check_imageView;
	private ListView charge_list_ListView;
	
	DateTimePickDialogUtil dateTimePicKDialog;
	ImageButton back_btn;
	ImageButton chaxun_btn;
	String dateStr;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up_record);
		charge_check_imageView = (ImageView) findViewById(R.id.topup_check_imageView);
		totalAmount = 0;
		jiluShuTextView = (TextView)findViewById(R.id.topup_jilu_textView);
		jineShuTextView = (TextView)findViewById(R.id.topup_jine_textView);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
		Date curDate = new Date(System.currentTimeMillis());
		// Today's date in yyyy-MM-dd, fixed when the activity is created. Every preset range ends
		// on it, and topUpRecordBtnClick splits it into year, month and day.
		timeStr = formatter.format(curDate);
		chareg_default_view = (LinearLayout) findViewById(R.id.topup_record_default_view);
		charge_custom_view = (LinearLayout) findViewById(R.id.topup_record_custom_view);
		today_btn = (Button) findViewById(R.id.topup_record_today_Btn);
		sevenday_btn = (Button) findViewById(R.id.topup_record_sevenday_Btn);
		month_btn = (Button) findViewById(R.id.topup_record_month_Btn);
		default_btn = (Button) findViewById(R.id.topup_record_custom_Btn);
		begin_btn = (Button) findViewById(R.id.topup_record_bagein_Btn);
		end_btn = (Button) findViewById(R.id.topup_record_end_Btn);
		back_btn = (ImageButton) findViewById(R.id.topup_record_chaxun_back_Btn);
		chaxun_btn = (ImageButton) findViewById(R.id.topup_record_chaxun_Btn);
		
		today_btn.setBackgroundResource(R.drawable.selector_btn_background);
		begin_btn.setText(timeStr);
		end_btn.setText(timeStr);
		charge_list_ListView = (ListView) findViewById(R.id.topUp_record_list);
		charge_list_ListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						expressitemClick(position);
					}
				});

		httpurl = "https://www.parking-service.example/ajax/bs_app.ashx";
		// The first query runs straight away and covers today alone, matching the highlighted
		// today button.
		chaxunDate = timeStr + ";" + timeStr;
		assignmentClicked();
	}

	public void assignmentClicked()
	{
		charge_check_imageView.setVisibility(View.INVISIBLE);
		progressDialog1 = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_DARK);
		progressDialog1.setMessage("数据加载中...");
		// The dialog cannot be cancelled by the user, so the screen stays blocked until datastr or
		// the error listener cancels it.
		progressDialog1.setCancelable(false);
		progressDialog1.show();
		RequestQueue requestQueue = BackendRequest.queue(this
				.getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						boolean msg;
						System.out.println("----------" + response);
						msg = datastr(response);
						System.out.println(msg);
						if (msg)
						{
							System.out.println("-----断点3-----");
							// An empty payRecord array still counts as success: the empty-state
							// image appears beside 0条, 0元 and an empty list.
							if (parkingNames.length < 1)
							{
								charge_check_imageView.setVisibility(View.VISIBLE);
							}
							jiluShuTextView.setText(parkingNames.length+"条");
							// The pattern 0.## keeps up to two decimals and drops trailing zeros:
							// 13.49 stays 13.49, 13.5 shows as 13.5 and 13.0 as 13.
							jineShuTextView.setText(new DecimalFormat("0.##").format(totalAmount)+"元");
							
							MainListViewAdapter adapter = new MainListViewAdapter();
							charge_list_ListView.setAdapter(adapter);
						}
						else
						{
							System.out.println("-----断点4-----");
							// On a parse failure the image shows and the list and totals are
							// cleared, because datastr left the previous arrays in place.
							charge_check_imageView.setVisibility(View.VISIBLE);
							charge_list_ListView.setAdapter(null);
							jiluShuTextView.setText("");
							jineShuTextView.setText("");
						}

					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// Closes the dialog, says so, and leaves no earlier range's list or totals behind.
						progressDialog1.cancel();
						BackendRequest.tishimethod(TopUpRecordActivity.this, "网络连接失败！");
						charge_list_ListView.setAdapter(null);
						jiluShuTextView.setText("");
						jineShuTextView.setText("");
					}

				})
		{
			@Override
			protected Map<String, String> getParams()
			{
				// Volley asks for these when it builds the request body, so data carries
				// chaxunDate as it stands then. openid is the stored user id, or an empty string
				// when none is stored.
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "app_pay_record");
				map.put("openid", userid());
				map.put("data", chaxunDate);
				map.put("type", "");
				System.out.println("-----map-----" + map);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Returns true when the reply is a JSON object holding a payRecord array. The dialog is
	 * cancelled first so it closes on both outcomes. A JSONException leaves mList, the arrays and
	 * totalAmount from the last good reply untouched.
	 */
	public boolean datastr(String strResult)
	{
		boolean msg;
		try
		{
			progressDialog1.cancel();
			JSONObject jsonObj = new JSONObject(strResult);
			JSONArray jsonArray = jsonObj.getJSONArray("payRecord");
			int tt = jsonArray.length();
			parkingNames = new String[tt];
			amounts = new String[tt];
			payResults = new String[tt];
			payTimes = new String[tt];
			
			payWays = new String[tt];
			orderIds = new String[tt];
			orderNames = new String[tt];
			tradeIds = new String[tt];
			totalAmount = 0;
			mList = new ArrayList<ListItem>();
			for (int i = 0; i < jsonArray.length(); i++)
			{
				ListItem item = new ListItem();
				// optString yields an empty string for a missing key, so absent fields show as
				// blanks instead of failing the parse.
				JSONObject jsonObjectSon = (JSONObject) jsonArray.opt(i);
				String	nameStr= jsonObjectSon.optString("S_Name");
				parkingNames[i] = nameStr;
				String amount = jsonObjectSon.optString("total_fee");
				amounts[i] = amount;
				String payResult = jsonObjectSon.optString("pay_result");
				payResults[i] = payResult;
				String payTime = jsonObjectSon.optString("pay_datetime");
				// Slashes in the payment timestamp are shown as dashes.
				payTime = payTime.replace("/", "-");
				payTimes[i] = payTime;
				
				String payType = jsonObjectSon.optString("pay_type");
				payWays[i] = payType + "支付";
				String orderId = jsonObjectSon.optString("orderID");
				orderIds[i] = orderId;
				String orderName = jsonObjectSon.optString("orderName");
				orderNames[i] = orderName;
				String tradeId = jsonObjectSon.optString("trade_Id");
				tradeIds[i] = tradeId;
				
				item.setParkingName(nameStr);
				// The row shows the amount with a ￥ prefix, while amounts keeps the bare string
				// that is also summed below.
				item.setJineStr("￥ "+amount);
				item.setPayResult(payResult);
				item.setTimeStr(payTime);
				mList.add(item);
				
				// Only payments whose result is exactly "交易成功" count, each with its fraction, so
				// "12.50" and "0.99" show as 13.49.
				if(payResult.equals("交易成功"))
				{
					System.out.println("断点1");
					double total = Double.parseDouble(amount);
					totalAmount += total;
				}
				
				System.out.println("断点2");
			}
			System.out.println("-----断点1-----");
			msg = true;

		} catch (JSONException e)
		{
			System.out.println("-----断点2-----");
			msg = false;
		}
		return msg;
	}

	public void topUpRecordBtnClick(View v)
	{
		// timeStr splits into three numeric parts, year, month and day, which the preset ranges
		// count back from.
		String pattern = "-";
		Pattern pat = Pattern.compile(pattern);
		String[] dateArray = pat.split(timeStr);
		int year = Integer.parseInt(dateArray[0]);
		int month =Integer.parseInt(dateArray[1]);
		int day = Integer.parseInt(dateArray[2]);
		switch (v.getId())
		{
		case R.id.top_up_record_list_back_btn:
			finish();
			break;
		case R.id.topup_record_today_Btn:
			// The today range sends the same date as both start and end.
			chaxunDate = timeStr + ";" + timeStr;
			begin_btn.setText(timeStr);
			changeColorClick();
			today_btn.setBackgroundResource(R.drawable.selector_btn_background);
			assignmentClicked();
			break;
		case R.id.topup_record_sevenday_Btn:
			// When the day is 7 or below, it borrows from the previous month by that month's
			// length. March 3 becomes February 24 (or 25 in a leap year), and January wraps to
			// December of the year before.
			if (day <= 7)
			{
				if (month == 1)
				{
					year -= 1;
					month = 12;
				}
				else
				{
					month -= 1;
				}
				// GregorianCalendar counts months from 0, hence month - 1 to reach the month
				// already stepped back. The start day is that month's length minus 7 plus the day,
				// so day 5 after a 31-day month gives 31 - 7 + 5 = 29.
				day = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH) - 7 + day;
			}
			else
			{
				day -= 7;
			}
			
			String monthStr;
			// Month and day are padded to two digits so the start date has the same yyyy-MM-dd
			// shape as timeStr.
			if(month < 10)
			{
				monthStr = "0"+Integer.toString(month);
			}else
			{
				monthStr = Integer.toString(month);
			}
			String dayStr;
			if (day < 10)
			{
				if(day == 0)
				{
					day = 1;
				}
				dayStr = "0"+Integer.toString(day);
			}else
			{
				dayStr = Integer.toString(day);
			}
			
			String beging = Integer.toString(year) + "-" +  monthStr + "-" +dayStr;
			begin_btn.setText(beging);
			// The seven-day range runs from the computed start up to today.
			chaxunDate = beging + ";" + timeStr;
			changeColorClick();
			sevenday_btn.setBackgroundResource(R.drawable.selector_btn_background);
			assignmentClicked();
			break;
		case R.id.topup_record_month_Btn:
			// The month range starts on the same day number in the previous month, or on its last
			// day when it is shorter, with January wrapping to December of the previous year.
			if (month == 1)
			{
				year -= 1;
				month = 12;
			}
			else
			{
				month -= 1;
			}
			// Day 31 when the previous month has 30 days gives 30, and day 30 when the previous
			// month is a 28-day February gives 28.
			day = Math.min(day, new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
			
			String monthStr1;
			if(month < 10)
			{
				monthStr1 = "0"+Integer.toString(month);
			}else
			{
				monthStr1 = Integer.toString(month);
			}
			String dayStr1;
			if (day < 10)
			{
				if(day == 0)
				{
					day = 1;
				}
				dayStr1 = "0"+Integer.toString(day);
			}else
			{
				dayStr1 = Integer.toString(day);
			}
			
			changeColorClick();
			String beg = Integer.toString(year) + "-" + monthStr1 + "-"+ dayStr1;
			begin_btn.setText(beg);
			chaxunDate = beg + ";" + timeStr;
			month_btn.setBackgroundResource(R.drawable.selector_btn_background);
			assignmentClicked();
			break;
		case R.id.topup_record_custom_Btn:
			changeColorClick();
			default_btn.setBackgroundResource(R.drawable.selector_btn_background);
			// Choosing custom only swaps the panels; no query runs until topup_record_chaxun_Btn
			// is pressed.
			customClick();
			break;
		case R.id.topup_record_chaxun_back_Btn:
			// Returns from the custom panel to the preset buttons without running a query.
			backClick();
			break;
		case R.id.topup_record_bagein_Btn:
			dateStr = begin_btn.getText().toString();
			System.out.println("=========="+dateStr);
			// The picker is built with begin_btn's current text and is given the button itself;
			// the custom query later reads whatever text the button then holds.
			dateTimePicKDialog = new DateTimePickDialogUtil(TopUpRecordActivity.this, dateStr);
			dateTimePicKDialog.dateTimePicKDialog(begin_btn);
			break;
		case R.id.topup_record_end_Btn:
			dateStr = end_btn.getText().toString();
			System.out.println("=========="+dateStr);
			dateTimePicKDialog = new DateTimePickDialogUtil(TopUpRecordActivity.this, dateStr);
			dateTimePicKDialog.dateTimePicKDialog(end_btn);
			break;
		case R.id.topup_record_chaxun_Btn:
			// The custom range is taken from the two buttons' text as shown, begin first.
			chaxunDate = begin_btn.getText().toString() + ";"
					+ end_btn.getText().toString();
			assignmentClicked();
			break;
		}
	}

	public void expressitemClick(int position)
	{	
	}

	public void customClick()
	{
		chareg_default_view.setVisibility(View.INVISIBLE);
		charge_custom_view.setVisibility(View.VISIBLE);
	}

	public void backClick()
	{
		chareg_default_view.setVisibility(View.VISIBLE);
		charge_custom_view.setVisibility(View.INVISIBLE);
	}

	/**
	 * Reads the mList field on every call, so it reflects whichever list datastr built last.
	 */
	class MainListViewAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean isEnabled(int position)
		{
			if (listTag.contains(getItem(position)))
			{
				return false;
			}
			else
			{
				return true;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			ListItemView listItemView = null;
			// Rows are recycled: a new row is inflated, and its TextViews are cached in a
			// ListItemView tag, only when no old row is passed in.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(TopUpRecordActivity.this)
						.inflate(R.layout.paymentrecord_item, null);
				listItemView = new ListItemView();
				listItemView.parkingName = (TextView) convertView
						.findViewById(R.id.payment_record_parkingName_textview);
				listItemView.jine = (TextView) convertView
						.findViewById(R.id.payment_record_jine_textview);
				listItemView.payResult = (TextView) convertView
						.findViewById(R.id.payment_record_payresult_textview);
				listItemView.payTime = (TextView) convertView
						.findViewById(R.id.payment_record_paytime_textview);
				convertView.setTag(listItemView);
			}
			else
			{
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

	/**
	 * Holds one row's four TextViews so recycled rows skip the findViewById lookups.
	 */
	class ListItemView
	{
		TextView parkingName;
		TextView jine;
		TextView payResult;
		TextView payTime;
	}

	/**
	 * Display strings for one row, with the amount already prefixed and the time already
	 * dash-separated.
	 */
	class ListItem
	{
		private String parkingName;
		private String jineStr;
		private String payResult;
		private String timeStr;
		public void setParkingName(String parkingName)
		{
			this.parkingName = parkingName;
		}

		public String getParkingName()
		{
			return parkingName;
		}

		public void setJineStr(String jineStr)
		{
			this.jineStr = jineStr;
		}

		public String getJineStr()
		{
			return jineStr;
		}

		public void setPayResult(String payResult)
		{
			this.payResult = payResult;
		}

		public String getPayResult()
		{
			return payResult;
		}
		
		public void setTimeStr(String timeStr)
		{
			this.timeStr = timeStr;
		}

		public String getTimeStr()
		{
			return timeStr;
		}
	}

	/**
	 * Returns all four range buttons to the normal background; each caller then highlights the one
	 * that was pressed.
	 */
	public void changeColorClick()
	{
		today_btn.setBackgroundResource(R.drawable.normalr_btn_background);
		sevenday_btn.setBackgroundResource(R.drawable.normalr_btn_background);
		month_btn.setBackgroundResource(R.drawable.normalr_btn_background);
		default_btn.setBackgroundResource(R.drawable.normalr_btn_background);
	}

	public List<String> listTag = new ArrayList<String>();

	/**
	 * Reads userID from the private userDataPref preferences, returning an empty string when it
	 * was never stored.
	 */
	public String userid()
	{
		SharedPreferences sp = getSharedPreferences("userDataPref",
				Context.MODE_PRIVATE);
		String userID = sp.getString("userID", "");
		return userID;
	}
}
