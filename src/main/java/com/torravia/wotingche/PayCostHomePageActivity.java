/*
 * Offers three ways to pay for parking: scanning a QR code, paying by plate number and entering a
 * card number. Tapping a row calls expressitemClick with its position. Row 0 starts the scanner
 * for a result, row 1 opens CarNumberPayActivity, and row 2 opens an input dialog. The scan
 * result, delivered through onActivityResult, and a typed card number are both forwarded to
 * SweepQrCodeActivity with a tag telling which path produced them. Row positions follow the order
 * of items built in initializeClick, and the adapter also picks each row's icon by position.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PayCostHomePageActivity extends Activity {
	private ListView payCostListView;
	private ArrayList<ListItem> mList;
	public List<String> listTag = new ArrayList<String>();
	/**
	 * Request code shared by startActivityForResult and onActivityResult so the returned scan
	 * result can be recognized.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_cost_home_page);
		// 返回按钮
		ImageButton activity_pay_cost_home_page_back_btn = (ImageButton) findViewById(R.id.activity_pay_cost_home_page_back_Btn);
		activity_pay_cost_home_page_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			});
		payCostListView = (ListView) this.findViewById(R.id.pay_cost_homePage_list);
		// The adapter position passed here selects the branch in expressitemClick.
		payCostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expressitemClick(position);
			}
	});
		// 类的实例化
		initializeClick();
		MainListViewAdapter adapter = new MainListViewAdapter();
		payCostListView.setAdapter(adapter);

	}

	// 实例化
	public void initializeClick() {
		// Item order fixes meaning: index 0 is scanning, 1 is plate number and 2 is card number.
		// expressitemClick and getView both switch on these indexes.
		mList = new ArrayList<ListItem>();
		ListItem payCostlistItem = new ListItem();
		payCostlistItem.setPayCost("扫码支付");
		payCostlistItem.setPayPrompt("扫描停车卡上的二维码缴费，让您的车生活快速更便捷！");
		mList.add(payCostlistItem);
		ListItem payCostlistItem1 = new ListItem();
		payCostlistItem1.setPayCost("车牌缴费");
		payCostlistItem1.setPayPrompt("在支持车牌识别的停车场通过车牌缴费，让您的车生活快速更便捷！");
		mList.add(payCostlistItem1);
		ListItem payCostlistItem2=new ListItem();
		payCostlistItem2.setPayCost("卡号缴费");
		payCostlistItem2.setPayPrompt("输入停车卡片上的卡号进行缴费，让您的车生活快速更便捷！");
		mList.add(payCostlistItem2);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for SCANNIN_GREQUEST_CODE are handled; a scan that returns anything other
		// than RESULT_OK does nothing.
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				// 读取扫描到的内容
				String resultStr = bundle.getString("result");
				// tagStr "0" marks a scanned code; the card-number path sends "1" under the same
				// keys, so SweepQrCodeActivity receives both through one set of extras.
				Intent intent = new Intent();
				intent.setClass(this, SweepQrCodeActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("resultStr", resultStr);
				bundle1.putString("tagStr", "0");
				bundle1.putString("titleStr", "扫码缴费");
				intent.putExtras(bundle1);
				startActivity(intent);
			}
			break;
		}
	}
	
	// 根据item点击事件实现页面跳转
		public void expressitemClick(int a) {
			switch (a) {
			case 0:
				// 扫描支付
				Intent intent = new Intent();
				intent.setClass(this,MipcaActivityCapture.class);
				   // With FLAG_ACTIVITY_CLEAR_TOP, if the scanner is already in the task, the
				   // activities above it are cleared rather than a second copy being stacked.
				   intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);;
				break;
			case 1:
				Intent intent1 = new Intent();
				intent1.setClass(PayCostHomePageActivity.this, CarNumberPayActivity.class);
				startActivity(intent1);
				break;	
			case 2:
				// 卡号缴费
				final EditText inputServer = new EditText(PayCostHomePageActivity.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(PayCostHomePageActivity.this,AlertDialog.THEME_TRADITIONAL);	
				builder.setTitle("请输入卡片号").setIcon(android.R.drawable.ic_dialog_info).setView(
						inputServer).setNegativeButton("取消", null);
				inputServer.setTextColor(Color.rgb(255, 255, 255));
				inputServer.setGravity(Gravity.CENTER);
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						String resultStr=inputServer.getText().toString();
						// Empty input is ignored and the dialog just closes; any non-empty text,
						// even spaces only, is forwarded.
						if(resultStr.length()>0){
						 Intent intent = new Intent();
						   intent.setClass(PayCostHomePageActivity.this, SweepQrCodeActivity.class);
						   Bundle bundle = new Bundle();
						   bundle.putString("resultStr", resultStr);
						   bundle.putString("tagStr", "1");
						   bundle.putString("titleStr", "卡号缴费");
						   intent.putExtras(bundle);
						   startActivity(intent);
						}
					}
				});
				builder.show();
				break;
			}
		}

	// 自定义的listItem
	class ListItem {
		private String payCost;
		private String payPrompt;

		public void setPayCost(String payCost) {
			this.payCost = payCost;
		}

		public String getPayCost() {
			return payCost;
		}

		public void setPayPrompt(String payPrompt) {
			this.payPrompt = payPrompt;
		}

		public String getPayPrompt() {
			return payPrompt;
		}
	}

	// 显示内容控件
	class ListItemView {
		ImageView imageView;
		TextView payCosttextView;
		TextView promptTextView;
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

		/**
		 * A row is enabled unless listTag contains an element equal to that row's ListItem.
		 */
		public boolean isEnabled(int position) {
			return !listTag.contains(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemView listItemView = null;
			// Holder pattern: inflate and look up views only for a new row; a recycled row gets
			// its ListItemView back from the tag.
			if (convertView == null) {
				// 获取list_item布局文件的视图
				convertView = LayoutInflater.from(PayCostHomePageActivity.this).inflate(R.layout.pay_cost_homepage_items, null);
				// 获取控件对象
				listItemView = new ListItemView();
				listItemView.imageView=(ImageView) convertView.findViewById(R.id.pay_method_image);
				listItemView.payCosttextView = (TextView) convertView.findViewById(R.id.pay_method_textView);
				listItemView.promptTextView = (TextView) convertView.findViewById(R.id.pay_prompt_textView);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			String payCost = mList.get(position).getPayCost();
			String prompt = mList.get(position).getPayPrompt();
			// The icon is set by position on every call, so a recycled row moved to another
			// position shows the right icon for each of the three rows.
			if(position==0){
				listItemView.imageView.setImageResource(R.drawable.qr_code_back);
			}
			else if(position==1){
				listItemView.imageView.setImageResource(R.drawable.car_number_back);
			}
			else if (position==2){
				listItemView.imageView.setImageResource(R.drawable.card_number);
			}
			// 设置文字
			listItemView.payCosttextView.setText(payCost);
			listItemView.promptTextView.setText(prompt);
			return convertView;
		}
	}
}
