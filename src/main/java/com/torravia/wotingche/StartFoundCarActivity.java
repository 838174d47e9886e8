/*
 * Draws a walking route on a floor-plan bitmap from a start point to a parking point. onCreate
 * reads the two points and a floor name from the intent extras, scales everything to pixels, and
 * loads three bitmaps. It then runs three steps that must go in this order: jsonClicked fills the
 * point lists from the floor's JSON asset, routeClicked picks waypoints from those lists into
 * routeArray, and clicked adds a ZoomImageView and calls setBitmap to draw the dashed path and
 * markers onto the floor bitmap. All points are kept as ListArray width/height pairs, meaning x
 * and y.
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
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Draws the route from the start point to the parking point on the floor map. Every coordinate
 * goes through dip2px, so all of them are whole numbers held in floats.
 */
public class StartFoundCarActivity extends Activity{
	private int screenWidth,screenHeight;
	private float startWidth,startHeight,endWidth,endHeight;// 起点、终点的宽、高
	private float l1;
	private Bitmap bimap00,bimap01,bimap02;
	private String nameStr;
	private RelativeLayout mainLayout;
	private Canvas canvasSelf;
	private ZoomImageView imgView;
	/**
	 * These lists are built up in stages: the four JSON point sets, then the candidates filtered
	 * from them, then the chosen routeArray. pointArray and lenthArray reuse ListArray to hold
	 * index pairs and lengths rather than coordinates.
	 */
	private ArrayList<ListArray> locationPointArray,centerPointArray,crossPointArray,elevatorPointArray,startArray1,startArray2,endArray1,endArray2,routeArray,pointArray,lenthArray;
	/**
	 * t1 and t2 are the chosen indices in startArray1 and endArray1, and t01 is the index of the
	 * shortest candidate in lenthArray. They are set by the minimum scans in routeClicked.
	 */
	private int t01,t1,t2;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_foundcar);
		
		screenWidth = getScreenWidth(this) ;
		screenHeight = getScreenHeight(this) ;

		// These values are already pixel counts, and are multiplied by density again here. The
		// results size the image view in clicked.
		screenWidth = dip2px(this, screenWidth);
		screenHeight = dip2px(this, screenHeight);
		// The extras must exist and carry startWidth, startHeight, endWidth, endHeight and floor.
		// Missing floats read as 0, and a missing floor names a nonexistent asset.
		Bundle bundle = getIntent().getExtras(); 
		startWidth = bundle.getFloat("startWidth");
		startHeight = bundle.getFloat("startHeight");
		endWidth = bundle.getFloat("endWidth");
		endHeight = bundle.getFloat("endHeight");
		nameStr = bundle.getString("floor");
		//将其转化为DIP
		startWidth = dip2px(this, startWidth);
		startHeight = dip2px(this, startHeight);
		endWidth = dip2px(this, endWidth);
		endHeight = dip2px(this, endHeight);
		
		//加载图片
		System.out.println("===断点1====");
		// copy(..., true) makes a mutable ARGB_8888 bitmap, which is needed because setBitmap
		// wraps bimap00 in a Canvas and draws on it.
		bimap00 = BitmapFactory.decodeResource(getResources(), 
				R.drawable.louceng2).copy(Bitmap.Config.ARGB_8888, true);
		System.out.println("===断点01====");
		bimap01 = BitmapFactory.decodeResource(getResources(), 
				R.drawable.current_location2).copy(Bitmap.Config.ARGB_8888, true);
		System.out.println("===断点02====");
		bimap02 = BitmapFactory.decodeResource(getResources(), 
				R.drawable.park_location2).copy(Bitmap.Config.ARGB_8888, true);
		System.out.println("===断点03====");
		//解析地图JSON数据
		jsonClicked();
		//得到线路的集合
		routeClicked();
		// 路线
		clicked();
		
	}
	public void clicked(){
		
		// This must run after routeClicked, because setBitmap reads routeArray and the imgView
		// created here.
		mainLayout = (RelativeLayout) findViewById(R.id.start_foundCar_view);
		imgView = new ZoomImageView(StartFoundCarActivity.this);
		imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(screenWidth,screenHeight);
		// The top margin of 88 px leaves room above the map.
		lp1.setMargins(0, 88, 0, 0);
		// This resource is shown only until setBitmap replaces it with the drawn-on bimap00.
		imgView.setImageResource(R.drawable.louceng);
		mainLayout.addView(imgView,lp1);
		
		setBitmap(bimap00,bimap01,bimap02);
		
	}
	// 画线
	public void setBitmap(Bitmap b, Bitmap start, Bitmap end){
		
		// The canvas writes into b itself, so the path and markers become part of the floor
		// bitmap.
		canvasSelf = new Canvas(b);
		// 画线
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(30f);// 设置线的宽度
		paint.setAntiAlias(true);
		
		
		Path path1 = new Path();// 区域图变成路线
		// The path runs start, then each routeArray waypoint in order, then the end. With an empty
		// routeArray it becomes a single start-to-end segment.
		path1.moveTo(startWidth, startHeight);
		System.out.println("点"+routeArray.size());
		for(int i=0;i<routeArray.size();i++){
			path1.lineTo(routeArray.get(i).getWidth(), routeArray.get(i).getHeight());
		}
		path1.lineTo(endWidth, endHeight);
		// The dash pattern is 80 px drawn and 40 px skipped, repeated, with a phase of 1.
		PathEffect effects = new DashPathEffect(new float[]{80,40,80,40},1); 
		paint.setPathEffect(effects);
		canvasSelf.drawPath(path1, paint);
		// Each marker's top-left corner sits 50 px left of and 50 px above its point.
		canvasSelf.drawBitmap(start, startWidth-50, startHeight-50, paint); //起点
		canvasSelf.drawBitmap(end, endWidth-50, endHeight-50, paint); // 终点
		imgView.setImageBitmap(b);
	}
	// 获取屏幕的宽度
	public int getScreenWidth(Context context) {
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics dm = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(dm);
	    int screenWidth = dm.widthPixels;
	    return screenWidth;
	}
	//获取屏幕高度
	public int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;// 获取高度
	     
		return screenHeight;
	}
	
	// 解析json好烦啊。。。。
		public void jsonClicked(){
			// The asset is loaded through the class loader from "assets/<floor>.json". If no such
			// entry exists, is is null and the reader construction fails.
			InputStream is = getClass().getClassLoader().getResourceAsStream( "assets/"+nameStr+".json" ); 
			InputStreamReader streamReader = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(streamReader);
			StringBuilder stringBuilder = new StringBuilder();
			String line;
			try {
				// readLine drops line breaks, which JSON parsing does not need.
				while ((line = reader.readLine()) != null) {// 读取数据不能为空
					stringBuilder.append(line);
				}
				reader.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				JSONObject person = new JSONObject(stringBuilder.toString());
				// All four arrays must be present; getJSONArray throws otherwise, and the catch
				// below leaves the remaining lists unfilled. The mapping is test1 to parking
				// points, test2 to cross points, test3 to center points and test4 to
				// elevator/stair points.
				JSONArray test1 = person.getJSONArray("test1");
				JSONArray test2 = person.getJSONArray("test2");
				JSONArray test3 = person.getJSONArray("test3");
				JSONArray test4 = person.getJSONArray("test4");
				 // 车位点
					locationPointArray = new ArrayList<ListArray>();
					// 中间点
					centerPointArray = new ArrayList<ListArray>();
					// 十字点
					crossPointArray = new ArrayList<ListArray>();
					// 电梯楼梯点
					elevatorPointArray = new ArrayList<ListArray>();
				for( int a=0; a<test1.length(); a++ ){
					JSONObject Inf_Array = test1.getJSONObject(a);
					// Width and height must be integer strings. Integer.valueOf throws
					// NumberFormatException for anything else, and the JSONException handler does
					// not catch it.
					float width = Integer.valueOf(Inf_Array.optString("width")).floatValue();// 宽
					float height = Integer.valueOf(Inf_Array.optString("height")).floatValue(); // 高
					
					float w = dip2px(this, width);
					float h = dip2px(this, height);
					ListArray listArray1 = new ListArray();
					listArray1.setWidth(w);
					listArray1.setHeight(h); 
					locationPointArray.add(listArray1);
				}
				for( int a=0; a<test2.length(); a++ ){
					JSONObject Inf_Array = test2.getJSONObject(a);
					float width = Integer.valueOf(Inf_Array.optString("width")).floatValue();// 宽
					float height = Integer.valueOf(Inf_Array.optString("height")).floatValue(); // 高
					float w = dip2px(this, width);
					float h = dip2px(this, height);
					ListArray listArray1 = new ListArray();
					listArray1.setWidth(w);
					listArray1.setHeight(h); 
					crossPointArray.add(listArray1);
				}
				for( int a=0; a<test3.length(); a++ ){
					JSONObject Inf_Array = test3.getJSONObject(a);
					float width = Integer.valueOf(Inf_Array.optString("width")).floatValue();// 宽
					float height = Integer.valueOf(Inf_Array.optString("height")).floatValue(); // 高
					float w = dip2px(this, width);
					float h = dip2px(this, height);
					ListArray listArray1 = new ListArray();
					listArray1.setWidth(w);
					listArray1.setHeight(h);
					centerPointArray.add(listArray1);
				}
				for( int a=0; a<test4.length(); a++ ){
					JSONObject Inf_Array = test4.getJSONObject(a);
					float width = Integer.valueOf(Inf_Array.optString("width")).floatValue();// 宽
					float height = Integer.valueOf(Inf_Array.optString("height")).floatValue(); // 高
					float w = dip2px(this, width);
					float h = dip2px(this, height);
					ListArray listArray1 = new ListArray();
					listArray1.setWidth(w);
					listArray1.setHeight(h);
					elevatorPointArray.add(listArray1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		/**
		 * Chooses waypoints. The nearest center point on the start's row and the nearest on the
		 * end's row are picked first. If both lie in the same column, they alone form the route.
		 * Otherwise the cheapest pair of cross points, one in each of those columns and at a
		 * shared height, links them. Example: start (100,200) with centers (150,200) and (300,200)
		 * gives t1=0 at distance 50. End (420,500) with center (400,500) gives distance 20. Cross
		 * points (150,350) and (400,350) share a height. The route becomes (150,200), (150,350),
		 * (400,350), (400,500).
		 */
		public void routeClicked(){
				routeArray = new ArrayList<ListArray>();
				startArray1 = new ArrayList<ListArray>();
				endArray1 = new ArrayList<ListArray>();
				// 起点与停车点相对应的中间点的集合
					for(int a=0; a<centerPointArray.size(); a++){
						// Exact float equality works here because both sides are rounded to whole
						// numbers by dip2px. A center point must share the start or end height
						// exactly to be considered.
						if( ( startHeight) == centerPointArray.get(a).getHeight() ){
							ListArray listArray = new ListArray();
							listArray.setWidth(centerPointArray.get(a).getWidth());
							listArray.setHeight(centerPointArray.get(a).getHeight());
							startArray1.add(listArray);
						}
						if( ( endHeight) == centerPointArray.get(a).getHeight() ){
							ListArray listArray = new ListArray();
							listArray.setWidth(centerPointArray.get(a).getWidth());
							listArray.setHeight(centerPointArray.get(a).getHeight());
							endArray1.add(listArray);
						}
					}
				// Both lists must be non-empty. The minimum scans start from element 0 and throw
				// on an empty array.
				float startDiatance[] = new float[startArray1.size()];// 存放起点到中间交点的距离
				float endDistance[] = new float[endArray1.size()];// 存放终点到中间交点的距离
					for(int a=0; a<startDiatance.length; a++){
						float l = (float)getDistance(startWidth, startHeight, startArray1.get(a).getWidth(), startArray1.get(a).getHeight());
						startDiatance[a] = l;
					}
					for(int a=0; a<endDistance.length; a++){
						float l = (float)getDistance(endWidth, endHeight, endArray1.get(a).getWidth(), endArray1.get(a).getHeight());
						endDistance[a] = l;
					}
					
				// 找出起点到起点中间点的最短距离坐标点
					float min = startDiatance[0];
					// Because ties also update, the last of several equal minima wins.
					for(int a=0; a<startDiatance.length; a++){
						if(startDiatance[a]<min || startDiatance[a]==min){
							min = startDiatance[a];
							t1 = a;
						}
					}
				// 找出终点到中间点终点的坐标点
					min = endDistance[0];
					for(int a=0; a<endDistance.length; a++){
						if(endDistance[a]<min || endDistance[a]==min){
							min = endDistance[a];
							t2 = a;
						}
					}
			// Columns match, so no cross point is needed. If the rows match too, start and end
			// share one center point.
			if(startArray1.get(t1).getWidth() == endArray1.get(t2).getWidth()){
					// 高也相等，说明起点到终点估计是最直接的路线
				if(startArray1.get(t1).getHeight() == endArray1.get(t2).getHeight()){
						ListArray listArray = new ListArray();
						listArray.setWidth(startArray1.get(t1).getWidth());
						listArray.setHeight(startArray1.get(t1).getHeight());
						routeArray.add(listArray);
				}else{
					// 宽相等、高不等，经过起点和终点各自的中间点
					ListArray listArray = new ListArray();
					listArray.setWidth(startArray1.get(t1).getWidth());
					listArray.setHeight(startArray1.get(t1).getHeight());
					routeArray.add(listArray);
					
					ListArray listArray1 = new ListArray();
					listArray1.setWidth(endArray1.get(t2).getWidth());
					listArray1.setHeight(endArray1.get(t2).getHeight());
					routeArray.add(listArray1);
				}
			}else{
					// 宽不相等，那么起点到终点之间肯定有障碍点，
				
				// 对障碍点做一个过滤 ，按照起点和停车点的条件过滤，
					startArray2 = new ArrayList<ListArray>();// 起点
					endArray2 = new ArrayList<ListArray>();// 停车点
						// Cross points are kept if they lie in the same column as the chosen start
						// center point or the chosen end center point. A single point can land in
						// both lists.
						for(int a=0; a<crossPointArray.size(); a++){
							if(crossPointArray.get(a).getWidth() == startArray1.get(t1).getWidth()){
								ListArray listArray = new ListArray();
								listArray.setWidth(crossPointArray.get(a).getWidth());
								listArray.setHeight(crossPointArray.get(a).getHeight());
								startArray2.add(listArray);
							}
							if(crossPointArray.get(a).getWidth() == endArray1.get(t2).getWidth()){
								ListArray listArray = new ListArray();
								listArray.setWidth(crossPointArray.get(a).getWidth());
								listArray.setHeight(crossPointArray.get(a).getHeight());
								endArray2.add(listArray);
							}
						}
						// 算出起点与起点障碍点间的距离；停车点与终点障碍点间的距离
					float startDiatance2[] = new float[startArray2.size()];// 存放起点到第一个障碍点的距离
					float endDistance2[] = new float[endArray2.size()];// 存放终点到第一个障碍点的距离
					for(int a=0; a<startArray2.size(); a++){
						float l = (float)this.getDistance(startArray1.get(t1).getWidth(), startArray1.get(t1).getHeight(), 
								startArray2.get(a).getWidth(),startArray2.get(a).getHeight());
						startDiatance2[a] = l;
					}
					for(int a=0; a<endArray2.size(); a++){
						float l = (float)this.getDistance(endArray1.get(t2).getWidth(), endArray1.get(t2).getHeight(), 
								endArray2.get(a).getWidth(),endArray2.get(a).getHeight());
						endDistance2[a] = l;
					}
				
				pointArray = new ArrayList<ListArray>();
				lenthArray = new ArrayList<ListArray>();
				for(int a=0; a<startArray2.size(); a++){
					for(int i=0; i<endArray2.size(); i++){
						
						// 比较两个障碍点的高
						if( startArray2.get(a).getHeight() == endArray2.get(i).getHeight() ){
							ListArray listArray1 = new ListArray();
							// Indices a and i are stored in the width and height fields so that
							// the winning pair can be looked up after the minimum scan.
							listArray1.setWidth(a);
							listArray1.setHeight(i);
							pointArray.add(listArray1);
							
							l1 = (float)this.getDistance(startArray2.get(a).getWidth(), startArray2.get(a).getHeight(), endArray2.get(i).getWidth(), endArray2.get(i).getHeight());
							// The total length is the crossing plus both approach legs to the
							// center points plus both center-to-cross legs. For the example above:
							// 250 + 50 + 150 + 20 + 150 = 620.
							l1 = l1 + startDiatance[t1] + startDiatance2[a] + endDistance[t2] +endDistance2[i];
							ListArray listArray = new ListArray();
							listArray.setWidth(l1);
							lenthArray.add(listArray);
							
						}
					}
				}
				// At least one same-height pair must exist; otherwise lenthArray.get(0) throws.
				min = lenthArray.get(0).getWidth();
				for(int t=0; t<lenthArray.size(); t++){
					if(lenthArray.get(t).getWidth()<min || lenthArray.get(t).getWidth()==min){
						min = lenthArray.get(t).getWidth();
						t01 = t;
					}
				}
				// The float indices were whole numbers when stored, so the int cast recovers them
				// exactly.
				int a = (int) pointArray.get(t01).getWidth();
				int b = (int) pointArray.get(t01).getHeight();
		// 1. 直接到障碍点
					ListArray listArray1 = new ListArray();
					// The order of the four adds is the order in which setBitmap joins them: start
					// center, start cross, end cross, end center.
					listArray1.setWidth(startArray1.get(t1).getWidth());
					listArray1.setHeight(startArray1.get(t1).getHeight());
					routeArray.add(listArray1);
		// 2、障碍点到障碍点
					ListArray listArray2 = new ListArray();
					listArray2.setWidth(startArray2.get(a).getWidth());
					listArray2.setHeight(startArray2.get(a).getHeight());
					routeArray.add(listArray2);
					
					ListArray listArray3 = new ListArray();
					listArray3.setWidth(endArray2.get(b).getWidth());
					listArray3.setHeight(endArray2.get(b).getHeight());
					routeArray.add(listArray3);					
				
		// 3、直接到终点
					ListArray listArray4 = new ListArray();
					listArray4.setWidth(endArray1.get(t2).getWidth());
					listArray4.setHeight(endArray1.get(t2).getHeight());
					routeArray.add(listArray4);
			}
			
			
			
		}
		// 点击事件
		public void startFoundCaronClick(View v){
			switch(v.getId()){
			case R.id.start_found_car_backbtn: //返回
				Intent intent = new Intent(this,HomePageActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP pops any activities above an existing HomePageActivity
				// instance instead of stacking another copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
		}
	
	// 按屏幕密度换算尺寸（数值乘以density）
				public static int dip2px(Context context, float dpValue) {
					// Adding 0.5 and then truncating rounds non-negative values to the nearest
					// pixel. For example, at density 2.0, 100.3 gives 200.6 + 0.5 = 201.1, which
					// becomes 201.
					final float scale = context.getResources().getDisplayMetrics().density;
					return (int) (dpValue * scale + 0.5f);
				}
				// 求两个点之间的距离
				public static double getDistance(float x1, float y1, float x2, float y2){
					double distance;
					// This holds the squared distance. sqrt(d*d) gives back d, and the outer sqrt
					// gives the Euclidean length. For example, (0,0) to (3,4) gives 25, then 625,
					// then 25, then 5.
					distance = (((x2-x1)*(x2-x1))+((y2-y1)*(y2-y1)));
					return Math.sqrt(Math.sqrt(distance*distance));
				}
				 /**
				  * This holds a point as width = x and height = y. Within routeClicked it is also
				  * reused for index pairs and for lengths.
				  */
				 class ListArray{
					private float width,height;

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
}
