/*
 * Shows the user's personal center: a back button, a button to the "more" screen, and a pull-zoom
 * list of grouped entries whose wallet row carries the account balance. onCreate wires the buttons
 * and list clicks, then yueClick posts an account query keyed by the stored userID. The reply, or
 * a network failure read as the empty reply "{}", goes to yueJson, which stores the balance in
 * yueStr, rebuilds mList and only then sets the adapter. MainListViewAdapter reads mList to draw
 * separator and entry rows, and expressitemClick turns a clicked position into a screen launch or
 * a toast.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends Activity {



    /**
     * Endpoint for the account query; the action and openid form fields sent by yueClick pick the
     * operation and the user.
     */
    public static final String httpurl = "https://www.parkingapp.example/ajax/bs_app.ashx";
    private PullZoomListView mListView;
    /**
     * Null until the first yueJson call; the adapter that reads it is created in that same call,
     * after the list is filled.
     */
    private ArrayList<ListItem> mList;
    ImageButton personal_center_more_Button = null;
    /**
     * Text put in the wallet row: the reply's data field when success is "true", otherwise "0".
     */
    private String yueStr;


    public List<String> listTag = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalcenter);

        ImageButton personal_center_back_Button = (ImageButton)this.findViewById(R.id.personal_center_back_Btn);
        personal_center_back_Button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PersonalCenterActivity.this.finish();
            }
        });

        // Opens the secondary settings list with startActivity and no finish, so this screen stays
        // underneath it.
        personal_center_more_Button = (ImageButton)this.findViewById(R.id.personal_center_more_Btn);
        personal_center_more_Button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //更多
                Intent intent = new Intent();
                intent.setClass(PersonalCenterActivity.this, PersonalCenterMoreActivity.class);
                startActivity(intent);
            }
        });

        mListView = (PullZoomListView) findViewById(R.id.list);
        mListView.getHeaderImageView().setImageResource(R.drawable.myjd_defalut_background);

        // 列表各项的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //跳转事件
                expressitemClick(i);
            }
        });

        // The list is filled only after the balance request returns or fails, so the page starts
        // with no adapter.
        this.yueClick();

    }

    //账户金额
    public void yueClick(){
        // The queue is obtained with the application context rather than the activity.
        final RequestQueue mQueue = BackendRequest.queue(getApplicationContext());
        // Volley posts the fields from getParams and hands the reply body as a string to
        // onResponse.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String strResult) {
                PersonalCenterActivity.this.yueJson(strResult);
            }
        }, new Response.ErrorListener() {
            // A network error is said, and read as a reply without success: the balance shows 0
            // and the rows are built all the same.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                tishimethod("网络连接失败！");
                PersonalCenterActivity.this.yueJson("{}");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action", "app_account_get");
                // userid() gives an empty string when nothing was stored, and that empty value is
                // what gets posted.
                map.put("openid",userid());
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    // 根据listview跳转页面
    public void expressitemClick(int position) {
        System.out.println("==============" + position);
        // Each case number is one above the index of its row in mList: 2 opens the wallet for row
        // 1, 5 and 6 are rows 4 and 5, 9 is row 8, and 11 is row 10, while 3 and 7 (rows 2 and 6,
        // coupons and favourites) only toast. Positions with no case, including every separator,
        // do nothing.
        switch (position) {
        case 2:
        	Intent intent_qianbao = new Intent();
            intent_qianbao.setClass(this, MyWalletActivity.class);
            startActivity(intent_qianbao);  
            break;
        case 3:
        	tishimethod("开发中，敬请期待！");
            break;
        case 5:
        	Intent intent_jilu = new Intent();
    		intent_jilu.setClass(this, PaymentRecordActivity.class);
    		startActivity(intent_jilu);            	
        	break;
        case 6:
        	Intent intent_manage = new Intent();
    		intent_manage.setClass(this, VehicleManagementActivity.class);
    		startActivity(intent_manage);  
        	break;
        case 7:
        	tishimethod("开发中，敬请期待！");
            break;
        case 9:
        	Intent intent_tuijian = new Intent();
    		intent_tuijian.setClass(this, RecommendedPrizeActivity.class);
    		startActivity(intent_tuijian);            	
        	break;
        case 11:
        	Intent intent_setting = new Intent();
    		intent_setting.setClass(this, CharacterSetActivity.class);
    		startActivity(intent_setting);            	
        	break;        	
        }
    }

    //账户金额
    public void yueJson(String strResult){
        System.out.println("==========="+strResult);
        try {
            // A body that is not a JSON object throws JSONException and lands in the catch, which
            // also gives "0".
            JSONObject jsonObj = new JSONObject(strResult);
            // optString returns "" for a missing key, so a reply without success, including the
            // "{}" used on network errors, takes the else branch; a boolean true is read as "true"
            // too.
            if(jsonObj.optString("success").equals("true")){
                // The data field is used as it comes; if it is absent, optString yields "" and the
                // wallet row shows empty text.
                this.yueStr = jsonObj.optString("data");
            }else{
                // The balance becomes "0" here, and the rows below show it.
                this.yueStr  = "0";
            }
        }catch (JSONException ex) {
            this.yueStr = "0";
        }

                // Rows are rebuilt from scratch on each reply. Tag "0" rows are group
                // separators and tag "1" rows are entries. Their order fixes the click cases in
                // expressitemClick.
                mList = new ArrayList<ListItem>();

                //第一组
                ListItem item01 = new ListItem();
                item01.setTag("0");
                mList.add(item01);

                ListItem item10 = new ListItem();
                item10.setTag("1");
                // Only this row carries the live balance; every other entry sets yue to a single
                // space.
                item10.setImage(ContextCompat.getDrawable(this,R.drawable.balance));
                item10.setTitle("我的钱包");
                item10.setYue(this.yueStr);
                mList.add(item10);

                ListItem item11 = new ListItem();
                item11.setTag("1");
                item11.setImage(ContextCompat.getDrawable(this,R.drawable.bg_cata));
                item11.setTitle("停车场券");
                item11.setYue(" ");
                mList.add(item11);


                //第二组
                ListItem item02 = new ListItem();
                item02.setTag("0");
                mList.add(item02);

                ListItem item20 = new ListItem();
                item20.setTag("1");
                item20.setImage(ContextCompat.getDrawable(this,R.drawable.bg_stop_car_record));
                item20.setTitle("缴费记录");
                item20.setYue(" ");
                mList.add(item20);

                ListItem item21 = new ListItem();
                item21.setTag("1");
                item21.setImage(ContextCompat.getDrawable(this, R.drawable.bg_vehicle_management));
                item21.setTitle("车辆管理");
                item21.setYue(" ");
                mList.add(item21);

                ListItem item22 = new ListItem();
                item22.setTag("1");
                item22.setImage(ContextCompat.getDrawable(this,R.drawable.bg_collection));
                item22.setTitle("我的收藏");
                item22.setYue(" ");
                mList.add(item22);

                //第三组
                ListItem item03 = new ListItem();
                item03.setTag("0");
                mList.add(item03);

                ListItem item30 = new ListItem();
                item30.setTag("1");
                item30.setImage(ContextCompat.getDrawable(this,R.drawable.bg_share));
                item30.setTitle("推荐有奖");
                item30.setYue(" ");
                mList.add(item30);


                //第四组
                ListItem item04 = new ListItem();
                item04.setTag("0");
                mList.add(item04);

                ListItem item40 = new ListItem();
                item40.setTag("1");
                item40.setImage(ContextCompat.getDrawable(this,R.drawable.bg_personality_set));
                item40.setTitle("个性设置");
                item40.setYue(" ");
                mList.add(item40);

                // The adapter is set only here, once a reply, or a failure read as one, is in.
                MainListViewAdapter mAdapter = new MainListViewAdapter();
                // Each reply builds a new adapter over the new mList, replacing any adapter set by
                // an earlier reply.
                mListView.setAdapter(mAdapter);
    }

    //用户ID
    public String userid(){
        // Reads the userID saved in the private userDataPref preferences, falling back to "" when
        // none is saved.
        SharedPreferences pref = this.getSharedPreferences("userDataPref", Activity.MODE_PRIVATE);
        String userid= pref.getString("userID",""); //读出userID信息
        return userid;
    }

    public void tishimethod(String textnow) {
		// Long toast centred on screen, built on the application context rather than the activity.
		Toast toast = Toast.makeText(getApplicationContext(), textnow, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

    // 内部类
    class ListItemView { // 自定义控件集合
        /**
         * View holder stored as each row view's tag; separator rows get one whose three fields
         * stay null.
         */
        ImageView imageView;
        TextView textView;
        TextView yueTextView;
    }

    class ListItem {
        /**
         * One list row: tag "0" marks a separator that uses no other field, tag "1" an entry drawn
         * with image, title and yue text.
         */
        private Drawable image;
        private String title;
        private String yue;
        private String tag;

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

        public String getYue() {
            return yue;
        }

        public void setYue(String yue) {
            this.yue = yue;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * listview 适配器
     */
    class MainListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads mList at call time, so it counts the list built by the latest yueJson.
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's id is its position in mList.
            return i;
        }

        @Override
        public boolean isEnabled(int position) {
            return !listTag.contains(getItem(position));
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ListItemView listItemView;
        	String tag = mList.get(position).getTag();
        	// The tag must be numeric: Integer.parseInt throws NumberFormatException on other text
        	// and on an unset, null tag.
        	int tagInt = Integer.parseInt(tag);
        	// 组
			if (tagInt== 0) {
				// Separator rows inflate the group layout and bind no data; any tag other than 0
				// is drawn as an entry.
				v = LayoutInflater.from(PersonalCenterActivity.this).inflate(
						R.layout.group_list_item_tag, null);
				listItemView = new ListItemView();
				v.setTag(listItemView);
			} else { // 条目
				// A new entry view is inflated on each call, and its holder is filled with this
				// position's icon, title and yue text.
				v = LayoutInflater.from(PersonalCenterActivity.this).inflate(
						R.layout.items, null);
				listItemView = new ListItemView();
				listItemView.imageView = (ImageView) v
						.findViewById(R.id.group_list_item_image);
				listItemView.textView = (TextView) v
						.findViewById(R.id.group_list_item_text);
                listItemView.yueTextView = (TextView) v
                        .findViewById(R.id.yueTextView);
				v.setTag(listItemView);

				// 设置布局中的图像内容
                Drawable img = mList.get(position).getImage();
                String titles = mList.get(position).getTitle();
                String yue = mList.get(position).getYue();
				listItemView.imageView.setImageDrawable(img);
				listItemView.textView.setText(titles);
                listItemView.yueTextView.setText(yue);
            }

            return v;
        }
    }
	
	
}
