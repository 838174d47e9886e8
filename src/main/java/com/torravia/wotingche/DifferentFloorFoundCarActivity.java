/*
 * Shows the current floor's map with a dashed red route from the user's position to the elevator
 * on that floor, plus a prompt to ride to the parking floor. onCreate reads coordinates and floor
 * names from the intent extras and scales the current-floor points by display density. It then
 * loads that floor's point lists from a JSON asset in jsonClicked, builds the turn points in
 * routeClicked and draws them in setBitmap; this order matters because each step reads fields the
 * previous one fills. Route points are chained only when they share an exact width or height, so
 * the drawn path runs in horizontal and vertical legs. The continue button passes the other
 * floor's elevator and target coordinates on to StartFoundCarActivity.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DifferentFloorFoundCarActivity extends Activity {
	private ZoomImageView imgView;
	private Bitmap bimap0, bimap1, bimap2;
	private int screenWidth, screenHeight;
	private Canvas canvasSelf;
	private RelativeLayout mainLayout;
	/**
	 * startWidth/startHeight are the user's position and endWidth/endHeight the elevator on this
	 * floor, both scaled to px in onCreate. startWidth1/startHeight1 (the other floor's elevator)
	 * and endWidth1/endHeight1 (the target) are never scaled here and are forwarded unchanged.
	 */
	private float startWidth, startHeight, startWidth1, startHeight1;
	private float endWidth, endHeight, endWidth1, endHeight1;
	/**
	 * Candidate lists rebuilt on each routeClicked: the *1 lists hold center points level with the
	 * start or end, and the *2 lists hold cross points in the same column as the chosen center
	 * point.
	 */
	private ArrayList<ListArray> startArray1;
	private ArrayList<ListArray> endArray1;
	private ArrayList<ListArray> startArray2;
	private ArrayList<ListArray> endArray2;
	/**
	 * Each entry stores a candidate total path length in its width slot; its height is left unset.
	 */
	private ArrayList<ListArray> lenthArray;
	/**
	 * t1 and t2 are the indexes of the nearest center point in startArray1 and endArray1.
	 */
	private int t1;
	private int t2;
	private float l1;
	/**
	 * Parallel to lenthArray: each entry stores a pair of indexes (into startArray2, endArray2) as
	 * floats in width and height.
	 */
	private ArrayList<ListArray> pointArray;
	private int t01;
	private String nameStr1, nameStr2;
	private String currentFloor, parkingFloor;

	//以下是关于定位点的 ArrayList:
	private ArrayList<ListArray> locationPointArray;
	private ArrayList<ListArray> crossPointArray;
	private ArrayList<ListArray> centerPointArray;
	private ArrayList<ListArray> elevatorPointArray;
	private ArrayList<ListArray> routeArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_different_floor_foundcar);
		
		screenWidth = getScreenWidth(this);
		screenHeight = getScreenHeight(this);
		//屏幕单位与地图单位，需要换算（dp,px,标注界面都是px）
		// 同时注意的是当地图放在一个ImageView中的时候，由于有伸缩比例，所以ImageView也是一种单独像素系统
		screenWidth = dip2px(this, screenWidth);
		screenHeight = dip2px(this, screenHeight);

		Bundle bunde = getIntent().getExtras();
		nameStr1 = bunde.getString("floor1");
		nameStr2 = bunde.getString("floor2");
		startWidth = bunde.getFloat("startWidth");
		startHeight = bunde.getFloat("startHeight");
		endWidth = bunde.getFloat("elevatorWidth2");
		endHeight = bunde.getFloat("elevatorHeight2");
		startWidth1 = bunde.getFloat("elevatorWidth1");
		startHeight1 = bunde.getFloat("elevatorHeight1");
		endWidth1 = bunde.getFloat("endWidth");
		endHeight1 = bunde.getFloat("endHeight");
		currentFloor = bunde.getString("floorName2");
		parkingFloor = bunde.getString("floorName1");
		
		TextView promptTextView = (TextView) findViewById(R.id.different_floor_prompt_textview);
		Button promptBtn = (Button) findViewById(R.id.different_floor_continue_Btn);
		promptTextView.setText("您当前位置为" + currentFloor + "，请乘电梯到" + parkingFloor);
		promptBtn.setText("已乘电梯到达" + parkingFloor);

		//将列表中的元素从dip的度量换成px的度量：（因为接收的都是px级别的）
		startWidth = dip2px(this, startWidth);
		startHeight = dip2px(this, startHeight);
		endWidth = dip2px(this, endWidth);
		endHeight = dip2px(this, endHeight);

		jsonClicked();
		routeClicked();
		
		// Each bitmap is copied as mutable, because a Canvas can only be built on a mutable bitmap
		// and setBitmap draws directly into bimap0.
		bimap0 = BitmapFactory.decodeResource(this.getResources(), R.drawable.louceng).copy(Bitmap.Config.ARGB_8888,true);
		bimap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.current_location).copy(Bitmap.Config.ARGB_8888,true);
		bimap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.park_location).copy(Bitmap.Config.ARGB_8888,true);

		clicked();

	}

	/**
	 * 利用单击事件去处理各层地图
	 */
	public void clicked() {
		mainLayout = (RelativeLayout) findViewById(R.id.different_floor_foundCar_view);
		// 用一个ImageView装一张大图
		imgView = new ZoomImageView(this);
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		// Margins are raw px values: 148 at the top and 60 at the bottom.
		lp1.setMargins(0, 148, 0, 60);
		imgView.setImageResource(R.drawable.louceng);
		mainLayout.addView(imgView, lp1);
		// The fields are passed in here, so the route and markers are drawn into bimap0, which
		// then replaces the plain resource in the view.
		setBitmap(bimap0, bimap1, bimap2);
	}

	/**
	 * bimap0:底层地图 bimap1:当前位置 bimap2：停车位置
	 */
	public void setBitmap(Bitmap b, Bitmap start, Bitmap end) {
		canvasSelf = new Canvas(b);//底层的画布
		Paint paint = new Paint();//画笔
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(30);//画笔宽度
		paint.setAntiAlias(true);//平滑效果
		
		Path  path1 = new Path();
		path1.moveTo(startWidth,startHeight);
		System.out.println("点"+routeArray.size());
		// Builds one polyline: the start point, then every turn point in routeArray in order, then
		// the elevator point. An empty routeArray gives a single straight line.
		for(int i= 0;i <routeArray.size();i++)
		{
			path1.lineTo(routeArray.get(i).getWidth(), routeArray.get(i).getHeight());
		}
		//画笔效果
		path1.lineTo(endWidth,endHeight);
		// Dashes are 80 px drawn and 40 px blank, with the pattern shifted by 1 px.
		PathEffect effects = new DashPathEffect(new float[] { 80, 40, 80, 40 }, 1);
		paint.setPathEffect(effects);
		canvasSelf.drawPath(path1, paint);
		// Each marker's top-left corner is placed 50 px up and left of its point; the start marker
		// goes on the user's position and the parking icon on the elevator.
		canvasSelf.drawBitmap(bimap1, startWidth - 50, startHeight - 50, paint);
		canvasSelf.drawBitmap(bimap2, endWidth - 50, endHeight - 50, paint);
		imgView.setImageBitmap(bimap0);
	}

	/**
	 * 返回当前屏幕的宽度，单位是px
	 *
	 * @param context
	 * @return
	 */
	public int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	/**
	 * 获取屏幕的高度，单位是px
	 *
	 * @param context
	 * @return
	 */
	public int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		return screenHeight;
	}

	public void jsonClicked() {
		// Reads the asset through the class loader under the "assets/" path. If the file is
		// absent, is is null and the reader constructor throws before any parsing starts.
		InputStream is = this.getClass().getClassLoader().getResourceAsStream("assets/" + nameStr2 + ".json");
		InputStreamReader streamReader = new InputStreamReader(is);
		BufferedReader reader = new BufferedReader(streamReader);
		StringBuilder stringBuilder = new StringBuilder();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}
			// An IOException while reading is only printed, so parsing then runs on whatever text
			// was read before the failure.
			reader.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		JSONObject person;

		try {
			person = new JSONObject(stringBuilder.toString());
			// All four arrays are fetched before any list is created, so a missing key leaves
			// every point list unset. routeClicked then fails on centerPointArray.
			JSONArray test1 = person.getJSONArray("test1");
			JSONArray test2 = person.getJSONArray("test2");
			JSONArray test3 = person.getJSONArray("test3");
			JSONArray test4 = person.getJSONArray("test4");
			locationPointArray = new ArrayList<ListArray>();//门矩阵的主点
			centerPointArray =  new ArrayList<ListArray>();//中心点，横竖to其他点的主要点序列
			crossPointArray = new ArrayList<ListArray>(); //交叉点 主要to下层点
			elevatorPointArray = new ArrayList<ListArray>();//电梯点
			// The four loops are identical apart from their source array and target list: test1
			// fills location points, test2 cross points, test3 center points and test4 elevator
			// points.
			for (int i = 0; i < test1.length(); i++) {
				JSONObject inf_Array = test1.getJSONObject(i);
				// The coordinates must be integer strings. A non-integer throws
				// NumberFormatException, which the JSONException catch does not handle. Each value
				// is scaled through dip2px, so it becomes a whole number, like the start and end
				// points.
				float width = Integer.valueOf(inf_Array.optString("width")).floatValue();
				float height = Integer.valueOf(inf_Array.optString("height")).floatValue();
				float a = dip2px(this, width);
				float b = dip2px(this, height);
				ListArray item = new ListArray();
				item.setWidth(a);
				item.setHeight(b);
				locationPointArray.add(item);
			}
			for (int i = 0; i < test2.length(); i++) {
				JSONObject inf_Array = test2.getJSONObject(i);
				float width = Integer.valueOf(inf_Array.optString("width")).floatValue();
				float height = Integer.valueOf(inf_Array.optString("height")).floatValue();
				float a = dip2px(this, width);
				float b = dip2px(this, height);
				ListArray item = new ListArray();
				item.setWidth(a);
				item.setHeight(b);
				crossPointArray.add(item);
			}
			for (int i = 0; i < test3.length(); i++) {
				JSONObject inf_Array = test3.getJSONObject(i);
				float width = Integer.valueOf(inf_Array.optString("width")).floatValue();
				float height = Integer.valueOf(inf_Array.optString("height")).floatValue();
				float a = dip2px(this, width);
				float b = dip2px(this, height);
				ListArray item = new ListArray();
				item.setWidth(a);
				item.setHeight(b);
				centerPointArray.add(item);
			}
			for (int i = 0; i < test4.length(); i++) {
				JSONObject inf_Array = test4.getJSONObject(i);
				float width = Integer.valueOf(inf_Array.optString("width")).floatValue();
				float height = Integer.valueOf(inf_Array.optString("height")).floatValue();
				float a = dip2px(this, width);
				float b = dip2px(this, height);
				ListArray item = new ListArray();
				item.setWidth(a);
				item.setHeight(b);
				elevatorPointArray.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plain mutable coordinate pair; pointArray and lenthArray also reuse it to hold indexes and
	 * lengths.
	 */
	class ListArray {
		private float width;
		private float height;

		public void setWidth(float width) {
			this.width = width;
		}

		public float getWidth() {
			return width;
		}

		public void setHeight(float height) {
			this.height = height;
		}

		public float getHeight() {
			return height;
		}

	}

	/**
	 * 根据不同的Json文件设计出不同的路线
	 */
	public void routeClicked() {
		// Center points count as candidates only when their height equals the point's height
		// exactly. This works because both sides went through dip2px and are whole numbers.
		routeArray = new ArrayList<ListArray>();

		// Center points count as start candidates when they match startHeight and as end
		// candidates when they match endHeight; one point can land in both lists.
		startArray1 = new ArrayList<ListArray>();
		endArray1 = new ArrayList<ListArray>();

		for (int i = 0; i < centerPointArray.size(); i++) {
			if (startHeight == centerPointArray.get(i).getHeight()) {// 出发点到中心点的矩阵
				ListArray item = new ListArray();
				item.setWidth(centerPointArray.get(i).getWidth());
				item.setHeight(centerPointArray.get(i).getHeight());
				startArray1.add(item);
			}
			if (endHeight == centerPointArray.get(i).getHeight()) { // 终点到中心点的矩阵
				ListArray item = new ListArray();
				item.setWidth(centerPointArray.get(i).getWidth());
				item.setHeight(centerPointArray.get(i).getHeight());
				endArray1.add(item);
			}

		}
		float[] temp0 = new float[startArray1.size()];// 出发点到中心点的矩阵
		float[] temp = new float[endArray1.size()];// 终点到中心点的矩阵

		for (int i = 0; i < temp0.length; i++) { // 出发点到直线的距离
			float l = (float) getDistance(startWidth, startHeight, startArray1.get(i).getWidth(),
					startArray1.get(i).getHeight());
			temp0[i] = l;
		}
		for (int i = 0; i < temp.length; i++) {
			float l = (float) getDistance(endWidth, endHeight, endArray1.get(i).getWidth(),
					endArray1.get(i).getHeight());
			temp[i] = l;
		}
		// At least one center point must match startHeight, and one must match endHeight,
		// otherwise reading element 0 of an empty array throws. Because the comparison includes
		// equality, the last of several equal minima wins; for example, distances {50, 30, 30}
		// give t1 = 2.
		float min = temp0[0];
		for (int i = 0; i < temp0.length; i++) {
			// Distances are straight lines along one row, since both points share a height; for
			// example, start (100, 200) with centers (300, 200) and (50, 200) gives 200 and 50, so
			// t1 = 1.
			if (temp0[i] <= min || temp0[i] == min) {
				min = temp0[i];
				t1 = i;
			}
		}
		min = temp[0];
		for (int i = 0; i < temp.length; i++) {// 获取点到直线的最小的距离，
												// t2为对应终点到直线点的序号
			if (temp[i] < min || temp[i] == min) {
				min = temp[i];
				t2 = i;
			}
		}

		// When both nearest center points lie in the same column, a single vertical leg joins
		// them. If they are the same point, it is added once; otherwise both are added, start side
		// first.
		if (startArray1.get(t1).getWidth() == endArray1.get(t2).getWidth()) {
			if (startArray1.get(t1).getHeight() == endArray1.get(t2).getHeight()) {
				ListArray item = new ListArray();
				item.setWidth(startArray1.get(t1).getWidth());
				item.setHeight(startArray1.get(t1).getHeight());
				routeArray.add(item);
			} else {
				ListArray item = new ListArray();
				item.setWidth(startArray1.get(t1).getWidth());
				item.setHeight(startArray1.get(t1).getHeight());
				routeArray.add(item);
				ListArray item1 = new ListArray();
				item1.setWidth(endArray1.get(t2).getWidth());
				item1.setHeight(endArray1.get(t2).getHeight());
				routeArray.add(item1);
			}

		}

		else {

			startArray2 = new ArrayList<ListArray>();
			endArray2 = new ArrayList<ListArray>();

			// Collects cross points in the start center's column and in the end center's column;
			// these are the places where the route can turn horizontally.
			for (int i = 0; i < crossPointArray.size(); i++) {// 点到主要点序列
																// 到层上交叉的点的矩阵
				if (crossPointArray.get(i).getWidth() == startArray1.get(t1).getWidth()) {
					ListArray item = new ListArray();
					item.setWidth(crossPointArray.get(i).getWidth());
					item.setHeight(crossPointArray.get(i).getHeight());
					startArray2.add(item);
				}
				if (crossPointArray.get(i).getWidth() == endArray1.get(t2).getWidth()) {
					ListArray item = new ListArray();
					item.setWidth(crossPointArray.get(i).getWidth());
					item.setHeight(crossPointArray.get(i).getHeight());
					endArray2.add(item);
				}
			}

			float[] temp10 = new float[startArray2.size()];// 点到交叉点的距离
			float[] temp11 = new float[endArray2.size()];// 点到交叉点的距离

			for (int i = 0; i < startArray2.size(); i++) { // 点到主要点的距离
				float l = (float) getDistance(startArray1.get(t1).getWidth(), startArray1.get(t1).getHeight(),
						startArray2.get(i).getWidth(), startArray2.get(i).getHeight());
				temp10[i] = l;
			}

			for (int i = 0; i < endArray2.size(); i++) {
				float l = (float) getDistance(endArray1.get(t2).getWidth(), endArray1.get(t2).getHeight(),
						endArray2.get(i).getWidth(), endArray2.get(i).getHeight());
				temp11[i] = l;
			}

			///////////////////////////// 下面是最短路径
			///////////////////////////// startArray2.get(i).getWidth()代表的交叉点的宽度,startArray2.get(i).getHeight()交叉点的长度
			/////////////////////////////
			pointArray = new ArrayList<ListArray>();
			lenthArray = new ArrayList<ListArray>();

			// Only pairs of cross points at the same height form a valid horizontal link. The
			// total length adds that link to the four legs start→center, center→cross,
			// cross→center and center→end.
			for (int i = 0; i < startArray2.size(); i++) {
				for (int j = 0; j < endArray2.size(); j++) {
					if (startArray2.get(i).getHeight() == endArray2.get(j).getHeight()) {
						ListArray item = new ListArray();
						item.setWidth(i);
						item.setHeight(j);
						pointArray.add(item);// 连接点矩阵

						l1 = (float) getDistance(startArray2.get(i).getWidth(), startArray2.get(i).getHeight(),
								endArray2.get(j).getWidth(), endArray2.get(j).getHeight());
						l1 = l1 + temp0[t1] + temp10[i] + temp[t2] + temp11[j];

						ListArray item1 = new ListArray();
						item1.setWidth(l1);
						lenthArray.add(item1);// 整体路径矩阵
					}
				}
			}
			// At least one linked pair must exist, otherwise get(0) throws. As above, ties choose
			// the last pair.
			min = lenthArray.get(0).getWidth();

			for (int i = 0; i < lenthArray.size(); i++) {
				if (lenthArray.get(i).getWidth() < min || lenthArray.get(i).getWidth() == min) {

					min = lenthArray.get(i).getWidth();
					t01 = i; // 上层连接点的序号
				}
			}

			// The index pair was stored as floats, and the int cast recovers the exact indexes.
			int a = (int) pointArray.get(t01).getWidth();
			int b = (int) pointArray.get(t01).getHeight();

			// Turn points are added in travel order: start center, start cross, end cross, end
			// center. setBitmap then adds the real start and end around them.
			ListArray item = new ListArray();
			item.setWidth(startArray1.get(t1).getWidth());
			item.setHeight(startArray1.get(t1).getHeight());
			routeArray.add(item);

			ListArray item1 = new ListArray();
			item1.setWidth(startArray2.get(a).getWidth());
			item1.setHeight(startArray2.get(a).getHeight());
			routeArray.add(item1);

			ListArray item2 = new ListArray();
			item2.setWidth(endArray2.get(b).getWidth());
			item2.setHeight(endArray2.get(b).getHeight());
			routeArray.add(item2);

			ListArray item3 = new ListArray();
			item3.setWidth(endArray1.get(t2).getWidth());
			item3.setHeight(endArray1.get(t2).getHeight());
			routeArray.add(item3);

		}
	}

	public void differentFloorOnClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.different_floor_back_btn:
			this.finish();
			break;
		case R.id.different_floor_continue_Btn:
			intent = new Intent();
			intent.setClass(this, StartFoundCarActivity.class);
			Bundle bundle = new Bundle();
			// The next screen gets the parking floor's asset name, that floor's elevator as its
			// start and the target as its end, none of them scaled.
			bundle.putString("floor", nameStr1);
			bundle.putFloat("startWidth", startWidth1);
			bundle.putFloat("startHeight", startHeight1);
			bundle.putFloat("endWidth", endWidth1);
			bundle.putFloat("endHeight", endHeight1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	/**
	 * * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest integer; for example,
		// 100.3 dp at density 2.0 gives 200.6 + 0.5 = 201.1, which becomes 201.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 两点距离
	 */
	public static double getDistance(float x1, float y1, float x2, float y2) {
		double d = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
		// d is non-negative, so sqrt(d*d) equals d and the result is the ordinary Euclidean
		// distance; for example, (0,0) to (3,4) gives d = 25 and a result of 5.
		return Math.sqrt(Math.sqrt(d * d));
	}
}
