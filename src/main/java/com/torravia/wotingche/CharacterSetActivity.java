/*
 * Shows a settings list for two account options, automatic payment and top-up reminders, plus a
 * logout row. On creation it posts an app_set_get request, maps the returned codes to labels and
 * indices, builds the five-row list and attaches a new adapter; the list must be built before an
 * adapter reads mList. Tapping a row opens a single-choice dialog whose pending choice is held in
 * fields shared by both dialogs, and confirming posts app_set_set. Only a response with success
 * true copies the pending choice into the shown state, after which the list is rebuilt. The logout
 * dialog removes the stored user id.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are identified by their position in mList, so the order built in assignmentClicked and the
 * positions handled in expressitemClick must stay in step.
 */
public class CharacterSetActivity extends Activity {

	private ListView character_setListView;
	/**
	 * Rebuilt from scratch by assignmentClicked; the adapter reads it directly, so it must be
	 * non-null before an adapter is attached.
	 */
	private ArrayList<ListItem> mList;
	//分类内容
	private String paymentSetStatus;
	/**
	 * Both status fields hold a label from the arrays below after any parse, not the server code,
	 * and are shown as the prompts of the two setting rows.
	 */
	private String topupSetStatus;
	/**
	 * Index of the stored choice in the matching label and code arrays, 0 to 4, and the item
	 * checked when a dialog opens; each starts at 0 until a parsed response sets it.
	 */
	private int paymentInt;
	private int topupInt;
	/**
	 * Labels in dialog order; index 4 is the fallback used for unknown codes and failed loads.
	 */
	private String[] paymentSetArray = {"不超过25元时","不超过50元时","不超过100元时","总是自动支付","不自动支付"};
	private String[] topupSetArray = {"不足10元时","不足20元时","不足50元时","不足100元时","不提醒"};
	// The server codes of the choices above, index for index.
	private String[] paymentDataArray = {"25","50","100","0","-1"};
	/**
	 * For example index 1 pairs 不足20元时 with code 20; index 4 of both arrays has code -1.
	 */
	private String[] topupDataArray = {"10","20","50","100","-1"};

	/**
	 * These pending fields are set to the checked choice when a dialog opens and rewritten when a
	 * choice is tapped, so confirming without a tap sends the choice shown as checked. One dataStr
	 * and one promptStr serve both dialogs.
	 */
	private String promptStr;
	/**
	 * Index the pending payment choice would take; copied into paymentInt only when a save
	 * succeeds.
	 */
	private int paymentInt0;
	/**
	 * Same role as paymentInt0 for the top-up choice, copied into topupInt on a successful save.
	 */
	private int topupInt0;
	private String dataStr;
	
	/**
	 * Every request here posts form fields to this one endpoint and is told apart by its action
	 * field.
	 */
	private String httpurl="https://www.service-host.example/ajax/bs_app.ashx";

	/**
	 * Consulted by the adapter's isEnabled; a row is disabled when its item is contained here.
	 */
	public List<String> listTag = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_character_set);

		ImageButton character_set_back_button = (ImageButton) this
				.findViewById(R.id.character_set_back_Btn);
		character_set_back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 列表初始化
		character_setListView = (ListView) findViewById(R.id.character_set_list);
		character_setListView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// position is passed through unchanged and equals the index of the row in
						// mList.
						expressitemClick(position);
					}
				});

		// Until this load answers, mList is null and no adapter is set, so the list stays empty.
		RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());																			// 实例化一个请求队列
		StringRequest stringRequest = new StringRequest(Request.Method.POST,httpurl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsing must come first: it fills the status labels and indices that
						// assignmentClicked copies into the rows.
						firstDataClicked(response);
						assignmentClicked();

						// 设置列表适配器
						MainListViewAdapter adapter = new MainListViewAdapter();
						character_setListView.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed load shows the last label of each array, while paymentInt and
						// topupInt keep their current values, which start at 0.
						paymentSetStatus = paymentSetArray[4];
						topupSetStatus = topupSetArray[4];
						assignmentClicked();

						// 设置列表适配器
						MainListViewAdapter adapter = new MainListViewAdapter();
						character_setListView.setAdapter(adapter);
					}
				}) {
			// The body is form-encoded from this map; openid is the stored user id, an empty
			// string when none is stored.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "app_set_get");
				map.put("openid", userid());
				return map;
			}
		};
		requestQueue.add(stringRequest);

	}

	/**
	 * Builds five rows: spacer, payment, top-up, spacer, logout; tag 0 marks a spacer, 1 a setting
	 * with a prompt, 2 the logout row. Prompts are copied from the status fields at call time, so
	 * it must run again after those fields change for the list to show them.
	 */
	public void assignmentClicked() {
		Resources res = getResources();
		mList = new ArrayList<ListItem>();
		
		ListItem item0 = new ListItem();
		item0.setTag("0");
		mList.add(item0);

		ListItem item1 = new ListItem();
		item1.setTag("1");
		item1.setImage(res.getDrawable(R.drawable.setzhifu_pc));
		item1.setTitle("支付设置");
		item1.setPrompt(paymentSetStatus);
		mList.add(item1);

		ListItem item2 = new ListItem();
		item2.setTag("1");
		item2.setImage(res.getDrawable(R.drawable.prepaid_remind_pc));
		item2.setTitle("充值提醒");
		item2.setPrompt(topupSetStatus);
		mList.add(item2);
		
		ListItem item3 = new ListItem();
		item3.setTag("0");
		mList.add(item3);

		ListItem item4 = new ListItem();
		item4.setTag("2");
		item4.setImage(res.getDrawable(R.drawable.exit_pc));
		item4.setTitle("退出登录");
		mList.add(item4);
	}

	
	/**
	 * Maps list positions to dialog ids: 1 to payment (0), 2 to top-up (1), 4 to logout (2);
	 * spacer rows 0 and 3 and any other position do nothing.
	 */
	public void expressitemClick(int a) {
		switch (a) {
		case 1:
			showToast(0);
			break;
		case 2:
			showToast(1);
			break;
		case 4:
			showToast(2);
			break;
		default:
			return;
		}
	}

	/**
	 * Builds and shows the dialog for the given id; ids outside 0 to 2 return without showing
	 * anything.
	 */
	protected void showToast(int id) {
		switch (id) {
		case 0:
			                 // Seeds the pending fields from the stored choice so that confirming
			                 // without a tap resends it; for example paymentInt 2 gives promptStr
			                 // 不超过100元时 and dataStr 100.
			                 promptStr = paymentSetArray[paymentInt];
			                 paymentInt0 = paymentInt;
			                 dataStr = paymentDataArray[paymentInt];
			                 AlertDialog.Builder builder0 = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).setTitle("自动支付设置");
			                 // Items come from the hobby array resource with paymentInt checked.
			                 // The listener finds the choice by its label text, so a resource
			                 // label matching none of the five leaves paymentInt0 and dataStr
			                 // unchanged while promptStr still takes the new label.
			                 builder0.setSingleChoiceItems(R.array.hobby,paymentInt, new DialogInterface.OnClickListener(){
			                 	public void onClick(DialogInterface dialog, int which) {
			                 		String Str = getResources().getStringArray(R.array.hobby)[which];
			                 		promptStr = Str;
			                 		if(Str.equals("不超过25元时")){paymentInt0=0;dataStr="25";}
			                 		else if(Str.equals("不超过50元时")){paymentInt0=1;dataStr="50";}
			                 		else if(Str.equals("不超过100元时")){paymentInt0=2;dataStr="100";}
			                 		else if(Str.equals("总是自动支付")){paymentInt0=3;dataStr="0";}
			                 		else if(Str.equals("不自动支付")){paymentInt0=4;dataStr="-1";}
			                 		}
			                     });
			                 // Confirm posts the pending code with type 1; the shown state changes
			                 // only inside datastr when success reads true.
			                 builder0.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
			         				public void onClick(DialogInterface dialog, int which) {
			         					RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());																			// 实例化一个请求队列
			         					StringRequest stringRequest = new StringRequest(Request.Method.POST,httpurl,
			         							new Response.Listener<String>() {
			         								@Override
			         								public void onResponse(String response) {
			         									datastr(response,"1");
			         									// The list is rebuilt and a new adapter set for any
			         									// response that arrives, successful or not, because
			         									// datastr only alters fields.
			         									assignmentClicked();

			         									// 设置列表适配器
			         									MainListViewAdapter adapter = new MainListViewAdapter();
			         									character_setListView.setAdapter(adapter);
			         								}
			         							}, new Response.ErrorListener() {
			         								@Override
			         								public void onErrorResponse(VolleyError error) {
			         									// On a network or HTTP error only a toast appears
			         									// and the shown state is left as it was.
			         									tishimethod("个性设置失败！");
			         								}
			         							}) {
			         						@Override
			         						protected Map<String, String> getParams() {
			         							Map<String, String> map = new HashMap<String, String>();
			         							map.put("action", "app_set_set");
			         							map.put("openid", userid());
			         							map.put("type", "1");
			         							// dataStr is read when the body is built, so it
			         							// carries the choice checked when confirming.
			         							map.put("data", dataStr);
			         							return map;
			         						}
			         					};
			         					requestQueue.add(stringRequest);
			         				}
			         			});
			                 // Cancel does nothing; the pending fields are seeded again when the
			                 // dialog next opens.
			                 builder0.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			         			public void onClick(DialogInterface dialog, int whichButton) {
			         			}
			         		});
			                 builder0.show();
			break;
		case 1:
			                 // Same flow as the payment dialog, using the topup array resource,
			                 // type 2 and the top-up fields.
			                 promptStr = topupSetArray[topupInt];
			                 topupInt0 = topupInt;
			                 dataStr = topupDataArray[topupInt];
			                 AlertDialog.Builder builder1 = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK).setTitle("充值提醒设置");
			                 builder1.setSingleChoiceItems(R.array.topup,topupInt, new DialogInterface.OnClickListener(){
			                 	public void onClick(DialogInterface dialog, int which) {
			                 		String Str = getResources().getStringArray(R.array.topup)[which];
			                 		promptStr = Str;
			                 		if(Str.equals("不足10元时")){topupInt0=0;dataStr="10";}
			                 		else if(Str.equals("不足20元时")){topupInt0=1;dataStr="20";}
			                 		else if(Str.equals("不足50元时")){topupInt0=2;dataStr="50";}
			                 		else if(Str.equals("不足100元时")){topupInt0=3;dataStr="100";}
			                 		else if(Str.equals("不提醒")){topupInt0=4;dataStr="-1";}
			                 		}
			                     });
			                 builder1.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
			         			public void onClick(DialogInterface dialog, int which) {
			         				RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());																			// 实例化一个请求队列
			         				StringRequest stringRequest = new StringRequest(Request.Method.POST,httpurl,
			         						new Response.Listener<String>() {
			         							@Override
			         							public void onResponse(String response) {
			         								datastr(response,"2");
			         								assignmentClicked();

			         								// 设置列表适配器
			         								MainListViewAdapter adapter = new MainListViewAdapter();
			         								character_setListView.setAdapter(adapter);
			         							}
			         						}, new Response.ErrorListener() {
			         							@Override
			         							public void onErrorResponse(VolleyError error) {
			         								tishimethod("个性设置失败！");
			         							}
			         						}) {
			         					@Override
			         					protected Map<String, String> getParams() {
			         						Map<String, String> map = new HashMap<String, String>();
			         						map.put("action", "app_set_set");
			         						map.put("openid", userid());
			         						map.put("type", "2");
			         						map.put("data", dataStr);
			         						return map;
			         					}
			         				};
			         				requestQueue.add(stringRequest);
			         			}
			         		});
			                 builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			         			public void onClick(DialogInterface dialog, int whichButton) {
			         			}
			         		});
				builder1.show();
			break;
		case 2:
			// Logout confirmation, with a different dialog theme from the two setting dialogs.
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this,	AlertDialog.THEME_TRADITIONAL);
			builder2.setTitle("确定退出登录吗?");
			builder2.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// Only userID is removed from userDataPref, and other keys stay.
					SharedPreferences settings = getSharedPreferences("userDataPref", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.remove("userID");
					// commit writes synchronously and the activity stays open; later requests from
					// this screen then send an empty openid.
					editor.commit();
				}	
			});
			builder2.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
				}
			});
			builder2.show();
			break;
		default:
			return;
		}
	}


	// 获取信息 data
		public void firstDataClicked(String strResult) {
			// Expects an object with a config array. Each element overwrites the fields, so the
			// last element wins and an empty array leaves them as they were. Codes map to labels
			// by index, for example S_autopay 50 gives paymentInt 1 and 不超过50元时; any other value,
			// including a missing key read as empty, falls to index 4.
			try {
				JSONObject jsonResultObj7 = new JSONObject(strResult);
				JSONArray jsonArray4 = jsonResultObj7.getJSONArray("config");
				JSONObject jsonObjectSon4 = null;
				for (int k = 0; k < jsonArray4.length(); k++) {
					jsonObjectSon4 = (JSONObject) jsonArray4.opt(k);
					paymentSetStatus = jsonObjectSon4.optString("S_autopay");
					topupSetStatus = jsonObjectSon4.optString("S_topup");
					
					if(paymentSetStatus.equals("25")){paymentInt=0;paymentSetStatus = paymentSetArray[0];}
					else if(paymentSetStatus.equals("50")){paymentInt=1;paymentSetStatus = paymentSetArray[1];}
					else if(paymentSetStatus.equals("100")){paymentInt=2;paymentSetStatus = paymentSetArray[2];}
					else if(paymentSetStatus.equals("0")){paymentInt=3;paymentSetStatus = paymentSetArray[3];}
					else {paymentInt=4;paymentSetStatus = paymentSetArray[4];}
					
					if(topupSetStatus.equals("10")){topupInt=0;topupSetStatus =topupSetArray[0];}
					else if(topupSetStatus.equals("20")){topupSetStatus =topupSetArray[1];topupInt=1;}
					else if(topupSetStatus.equals("50")){topupSetStatus =topupSetArray[2];topupInt=2;}
					else if(topupSetStatus.equals("100")){topupInt=3;topupSetStatus =topupSetArray[3];}
					else {topupInt=4;topupSetStatus =topupSetArray[4];}
				}

			} catch (JSONException e) {
				// A malformed body or a missing config falls back to the index 4 labels without
				// touching the indices.
				paymentSetStatus = paymentSetArray[4];
				topupSetStatus = topupSetArray[4];
			}
		}
		
		// 获取信息 data
				public void datastr(String strResult,String tagString) {
					// success is read as a string, so a JSON boolean true and the string true both
					// match. On a match the server msg is shown and the pending choice is
					// committed, tag 1 for payment and 2 for top-up; any other success value or an
					// unparsable body shows the failure toast and leaves state as it was.
					try {
						JSONObject jsonObj1 = new JSONObject(strResult);
						String status= jsonObj1.optString("success");
						String msg= jsonObj1.optString("msg");
						if(status.equals("true")){
							tishimethod(msg);
							if(tagString.equals("1")){paymentInt=paymentInt0;paymentSetStatus=promptStr;}
							else
							if(tagString.equals("2")){topupInt=topupInt0;topupSetStatus=promptStr;}
							}
						else tishimethod("个性设置失败！");
					} catch (JSONException e) {
						tishimethod("个性设置失败！");
					}
				}
				
				
				// 读取当前用户信息
				public String userid() {
					SharedPreferences setdata = getSharedPreferences(
							"userDataPref", MODE_PRIVATE);
					// Returns an empty string when no user id is stored, for example after logout.
					String userID = setdata.getString("userID", "");
					return userID;
				}

	/**
	 * Long toast centred on screen, used for server messages and for failures.
	 */
	public void tishimethod(String msg) {
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Holds the looked-up child views of one row and is stored as that row view's tag; spacer rows
	 * leave all three fields null.
	 */
	class ListItemView {
		ImageView imageView;
		TextView title_textView;
		TextView prompt_TextView;

	}

	/**
	 * Reads mList at each call, so after mList is replaced the list only changes once a new
	 * adapter is set, as every caller here does.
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
			// Only items contained in listTag are disabled; contains compares the ListItem against
			// the list's entries with equals.
			return !(listTag.contains(getItem(position)));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call rather than reusing convertView, so each row
			// always gets the layout for its own tag.
			View view = null;
			ListItemView listItemView = null;
			// The tag picks the layout; parseInt needs a numeric tag, which every item built by
			// assignmentClicked has.
			int i = Integer.parseInt(mList.get(position).getTag());

			// 获取分组
			if (i == 0) {
				// Spacer rows get the group layout with no data bound.
				view = LayoutInflater.from(CharacterSetActivity.this).inflate(
						R.layout.group_list_item_tag, null);
				listItemView = new ListItemView();
				view.setTag(listItemView);
			} else if (i == 1) {
				view = LayoutInflater.from(CharacterSetActivity.this).inflate(
						R.layout.character_set_list_item, null);
				listItemView = new ListItemView();
				listItemView.imageView = (ImageView) view
						.findViewById(R.id.character_set_list_item_image);
				listItemView.title_textView = (TextView) view
						.findViewById(R.id.coupons_title_list_item_textView);
				listItemView.prompt_TextView = (TextView) view
						.findViewById(R.id.character_set_prompt_TextView);
				view.setTag(listItemView);

				Drawable image = mList.get(position).getImage();
				String title = mList.get(position).getTitle();
				String promt = mList.get(position).getPrompt();

				listItemView.imageView.setImageDrawable(image);
				listItemView.title_textView.setText(title);
				listItemView.prompt_TextView.setText(promt);
			} else {
				// Any tag other than 0 or 1 uses the logout layout, which has no prompt view.
				view = LayoutInflater.from(CharacterSetActivity.this).inflate(
						R.layout.exit_item, null);
				listItemView = new ListItemView();
				listItemView.imageView = (ImageView) view
						.findViewById(R.id.exit_item_image);
				listItemView.title_textView = (TextView) view
						.findViewById(R.id.exit_item_textView);
				view.setTag(listItemView);

				Drawable image = mList.get(position).getImage();
				String title = mList.get(position).getTitle();

				listItemView.imageView.setImageDrawable(image);
				listItemView.title_textView.setText(title);
			}
			return view;
		}
	}

	/**
	 * Holds one row's data; tag is the row kind as a string, and prompt is shown only for tag 1
	 * rows.
	 */
	class ListItem {
		private Drawable image;
		private String title;
		private String tag;
		private String prompt;

		public Drawable getImage() {
			return image;
		}

		public void setImage(Drawable image) {
			this.image = image;
		}

		public String getTitle() {
			return title;
		}
		
		public String getTag() {
			return tag;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPrompt() {
			return prompt;
		}

		public void setPrompt(String prompt) {
			this.prompt = prompt;
		}
		
		public void setTag(String tag) {
			this.tag = tag;
		}
	}

}
