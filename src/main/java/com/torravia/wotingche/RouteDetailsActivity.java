/*
 * Shows a route as a vertical list of stops: a fixed start row, one row per name in the launching
 * Intent's "nodeArray" extra, and a fixed end row. assignmentClicked builds the rows, each tagged
 * "0", "1" or "2" by its role, and the inner adapter picks a layout and icon from that tag. With
 * two names, for example, the list holds four rows tagged 0, 1, 1 and 2.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailsActivity extends Activity{
	private ListView node_details_listView;	
	private ArrayList<ListItem> mList;
	private String[] node_nameArray = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_details);
		
		// The Intent must carry a "nodeArray" string array; assignmentClicked walks it without a
		// null check.
		node_nameArray = this.getIntent().getExtras().getStringArray("nodeArray");
		node_details_listView = (ListView) findViewById(R.id.node_details_list);

		ImageButton route_detailes_backBtn = (ImageButton) findViewById(R.id.route_detailes_back_btn);
		route_detailes_backBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				finish();  
			}
		});
		// Rows must exist before the adapter is set, since getCount reads mList.
		assignmentClicked();
		MainListViewAdapter adapter = new MainListViewAdapter();
	    node_details_listView.setAdapter(adapter);
 }
	/**
	 * Rebuilds mList from scratch: the "我的位置" row tagged "0", every name in order tagged "1", then
	 * "终点位置" tagged "2". An empty array still yields the start and end rows.
	 */
	public void assignmentClicked()
	{
		
		mList = new ArrayList<ListItem>();
		
				ListItem item = new ListItem();
				item.setNodeName("我的位置");  
				item.setNodeTag("0");
				mList.add(item);
			
			for(int i=0;i<node_nameArray.length;i++)
			{
				ListItem item1 = new ListItem();
				
				item1.setNodeName(node_nameArray[i]);     
				item1.setNodeTag("1");
				mList.add(item1);
				}
			ListItem item1 = new ListItem();
			
			item1.setNodeName("终点位置");    
			item1.setNodeTag("2");
			mList.add(item1);					
			}
	
	/**
	 * Holds the views found in one row so they can be set without further lookups.
	 */
	class ListItemView{  //自定义控件集合  
		  public TextView node_textView;
		  public ImageView image;
	 }  
	
	class MainListViewAdapter extends BaseAdapter{
		 public MainListViewAdapter()
		 {
			 super();
		 }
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
		// 如果 list中 存在则不可点击，否则可点击
		}
		/**
		 * Inflates a new row on each call instead of reusing convertView. Tags "0" and "2" use the
		 * first layout with the start or end icon; tag "1" uses the second layout, which only
		 * shows the name.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			String tagStr = mList.get(position).getNodeTag();
			System.out.println("标记" + tagStr);
			ListItemView listItemView = null;
			if(tagStr.equals("0") || tagStr.equals("2")){
				convertView = LayoutInflater.from(RouteDetailsActivity.this).inflate(R.layout.route_details_items_first, null); 
				listItemView = new ListItemView();
				listItemView.node_textView= (TextView)convertView.findViewById(R.id.route_detailes_list_name_textview_first);
				listItemView.image = (ImageView)convertView.findViewById(R.id.route_detailes_list_image_first);
				
				convertView.setTag(listItemView);
				String nodeName = mList.get(position).getNodeName();
				listItemView.node_textView.setText(nodeName);
				if(tagStr.equals("0")){
					listItemView.image.setBackgroundResource(R.drawable.icon_st);
				}else{
					listItemView.image.setBackgroundResource(R.drawable.icon_en);
				}
			}else{
				convertView = LayoutInflater.from(RouteDetailsActivity.this).inflate(R.layout.route_details_items_second, null); 
				listItemView = new ListItemView();
				listItemView.node_textView= (TextView)convertView.findViewById(R.id.route_detailes_list_name_textview_second);
				
				convertView.setTag(listItemView);
				String nodeName = mList.get(position).getNodeName();
				listItemView.node_textView.setText(nodeName);
			}
	        return convertView;
		   }
		}
	/**
	 * One list row: the shown name plus a role tag, "0" for start, "1" for a middle stop, "2" for
	 * end.
	 */
	class ListItem{
		  private String nodeName = null;  
		  private String nodeTag = null;
		public void setNodeName(String nodeName) {
			this.nodeName = nodeName;
		} 
		public String getNodeName() {
			return nodeName;
		}
			
		public void setNodeTag(String nodeTag) {
			this.nodeTag = nodeTag;
		} 
		public String getNodeTag() {
			return nodeTag;
		}  	    
	    }
		
    	/**
    	 * Items checked by isEnabled; it starts empty, so every row begins clickable.
    	 */
    	public List<String> listTag = new ArrayList<String>();
}
