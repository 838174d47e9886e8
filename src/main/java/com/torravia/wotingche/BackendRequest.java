package com.torravia.wotingche;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * One form post to the backend for the screens that load or save a single thing. The action and
 * the current user's openid are always sent; extra fields come in pairs of name and value.
 */
public class BackendRequest {

	private static RequestQueue queue;

	/** The app's one request queue, so that every screen's posts share its dispatcher threads. */
	public static synchronized RequestQueue queue(Context context) {
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return queue;
	}

	public static void post(final Activity activity, final String action, Response.Listener<String> listener,
			final String... fields) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, PersonalCenterActivity.httpurl, listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						tishimethod(activity, "网络连接失败！");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", action);
				map.put("openid", activity.getSharedPreferences("userDataPref", Context.MODE_PRIVATE).getString("userID", ""));
				for (int i = 0; i + 1 < fields.length; i += 2) {
					map.put(fields[i], fields[i + 1]);
				}
				return map;
			}
		};
		queue(activity).add(stringRequest);
	}

	public static void tishimethod(Activity activity, String msg) {
		Toast toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
