/*
 * Checks that the app's properties give the expected www_directory, and that once ResourcesUtil
 * has the application context, a string resource name resolves to a non-zero id and an unknown
 * name gives 0.
 */
package com.dalretra.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.robolectric.RuntimeEnvironment;

import com.dalretra.mdm.util.PropertiesUtil;
import com.dalretra.mdm.util.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void readsConfigAndResolvesResourcesByName() {
		assertEquals("/android_asset/", PropertiesUtil.readValue("www_directory"));
		// Given before the two lookups that follow.
		ResourcesUtil.initMContext(RuntimeEnvironment.getApplication());
		assertNotEquals(0, ResourcesUtil.getStringResIndentifier("app_name"));
		assertEquals(0, ResourcesUtil.getStringResIndentifier("no_such_string"));
	}
}
