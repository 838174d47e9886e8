/*
 * A Handler subclass that only stores a Context and adds no message handling.
 */
package com.torravia.wotingche;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	
	Context context;

	public CycleViewPagerHandler(Context context) {
		super();
		this.context = context;
	}
}
