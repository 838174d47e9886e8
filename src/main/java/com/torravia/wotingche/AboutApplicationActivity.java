/*
 * Shows an about screen: a back button that closes the activity and a ListView whose rows come
 * from mList, which assignmentClicked builds before the adapter is attached. Each row's tag picks
 * one of three layouts, and the version row reads banbenStr, which onCreate fills before attaching
 * the adapter. A row click passes its position to expressitemClick, which relies on the order in
 * which assignmentClicked adds the rows.
 */
package com.torravia.wotingche;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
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

public class AboutApplicationActivity extends Activity {
	
	 private  ArrayList<ListItem> mList;
	 /**
	  * Holds the application context set in onCreate; here it is only passed to getVersionName.
	  */
	 private static Context context1;
	 /**
	  * isEnabled treats a row as disabled when its item is found in this list.
	  */
	 public List<String> listTag = new ArrayList<String>();
	 ListView about_ApplicationListView;
	 String banbenStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_application);
		    context1 = getApplicationContext();
		    // Read before the adapter is set so the version row has text; if the package lookup
		    // fails this is null and the row shows "null".
		    banbenStr = getVersionName(context1);
		    System.out.println("版本号："+banbenStr);
		    //为返回按钮设定监听器
		    ImageButton about_application_backBtn = (ImageButton) findViewById(R.id.activity_about_application_back_Btn);
		    about_application_backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 //直接返回
					    finish();
				}
			});
		    
		    //为ListView填充内容
		    about_ApplicationListView = (ListView) findViewById(R.id.about_application_list);
		    about_ApplicationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					expressitemClick(position);
				}
			});
		    
		    // Must run before setAdapter, because getCount reads mList and would throw on a null
		    // list.
		    assignmentClicked();//为mlist填内容
		    MainListViewAdapter adapter = new MainListViewAdapter();
			about_ApplicationListView.setAdapter(adapter);

	}
	
	//listview的数据源填充 定义每一行的内容  存储数据
		public void assignmentClicked()
		{

		   // Row order is the click contract: index 1 opens the guide, 3 dials, 4 opens the site,
		   // and 0, 2 and 5 do nothing. Tag "1" shows the version, "2" a title alone, and "3" a
		   // title with a prompt.
		   mList = new ArrayList<ListItem>();
	          
	          //分别填充
		   ListItem listItem = new ListItem();
	       // Only the tag is set, since the version row's text comes from banbenStr rather than a
	       // title.
	       listItem.setTag("1");
	       mList.add(listItem);
	          
	       ListItem listItem1 = new ListItem();
	       listItem1.setTag("2");
	       listItem1.setTitle("欢迎页");
	       mList.add(listItem1);
	       
	       ListItem listItem2 = new ListItem();
	       listItem2.setTag("2");
	       listItem2.setTitle("功能介绍");
	       mList.add(listItem2);
	       
	       ListItem listItem3 = new ListItem();
	       listItem3.setTag("3");
	       listItem3.setTitle("客服电话");
	       listItem3.setPrompt("400-000-0000");
	       mList.add(listItem3);
	       
	       ListItem listItem4 = new ListItem();
	       listItem4.setTag("3");
	       listItem4.setTitle("公司官网");
	       // Shown as text only; case 4 parses its own copy of this address, so change both
	       // together.
	       listItem4.setPrompt("http://www.company.example");
	       mList.add(listItem4);
	       
	       ListItem listItem5 = new ListItem();
	       listItem5.setTag("3");
	       listItem5.setTitle("微信公众号");
	       listItem5.setPrompt("示例公众号");
	       mList.add(listItem5);

		}
		 //自定义Item对象
		class ListItem 
		{
			private String title;
			private String prompt;
			private String tag;
			
			public String getTitle()
			{
				return title;
			}
			
			public String getTag()
			{
				return tag;
			}
			
			public void setTitle(String title)
			{
				this.title = title;
			}
			
			public String getPrompt()
			{
				return prompt;
			}
			
			public void setPrompt(String prompt)
			{
				this.prompt=prompt;
			}
			public void setTag(String tag)
			{
				this.tag=tag;
			}
		}
		
		class ListItemView
		{
			TextView  title_textView;
			TextView prompt_TextView;
		}
		class MainListViewAdapter extends BaseAdapter
		{

			@Override
			public int getCount() {
				return  mList.size();
			}

			@Override
			public Object getItem(int position) 
			{
				return mList.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				// Positions serve as ids; the row list never changes after onCreate.
				return position;
			}
			@Override
			public boolean isEnabled(int position)
			{
				// getItem returns a ListItem, so the lookup compares each row's item object with
				// the entries in listTag.
				return !listTag.contains(getItem(position));
			}


			@Override
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				View  v;
					
					// The tag must be numeric; a null or non-numeric tag throws
					// NumberFormatException. Any number other than 1 or 2 takes the
					// title-and-prompt layout.
					int a = Integer.parseInt(mList.get(position).getTag());
					if(a==1)//显示版本号的布局
					{
						 // convertView is ignored, so every call inflates a fresh view; the holder
						 // set with setTag is never read back.
						 v = LayoutInflater.from(AboutApplicationActivity.this).inflate(R.layout.about_application_item_first, null);
						 ListItemView  listItemView1 = new ListItemView();
						 listItemView1.title_textView  = (TextView)v.findViewById(R.id.about_application_one_item_textView1);
						 listItemView1.title_textView.setText("沃停车v "+banbenStr);
						 v.setTag(listItemView1);
					}
					else if(a==2)//单行布局（欢迎页，功能介绍）
					{
						 v =  LayoutInflater.from(AboutApplicationActivity.this).inflate(R.layout.about_application_item_two, null);
						 ListItemView  listItemView2 = new ListItemView();
						 listItemView2.title_textView  = (TextView)v.findViewById(R.id.about_application_two_item_textView);
						 v.setTag(listItemView2);
						 String title = mList.get(position).getTitle();
						 listItemView2.title_textView.setText(title);
					}
					else 
					{
						 v = LayoutInflater.from(AboutApplicationActivity.this).inflate(R.layout.about_application_item_three, null);
						 ListItemView  listItemView3 = new ListItemView();
						 listItemView3.title_textView  = (TextView)v.findViewById(R.id.about_application_three_item_textView1);
						 listItemView3.prompt_TextView = (TextView)v.findViewById(R.id.about_application_three_item_textView2);
						 v.setTag(listItemView3);
						 String title = mList.get(position).getTitle();
						 String prompt = mList.get(position).getPrompt();
						 listItemView3.title_textView.setText(title);
						 listItemView3.prompt_TextView.setText(prompt);
					}
			
				return v;   
			}
		
			
		}
		public void expressitemClick(int position)
		{
		
			// Positions index mList directly, e.g. tapping the fourth row gives position 3, which
			// is listItem3.
			switch(position)
			{
			case 1:
				  //重新设置用户第一次使用 
				 SharedPreferences settings = getSharedPreferences("userDataPref",MODE_PRIVATE);
				 SharedPreferences.Editor editor = settings.edit();
				 // Dropping the key and writing "1" marks the user as new again, so the guide acts
				 // as it does on first use; commit writes synchronously before the guide starts.
				 editor.remove("tag");
				 editor.putString("tag", "1");//初次登陆保存标识符为1
				 editor.commit();
				  Intent welcomeIntent = new Intent(AboutApplicationActivity.this, GuideActivity.class);
				  startActivity(welcomeIntent);
				  // Closes this screen so that going back from the guide does not return here.
				  finish();
				  break;
			// This number repeats the prompt of listItem3, so change both together. ACTION_CALL
			// dials directly and needs the CALL_PHONE permission; without it the dialer opens on the
			// number instead.
			case 3:
				//启动电话界面，拨打客服号码
			    	Intent dianhuaIntent = new Intent(checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
			    			? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:"+"400-000-0000"));//打电话动作
				    startActivity(dianhuaIntent );//开启电话
				break;
			case 4:
				//启动浏览器，访问官网
			    	Uri uri = Uri.parse("http://www.company.example");//传递参数 ：网址
				    Intent browserIntent = new Intent(Intent.ACTION_VIEW,uri);//浏览器动作
				    startActivity(browserIntent);//开启浏览器
				break;
			}
		
		}
		
		
		/**
		 * 获取当前程序的版本号
		 */
		public static String getVersionName(Context context) {
			//获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			//getPackageName()是当前应用的包名
			PackageInfo packInfo = null;
			String version = null;
			try {
				// Flag 0 asks for the basic package info, which is enough for versionName.
				packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
				version = packInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// On failure the trace is printed and version stays null, so callers must accept a
				// null result.
				e.printStackTrace();
			}
			return version;
		}

}
