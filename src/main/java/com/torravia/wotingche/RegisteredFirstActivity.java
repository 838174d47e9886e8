/*
 * Runs phone-number registration as up to three POST requests to one endpoint, each picked by an
 * "action" parameter: request an SMS code, register, then optionally log in. The code the server
 * returns is kept in verificationCode, and the typed code is compared to it on the device before
 * the register request is sent. A successful code request starts two clocks: a Handler countdown
 * that locks the request button for about a minute, and a Timer that after 180 seconds swaps the
 * stored code for an expiry marker. The parity of readTaps records whether the agreement counts as
 * read. A successful login stores the user id and opens the home page.
 */
package com.torravia.wotingche;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredFirstActivity extends Activity{
	
	private static final String TAG = "Test";
	/**
	 * Set true on a successful code request and never reset in this class; while true the
	 * countdown task reposts itself every second.
	 */
	private boolean run =false;
	private Button readButton = null;
	private Button obtain_Btn = null;
	private EditText telEditText = null;
	EditText verificationEditText = null;
	
	SharedPreferences pref;
	ProgressDialog progressDialog;
	ProgressDialog progressDialog1;
	private String httpurl;
	/**
	 * Phone number taken from the field when the code button is pressed; the register and login
	 * requests send this value, not whatever the field holds later.
	 */
	private String Telstring;
	/**
	 * Code from the server's "data" field, matched against the typed code; the timer replaces it
	 * with the marker "验证码已过期", which registeredClick checks for.
	 */
	private String verificationCode;
	private String yanzhengStr;
	/**
	 * count is the seconds left on the request-button countdown; count1 is the seconds elapsed
	 * since the code arrived, advanced by timer1.
	 */
	private long count,count1;
    private Timer timer1;
    
	/**
	 * Odd means the agreement counts as read and registration may go ahead; even means it does
	 * not.
	 */
	private int readTaps ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registered_first);

		httpurl="https://www.parking-app.example/ajax/bs_app.ashx";
		
		readTaps = 0; 
		
		// Tapping anywhere on the root view hides the soft keyboard.
		findViewById(R.id.registered_rootview).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
				  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
			}
		});
		
		readButton = (Button)findViewById(R.id.read_Btn);
		obtain_Btn = (Button)findViewById(R.id.verification_code_btn);
		telEditText = (EditText)findViewById(R.id.registered_telEditText);
		telEditText.addTextChangedListener(textWatcher);
		
		verificationEditText = (EditText)findViewById(R.id.registered_Verification_EditText);

		
	}
	
	/**
	 * Dispatches on the clicked view's id to toggle the agreement mark, request a code, register,
	 * open the agreement or close the screen.
	 */
	public void registeredBtnClick(View v)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		switch(v.getId())
		{			
		case R.id.read_Btn:
			
			// Parity toggle: from 0 a tap gives 1, which is odd, so the read image shows; a second
			// tap gives 2 and the unread image shows again.
			readTaps ++ ;
			if( readTaps % 2 == 1){
				readButton.setBackgroundResource(R.drawable.already_read);
			}else{
				readButton.setBackgroundResource(R.drawable.no_read);
			}
			break;
		case R.id.verification_code_btn:
			
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);   //强制隐藏键盘
			
			Telstring = telEditText.getText().toString();
			
			// The watcher only checks length; this check also requires the 1[3-9] prefix and all
			// digits before a request is sent.
			if(isMobileNum(Telstring))
			{

					progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);//加载中提示框
					progressDialog.setMessage("获取中，请稍后...");
			        progressDialog.setCancelable(false);  
			        progressDialog.show();
			        RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());  
			        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Listener<String>() {   
			            @Override  
			            public void onResponse(String response) {  	            	  		            	
			            	// parseJson cancels progressDialog on every path, so the
			            	// non-cancelable dialog does not stay up.
			            	parseJson(response);  
			            }  
			        }, new ErrorListener() {  
			            @Override  
			            public void onErrorResponse(VolleyError error) {  
			            	progressDialog.cancel();
			            	String str = "验证码获取失败！";
			        		tishimethod(str);
			            }  
			        }) {  
			            //请求需要加参数的话就用下面的方法  
			            @Override  
			            protected Map<String, String> getParams() {  
			                // Volley calls getParams when it builds the body, so Telstring is read
			                // at that time.
			                Map<String, String> map = new HashMap<String, String>();  
			                map.put("action", "app_mob_yzm");
			                map.put("mob", Telstring);
			                map.put("min", "3");
			                return map;  
			        		
			            }  
			        };  
			        //把请求添加到队列里面  
			        requestQueue.add(stringRequest);  			        
			                	
			}			
			else
			{
				String str = "您输入的手机号码不合法！";
        		tishimethod(str);
			}
		
			break;
		case R.id.registered_Btn:
				       
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);   //强制隐藏键盘
			
			// An even count shows the agreement prompt, whose confirm button can make it odd; only
			// an odd count registers.
			if(readTaps % 2 ==0){						
				showToast();				
            }else{
            	registeredClick();
            }
			break;
		case R.id.registration_agreement_Btn:
			// Setting 1 rather than incrementing marks the agreement as read whatever the earlier
			// count was.
			readButton.setBackgroundResource(R.drawable.already_read);
			readTaps = 1;
			Intent intent = new Intent();        
		    intent.setClass(RegisteredFirstActivity.this, WebViewActivity.class);
		    Bundle bundle = new Bundle();
		    String urlString =   "file:///android_asset/register_protocol.html"; 
		    bundle.putString("key_html", urlString);
		    bundle.putString("key_title", "注册协议");
		    intent.putExtras(bundle);
		    startActivity(intent);	        
			break;
		case R.id.registerd_cancel:			
			finish();
			break;
		}		
	}
	
	/**
	 * Checks run in order: empty input, expired code, match with the stored code (which sends the
	 * register request), otherwise a wrong-code message. A typed code is never sent before a code
	 * request has succeeded, because until then verificationCode is null and equals fails.
	 */
	public void registeredClick()
	{
		String yanzhengmaStr = verificationEditText.getText().toString();					
		if(yanzhengmaStr.length() <1){
			String str = "请输入您获取到的手机短信验证码！";
   		    tishimethod(str);
   		    
		}else if("验证码已过期".equals(verificationCode)){
			String str = "验证码已失效，请重新获取！";
   		    tishimethod(str);
		}
		else if(yanzhengmaStr.equals(verificationCode)){
			
			progressDialog1 = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);//加载中提示框
			progressDialog1.setMessage("正在注册，请稍后...");
	        progressDialog1.setCancelable(false);  
	        progressDialog1.show();
	        RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());  
	        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Listener<String>() {   
	            @Override  
	            public void onResponse(String response) {  
	            	// registeredJson cancels progressDialog1 on every path.
	            	registeredJson(response);  
	            }  
	        }, new ErrorListener() {  
	            @Override  
	            public void onErrorResponse(VolleyError error) {  
	            	progressDialog1.cancel();
	            	tishimethod("注册失败");
	            }  
	        }) {  
	            //请求需要加参数的话就用下面的方法  
	            @Override  
	            protected Map<String, String> getParams() {  
	                Map<String, String> map = new HashMap<String, String>();  
	                map.put("action", "app_register");
	                map.put("mob", Telstring);
	                map.put("yzm", yanzhengmaStr);
	                return map;  
	        		
	            }  
	        };  
	        //把请求添加到队列里面  
	        requestQueue.add(stringRequest);  			        
	                	
   		   
		}
		else{
			String str = "您输入的验证码错误！";
   		    tishimethod(str);
		}
		
	}
	
	/**
	 * Handles the code-request reply: on success "true" it stores the code, shows the server's msg
	 * and starts both clocks; a failure flag or unparsable JSON shows a failure toast. Every path
	 * closes progressDialog.
	 */
	public void parseJson(String strResult) {
		
		try {
			JSONObject jsonObj = new JSONObject(strResult);
			String msg = jsonObj.optString("msg");
			String data = jsonObj.optString("data");

			if( (jsonObj.optString("success")).equals("true")){
				verificationCode = data;
				
				tishimethod(msg);
				yanzhengStr = "重新发送";
				// First tick after one second: count becomes 59 and the button reads "重新发送(59)";
				// the tick that takes it to -1 re-enables the button, about 61 seconds later.
				count = 60;
				run = true;
				handler.postDelayed(task, 1000);
				// Resetting count1 before timer() restarts the expiry window for a new code.
				count1 = 0;
				timer();//启动计时
				progressDialog.cancel();
				
			}else {
				String str = "短信验证码获取失败";
				tishimethod(str);
				progressDialog.cancel();
			}	       
		} catch (JSONException e) {
			String str = "短信验证码获取失败";
			tishimethod(str);
			progressDialog.cancel(); }
		}
		
/**
 * Handles the register reply; on success it replaces verificationCode with the reply's data and
 * offers to log in, otherwise it shows "注册失败". Every path closes progressDialog1.
 */
public void registeredJson(String strResult) {

			try {
				JSONObject jsonObj = new JSONObject(strResult);
				String msg = jsonObj.optString("msg");			

				if( (jsonObj.optString("success")).equals("true")){
					verificationCode = jsonObj.optString("data");
					String sFinalInfo = "手机号：" + Telstring + "注册成功";
					
					registeredShowToast(sFinalInfo);
					
					progressDialog1.cancel();
						
				}else {					
					String str = "注册失败";
					tishimethod(str);
					progressDialog1.cancel();
				}
			
		} catch (JSONException e) {
			String str = "注册失败";
			tishimethod(str);
			progressDialog1.cancel();
			} 
		}

    /**
     * Created during field setup, so it posts to the main thread's looper, where button updates
     * are allowed.
     */
    private final Handler handler = new Handler();  
    /**
     * Each tick reposts itself and decrements count while run is set, then shows the remaining
     * seconds on the disabled button; once count is below zero it restores the label, enables the
     * button and removes the repost just made.
     */
    private final Runnable task = new Runnable() {    
       public void run() {               
            if (run) {  
            handler.postDelayed(this, 1000);  
            count -= 1;
            }
            if( count >= 0){// 计时开始
            	obtain_Btn.setEnabled(false);	
            	String s1 =  String.valueOf(count);
            	String sFinalInfo = yanzhengStr + "(" + s1 + ")";
            	System.out.println(sFinalInfo);
            	obtain_Btn.setText(sFinalInfo);	
            	
            }else{
            	obtain_Btn.setText("重发验证码");	
            	handler.removeCallbacks(task);
            	obtain_Btn.setEnabled(true);
            }
              
        }  
    };
    
    /**
     * Enables the code button only when the field holds exactly 11 characters; content is checked
     * later by isMobileNum.
     */
    private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String string = telEditText.getText().toString();
			if (string.length()==11) {
				obtain_Btn.setEnabled(true);
				
			}else {
				obtain_Btn.setEnabled(false);
				
			}
		}
	};   
	      
	/**
	 * Cancels any earlier timer, so asking for a new code restarts expiry from zero instead of
	 * running two timers. The task runs on the Timer's own thread and touches only count1 and
	 * verificationCode.
	 */
	public void timer()
	{
		if (timer1 != null) {
			timer1.cancel();
		}
		timer1 = new Timer();  //计时                   
        timer1.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
				// count1 exceeds 180 on the 181st tick, about three minutes after the code
				// arrived.
				count1++;
				if(count1>180)
				{
					verificationCode = "验证码已过期";
					timer1.cancel();
				}
            }
            
        },1000,1000);
	}
            
	/**
	 * Agreement prompt shown when registering with an even readTaps. Confirm shows the read image
	 * and increments readTaps, making it odd; cancel does nothing; the read button opens the
	 * agreement page but leaves readTaps unchanged.
	 */
	private void showToast()
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);  
		builder.setTitle("系统提示");  
		builder.setMessage("注册时您必须阅读并遵守相关协议"); 
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {      
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                              	   
            	readButton.setBackgroundResource(R.drawable.already_read);
            	
            	readTaps++;
            }  
        });
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {      
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
 
		    }  
		});
		builder.setNeutralButton("阅读", new DialogInterface.OnClickListener() {      
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                Intent intent = new Intent();        
                intent.setClass(RegisteredFirstActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                String urlString =   "file:///android_asset/register_protocol.html"; 
                bundle.putString("key_html", urlString);
                bundle.putString("key_title", "注册协议");
                intent.putExtras(bundle);
                startActivity(intent);
            	
            }  
        });					
		builder.show();
	}
	
	/**
	 * Offers to log in after a successful registration; confirm posts an "app_login" request with
	 * the stored phone and the code still in the field.
	 */
	private void registeredShowToast(String telStr)
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_DARK);  
		builder.setTitle("立即登录吗");  
		builder.setMessage(telStr);   
		
		builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {      
            @Override  
            public void onClick(DialogInterface dialog, int which) {  

            	progressDialog1 = new ProgressDialog(RegisteredFirstActivity.this,ProgressDialog.THEME_HOLO_DARK);//加载中提示框
    			progressDialog1.setMessage("登录中，请稍后...");
    	        progressDialog1.setCancelable(false);  
    	        progressDialog1.show(); 
                // Read when the button is clicked; the request body uses this captured value.
                final String yzm = verificationEditText.getText().toString();
                RequestQueue requestQueue = BackendRequest.queue(getApplicationContext());  
                StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl, new Listener<String>() {  
                	             
                    @Override  
                    public void onResponse(String response) {  
                    	System.out.println("========response -> " + response);
                    	loginParseJson(response);  
                    }  
                }, new ErrorListener() {  
                    @Override  
                    public void onErrorResponse(VolleyError error) {  
                    	tishimethod("登录失败！");
                    	progressDialog1.cancel();
                    }  
                }) {  
                    //请求需要加参数的话就用下面的方法  
                    @Override  
                    protected Map<String, String> getParams() {  
                        Map<String, String> map = new HashMap<String, String>();  
                        map.put("action", "app_login"); 
                        map.put("mob", Telstring);
                        map.put("yzm", yzm);
                        
                        return map;  
                
                    }  
                };  
                //把请求添加到队列里面  
                requestQueue.add(stringRequest);  

            }  
        });

		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {      
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
	
		    }  

		});			
		builder.show();
	}
	
/**
 * Login success is judged by msg being exactly "登录成功", not by the success flag; any other msg or
 * unparsable JSON shows a failure toast.
 */
public void loginParseJson(String strResult) {
	try {
		JSONObject jsonObj = new JSONObject(strResult);
		String msg = jsonObj.optString("msg");
		System.out.println("=====登录提示=====" +msg);
				
		if(msg.equals("登录成功"))
		{   
			
			progressDialog1.cancel();
			
			// timer1 is set by now: login is offered only after registering, which needs a code
			// from parseJson, and parseJson starts the timer.
			timer1.cancel();						
			handler.removeCallbacks(task);
			
			String userID = jsonObj.optString("data");
			
			// Stores the user id from "data" and "first_login" = "1" in the private "userDataPref"
			// file.
			pref = getSharedPreferences("userDataPref", MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putString("userID", userID);
			editor.putString("first_login", "1"); //首次登录
			
			// commit writes synchronously, so the values are saved before the home page starts.
			editor.commit();
			
			Intent intent = new Intent();
			intent.setClass(this, HomePageActivity.class);
			startActivity(intent);
			
			// Finishing removes this screen, so Back from the home page does not return to
			// registration.
			finish();	 
			
		}else {
			String str = "登录失败！";
			tishimethod(str);
			progressDialog1.cancel();
		}
			
	} catch (JSONException e) {
		String str = "登录失败！";
		tishimethod(str);
		progressDialog1.cancel();
	}
}
	    
	/**
	 * Matches 11 digits where the first is 1 and the second is 3 to 9, e.g. "13912345678" passes
	 * and "12912345678" fails. The pattern is compiled again on each call.
	 */
	public static boolean isMobileNum(String mobiles){  
		Pattern p = Pattern.compile("^(1[3-9][0-9])\\d{8}$");
		Matcher m = p.matcher(mobiles);  
		return m.matches();  
	} 

	/**
	 * Stops the expiry timer and any pending countdown tick so neither runs after the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer1 != null) {
			timer1.cancel();
		}
		handler.removeCallbacks(task);
	}

	/**
	 * Long toast centred on screen, built from the application context.
	 */
	public void tishimethod(String msg)
	{
		Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
	}			
}
