/*
 * Checks a settings tree built from SbConfig subclasses. initialize reads each UserConfigurable
 * field from shared preferences under a key made of the root name and the field path. Nested
 * configs held in plain fields, arrays and lists are filled the same way, and companion fields
 * ending in _ORDER and _ICON steer field order and icons. The test then writes settings back,
 * rereads them into a fresh tree, walks the tree and tears it down.
 */
package com.solvelin.wallpaper.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	public static class Leaf extends SbConfig {
		@UserConfigurable public int size = 1;
		public Leaf(Params p) { super(p); }
	}

	public static class Root extends SbConfig {
		@UserConfigurable public boolean on = false;
		@UserConfigurable public String name = "a";
		/**
		 * Not marked UserConfigurable, so the saved root_plain of 9 is ignored and it stays 5.
		 */
		public int plain = 5;
		/**
		 * The test expects this to put name first in getOrderedFields.
		 */
		public int name_ORDER = -1;
		public int on_ICON = 42;
		/**
		 * spare stays null: runForEachField skips it, yet getFieldIcon still gives it the fallback
		 * icon 7.
		 */
		public Leaf leaf, spare;
		public Leaf[] arr;
		public List<Leaf> list;

		public Root(Params p) {
			super(p);
			leaf = new Leaf(p);
			// The null slot is skipped: the walk visits leaf, arr[0], arr[1] and both list items,
			// five in all.
			arr = new Leaf[] {new Leaf(p), new Leaf(p), null};
			list = new ArrayList<>(Arrays.asList(new Leaf(p), new Leaf(p)));
		}
	}

	@Test
	public void treeLoadsSavedValuesUnderDerivedKeysAndPersistsSettings() {
		Context context = RuntimeEnvironment.getApplication();
		Params params = new Params(context);
		// Array and list indices become key segments, so arr[1] reads root_arr_1_size, while
		// arr[0], with no key of its own, keeps its default 1.
		params.sharedPreferences.edit().putBoolean("root_on", true).putString("root_name", "b").putInt("root_plain", 9)
				.putInt("root_leaf_size", 7).putInt("root_arr_1_size", 3).putInt("root_list_0_size", 4).commit();

		Root root = new Root(params);
		root.initialize("root");
		assertEquals(true, root.on);
		assertEquals("b", root.name);
		assertEquals(5, root.plain);
		assertEquals(7, root.leaf.size);
		assertEquals(1, root.arr[0].size);
		assertEquals(3, root.arr[1].size);
		assertEquals(4, root.list.get(0).size);
		assertEquals(1, root.list.get(1).size);

		assertEquals("name", ((Config.FieldInfo) root.getOrderedFields().get(0)).name);
		assertEquals(42, root.getFieldIcon((Config.FieldInfo) root.getFields().get("on"), 7));
		assertEquals(7, root.getFieldIcon((Config.FieldInfo) root.getFields().get("leaf"), 7));
		assertEquals(7, root.getFieldIcon((Config.FieldInfo) root.getFields().get("spare"), 7));

		root.setSetting(context, "name", "c");
		root.arr[0].setSetting(context, "size", 11);
		assertEquals("c", root.name);
		// A fresh tree on new Params sees both changes, so setSetting writes through to the
		// preferences as well as to the field.
		Root reread = new Root(new Params(context));
		reread.initialize("root");
		assertEquals("c", reread.name);
		assertEquals(11, reread.arr[0].size);

		final List<Leaf> visited = new ArrayList<>();
		root.runForEachField(Leaf.class, new Config.FieldInstanceRunnable<Leaf>() {
			public void run(Leaf instance) { visited.add(instance); }
		});
		assertEquals(5, visited.size());

		// destroy clears params through nested fields and leaves list children uninitialised.
		root.destroy();
		assertNull(root.params);
		assertNull(root.leaf.params);
		assertFalse(root.list.get(1).isInitialised());
	}

	@Test(expected = Error.class)
	public void missingStringSettingOfUnsupportedTypeThrows() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("x", 0);
		Config.getSetting(sp, "absent", String.class);
	}
}
