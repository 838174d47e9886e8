/*
 * Shows a three-row menu and opens a different screen for each row. onCreate builds the ListItem
 * rows into moreList and then attaches MainListViewAdapter, which reads that list directly on
 * every call. Row clicks pass the row position to expressitemClick, which picks the target
 * activity. The back button closes the screen.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

public class ShakeHomeActivity extends Activity {
    ListView moreListView;
    ImageButton shake_home_back_btn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_home );

        moreListView=(ListView)findViewById(R.id.list_shake_home);
        // The clicked row's position is forwarded unchanged, so positions 0, 1 and 2 must line up
        // with the order of the adds below.
        moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expressitemClick(position);
            }
        });

        // moreList must be filled before setAdapter, because the adapter keeps no copy and reads
        // size and rows from this field. The add order fixes which title sits at which position,
        // and expressitemClick switches on that position.
        moreList = new ArrayList<ListItem>();

        ListItem item = new ListItem();
        // All three rows use the same drawable, and only the titles "门禁", "车禁" and "车位锁" tell them
        // apart.
        item.setImage(ContextCompat.getDrawable(this, R.drawable.shaking));
        item.setTitle("门禁");
        moreList.add(item);
        ListItem item1 = new ListItem();
        item1.setImage(ContextCompat.getDrawable(this, R.drawable.shaking));
        item1.setTitle("车禁");
        moreList.add(item1);
        ListItem item2 = new ListItem();
        item2.setImage(ContextCompat.getDrawable(this, R.drawable.shaking));
        item2.setTitle("车位锁");
        moreList.add(item2);

        //使用自定义适配器
        MainListViewAdapter adapter =new MainListViewAdapter();
        moreListView.setAdapter(adapter);


        shake_home_back_btn = (ImageButton) findViewById(R.id.shake_home_back_Btn);
        shake_home_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen only, returning to whichever activity is below it in
                // the task.
                finish();
            }
        });

    }


    /**
     * Every answer comes from the outer moreList, so any later change to that list shows up after
     * the list view refreshes.
     */
    class MainListViewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return moreList.size();
        }

        @Override
        public Object getItem(int position) {
            return moreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, so it stays the same only while the list order
            // stays the same.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // A row is disabled only when its item is found in listTag. Nothing here adds to
            // listTag, so all three rows stay clickable.
            return !listTag.contains(getItem(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row instead of reusing convertView. The ListItemView tag is
            // set but never read back here.
            View view = LayoutInflater.from(ShakeHomeActivity.this).inflate(R.layout.items_more, null);
            ListItemView listItemView=new ListItemView();
            listItemView.imageView=(ImageView) view.findViewById(R.id.group_list_item_image_more);
            listItemView.textView=(TextView) view.findViewById(R.id.group_list_item_text_more);

            view.setTag(listItemView);
            Drawable img=moreList.get(position).getImage();
            String title = moreList.get(position).getTitle();

            listItemView.imageView.setImageDrawable(img);
            listItemView.textView.setText(title);

            return view;
        }
    }

    /**
     * Positions outside 0 to 2 match no case and do nothing.
     */
    public void expressitemClick(int position){
        switch(position){
            case 0:
                Intent intent = new Intent(ShakeHomeActivity.this,ShakeActivity.class);
                startActivity(intent);
                // Only row 0 finishes this screen, so pressing back from its ShakeActivity skips
                // this menu. Row 1 opens the same activity but leaves this menu on the stack.
                finish();
                break;

            case 1:
                Intent intent2 = new Intent();
                intent2.setClass(ShakeHomeActivity.this , ShakeActivity.class);
                startActivity(intent2);
                break;

            case 2:
                intent2 = new Intent();
                intent2.setClass(ShakeHomeActivity.this , ParkingLockActivity.class);
                startActivity(intent2);
                break;
        }
    }

    /**
     * This is the lookup list used by isEnabled. It holds Strings, while the adapter's items are
     * ListItem objects.
     */
    public List<String> listTag=new ArrayList<String>();

    private ArrayList<ListItem> moreList;

    class ListItem {
        private Drawable image;
        private String title;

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

    }

    /**
     * This is a per-row holder for the two child views that getView fills in.
     */
    class ListItemView{
        ImageView imageView;
        TextView textView;
    }
}
