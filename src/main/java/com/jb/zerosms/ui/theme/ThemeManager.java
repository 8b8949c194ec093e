/*
 * Loads UI resources from the selected theme and falls back to the app's own resources when the
 * theme lacks an entry or cannot be loaded. A lazily created singleton caches the theme's
 * Resources. They come from a .zerosmstheme plugin file in the theme directory if one exists, and
 * otherwise from an installed package of that name. The drawable, bitmap and colour getters call
 * ensureResources first and then look up the app resource's entry name inside the theme.
 * applyTheme saves the new name, drops the cached Resources, raises the version, clears avatars
 * and notifies listeners.
 */
package com.jb.zerosms.ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.data.AvatarCache;
import com.jb.zerosms.modules.plugin.PluginLoader;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.util.ActionUtils;
import com.jb.zerosms.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {

	private static ThemeManager instance;

	/**
	 * Starts at 1 and rises by one on each accepted applyTheme, so a change in it marks that
	 * themed resources may differ.
	 */
	private int version = 1;

	private boolean builtIn = false;

	private String themePackage;
	private Context context;

	/**
	 * Cached theme Resources. It is null before loading and right after applyTheme clears it, and
	 * it stays null if loading threw.
	 */
	private Resources resources;

	private String themeDir;

	private ThemeManager() {
		context = MmsApp.getApplication();
		themeDir = FileUtil.getZeroSmsDir(".theme");
		ensureResources();
	}

	/**
	 * Synchronized, so concurrent first calls build only one instance.
	 */
	public synchronized static ThemeManager getInstance() {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	/**
	 * Loads only while resources is null. The default theme maps to the app's own resources.
	 * Otherwise a plugin file wins over an installed package: theme "x" is tried first as
	 * themeDir/x.zerosmstheme. Any failure leaves resources null, which the getters treat as a
	 * fall back to the app.
	 */
	private void ensureResources() {
		if (resources == null) {
			if (isBuiltIn()) {
				resources = context.getResources();
			} else {
				try {
					String plugin = themeDir + "/" + currentThemeName() + ".zerosmstheme";
					if (FileUtil.exists(plugin)) {
						resources = PluginLoader.loadResources(context, plugin);
					} else {
						resources = context
								.createPackageContext(currentThemeName(), Context.CONTEXT_IGNORE_SECURITY)
								.getResources();
					}
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Unless builtIn is set, reads the selected name from the zerotheme preferences and defaults
	 * to the built-in theme name when none is saved.
	 */
	private String currentThemeName() {
		if (builtIn) {
			return themePackage;
		}

		return Prefs.getPreferences(context, "zerotheme").getString("key_cur_theme",
				"com.jb.zerodialer");
	}

	public Drawable getDrawable(int id) {
		Drawable ret = null;

		ensureResources();

		try {
			if (resources == null) {
				ret = context.getResources().getDrawable(id);
			} else if (isBuiltIn()) {
				ret = resources.getDrawable(id);
			} else {
				// Check if there is the same drawable in theme
				String entryName = context.getResources().getResourceEntryName(id);
				// Matching is by entry name, not by id, because ids differ between packages. For
				// example, R.drawable.bg becomes entry "bg", which is looked up as a drawable in
				// the theme package; a result of 0 means the theme has no such entry.
				int innerResId = resources
						.getIdentifier(entryName, "drawable", currentThemeName());
				if (innerResId != 0) {
					ret = resources.getDrawable(innerResId);
				} else {
					ret = context.getResources().getDrawable(id);
				}
			}
		} catch (Throwable e) {
		}

		// Null only when a lookup threw.
		return ret;
	}

	public Bitmap getBitmap(int id) {
		Bitmap ret = null;

		ensureResources();

		try {
			// decodeResource returns null when a resource cannot be decoded as a bitmap, such as
			// an XML drawable.
			if (resources == null) {
				ret = BitmapFactory.decodeResource(context.getResources(), id);
			} else if (isBuiltIn()) {
				ret = BitmapFactory.decodeResource(resources, id);
			} else {
				// Check if there is the same drawable in theme
				String entryName = context.getResources().getResourceEntryName(id);
				int innerResId = resources
						.getIdentifier(entryName, "drawable", currentThemeName());
				if (innerResId != 0) {
					ret = BitmapFactory.decodeResource(resources, innerResId);
				} else {
					ret = BitmapFactory.decodeResource(context.getResources(), id);
				}
			}
		} catch (Throwable e) {
		}

		return ret;
	}

	public ColorStateList getColorStateList(int id) {
		ColorStateList ret;

		ensureResources();

		try {
			if (resources == null) {
				ret = context.getResources().getColorStateList(id);
			} else if (isBuiltIn()) {
				ret = resources.getColorStateList(id);
			} else {
				// Check if there is the same color in theme
				String entryName = context.getResources().getResourceEntryName(id);
				int innerResId = resources
						.getIdentifier(entryName, "color", currentThemeName());
				if (innerResId != 0) {
					ret = resources.getColorStateList(innerResId);
				} else {
					ret = context.getResources().getColorStateList(id);
				}
			}
		} catch (Throwable e) {
			// Any failure yields a single-entry black list instead of null.
			int[][] states = new int[][] {
					new int[] { 0 },
			};

			// This list contains the color for each respective state in
			// states
			int[] colors = new int[] {
					Color.BLACK,
			};

			ret = new ColorStateList(states, colors);
		}

		return ret;
	}

	public int getVersion() {
		return version;
	}

	public void incrementVersion() {
		++version;
	}

	public void applyTheme(String pageName) {
		// Empty names are ignored. Apart from the built-in name, a theme is accepted only if its
		// plugin file exists or its package is installed. Otherwise, or if that check throws,
		// nothing changes.
		if (!TextUtils.isEmpty(pageName)) {
			if (!pageName.equals("com.jb.zerodialer")) {
				try {
					String plugin = themeDir + "/" + pageName + ".zerosmstheme";
					if (!FileUtil.exists(plugin) && !ActionUtils.isPackageInstalled(context, pageName)) {
						return;
					}
				} catch (Exception e) {
					return;
				}
			}
			// The name is saved before resources is cleared because ensureResources finds the
			// theme through currentThemeName, which reads this preference.
			Prefs.getPreferences(context, "zerotheme").edit()
					.putString("key_cur_theme", pageName).commit();
			resources = null;
			ensureResources();
			incrementVersion();
			AvatarCache.clearAvatars();
			// Listeners receive the name as read back from preferences, on the calling thread and
			// in the order they were added.
			if (listeners != null) {
				for (ThemeListener listener : (List<ThemeListener>) listeners) {
					listener.onThemeChanged(currentThemeName());
				}
			}
		}
	}

	private boolean isBuiltIn() {
		return this.builtIn ? false : currentThemeName().equals("com.jb.zerodialer");
	}

	/**
	 * Queries a preferences content provider for the zerotheme key_cur_theme value, passing
	 * "string" and this package as the projection. It returns the first column of the first row,
	 * or null when there is no row or the query throws. The cursor is closed in every case, and
	 * the result is not applied.
	 */
	public String loadSavedTheme() {
		Cursor cusor = null;
		String ret = null;
		Uri uri = Uri.parse("content://zeropreferences/shared").buildUpon()
				.appendEncodedPath("zerotheme").appendEncodedPath("key_cur_theme")
				.build();
		String[] copyPrefString = new String[] {
				"string",
				"com.jb.zerosms"
		};
		try {
			cusor = context.getContentResolver().query(uri, copyPrefString, null, null, null);
			if (cusor != null && cusor.moveToFirst()) {
				ret = cusor.getString(0);
			}
			return ret;
		} catch (Exception e) {
			return null;
		} finally {
			if (cusor != null) {
				cusor.close();
			}
		}
	}

	////////////////////////////////////////////////////////////
	//									Theme Attribute Listener									//
	////////////////////////////////////////////////////////////

	public List listeners = new ArrayList();

	/**
	 * Duplicates are not filtered, so a listener added twice is notified twice; each
	 * removeListener call drops one occurrence.
	 */
	public void addListener(ThemeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ThemeListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

}
