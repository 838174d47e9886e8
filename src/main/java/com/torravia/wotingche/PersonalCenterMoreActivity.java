/*
 * Shows the secondary "more" list opened from the personal center: one separator row followed by
 * four entries for rating, common problems, about and feedback. onCreate builds moreList once,
 * attaches MainListViewAdapter and wires the back button. Each list click goes by position to
 * expressitemClick, which starts the matching screen or opens a chat link. The adapter draws tag
 * "0" rows with a plain group layout and all other rows with an icon and a title.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多
 */
public class PersonalCenterMoreActivity extends Activity {

    ListView moreListView;
    ImageButton personal_center_more_back_Button = null;

    public List<String> listTag = new ArrayList<String>();
    /**
     * Fixed rows built once in onCreate before the adapter is attached and not changed afterwards.
     */
    private ArrayList<ListItem> moreList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalcentermore);

        moreListView = (ListView)findViewById(R.id.list_more);
        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //跳转事件
                expressitemClick(i);
            }
        });

        // Row order fixes the click positions: index 0 is the separator, 1 rating, 2 common
        // problems, 3 about, 4 feedback.
        moreList = new ArrayList<ListItem>();

        //第一组
        ListItem item00 = new ListItem();
        item00.setTag("0");
        moreList.add(item00);

        ListItem item01 = new ListItem();
        item01.setTag("1");
        item01.setImage(ContextCompat.getDrawable(this,R.drawable.score));
        item01.setTitle("去评分");
        moreList.add(item01);


        ListItem item10 = new ListItem();
        item10.setTag("1");
        item10.setImage(ContextCompat.getDrawable(this,R.drawable.problem_pc));
        item10.setTitle("常见问题");
        moreList.add(item10);

        ListItem item11 = new ListItem();
        item11.setTag("1");
        item11.setImage(ContextCompat.getDrawable(this,R.drawable.about_system_pc));
        item11.setTitle("关于我们");
        moreList.add(item11);

        ListItem item12 = new ListItem();
        item12.setTag("1");
        item12.setImage(ContextCompat.getDrawable(this,R.drawable.feedback_pc));
        item12.setTitle("在线反馈");
        moreList.add(item12);

        // Attached only after all five rows are added, so getCount sees the whole list from the
        // first layout.
        MainListViewAdapter mAdapter = new MainListViewAdapter();
        moreListView.setAdapter(mAdapter);

        personal_center_more_back_Button = (ImageButton)this.findViewById(R.id.personal_center_more_back_Btn);
        personal_center_more_back_Button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PersonalCenterMoreActivity.this.finish();
            }
        });

    }

    // 点击事件
    public void expressitemClick(int position) {

        // Positions match moreList indices directly, with no offset; position 0, the separator,
        // has no case and does nothing.
        switch (position) {
            case 1:
            	//启动引导界面
                Intent mIntent = new Intent(this, GuideActivity.class);
                startActivity(mIntent);
                // finish() removes this screen, so backing out of the guide does not return here.
                finish();
                break;
            case 2:
                Intent intent_pro = new Intent();
                intent_pro.setClass(this, CommonProblemsActivity.class);
                startActivity(intent_pro);
                break;
            case 3:
                Intent intent_system = new Intent();
                intent_system.setClass(this, AboutApplicationActivity.class);
                startActivity(intent_system);
                break;
            case 4:
            	//进入QQ客服
                String url="mqqwpa://im/chat?chat_type=wpa&uin=100000000";
                // Hands the chat link to ACTION_VIEW, so the system picks the app that handles its
                // URI scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
        }
    }

    // 内部类
    class ListItemView { // 自定义控件集合
        /**
         * Icon and title views of a row, stored as the view tag; separator rows keep both fields
         * null.
         */
        ImageView imageView;
        TextView textView;
    }

    /**
     * Row model: tag "0" for a separator, "1" for an entry with image and title; unlike the
     * personal center's rows it has no balance text.
     */
    class ListItem {
        private Drawable image;

        private String title;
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

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /*
     * listview 适配器
     */
    class MainListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return moreList.size();
        }

        @Override
        public Object getItem(int i) {
            return moreList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // A row's id is its position in moreList.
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
            String tag = moreList.get(position).getTag();
            // The tag must parse as an int; parseInt throws on non-numeric text or an unset, null
            // tag.
            int tagInt = Integer.parseInt(tag);
            // 组
            if (tagInt== 0) {
                // Separator rows inflate their own layout and bind no data.
                v = LayoutInflater.from(PersonalCenterMoreActivity.this).inflate(
                        R.layout.group_list_item_tag_more, null);
                listItemView = new ListItemView();
                v.setTag(listItemView);
            } else { // 条目
                // Entry rows inflate a new view on every call and fill it with this row's icon and
                // title.
                v = LayoutInflater.from(PersonalCenterMoreActivity.this).inflate(
                        R.layout.items_more,null);
                listItemView = new ListItemView();
                listItemView.imageView = (ImageView) v
                        .findViewById(R.id.group_list_item_image_more);
                listItemView.textView = (TextView) v
                        .findViewById(R.id.group_list_item_text_more);
                v.setTag(listItemView);

                // 设置布局中的图像内容
                Drawable img = moreList.get(position).getImage();
                String titles = moreList.get(position).getTitle();
                listItemView.imageView.setImageDrawable(img);
                listItemView.textView.setText(titles);
            }

            return v;
        }
    }

}
