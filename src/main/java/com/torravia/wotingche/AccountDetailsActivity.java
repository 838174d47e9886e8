/*
 * Shows the signed-in user's consumption or top-up records for a date range, fetched by POSTing to
 * a backend endpoint and listed in a ListView. Every query, whether sent at start-up or from the
 * mode and query buttons, carries the action, the stored user id, the current mode in typeStr and
 * a "start;end" date string built from the two date buttons. datastr turns the JSON answer into
 * list rows plus parallel detail arrays, which MainListViewAdapter draws and expressitemClick
 * hands to the detail screen. The mode, arrays and list are shared fields, so the parse of an
 * answer follows whatever typeStr holds at that moment.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailsActivity extends Activity {
	private ImageButton account_details_backBtn;
	private ImageButton top_up_record_button;
	private ImageButton consumptin_record_button;
	private Button startDateTime_btn;
	private Button endDateTime_btn;
	/**
	 * Today's date as yyyy-MM-dd, set once in onCreate; the mode buttons reset both date buttons
	 * to it and the date pickers start from it.
	 */
	String dateStr;	
	/**
	 * Range for the start-up request as "start;end"; both parts are today's date, so a single day
	 * is queried.
	 */
	String time1;
	private ListView mListView;
	private ArrayList<ListItem> mList;
	/**
	 * Parallel arrays indexed like the list rows: entry i of each holds a detail field of record
	 * i, read by expressitemClick and replaced on every parse. In top-up mode this first array
	 * holds the balance rather than a plate number.
	 */
	private String[] carnumberArray;
	private String[] moneyArray;
	private String[] typeArray;
	private String[] timeArray;
	private String[] platformArray;
	private String httpurl="https://www.parking-service.example/ajax/bs_app.ashx";
	/**
	 * Record mode sent as the type parameter: "1" reads the P_ consumption fields, "2" the F_
	 * top-up fields; it also reaches the detail screen as key_tag.
	 */
	private String typeStr = "1";
	Button record_query_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_details);
		account_details_backBtn = (ImageButton) findViewById(R.id.activity_account_details_back_Btn);
		account_details_backBtn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});

		// charging record list view layout item detail click listner
		mListView = (ListView) findViewById(R.id.record_list);
		// set listener who click item
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// when click set item data to item detail layout
				expressitemClick(position);
			}
		});
		// get system current date and time
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// java.sql.Date subclasses java.util.Date, so the formatter accepts it and prints the
		// local day.
		Date curDate = new Date(System.currentTimeMillis()); // get current time
		dateStr = formatter.format(curDate); // get the current date

		top_up_record_button = (ImageButton) findViewById(R.id.Top_up_record_Btn);
		consumptin_record_button = (ImageButton) findViewById(R.id.consumption_record_Btn);
		startDateTime_btn = (Button) findViewById(R.id.record_begain_date_Btn);
		endDateTime_btn = (Button) findViewById(R.id.record_end_date_Btn);
		record_query_btn = (Button)findViewById(R.id.record_query_Btn);
		startDateTime_btn.setText(dateStr); // set current date of system on time
		endDateTime_btn.setText(dateStr);
		String start_time = startDateTime_btn.getText().toString();
		String end_time = endDateTime_btn.getText().toString();
		time1 = start_time + ";" + end_time;
		// The request is tagged with the activity so that later queries can drop it through
		// cancelAll on the same tag.
		RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				httpurl, new   Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("========response -> " + response);
				// Volley delivers the listener on the main thread, so the list can be rebuilt and
				// a fresh adapter set directly here.
				datastr(response);
				MainListViewAdapter adapter=new MainListViewAdapter();
				mListView.setAdapter(adapter);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				BackendRequest.tishimethod(AccountDetailsActivity.this, "网络连接失败！");
				// Clearing the adapter empties the list, so no rows from an earlier query stay
				// visible after a failed one.
				mListView.setAdapter(null);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "app_wx_fee");
				map.put("openid", userid());
				map.put("type", typeStr);
				map.put("data", time1);

				System.out.println("＝＝＝" + map);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);

		// charging record and consummption record button click listener
		consumptin_record_button.setOnClickListener(new View.OnClickListener() {
			// Each listener keeps its own range string, filled in onClick before the request is
			// queued and read when Volley builds the body.
			String time;

			public void onClick(View v) {
				// Switching mode resets the range to today before querying, so a range picked in
				// the other mode is not carried over.
				typeStr = "1";
				startDateTime_btn.setText(dateStr); 
				endDateTime_btn.setText(dateStr);
				// The chosen mode's button gets its active drawable and the other button its
				// selector, marking which record type is listed.
				consumptin_record_button
						.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.consumption_record_selector));
				consumptin_record_button
						.setScaleType(ImageView.ScaleType.FIT_CENTER);

				top_up_record_button
						.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.selector_top_up_record_btn));
				top_up_record_button
						.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// qurey consumption data with date range
				String start_time = startDateTime_btn.getText().toString();
				String end_time = endDateTime_btn.getText().toString();
				time = start_time + ";" + end_time;
				RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						httpurl, new   Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						datastr(response);
						MainListViewAdapter adapter=new MainListViewAdapter();
						mListView.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BackendRequest.tishimethod(AccountDetailsActivity.this, "网络连接失败！");
						mListView.setAdapter(null);
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("action", "app_wx_fee");
						map.put("openid", userid());
						map.put("type", typeStr);
						map.put("data", time);

						System.out.println("＝＝＝" + map);
						return map;
					}
				};
				// Dropping every request tagged with this activity means a slower answer from an
				// earlier query cannot overwrite the list after this one; Volley calls no listener
				// for a cancelled request.
				requestQueue.cancelAll(AccountDetailsActivity.this);
				stringRequest.setTag(AccountDetailsActivity.this);
				requestQueue.add(stringRequest);
			}
		});

		top_up_record_button.setOnClickListener(new View.OnClickListener() {
			String time;

			public void onClick(View v) {
				// Top-up mode runs the same flow, with type "2" so the server and datastr both
				// work on top-up records.
				typeStr = "2";
				startDateTime_btn.setText(dateStr); 
				endDateTime_btn.setText(dateStr);

				top_up_record_button
						.setImageDrawable(getResources().getDrawable(
								R.drawable.topup_record_select));
				top_up_record_button
						.setScaleType(ImageView.ScaleType.FIT_CENTER);

				consumptin_record_button
						.setImageDrawable(getResources()
								.getDrawable(
										R.drawable.selector_consumption_record_btn));
				consumptin_record_button
						.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// qurey top up data with date range
				String start_time = startDateTime_btn.getText().toString();
				String end_time = endDateTime_btn.getText().toString();
				time = start_time + ";" + end_time;
				RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						httpurl, new   Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						datastr(response);
						MainListViewAdapter adapter=new MainListViewAdapter();
						mListView.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						BackendRequest.tishimethod(AccountDetailsActivity.this, "网络连接失败！");
						mListView.setAdapter(null);
					}
				}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> map = new HashMap<String, String>();
						map.put("action", "app_wx_fee");
						map.put("openid", userid()); 
						map.put("type", typeStr); 
						map.put("data", time);

						System.out.println("＝＝＝" + map);
						return map;
					}
				};
				requestQueue.cancelAll(AccountDetailsActivity.this);
				stringRequest.setTag(AccountDetailsActivity.this);
				requestQueue.add(stringRequest);
			}
		});

		   startDateTime_btn.setOnClickListener(new View.OnClickListener() {
				
				   public void onClick(View v) {
					   // The picker starts from today's date and is given the button it belongs
					   // to; queries later read whatever text the two buttons show.
					   DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(AccountDetailsActivity.this,dateStr);
					      dateTimePicKDialog.dateTimePicKDialog(startDateTime_btn);  
				}
			});
		   
		    endDateTime_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DateTimePickDialogUtil dateTimePicKDialog= new DateTimePickDialogUtil(AccountDetailsActivity.this,dateStr);
					   dateTimePicKDialog.dateTimePicKDialog( endDateTime_btn);
				}
			});
		    // qurey the data with date range, quick click button
		    record_query_btn.setOnClickListener(new View.OnClickListener() {
				String time;
				public void onClick(View v) {
					// Queries with the current mode and the dates shown on the buttons, leaving
					// the mode and button images as they are.
					String start_time = startDateTime_btn.getText().toString(); 
					String end_time = endDateTime_btn.getText().toString();
					time=start_time+";"+end_time;
					RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());
					StringRequest stringRequest = new StringRequest(Request.Method.POST,
							httpurl, new   Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							datastr(response);
							MainListViewAdapter adapter=new MainListViewAdapter();
							mListView.setAdapter(adapter);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							BackendRequest.tishimethod(AccountDetailsActivity.this, "网络连接失败！");
							mListView.setAdapter(null);
						}
					}) {
						@Override
						protected Map<String, String> getParams() {
							Map<String, String> map = new HashMap<String, String>();
							map.put("action", "app_wx_fee");
							map.put("openid", userid());
							map.put("type", typeStr);
							map.put("data", time);

							System.out.println("＝＝＝" + map);
							return map;
						}
					};
					requestQueue.cancelAll(AccountDetailsActivity.this);
					stringRequest.setTag(AccountDetailsActivity.this);
					requestQueue.add(stringRequest);
				}
			});

	}


	/**
	 * Rebuilds mList and the five detail arrays from a JSON answer holding a "record" array. Each
	 * record adds one row with its time, a "¥"-prefixed amount and an amount caption, and fills
	 * index i of every array. An empty array, or text that is not JSON or lacks "record", leaves a
	 * single blank row and a zero-length moneyArray, which getView and expressitemClick treat as
	 * the no-record case.
	 */
	public void datastr(String strResult){
		mList = new ArrayList<ListItem>();
		
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONArray jsonArray = jsonObject.getJSONArray("record");

			// Sizing all five arrays to the record count keeps index i in step with row i of
			// mList.
			int count = jsonArray.length(); 
			moneyArray = new String[count];
			platformArray = new String[count];
			carnumberArray = new String[count];
			typeArray = new String[count];
			timeArray = new String[count];
			if(jsonArray.length() < 1){
            	// no records: a single placeholder row for the prompt layout
            	ListItem temp = new ListItem();
            	mList.add(temp);
            	
            }else{
			
			for (int i = 0; i < jsonArray.length(); i++) {
				// optString gives an empty string for a missing key, so absent fields show as
				// blanks instead of stopping the parse.
				JSONObject jsonObjectSon = (JSONObject) jsonArray.opt(i);
				String money = null;
				String carnumber = null;
				String time = null;
				String platform = null;
				String type = null;
				String promitStr = null;
				if (typeStr.equals("1")) {
					carnumber = jsonObjectSon.optString("P_license");
					money = jsonObjectSon.optString("P_payfee");
					// An amount of "12.5" becomes "¥12.5".
					money = "¥" + money;
					time = jsonObjectSon.optString("P_paytime");
					platform = jsonObjectSon.optString("S_Name");
					type = jsonObjectSon.optString("P_paytype");
					// Slashes in the timestamp become dashes, so "a/b/c" turns into "a-b-c".
					time = time.replaceAll("\\/", "-");
					promitStr = "缴费金额";
					// Payment code "2" maps to one method label; every other value, including a
					// missing one, maps to the other.
					if (type.equals("2")) {
						type = "扫码缴费";
					} else {
						type = "车牌号缴费";
					}
				} else {

					// In top-up mode the balance field goes into carnumberArray, which the detail
					// screen shows under the key_prompt caption.
					carnumber = jsonObjectSon.optString("F_Balance");
					money = jsonObjectSon.optString("F_Money");
					money = "¥" + money;
					time = jsonObjectSon.optString("F_DateTime");
					platform = jsonObjectSon.optString("F_Address");
					type = jsonObjectSon.optString("F_PayType");
					time = time.replaceAll("\\/", "-");
					promitStr = "充值金额";
					if (type.equals("2")) {
						type = "支付宝支付";
					} else {
						type = "微信支付";
					}
				}
				ListItem temp = new ListItem();
				temp.setTime(time);
				temp.setMoney(money);
				temp.setPromitmoney(promitStr);
				mList.add(temp);

				moneyArray[i] = money;
				platformArray[i] = platform;
				carnumberArray[i] = carnumber;
				typeArray[i] = type;
				timeArray[i] = time;
				
			}
		 }
	} catch (JSONException e) {
		// an unreadable answer shows the prompt row, and no row keeps older details
		moneyArray = new String[0];
		mList.add(new ListItem());
	} 
	}

	/**
	 * Reads mList and moneyArray when rows are drawn, so it is created only after datastr has
	 * filled them, with a new one set after each parse.
	 */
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

		@Override
		public boolean isEnabled(int position) {
			return !listTag.contains(getItem(position));
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			// A zero-length moneyArray marks the no-record case, so the single placeholder row is
			// drawn with the prompt layout instead of a record layout.
			if (moneyArray.length < 1) {
				view = LayoutInflater.from(AccountDetailsActivity.this)
						.inflate(R.layout.record_prompt_items, null);
			} else {
				view = LayoutInflater.from(AccountDetailsActivity.this)
						.inflate(R.layout.account_record_items, null);
				ListItemView listItemView = new ListItemView();
				listItemView.promitmoneyTextView = (TextView) view
						.findViewById(R.id.record_money_TV);
				listItemView.timeTextView = (TextView) view
						.findViewById(R.id.record_time_TV);
				listItemView.acountmoneyTextView = (TextView) view
						.findViewById(R.id.record_amount_money_TV);
				view.setTag(listItemView);
				String timeStr = mList.get(position).getTime();
				String paymoneyStr = mList.get(position).getMoney();
				String promitStr = mList.get(position).getPromitmoney();
				listItemView.promitmoneyTextView.setText(promitStr);
				listItemView.timeTextView.setText(timeStr);
				listItemView.acountmoneyTextView.setText(paymoneyStr);
			}
			return view;
		}
	}

	/**
	 * Holds the three text views of a record row; getView stores it as the row view's tag.
	 */
	class ListItemView {
		TextView promitmoneyTextView;
		TextView timeTextView;
		TextView acountmoneyTextView;

	}

	public List<String> listTag = new ArrayList<String>();

	private Calendar c = null;

	/**
	 * Opens AccountRecordActivity with the clicked record's five detail fields and the current
	 * mode, which chooses that screen's captions.
	 */
	public void expressitemClick(int position) {
		// the placeholder row shown when there are no records has no details
		if (moneyArray == null || position >= moneyArray.length) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(AccountDetailsActivity.this,
				AccountRecordActivity.class);
		Bundle bundle = new Bundle();
		// position indexes the arrays directly because row i was built from record i; the caption
		// row text is not sent, only the raw fields.
		bundle.putString("key_money", moneyArray[position]);
		bundle.putString("key_platform", platformArray[position]);
		bundle.putString("key_prompt", carnumberArray[position]);
		bundle.putString("key_type", typeArray[position]);
		bundle.putString("key_time", timeArray[position]);
		bundle.putString("key_tag", typeStr);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * One list row: time, amount with currency sign, and the caption shown beside the amount; the
	 * placeholder row leaves all three null.
	 */
	class ListItem {
		private String time;
		private String money;
		private String promitmoney;


		public String getTime() {
			return time;
		}

		public String getMoney() {
			return money;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getPromitmoney() {
			return promitmoney;
		}

		public void setPromitmoney(String promitmoney) {
			this.promitmoney = promitmoney;
		}

	}

	/**
	 * Returns the id saved under "userID" in the userDataPref preferences, or an empty string when
	 * none is stored; every query sends it as openid.
	 */
	public String userid() {
		return this.getSharedPreferences("userDataPref", MODE_PRIVATE).getString("userID", "");
	}
}
