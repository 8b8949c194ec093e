/*
 * Singleton wrapper around a native character lookup library. The constructor first loads the
 * native library, then passes the file descriptor, start offset and length of a raw resource to
 * native code; enabled turns true only if both steps succeed, with InitLib returning 0. Because
 * enabled is static and the instance stays cached, ReleaseLib leaves lookups disabled for the rest
 * of the process.
 */
package com.soltavan.contact.util.pinyinlib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.jb.zerosms.R;
import com.jb.zerosms.util.Loger;

import java.io.FileDescriptor;

public class Hanzi2Pinyin {

	private static Hanzi2Pinyin instance = null;

	private static boolean enabled = false;

	protected Hanzi2Pinyin(Context context) {
		if (loadNativeLibrary(context)) {
			if (initPinyinLib(context)) {
				enabled = true;
			}
		}
	}

	public synchronized static Hanzi2Pinyin getInstance(Context context) {
		if (instance == null) {
			instance = new Hanzi2Pinyin(context);
		}
		return instance;
	}

	private boolean initPinyinLib(Context context) {
		try {
			final AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.hanzi2pinyin);
			// The offset and length locate the resource inside the package file, because the
			// descriptor is shared with the rest of that file.
			if (0 == InitLib(afd.getFileDescriptor(), (int) afd.getStartOffset(), (int) afd.getLength())) {
				if(Loger.isD()) Loger.d("Hanzi2Pinyin", "init success");
				return true;
			}
		} catch (Throwable ex) {
			Loger.d("Hanzi2Pinyin", "", ex);
		}
		return false;
	}

	public String[] GetPinyin(int c) {
		return GetPinyinStr(c);
	}

	public void ReleaseLib() {
		enabled = false;
		Release();
	}

	public boolean isEnabled() {
		return enabled;
	}

	private boolean loadNativeLibrary(Context context) {
		try {
			System.loadLibrary("GOSmsHanzi2Pinyin");
			return true;
		} catch (Throwable e) {
			Loger.d("Hanzi2Pinyin", "", e);
		}
		return false;
	}

	public native int GetHanyul(int c);

	private native String[] GetPinyinStr(int c);

	private native int InitLib(FileDescriptor fd, int offset, int length);

	private native void Release();
}
