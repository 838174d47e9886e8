/*
 * Shows a fixed list of eight help questions and, on a tap, opens WebViewActivity on the matching
 * bundled HTML page. Three parallel arrays share one index: numberArray holds the row label,
 * problenArray the question text (also used as the page title), and htmlArray the asset file name.
 * onCreate builds mList from the first two arrays before attaching MainListViewAdapter, whose
 * getCount and getView read mList. The tapped row's position goes to expressitemClick, which picks
 * the page. A call button reaches customer service and a back button finishes the activity.
 */
package com.torravia.wotingche;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CommonProblemsActivity extends Activity {

	private ArrayList<ListItem> mList;
	private ListView common_problemListView;
	/**
	 * Row labels. Its length sets how many rows assignmentClicked builds, so problenArray and
	 * htmlArray need at least as many entries in the same order.
	 */
	private String[] numberArray = new String[]{"(1)","(2)","(3)","(4)","(5)","(6)","(7)","(8)"};
	private String problenArray[] = new String[]{
			"如何使用沃停车",
			"如何查询消费记录和充值记录",
			"沃停车有哪些特色服务",
			"如何领取发票",
			"订单问题",
			"账户余额是否能提现",
			"停车场如何接入",
			"客服电话是多少"
	};
	private String htmlArray[] = new String[]{
			"problem_one.html",
			"problem_two.html",
			"problem_three.html",
			"problem_four.html",
			"problem_five.html",
			"problem_six.html",
			"problem_seven.html",
			"problem_eight.html"
	};
	/**
	 * MainListViewAdapter.isEnabled reports a row as disabled when this list contains that row's
	 * item.
	 */
	public List<String> listTag = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_problems);
		ImageButton common_problem_backBtn = (ImageButton)findViewById(R.id.activity_common_problem_back_Btn);
		//返回按钮单击事件
		common_problem_backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		//常见问题界面客服电话按钮
		ImageButton telBtn = (ImageButton)findViewById(R.id.activity_common_problems_tel_imageBtn);
		telBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission; without
				// it the dialer opens on the number instead.
				Intent intent = new Intent(checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
						? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
				startActivity(intent);
			}
		});
		common_problemListView = (ListView)findViewById(R.id.common_problems_list);
		common_problemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				expressitemClick(position);
			}
		});
		// Must run before the adapter is set, because getCount and getView read mList, which stays
		// null until this call.
		this.assignmentClicked();
		MainListViewAdapter authorityTestAdapter = new MainListViewAdapter();
		common_problemListView.setAdapter(authorityTestAdapter);
		
	}
	
	public void assignmentClicked(){
		// A new list replaces any earlier one, so calling this again rebuilds the rows instead of
		// appending duplicates.
		mList = new ArrayList<ListItem>();

		// The row index equals the array index, which is what lets expressitemClick use the list
		// position directly.
		for (int i = 0; i < numberArray.length; i++) {
			ListItem item = new ListItem();
			item.setNumber(numberArray[i]);
			item.setProblem(problenArray[i]);
			mList.add(item);
		}
	}
	/**
	 * HTML界面显示
	 * @param a 问题索引
	 */
	public void expressitemClick(int a) {
		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		Bundle bundle = new Bundle();
		String url = "file:///android_asset/"+htmlArray[a];
		bundle.putString("key_html", url);
		bundle.putString("key_title", problenArray[a]);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	class ListItem {
		private String number;// 编号
		private String problem;// 问题
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public String getProblem() {
			return problem;
		}
		public void setProblem(String problem) {
			this.problem = problem;
		}

	}

	class ListItemView { // 自定义控件集合
		TextView number_textView;
		TextView problem_TextView;
	}

	class MainListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// How many items are in the data set represented by this Adapter.
			// 在此适配器中所代表的数据集中的条目数
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Get the data item associated with the specified position in the
			// data set.
			// 获取数据集中与指定索引对应的数据项
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Get the row id associated with the specified position in the
			// list.
			// 取在列表中与指定索引对应的行id
			return position;
		}

		//判断条目是否可以点击
        @Override  
        public boolean isEnabled(int position) {  
            // True unless listTag holds this row's item. ListView does not deliver item clicks for
            // a disabled row, so expressitemClick is never reached for such a row.
            return listTag.contains(getItem(position))?false:true;  
        }  
		// Get a View that displays the data at the specified position in the
		// data set.
		// 获取一个在数据集中指定索引的视图来显示数据
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new row on every call instead of reusing convertView, so the tag set
			// below is never read back here.
			View v = LayoutInflater.from(CommonProblemsActivity.this)
					.inflate(R.layout.common_problems_item, null);
			ListItemView listItemView = new ListItemView();// 创建一个条目对象
			listItemView.number_textView = (TextView) v.findViewById(R.id.common_problem_list_item_number);// 找到条目布局中的各个控件,填充数据
			listItemView.problem_TextView = (TextView) v.findViewById(R.id.common_problem_list_item_problem);

			v.setTag(listItemView);// 为v设置标签

			String number = mList.get(position).getNumber();// 从mList中提取相对应item中的数据
			String problem = mList.get(position).getProblem();

			listItemView.number_textView.setText(number);
			listItemView.problem_TextView.setText(problem);

			return v;// 将v返回
		}
	}
}
