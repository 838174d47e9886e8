/*
 * Lets a signed-in user view, add, enable and delete the licence plates tied to their account, and
 * type new plates on an in-app key panel. Plate data lives in three index-aligned lists (plate
 * text, enabled flag, record ID) that carListClicked refills from the list response;
 * assignmentClicked then derives the header texts and row items, and a new MainListViewAdapter is
 * set after each change. Add, toggle and delete each POST an action to one endpoint through
 * Volley, read the JSON success field with addCarParsingClicked, and then either refetch the list
 * or edit the three lists in place. The key panels move by translation: showClicked slides them
 * in, key taps build the plate string, and the OK or cancel button hides them and then either
 * submits the plate or restores the button's earlier text.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//增加或者删除车牌
public class VehicleManagementActivity extends Activity {
    //返回按钮声明
    private ImageButton back_btn;
    //车牌号
    TextView carNumber_textView;
    //车牌号字符串数组
    List<String> carNumberArray = new ArrayList<String>();
    //可添加车辆数
    private TextView car_number_textView;
    //监控开启还是关闭状态
    List<String> statusArray = new ArrayList<String>();
    //车牌ID
    List<String> carIDArray = new ArrayList<String>();
    //主车牌
    private TextView license_plate_textView;
    //增加车牌号
    private Button add_car_number_button;
    //虚拟键盘声明
    private ImageButton jianpan_delete_button,jianpan_delete_button1;
    /**
     * Keys 1 to 67; initializeClicked tags each with its own number, and the key listener uses
     * that tag as an index into titleArray, so the order of the keys must match that array.
     */
    private Button jianpan_btn1,jianpan_btn2,jianpan_btn3,jianpan_btn4,jianpan_btn5,jianpan_btn6,jianpan_btn7,jianpan_btn8,jianpan_btn9,jianpan_btn10,jianpan_btn11,jianpan_btn12,jianpan_btn13,jianpan_btn14,jianpan_btn15,jianpan_btn16,jianpan_btn17,jianpan_btn18,jianpan_btn19,jianpan_btn20,jianpan_btn21,jianpan_btn22,jianpan_btn23,jianpan_btn24,jianpan_btn25, jianpan_btn26, jianpan_btn27, jianpan_btn28, jianpan_btn29, jianpan_btn30, jianpan_btn31, jianpan_btn32, jianpan_btn33, jianpan_btn34, jianpan_btn35, jianpan_btn36, jianpan_btn37, jianpan_btn38, jianpan_btn39, jianpan_btn40, jianpan_btn41, jianpan_btn42, jianpan_btn43,jianpan_btn44, jianpan_btn45, jianpan_btn46, jianpan_btn47, jianpan_btn48, jianpan_btn49,jianpan_btn50,jianpan_btn51,jianpan_btn52,jianpan_btn53,jianpan_btn54,jianpan_btn55,jianpan_btn56,jianpan_btn57,jianpan_btn58,jianpan_btn59,jianpan_btn60,jianpan_btn61,jianpan_btn62,jianpan_btn63,jianpan_btn64,jianpan_btn65,jianpan_btn66,jianpan_btn67;
    /**
     * Key captions by tag: index 0 is empty, 1 to 31 are province characters, 32 to 57 the letters
     * A to Z, and 58 to 67 the digits 0 to 9. The key listener treats tags 1 to 31 as
     * first-character keys, so adding or moving entries changes both what a key types and that
     * range check.
     */
    private String[] titleArray;
    /**
     * Display metrics read once in onCreate, in pixels. They serve as the off-screen translation
     * for the key panels and give the shared on-screen offset (y - x) / 2.
     */
    int x,y;
    /**
     * Whole key area (0), first-character panel (1) and letter/digit panel (2). The code switches
     * which one shows by changing X/Y translation rather than visibility.
     */
    RelativeLayout jianpanView0,jianpanView1,jianpanView2;
    EditText otherEditText;
    View otherView;
    //车牌号
    private TextView jianpan_carNumber_textView;
    //虚拟键盘数组
    List<String> jianpanArray = new ArrayList<String>();
    //点击确定或取消是的车牌字符串
    private String add_car_number_button_titleStr1,add_car_number_button_titleStr2;

    //listview声明
    private ListView vehicle_management_ListView;
    /**
     * Row items for the adapter. assignmentClicked rebuilds this list from carNumberArray, so row
     * i lines up with index i of statusArray and carIDArray.
     */
    private ArrayList<ListItem> moreList;
    public List<String> listTag = new ArrayList<String>();

    //确定或取消按钮声明
    private Button vehicle_management_okbtn,vehicle_management_cancelbtn;

    //ajax网络请求
    private String httpurl = "https://api.carpark.example/ajax/bs_app.ashx";

    /**
     * The call order matters: views must be looked up before listeners are attached to them, and
     * the list fetch comes last because its response writes to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_management);

        //隐藏键盘声明
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //获取屏幕宽高
        x = getScreenWidth(this);
        y = getScreenHeight(this);
        //虚拟键盘声明并初始化
        jianpanView0 = (RelativeLayout) findViewById(R.id.car_view0);
        jianpanView1 = (RelativeLayout) findViewById(R.id.car_manager_view1);
        jianpanView2 = (RelativeLayout) findViewById(R.id.car_manager_view2);
        //动画效果
        jianpanView0.setX(x);
        // Panel 0 and panel 2 start at the metric offsets, off-screen. Panel 1 stays where the
        // layout put it, so it is the one showing when showClicked later slides panel 0 in.
        jianpanView0.setY(y);
        jianpanView2.setX(x);
        jianpanView2.setY(y);

        //控件声明及初始化
        initializeClicked();
        //设置监听方法
        setUpMonitorClicked();
        //获取界面车牌号列表
        obtainListClicked();
    }
    //车牌号显示方法
    public void assignmentClicked(){
        // Builds the header state from the three lists. The remaining-slot count is 5 minus the
        // plate count, so with 3 plates the label ends in 2.
        int carNumberCount;
        String carNumberStr = "粤B66666";
        String tagStr = "0";
        carNumberCount = 5 - carNumberArray.size();
        String carNumberCountStr = String.valueOf(carNumberCount);
        car_number_textView.setText("您当前还可添加车辆数:"+carNumberCountStr);
        // Takes the last index whose flag is "true" as the main plate. For flags
        // ["false","true","false"] it picks index 1 and sets the marker to "1". With no enabled
        // plate, the preset text stays and the main-plate label is hidden.
        for (int y = 0;y < statusArray.size();y++){
            if (statusArray.get(y).equals("true")){
                carNumberStr = carNumberArray.get(y);
                tagStr = "1";
            }
        }
        if(tagStr.equals("1")){
            license_plate_textView.setVisibility(View.VISIBLE);
            license_plate_textView.setText(carNumberStr);
        }
        else if(tagStr.equals("0")){
            license_plate_textView.setVisibility(View.INVISIBLE);
        }
        // The add button shows either the enabled plate or the preset text. showClicked later
        // saves this text as the one that cancel restores.
        add_car_number_button.setText(carNumberStr);
        // A fresh list on each call. Every caller in this class sets a new adapter right after
        // this call, and that adapter reads the new list.
        moreList = new ArrayList<ListItem>();
        for (int shuzu = 0;shuzu < carNumberArray.size(); shuzu++){
            ListItem item = new ListItem();
            item.setCarNumber(carNumberArray.get(shuzu));
            moreList.add(item);
        }
    }
    //显示数据设置的方法
    public void onClicked(int position,int viewId) {

        // Routes a row button tap by its view ID. position indexes the parallel lists, so it must
        // still be in range when the tap arrives. Any other ID is ignored.
        switch (viewId){
            case R.id.vehicle_management_delete_car_btn:deleteClicked(carIDArray.get(position),position);break;
            case R.id.vehicle_management_enable_btn:enableClicked(statusArray.get(position),position);break;
            default:break;
        }
    }

    //初始化方法
    public void initializeClicked(){
        titleArray = new String[]{"","京", "津", "沪", "渝", "冀","豫","晋","鲁","云","辽","陕","吉","黑","江","浙","皖","赣","闽","鄂", "湘", "川", "贵", "粤", "桂", "甘", "青", "琼", "蒙", "新", "藏","宁", "A", "B", "C", "D", "E", "F","G", "H", "I", "J", "K", "L", "M", "N", "O", "P","Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        car_number_textView = (TextView) findViewById(R.id.activity_vehicle_management_license_plate_number_textView);
        back_btn = (ImageButton) findViewById(R.id.activity_vehicle_management_back_Btn);
        carNumber_textView = (TextView) findViewById(R.id.activity_vehicle_management_license_plate_number_textView);
        license_plate_textView = (TextView) findViewById(R.id.activity_vehicle_management_license_plate_textView);
        add_car_number_button = (Button) findViewById(R.id.activity_vehicle_management_add_license_plate_btn);
        //删除方法
        jianpan_delete_button = (ImageButton) findViewById(R.id.jianpan_delete_btn);
        jianpan_delete_button1 = (ImageButton) findViewById(R.id.jianpan_delete_btn1);
        // The two delete keys get tags 0 and 100, outside the 1 to 67 key range, so the key
        // listener can tell them apart from character keys and from each other.
        jianpan_delete_button.setTag(0);
        jianpan_delete_button1.setTag(100);
        vehicle_management_ListView = (ListView) findViewById(R.id.activity_vehicle_management_list);
        vehicle_management_okbtn = (Button) findViewById(R.id.activity_vehicle_management_okbtn);
        vehicle_management_cancelbtn = (Button) findViewById(R.id.activity_vehicle_management_cancelbtn);
        jianpan_carNumber_textView = (TextView) findViewById(R.id.activity_jianpan_carNumber_textView);
        jianpan_btn1 = (Button) findViewById(R.id.jianpan1);
        jianpan_btn1.setTag(1);
        jianpan_btn2 = (Button) findViewById(R.id.jianpan2);
        jianpan_btn2.setTag(2);
        jianpan_btn3 = (Button) findViewById(R.id.jianpan3);
        jianpan_btn3.setTag(3);
        jianpan_btn4 = (Button) findViewById(R.id.jianpan4);
        jianpan_btn4.setTag(4);
        jianpan_btn5 = (Button) findViewById(R.id.jianpan5);
        jianpan_btn5.setTag(5);
        jianpan_btn6 = (Button) findViewById(R.id.jianpan6);
        jianpan_btn6.setTag(6);
        jianpan_btn7 = (Button) findViewById(R.id.jianpan7);
        jianpan_btn7.setTag(7);
        jianpan_btn8 = (Button) findViewById(R.id.jianpan8);
        jianpan_btn8.setTag(8);
        jianpan_btn9 = (Button) findViewById(R.id.jianpan9);
        jianpan_btn9.setTag(9);
        jianpan_btn10 = (Button) findViewById(R.id.jianpan10);
        jianpan_btn10.setTag(10);
        jianpan_btn11 = (Button) findViewById(R.id.jianpan11);
        jianpan_btn11.setTag(11);
        jianpan_btn12 = (Button) findViewById(R.id.jianpan12);
        jianpan_btn12.setTag(12);
        jianpan_btn13 = (Button) findViewById(R.id.jianpan13);
        jianpan_btn13.setTag(13);
        jianpan_btn14 = (Button) findViewById(R.id.jianpan14);
        jianpan_btn14.setTag(14);
        jianpan_btn15 = (Button) findViewById(R.id.jianpan15);
        jianpan_btn15.setTag(15);
        jianpan_btn16 = (Button) findViewById(R.id.jianpan16);
        jianpan_btn16.setTag(16);
        jianpan_btn17 = (Button) findViewById(R.id.jianpan17);
        jianpan_btn17.setTag(17);
        jianpan_btn18 = (Button) findViewById(R.id.jianpan18);
        jianpan_btn18.setTag(18);
        jianpan_btn19 = (Button) findViewById(R.id.jianpan19);
        jianpan_btn19.setTag(19);
        jianpan_btn20 = (Button) findViewById(R.id.jianpan20);
        jianpan_btn20.setTag(20);
        jianpan_btn21 = (Button) findViewById(R.id.jianpan21);
        jianpan_btn21.setTag(21);
        jianpan_btn22 = (Button) findViewById(R.id.jianpan22);
        jianpan_btn22.setTag(22);
        jianpan_btn23 = (Button) findViewById(R.id.jianpan23);
        jianpan_btn23.setTag(23);
        jianpan_btn24 = (Button) findViewById(R.id.jianpan24);
        jianpan_btn24.setTag(24);
        jianpan_btn25 = (Button) findViewById(R.id.jianpan25);
        jianpan_btn25.setTag(25);
        jianpan_btn26 = (Button) findViewById(R.id.jianpan26);
        jianpan_btn26.setTag(26);
        jianpan_btn27 = (Button) findViewById(R.id.jianpan27);
        jianpan_btn27.setTag(27);
        jianpan_btn28 = (Button) findViewById(R.id.jianpan28);
        jianpan_btn28.setTag(28);
        jianpan_btn29 = (Button) findViewById(R.id.jianpan29);
        jianpan_btn29.setTag(29);
        jianpan_btn30 = (Button) findViewById(R.id.jianpan30);
        jianpan_btn30.setTag(30);
        jianpan_btn31 = (Button) findViewById(R.id.jianpan31);
        jianpan_btn31.setTag(31);
        jianpan_btn32 = (Button) findViewById(R.id.jianpan32);
        jianpan_btn32.setTag(32);
        jianpan_btn33 = (Button) findViewById(R.id.jianpan33);
        jianpan_btn33.setTag(33);
        jianpan_btn34 = (Button) findViewById(R.id.jianpan34);
        jianpan_btn34.setTag(34);
        jianpan_btn35 = (Button) findViewById(R.id.jianpan35);
        jianpan_btn35.setTag(35);
        jianpan_btn36 = (Button) findViewById(R.id.jianpan36);
        jianpan_btn36.setTag(36);
        jianpan_btn37 = (Button) findViewById(R.id.jianpan37);
        jianpan_btn37.setTag(37);
        jianpan_btn38 = (Button) findViewById(R.id.jianpan38);
        jianpan_btn38.setTag(38);
        jianpan_btn39 = (Button) findViewById(R.id.jianpan39);
        jianpan_btn39.setTag(39);
        jianpan_btn40 = (Button) findViewById(R.id.jianpan40);
        jianpan_btn40.setTag(40);
        jianpan_btn41 = (Button) findViewById(R.id.jianpan41);
        jianpan_btn41.setTag(41);
        jianpan_btn42 = (Button) findViewById(R.id.jianpan42);
        jianpan_btn42.setTag(42);
        jianpan_btn43 = (Button) findViewById(R.id.jianpan43);
        jianpan_btn43.setTag(43);
        jianpan_btn44 = (Button) findViewById(R.id.jianpan44);
        jianpan_btn44.setTag(44);
        jianpan_btn45 = (Button) findViewById(R.id.jianpan45);
        jianpan_btn45.setTag(45);
        jianpan_btn46 = (Button) findViewById(R.id.jianpan46);
        jianpan_btn46.setTag(46);
        jianpan_btn47 = (Button) findViewById(R.id.jianpan47);
        jianpan_btn47.setTag(47);
        jianpan_btn48 = (Button) findViewById(R.id.jianpan48);
        jianpan_btn48.setTag(48);
        jianpan_btn49 = (Button) findViewById(R.id.jianpan49);
        jianpan_btn49.setTag(49);
        jianpan_btn50 = (Button) findViewById(R.id.jianpan50);
        jianpan_btn50.setTag(50);
        jianpan_btn51 = (Button) findViewById(R.id.jianpan51);
        jianpan_btn51.setTag(51);
        jianpan_btn52 = (Button) findViewById(R.id.jianpan52);
        jianpan_btn52.setTag(52);
        jianpan_btn53 = (Button) findViewById(R.id.jianpan53);
        jianpan_btn53.setTag(53);
        jianpan_btn54 = (Button) findViewById(R.id.jianpan54);
        jianpan_btn54.setTag(54);
        jianpan_btn55 = (Button) findViewById(R.id.jianpan55);
        jianpan_btn55.setTag(55);
        jianpan_btn56 = (Button) findViewById(R.id.jianpan56);
        jianpan_btn56.setTag(56);
        jianpan_btn57 = (Button) findViewById(R.id.jianpan57);
        jianpan_btn57.setTag(57);
        jianpan_btn58 = (Button) findViewById(R.id.jianpan58);
        jianpan_btn58.setTag(58);
        jianpan_btn59 = (Button) findViewById(R.id.jianpan59);
        jianpan_btn59.setTag(59);
        jianpan_btn60 = (Button) findViewById(R.id.jianpan60);
        jianpan_btn60.setTag(60);
        jianpan_btn61 = (Button) findViewById(R.id.jianpan61);
        jianpan_btn61.setTag(61);
        jianpan_btn62 = (Button) findViewById(R.id.jianpan62);
        jianpan_btn62.setTag(62);
        jianpan_btn63 = (Button) findViewById(R.id.jianpan63);
        jianpan_btn63.setTag(63);
        jianpan_btn64 = (Button) findViewById(R.id.jianpan64);
        jianpan_btn64.setTag(64);
        jianpan_btn65 = (Button) findViewById(R.id.jianpan65);
        jianpan_btn65.setTag(65);
        jianpan_btn66 = (Button) findViewById(R.id.jianpan66);
        jianpan_btn66.setTag(66);
        jianpan_btn67 = (Button) findViewById(R.id.jianpan67);
        jianpan_btn67.setTag(67);
        otherEditText = (EditText) findViewById(R.id.jianpan_edtext1);
        otherView = findViewById(R.id.jianpan_otherView);
    }
    //监听方法
    public void setUpMonitorClicked(){
        // Each view gets its own listener object. Neither listener class has fields, so they carry
        // no state between taps.
        vehicle_management_okbtn.setOnClickListener(new onClick());
        vehicle_management_cancelbtn.setOnClickListener(new onClick());
        back_btn.setOnClickListener(new onClick());
        jianpan_delete_button.setOnClickListener(new jianpanonClick());
        jianpan_delete_button1.setOnClickListener(new jianpanonClick());
        jianpan_btn1.setOnClickListener(new jianpanonClick());
        jianpan_btn2.setOnClickListener(new jianpanonClick());
        jianpan_btn3.setOnClickListener(new jianpanonClick());
        jianpan_btn4.setOnClickListener(new jianpanonClick());
        jianpan_btn5.setOnClickListener(new jianpanonClick());
        jianpan_btn6.setOnClickListener(new jianpanonClick());
        jianpan_btn7.setOnClickListener(new jianpanonClick());
        jianpan_btn8.setOnClickListener(new jianpanonClick());
        jianpan_btn9.setOnClickListener(new jianpanonClick());
        jianpan_btn10.setOnClickListener(new jianpanonClick());
        jianpan_btn11.setOnClickListener(new jianpanonClick());
        jianpan_btn12.setOnClickListener(new jianpanonClick());
        jianpan_btn13.setOnClickListener(new jianpanonClick());
        jianpan_btn14.setOnClickListener(new jianpanonClick());
        jianpan_btn15.setOnClickListener(new jianpanonClick());
        jianpan_btn16.setOnClickListener(new jianpanonClick());
        jianpan_btn17.setOnClickListener(new jianpanonClick());
        jianpan_btn18.setOnClickListener(new jianpanonClick());
        jianpan_btn19.setOnClickListener(new jianpanonClick());
        jianpan_btn20.setOnClickListener(new jianpanonClick());
        jianpan_btn21.setOnClickListener(new jianpanonClick());
        jianpan_btn22.setOnClickListener(new jianpanonClick());
        jianpan_btn23.setOnClickListener(new jianpanonClick());
        jianpan_btn24.setOnClickListener(new jianpanonClick());
        jianpan_btn25.setOnClickListener(new jianpanonClick());
        jianpan_btn26.setOnClickListener(new jianpanonClick());
        jianpan_btn27.setOnClickListener(new jianpanonClick());
        jianpan_btn28.setOnClickListener(new jianpanonClick());
        jianpan_btn29.setOnClickListener(new jianpanonClick());
        jianpan_btn30.setOnClickListener(new jianpanonClick());
        jianpan_btn31.setOnClickListener(new jianpanonClick());
        jianpan_btn32.setOnClickListener(new jianpanonClick());
        jianpan_btn33.setOnClickListener(new jianpanonClick());
        jianpan_btn34.setOnClickListener(new jianpanonClick());
        jianpan_btn35.setOnClickListener(new jianpanonClick());
        jianpan_btn36.setOnClickListener(new jianpanonClick());
        jianpan_btn37.setOnClickListener(new jianpanonClick());
        jianpan_btn38.setOnClickListener(new jianpanonClick());
        jianpan_btn39.setOnClickListener(new jianpanonClick());
        jianpan_btn40.setOnClickListener(new jianpanonClick());
        jianpan_btn41.setOnClickListener(new jianpanonClick());
        jianpan_btn42.setOnClickListener(new jianpanonClick());
        jianpan_btn43.setOnClickListener(new jianpanonClick());
        jianpan_btn44.setOnClickListener(new jianpanonClick());
        jianpan_btn45.setOnClickListener(new jianpanonClick());
        jianpan_btn46.setOnClickListener(new jianpanonClick());
        jianpan_btn47.setOnClickListener(new jianpanonClick());
        jianpan_btn48.setOnClickListener(new jianpanonClick());
        jianpan_btn49.setOnClickListener(new jianpanonClick());
        jianpan_btn50.setOnClickListener(new jianpanonClick());
        jianpan_btn51.setOnClickListener(new jianpanonClick());
        jianpan_btn52.setOnClickListener(new jianpanonClick());
        jianpan_btn53.setOnClickListener(new jianpanonClick());
        jianpan_btn54.setOnClickListener(new jianpanonClick());
        jianpan_btn55.setOnClickListener(new jianpanonClick());
        jianpan_btn56.setOnClickListener(new jianpanonClick());
        jianpan_btn57.setOnClickListener(new jianpanonClick());
        jianpan_btn58.setOnClickListener(new jianpanonClick());
        jianpan_btn59.setOnClickListener(new jianpanonClick());
        jianpan_btn60.setOnClickListener(new jianpanonClick());
        jianpan_btn61.setOnClickListener(new jianpanonClick());
        jianpan_btn62.setOnClickListener(new jianpanonClick());
        jianpan_btn63.setOnClickListener(new jianpanonClick());
        jianpan_btn64.setOnClickListener(new jianpanonClick());
        jianpan_btn65.setOnClickListener(new jianpanonClick());
        jianpan_btn66.setOnClickListener(new jianpanonClick());
        jianpan_btn67.setOnClickListener(new jianpanonClick());
        add_car_number_button.setOnClickListener(new onClick());
    }
    //虚拟键盘按钮设置监听方法
    class jianpanonClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The tag set in initializeClicked decides the action: 0 and 100 delete, and any other
            // tag appends titleArray[tag]. Typed characters are kept both in the list jianpanArray
            // and in the string add_car_number_button_titleStr2. The delete paths rebuild the
            // string from the list so the two stay in step, and each change is mirrored to the add
            // button and the preview label.
            int tag = (int) view.getTag();
            int l;
            switch (tag){
                case 0:
                    // l is the last index. The check below skips the delete when the list is empty
                    // and l is -1.
                    l = jianpanArray.size()-1;
                    if (l > 0 || l == 0){
                        DeleteFromStringOrArray dfsoa = new DeleteFromStringOrArray();
                        jianpanArray = dfsoa.deleteFromArray(jianpanArray, l);
                        add_car_number_button_titleStr2 = "";
                        // The string is rebuilt from whatever list deleteFromArray returns, rather
                        // than being trimmed, so it matches that list exactly.
                        for (int i = 0;i < jianpanArray.size();i++){
                            add_car_number_button_titleStr2 += jianpanArray.get(i);
                        }
                        add_car_number_button.setText(add_car_number_button_titleStr2);
                        jianpan_carNumber_textView.setText(add_car_number_button_titleStr2);
                    }
                    break;
                // Performs the same delete and rebuild as tag 0, then may switch panels.
                case 100:
                    l = jianpanArray.size()-1;
                    DeleteFromStringOrArray dfsoa = new DeleteFromStringOrArray();
                    jianpanArray = dfsoa.deleteFromArray(jianpanArray, l);
                    add_car_number_button_titleStr2 = "";
                    for (int i = 0;i < jianpanArray.size();i++){
                        add_car_number_button_titleStr2 += jianpanArray.get(i);
                    }
                    add_car_number_button.setText(add_car_number_button_titleStr2);
                    jianpan_carNumber_textView.setText(add_car_number_button_titleStr2);
                    // When l is 1, the list held two entries before the delete. Panel 1 moves back
                    // to the on-screen offset and panel 2 goes off-screen, which is the reverse of
                    // the switch made after a first-character key.
                    if(l == 1){
                        jianpanView1.setTranslationX((y - x) / 2);
                        jianpanView1.setTranslationY(0);
                        jianpanView2.setTranslationX(y);
                        jianpanView2.setTranslationY(x);
                    }
                    break;
                // Appends the caption to the list and then to the string. showClicked resets the
                // string to "" when the keys open, so the string holds only this session's
                // characters.
                default: jianpanArray.add(titleArray[tag]);
                    add_car_number_button_titleStr2 += titleArray[tag];
                    add_car_number_button.setText(add_car_number_button_titleStr2);
                    jianpan_carNumber_textView.setText(add_car_number_button_titleStr2);
                    // Tags 1 to 31 are the first-character keys. After one of them, panel 1 moves
                    // off-screen and panel 2 moves to the on-screen offset, so the next keys come
                    // from letters and digits.
                    if (tag>0 && tag<32){
                        jianpanView1.setTranslationX(y);
                        jianpanView1.setTranslationY(x);
                        jianpanView2.setTranslationX((y - x) / 2);
                        jianpanView2.setTranslationY(0);
                    }
                    break;
            }
        }
    }
    //键盘动画显示方法
    public void showClicked(){
        // Saves the button's current text so that cancel can put it back, clears the typed string,
        // and slides panel 0 to the on-screen offset. jianpanArray is not cleared here; the OK and
        // cancel handlers reset it.
        add_car_number_button_titleStr1 = add_car_number_button.getText().toString();
        add_car_number_button_titleStr2 = "";
        jianpanView0.setTranslationX((y - x) / 2);
        jianpanView0.setTranslationY(0);
    }
    //键盘动画隐藏方法
    public void hiddenClicked(String tag){
        // Moves panels 0 and 2 off-screen and puts panel 1 back at the on-screen offset, so the
        // next opening starts on the first-character keys. Only tag "0" restores the saved button
        // text; any other value leaves the typed text showing.
        jianpan_carNumber_textView.setText("");
        jianpanView0.setTranslationX(y);
        jianpanView0.setTranslationY(x);
        jianpanView1.setTranslationX((y - x) / 2);
        jianpanView1.setTranslationY(0);
        jianpanView2.setTranslationX(y);
        jianpanView2.setTranslationY(x);
        if(tag.equals("0")){
            add_car_number_button.setText(add_car_number_button_titleStr1);
        }
    }

    //正则表达式判断车牌格式是否合法
    public static boolean isCarnumberNO(String carnumber) {
        // Five anchored alternatives. The first is one CJK character (U+4E00 to U+9FA5) followed
        // by six capital letters or digits, e.g. "粤B12345". The second is two capitals, two
        // capitals or digits, one capital, digit or CJK character, then four capitals or digits.
        // The third is one CJK character, five capitals or digits, then one of the listed suffix
        // characters. The fourth is two capitals followed by five digits. The fifth is "08" or
        // "38", four capitals or digits, then one capital, digit or suffix character. Lowercase
        // letters never match.
        String carnumRegex = "(^[\\u4E00-\\u9FA5]{1}[A-Z0-9]{6}$)" +
                "|(^[A-Z]{2}[A-Z0-9]{2}[A-Z0-9\\u4E00-\\u9FA5]{1}[A-Z0-9]{4}$)" +
                "|(^[\\u4E00-\\u9FA5]{1}[A-Z0-9]{5}[挂学警军港澳]{1}$)" +
                "|(^[A-Z]{2}[0-9]{5}$)"+"|(^(08|38){1}[A-Z0-9]{4}[A-Z0-9挂学警军港澳]{1}$)";
        // Null and empty input both return false before any matching, so matches is never called
        // on null.
        if(TextUtils.isEmpty(carnumber)){
            return false;
        }
        else {
            // matches requires the whole string to fit one alternative. "粤B123456" has eight
            // characters and fails all five.
            return carnumber.matches(carnumRegex);
        }
    }

    //按钮点击事件方法
    class onClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // One handler class serves the back, open-keys, OK and cancel buttons, and tells them
            // apart by view ID.
            switch (v.getId()){
                case R.id.activity_vehicle_management_back_Btn:finish();break;
                case R.id.activity_vehicle_management_add_license_plate_btn:System.out.println("编辑车牌号");showClicked();break;
                // OK clears the key list and hides the panels while keeping the typed text on the
                // button, then validates the typed string. Only a valid plate is sent; an invalid
                // one is printed to standard output and stays on the button.
                case R.id.activity_vehicle_management_okbtn:jianpanArray = new ArrayList<String>();String tagStr1 = "1";hiddenClicked(tagStr1);boolean m = isCarnumberNO(add_car_number_button_titleStr2);if (m){addCarClicked();}else {System.out.println("输入的车牌号不合法");};break;
                // Cancel clears the key list and hides with tag "0", which restores the text that
                // showClicked saved.
                case R.id.activity_vehicle_management_cancelbtn:jianpanArray = new ArrayList<String>();String tagStr2 = "0";hiddenClicked(tagStr2);break;
                default:break;
            }
        }
    }

    //添加车辆号方法
    public void addCarClicked(){
        // Posts app_car_add with the account ID and the typed plate. On success the whole list is
        // fetched again rather than patched in place, because the new record's ID and flag come
        // only from the server's list response.
        RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("========response -> " + response);
                        String addCarStr = addCarParsingClicked(response);
                        // addCarParsingClicked returns "false" for unparsable JSON and "" when
                        // success is absent, so both cases take the failure path.
                        if(addCarStr.equals("true")){
                            obtainListClicked();
                        }
                        else {
                            tishimethod("添加车牌号失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tishimethod("添加车牌号失败！");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action","app_car_add");
                map.put("openid",userid());
                map.put("carno",add_car_number_button_titleStr2);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //获取车牌列表方法
    public void obtainListClicked(){
        // Posts app_car_get with the account ID. carListClicked replaces the three lists, and only
        // when it succeeds are the header and a new adapter set. The error listener does nothing.
        RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The parse-failure branch shows the same toast text as a failed add.
                        boolean carListStr = carListClicked(response);
                        if(carListStr){
                            assignmentClicked();
                            MainListViewAdapter adapter = new MainListViewAdapter();
                            vehicle_management_ListView.setAdapter(adapter);
                        }
                        else {
                            tishimethod("添加车牌号失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action","app_car_get");
                map.put("openid",userid());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //启用禁用方法
    public void enableClicked(final String state,final int number){
        final String stateStr;
        final String anStr;
        // state is the row's current flag. "true" sends state 0 with the disable message; any
        // other value sends 1 with the enable message.
        if(state.equals("true")){
            stateStr = "0";
            anStr = "车牌禁用成功";
        }
        else{
            stateStr = "1";
            anStr = "车牌启用成功";
        }
        // The request goes on the app's one queue; the response callbacks run on the main thread,
        // so they may update views directly.
        RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String statusStr = addCarParsingClicked(response);
                        if(statusStr.equals("true")){
                            tishimethod(anStr);
                            // On success the flags are rebuilt in a copy: the tapped index flips
                            // and every other index becomes "false", so at most one plate is
                            // enabled afterwards. Example: with ["false","true","false"], tapping
                            // index 0 gives ["true","false","false"], while tapping index 1 gives
                            // all "false".
                            String[] array = new String[statusArray.size()];
                            statusArray.toArray(array);
                            // This loop's x hides the screen-width field only inside the loop.
                            for(int x = 0;x<array.length;x++){
                                if(x == number){
                                    if(statusArray.get(number).equals("true")){
                                        array[x] = "false";
                                    }
                                    else {
                                        array[x] = "true";
                                    }
                                }
                                else {
                                    array[x] = "false";
                                }
                            }
                            // A new ArrayList, not the fixed-size Arrays.asList, so that
                            // deleteClicked can still remove from statusArray.
                            statusArray = new ArrayList<String>(Arrays.asList(array));
                            assignmentClicked();
                            MainListViewAdapter adapter = new MainListViewAdapter();
                            vehicle_management_ListView.setAdapter(adapter);
                        }
                        else {
                            tishimethod("车牌设置失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action","app_car_set");
                map.put("openid",userid());
                // The record ID is looked up by index when Volley builds the body, so the lists
                // must not shift between the tap and the send.
                map.put("id",carIDArray.get(number));
                map.put("state",stateStr);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //删除方法
    public void deleteClicked(final String idStr,final int number){
        // Posts app_car_del with only the record ID. On success the same index is removed from all
        // three lists so they stay aligned, and the header and rows are redrawn without a refetch.
        RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String jsonStr = addCarParsingClicked(response);
                        if(jsonStr.equals("true")){
                            tishimethod("删除此车牌成功！");
                            DeleteFromStringOrArray dfsoa = new DeleteFromStringOrArray();
                            carNumberArray = dfsoa.deleteFromArray(carNumberArray, number);
                            carIDArray = dfsoa.deleteFromArray(carIDArray, number);
                            statusArray = dfsoa.deleteFromArray(statusArray, number);
                            System.out.println(carNumberArray);
                            assignmentClicked();
                            MainListViewAdapter adapter = new MainListViewAdapter();
                            vehicle_management_ListView.setAdapter(adapter);
                        }
                        else {
                            tishimethod("删除此车牌失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tishimethod("删除此车牌失败！");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("action","app_car_del");
                map.put("id",idStr);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //获取SharePreference中的用户ID
    public String userid(){
        String userStr;
        // Returns the saved userID, or "" when none has been stored. The add, list and toggle
        // requests read it when their bodies are built.
        SharedPreferences preferences = getSharedPreferences("userDataPref", MODE_PRIVATE);
        userStr = preferences.getString("userID", "");
        return userStr;
    }

    //车牌添加成功删除成功，却换车牌主驾等需要返回值
    public String addCarParsingClicked(String jsonData){
        // optString turns any JSON value into text, so {"success":true} and {"success":"true"}
        // both give "true", and a missing key gives "". Malformed JSON keeps the preset "false".
        String statusStr = "false";
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            statusStr = jsonObject.optString("success");
        } catch (JSONException ex) {

        }
        return statusStr;
    }

    //获取车牌列表解析方法
    public boolean carListClicked(String jsonData){
        // The lists are replaced before parsing, so a response without a license array leaves all
        // three empty and returns false. Each entry adds its L_license, L_default and L_ID at the
        // same index, and missing fields become "".
        carNumberArray = new ArrayList<String>();
        carIDArray = new ArrayList<String>();
        statusArray = new ArrayList<String>();
        boolean msg;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("license");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject_son = (JSONObject) jsonArray.opt(i);
                String L_licenseStr = jsonObject_son.optString("L_license");
                String L_defaultStr = jsonObject_son.optString("L_default");
                String L_IDStr = jsonObject_son.optString("L_ID");
                carNumberArray.add(L_licenseStr);
                statusArray.add(L_defaultStr);
                carIDArray.add(L_IDStr);
            }
            msg = true;
        } catch (JSONException ex) {
            msg = false;
        }
        return msg;
    }

    //Listview适配器
    class MainListViewAdapter extends BaseAdapter {

        //适配器中常见的方法
        @Override
        public int getCount() {
            // The row count follows moreList, which holds one item per entry in carNumberArray.
            return moreList.size();
        }
        @Override
        public Object getItem(int position) {
            return moreList.get(position);
        }
        @Override
        public long getItemId(int id) {
            return id;
        }
        @Override
        public boolean isEnabled(int position) {
            return !(listTag.contains(getItem(position)));
        }
        //自定义的界面
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            //通过inflate方法把布局文件转换为对象
            View view = LayoutInflater.from(VehicleManagementActivity.this).inflate(R.layout.vehicle_management_items,null);

            // A new row view is inflated on each call, and its holder is stored as the row's tag.
            ListItemView listItemView = new ListItemView();
            listItemView.car_number_textView = (TextView) view.findViewById(R.id.vehicle_management_car_number_textView);
            listItemView.prompt_textView = (TextView) view.findViewById(R.id.vehicle_management_prompt_textView);
            listItemView.enable_button = (Button) view.findViewById(R.id.vehicle_management_enable_btn);
            listItemView.delete_button = (Button) view.findViewById(R.id.vehicle_management_delete_car_btn);
            view.setTag(listItemView);

            //listview中显示车牌号
            ListItem media = moreList.get(position);
            // The row text comes from moreList, while the enabled styling comes from statusArray
            // at the same position. Both lists are built in carNumberArray order.
            String CARnumber = media.getCarNumber();
            listItemView.car_number_textView.setText(CARnumber);
            //赋值
            if (statusArray.get(position).equals("true")){
                // An enabled row offers 禁用 on its button and a disabled row offers 启用. The tap
                // goes to enableClicked with the current flag.
                listItemView.prompt_textView.setText("自动支付已启用");
                listItemView.prompt_textView.setTextColor(Color.rgb(42,135,248));
                listItemView.enable_button.setText("禁用");
                listItemView.enable_button.setBackgroundResource(R.drawable.selector_button_backcolor_blue);
                listItemView.enable_button.setTextColor(Color.rgb(255,255,255));
            }
            else {
                listItemView.prompt_textView.setText("自动支付已禁用");
                listItemView.prompt_textView.setTextColor(Color.rgb(102,102,102));
                listItemView.enable_button.setText("启用");
                listItemView.enable_button.setBackgroundResource(R.drawable.selector_enable_btn_backgroud_color);
                listItemView.enable_button.setTextColor(Color.rgb(0,0,0));
            }
            //按钮事件
            listItemView.enable_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons pass their own view ID, which onClicked uses to tell toggle
                    // from delete. position is captured when the row is built, and each data
                    // change sets a new adapter so the rows are rebuilt.
                    onClicked(position, v.getId());
                }
            });
            listItemView.delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClicked(position, v.getId());
                }
            });
            return view;
        }
    }

    //列表项控件类
    class ListItemView{
        /**
         * Holds the four views of one row after getView has looked them up.
         */
        Button enable_button;
        Button delete_button;
        TextView car_number_textView;
        TextView prompt_textView;
    }

    //listview中的item
    class ListItem {

        //声明
        private String carNumber;

        //设置值
        public void setCarNumber(String text) {
            // Called only from assignmentClicked, once per plate.
            carNumber = text;
        }
        //获得值
        public String getCarNumber() {
            return carNumber;
        }
    }

    //提示方法
    public void tishimethod(String content) {
        // Shows a long toast centred on screen, built with the application context.
        Toast toast = Toast.makeText(getApplicationContext(), content,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //获取屏幕宽度方法
    public int getScreenWidth(Context context) {

        // Reads the pixel metrics of the default display; pixels are the units that setX and
        // setTranslationX take.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    //获取屏幕高度方法
    public int getScreenHeight(Context context) {

        // Performs the same metrics lookup as getScreenWidth; onCreate stores the result in y for
        // the panel offsets.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.widthPixels;
        return height;
    }

}
