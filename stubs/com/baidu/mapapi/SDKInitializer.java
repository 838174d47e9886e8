/*
 * Stand-in for the Baidu map SDK's initializer (com.baidu.mapapi), an Android-native SDK that can't
 * run here. The app shows no map view, so initializing has nothing to do.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
