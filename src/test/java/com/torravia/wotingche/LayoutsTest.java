/*
 * Inflates every layout listed in the generated R.layout class and fails on a null or a throw,
 * reporting that layout's field name; reflection picks up any added layout automatically.
 */
package com.torravia.wotingche;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		for (Field layout : R.layout.class.getFields()) {
			assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), null));
		}
	}
}
