/*
 * Guides a user back to a parked car by comparing two QR scans taken inside a car park. The first
 * scan, near the parked car, is stored and enables the second button. The second scan, near the
 * user, is checked against it in dealWithClick. Both scans use the same scanner screen and request
 * code, and tagStr records which step a returning result belongs to. When both codes share a
 * car-park id, the pinyin form of their floor names chooses between a same-floor route screen and
 * a different-floor one. The different-floor screen also gets elevator points read from a JSON
 * asset for each floor.
 */
package com.torravia.wotingche;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternalFoundCarActivity extends Activity {

    private ImageButton saoma_button;
    private ImageButton car_number_button;
    private ImageButton parking_saoma_button;
    private ImageButton found_car_button;

    TextView saoma_prompt_TextView;
    TextView car_number_prompt_TextView;
    /**
     * Holds "1" while the parking scan is pending and "2" while the finding scan is pending.
     * onActivityResult reads it to route the result, and it is saved and restored across
     * recreation.
     */
    private String tagStr;

    /**
     * One request code serves both scans, so tagStr, not this value, tells them apart.
     */
    private final static int SCANNIN_GREQUEST_CODE = 1;
    /**
     * array01 holds the parking scan and array02 the finding scan, each split on the full-width
     * comma into [id, floor, x, y] after the official prefix is removed.
     */
    private String [] array01;
    private String [] array02;

    private String currentLocatinStr;
    /**
     * Raw text of the parking scan, kept so it can be saved in the Bundle and split again after
     * recreation.
     */
    private String parkingLocationStr;

    /**
     * Points read from the floor JSON of the parking floor (1) and of the current floor (2).
     * dealWithClick passes on only the first entry of each, as the elevator position.
     */
    private ArrayList<ListArray> floorPointArray1;
    private ArrayList<ListArray> floorPointArray2;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_found_car);

        /** activity_internal_found_car_back_btn   */
        ImageButton activity_internal_found_car_back_button = (ImageButton) findViewById(R.id.activity_internal_found_car_back_btn);
        activity_internal_found_car_back_button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });

        /** TextView   */
        saoma_prompt_TextView = (TextView)findViewById(R.id.parking_saoma_prompt_TextView);
        car_number_prompt_TextView = (TextView)findViewById(R.id.found_car_prompt_TextView);

        /** ImageButton  */
        parking_saoma_button = (ImageButton)findViewById(R.id.parking_saoma_btn);
        found_car_button = (ImageButton)findViewById(R.id.found_car_saoma_btn);
        // Finding stays disabled until a parking scan exists, because dealWithClick reads array01.
        found_car_button.setEnabled(false);
        // A screen the system made anew while the scanner was open gets back the step and the
        // parking scan that the scanner's result is read with.
        if (savedInstanceState != null) {
            tagStr = savedInstanceState.getString("tagStr");
            parkingLocationStr = savedInstanceState.getString("parkingLocationStr");
            if (parkingLocationStr != null) {
                // Split with the same separator as onActivityResult, so array01 matches what a
                // live scan would have set.
                array01 = Pattern.compile("，").split(parkingLocationStr);
                found_car_button.setEnabled(true);
            }
        }

        saoma_button = (ImageButton)findViewById(R.id.saoma_imageBtn);
        car_number_button = (ImageButton)findViewById(R.id.car_number_imageBtn);

        // The two mode buttons only swap the highlighted images and the prompt texts; they do not
        // change what the scan buttons launch.
        saoma_button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                car_number_button.setImageDrawable(getResources().getDrawable(R.drawable.bg_park_nunber_normal));
                car_number_button.setScaleType(ImageView.ScaleType.FIT_CENTER);

                saoma_button.setImageDrawable(getResources().getDrawable(R.drawable.bg_qr_code_highlit));
                saoma_button.setScaleType(ImageView.ScaleType.FIT_CENTER);

                saoma_prompt_TextView.setText("扫描车位附近柱子上的二维码");
                car_number_prompt_TextView.setText("扫描车场内您附近柱子上的二维码");
            }
        });

        car_number_button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                car_number_button.setImageDrawable(getResources().getDrawable(R.drawable.bg_parknumber_highlit));
                car_number_button.setScaleType(ImageView.ScaleType.FIT_CENTER);

                saoma_button.setImageDrawable(getResources().getDrawable(R.drawable.bg_qr_code_normal));
                saoma_button.setScaleType(ImageView.ScaleType.FIT_CENTER);

                saoma_prompt_TextView.setText("选择停车场，输入您的车位号");
                car_number_prompt_TextView.setText("输入您所在位置附近的车位号");
            }
        });
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these two strings are stored; onCreate rebuilds array01 from parkingLocationStr.
        outState.putString("tagStr", tagStr);
        outState.putString("parkingLocationStr", parkingLocationStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // 扫描二维码/条码回传
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getExtras().getString("result");
                    Pattern pen = Pattern.compile("，");
                    // The head is the text before the first full-width comma. For example,
                    // "沃停车，7，B2，10，20" gives the head "沃停车" and, after the prefix is removed, the
                    // four fields "7", "B2", "10", "20".
                    String resultHead = pen.split(result)[0];

                    // 首先判断是否为官方二维码
                    if(resultHead.equals("沃停车")){
                        // replaceAll removes every occurrence of the prefix followed by a comma,
                        // not only the leading one.
                        result = result.replaceAll("沃停车，", "");

                        // Step 1 only stores the parking scan, while step 2 compares the new scan
                        // with it at once.
                        if(tagStr.equals("1")){
                            System.out.println("=====停车扫码结果======" + result);
                            found_car_button.setEnabled(true);
                            array01 = pen.split(result);                         // 停车的扫码结果：[id，楼层，x坐标，y坐标]
                            parkingLocationStr = result;
                        } else if(tagStr.equals("2")){
                            System.out.println("=====寻车扫码结果======" + result);
                            array02 = pen.split(result);                              // 寻车的扫码结果：[id，楼层，x坐标，y坐标]
                            currentLocatinStr = result;
                            dealWithClick(array01, array02);
                        }
                    } else {
                        // Codes without the official prefix are rejected and no stored state
                        // changes.
                        promptClick("请扫描官方二维码！");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    System.out.println("=====用户取消======");
                }
                break;
            default:
                break;
        }
    }

    // 跳转到扫码页面
    public void foundCaronClick(View v){
        // Sets tagStr before launching the scanner, so the result that comes back is read as the
        // matching step.
        switch (v.getId()){
            case R.id.parking_saoma_btn:  // 停车扫码
                tagStr = "1";
                saomaClicked();
                break;

            case R.id.found_car_saoma_btn: // 寻车扫码
                tagStr = "2";
                saomaClicked();
                break;
            default:
                break;
        }
    }

    // 根据停车和寻车的扫码结果跳转到寻车路线页面
    public void dealWithClick(String [] array1, String [] array2){

        // 首先判断停车的id和寻车的id是否相同
        if(array1[0].equals(array2[0])){

            // 把二维码里面的中文字符转换为拼音
            String floor1 = getPingYin(array1[1]);
            String floor2 = getPingYin(array2[1]);

            // 判断文字信息
            if(floor1.equals(floor2)){
                // 准备需要的数据
                System.out.println("array1===========>>>>>" + floor1);
                // Route from the current spot (array2) to the parked spot (array1), with
                // coordinates parsed by Float.valueOf from the x and y fields.
                Intent intent = new Intent();
                intent.setClass(InternalFoundCarActivity.this, StartFoundCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("floor", floor1);
                bundle.putFloat("startWidth", Float.valueOf(array2[2])); // 寻车扫码x坐标
                bundle.putFloat("startHeight", Float.valueOf(array2[3])); // 寻车扫码y坐标
                bundle.putFloat("endWidth", Float.valueOf(array1[2])); // 停车扫码x坐标
                bundle.putFloat("endHeight", Float.valueOf(array1[3])); // 停车扫码y坐标
                intent.putExtras(bundle);
                startActivity(intent);
            } else{
                // 不同楼层跳转
                jsonClicked1(floor1);
                jsonClicked2(floor2);
                Intent intent = new Intent();
                intent.setClass(InternalFoundCarActivity.this, DifferentFloorFoundCarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("floor1", floor1);
                bundle.putString("floor2", floor2);
                bundle.putFloat("startWidth", Float.valueOf(array2[2])); // 寻车扫码x坐标
                bundle.putFloat("startHeight", Float.valueOf(array2[3])); // 寻车扫码y坐标
                bundle.putFloat("endWidth", Float.valueOf(array1[2])); // 停车扫码x坐标
                bundle.putFloat("endHeight", Float.valueOf(array1[3])); // 停车扫码y坐标
                bundle.putFloat("elevatorWidth1", floorPointArray1.get(0).getWidth());  // 电梯x坐标
                bundle.putFloat("elevatorHeight1", floorPointArray1.get(0).getHeight());// 电梯y坐标
                bundle.putFloat("elevatorWidth2", floorPointArray2.get(0).getWidth());  // 电梯x坐标
                bundle.putFloat("elevatorHeight2", floorPointArray2.get(0).getHeight());// 电梯y坐标
                // The floor names as scanned, before pinyin conversion.
                bundle.putString("floorName1", array1[1]); // 停车扫码楼层
                bundle.putString("floorName2", array2[1]); // 寻车扫码楼层
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else {
            promptClick("您的爱车没有停在该停车场内！");
        }
    }

    // 获取json文件
    public void jsonClicked1(String nameStr){

        // Reads through the class loader at "assets/<name>.json", so the pinyin floor name must
        // match an asset file name.
        InputStream is = this.getClass().getClassLoader().getResourceAsStream("assets/" + nameStr + ".json");
        InputStreamReader streamReader = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(streamReader);
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            // Lines are joined without separators, which leaves valid JSON intact because line
            // breaks are only whitespace there.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject testJson = new JSONObject(stringBuilder.toString());
            // Expects an array under the key "test4". Each object's "width" and "height" strings
            // are parsed with Integer.valueOf, so they must be whole numbers, and then widened to
            // float.
            JSONArray testArray = testJson.getJSONArray("test4");
            JSONObject inf_Array = null;

            // A new list is made on each call, so it holds only the floor loaded last.
            floorPointArray1 = new ArrayList<ListArray>();

            for (int i = 0; i < testArray.length(); i++) {
                inf_Array = testArray.getJSONObject(i);
                float width = Integer.valueOf(inf_Array.optString("width")).floatValue();
                float height = Integer.valueOf(inf_Array.optString("height")).floatValue();

                ListArray item = new ListArray();
                item.setWidth(width);
                item.setHeight(height);

                floorPointArray1.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取json文件
    public void jsonClicked2(String nameStr){

        InputStream is = this.getClass().getClassLoader().getResourceAsStream("assets/" + nameStr + ".json");
        InputStreamReader streamReader = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(streamReader);
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject testJson = new JSONObject(stringBuilder.toString());
            JSONArray testArray = testJson.getJSONArray("test4");
            JSONObject inf_Array = null;

            floorPointArray2 = new ArrayList<ListArray>();

            for (int i = 0; i < testArray.length(); i++) {
                inf_Array = testArray.getJSONObject(i);
                float width = Integer.valueOf(inf_Array.optString("width")).floatValue();
                float height = Integer.valueOf(inf_Array.optString("height")).floatValue();

                ListArray item = new ListArray();
                item.setWidth(width);
                item.setHeight(height);

                floorPointArray2.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 两个属性       */
    class ListArray{
        private float width;
        private float height;

        public void setWidth(float width){  this.width = width; }
        public float getWidth(){    return width;   }

        public void setHeight(float height){ this.height = height;  }
        public float getHeight(){   return height;  }
    }

    /**  中文转换拼音    */
    public static String getPingYin(String src) {
        char[] t1 = null;
        t1 = src.toCharArray();
        String[] t2 = new String[t1.length];
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        t3.setVCharType(HanyuPinyinVCharType.WITH_V);
        String t4 = "";
        int t0 = t1.length;
        try {
            for (int i = 0; i < t0; i++) {
                if (java.lang.Character.toString(t1[i]).matches(
                        "[\\u4E00-\\u9FA5]+")) {
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], t3);
                    t4 += t2[0];
                } else
                    t4 += java.lang.Character.toString(t1[i]);
            }
            return t4;
        } catch (BadHanyuPinyinOutputFormatCombination e1) {
            e1.printStackTrace();
        }
        return t4;
    }

    public void saomaClicked(){
        Intent intent = new Intent();
        intent.setClass(InternalFoundCarActivity.this, MipcaActivityCapture.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing scanner instance by clearing the activities
        // above it, instead of stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    /***   提示框     */
    public void promptClick(String promptStr){
        Toast toast = Toast.makeText(getApplicationContext(), promptStr, Toast.LENGTH_LONG);
        // 设置显示Toast的位置为居中
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
