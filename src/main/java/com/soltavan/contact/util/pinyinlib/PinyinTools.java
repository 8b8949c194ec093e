/*
 * Turns names into Latin-letter spellings for sorting and matching, using the native lookup in
 * Hanzi2Pinyin. Each variant walks the name one char at a time. A char in 0x4E00–0x9FA5 takes the
 * first reading the library returns, and a char in 0xAC00–0xD7A3 takes the single char the library
 * maps it to. Every other char, or one whose lookup fails or finds the library disabled, is kept
 * lowercased; the variants differ only in which strings they build and where they store them.
 */
package com.soltavan.contact.util.pinyinlib;

import android.content.Context;

import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.data.Contact;
import com.jb.zerosms.modules.lang.prefs.LanguageHelper;

import java.util.ArrayList;

public class PinyinTools {

	/**
	 * A null result means the library is disabled, and callers then keep the original char.
	 */
	private static String[] getPinyins(Context context, char c) {
		Hanzi2Pinyin instance = Hanzi2Pinyin.getInstance(context);
		if (!instance.isEnabled()) {
			return null;
		}
		return instance.GetPinyin(c);
	}
	
	/**
	 * Returns -1 when the library is disabled, which getHangulLetter treats as no letter.
	 */
	private static int getPinyinIndex(Context context, char c) {
		Hanzi2Pinyin instance = Hanzi2Pinyin.getInstance(context);
		if (!instance.isEnabled()) {
			return -1;
		}
		return instance.GetHanyul(c);
	}

	/**
	 * Builds the index-bar letters: the top and starred markers, the alphabet of the current
	 * language, then "#". Any language other than "ko" and "ru" gets A–Z, giving
	 * "↑☆ABCDEFGHIJKLMNOPQRSTUVWXYZ#".
	 */
	public static String getSupportFirstLetters(Context context) {
		String languageCode = LanguageHelper.getInstance(context).getCurrentLanguage();
		if (languageCode.equals("ko")) {
			return (new StringBuilder(TOP_LETTER)).append(STARTED_LETTER).append("ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ").append(SPECIAL_LETTER).toString();
		} else if (languageCode.equals("ru")) {
			return (new StringBuilder(TOP_LETTER)).append(STARTED_LETTER).append("АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ").append(SPECIAL_LETTER)
					.toString();
		} else {
			return (new StringBuilder(TOP_LETTER)).append(STARTED_LETTER).append("ABCDEFGHIJKLMNOPQRSTUVWXYZ").append(SPECIAL_LETTER)
					.toString();
		}
	}

	public static final String TOP_LETTER = "↑";

	public static final String STARTED_LETTER = "☆";

	public static final String SPECIAL_LETTER = "#";

	/**
	 * Fills three keys on the contact: sortKey with each reading followed by its original char,
	 * pinyin with the readings only, and firstLetters with the first letter of each reading. If
	 * the library gives "li" for 李, the name "李A" yields "li李a", "lia" and "la".
	 */
	public static ArrayList converterToSpell(Context context, ContactDataItem contact) {
		String displayName = contact.getName();
		StringBuilder sb = new StringBuilder();
		StringBuilder spellSb = new StringBuilder();
		StringBuilder pinyin = new StringBuilder();
		ArrayList spellArray = new ArrayList();
		boolean spellEnabled = isPinyinEnabled(context);
		for (int i = 0; i < displayName.length(); i++) {
			char c = displayName.charAt(i);
			String letter = null;
			boolean track = false;
			if (spellEnabled && ((c >= 0x4e00 && c <= 0x9fa5) || (c >= 0xac00 && c <= 0xd7a3))) {
				//支持拼音，且此字符为中文或者韩文
				if (c >= 0x4e00 && c <= 0x9fa5) {
					String[] pys = getPinyins(context, c);
					if (pys != null && pys.length > 0) {
						// Only the first of several readings is used.
						letter = pys[0];
						pinyin.append(letter);
						sb.append(letter).append(c);
						letter = letter.charAt(0) + "";
						spellSb.append(letter);
						track = true;
					}
				} else if (c >= 0xac00 && c <= 0xd7a3) {
					letter = getHangulLetter(context, c);
					if (letter != null) {
						// Unlike readings, Hangul letters are not followed by the original
						// syllable in the sort key.
						sb.append(letter);
						pinyin.append(letter);
						spellSb.append(letter);
						track = true;
					}
				}
			}
			if (!track) {
				// Unmapped chars, including digits and Latin letters, go into all three keys
				// lowercased.
				letter = displayName.substring(i, i + 1).toLowerCase();
				sb.append(letter);
				pinyin.append(letter);
				spellSb.append(letter);
			}
		}

		contact.setSortKey(sb.toString());
		contact.setPinyin(pinyin.toString());
		contact.setFirstLetters(spellSb.toString());
		return spellArray;
	}

	/**
	 * Stores the initials as the phonetic name and the plain readings as the sort key, and returns
	 * the readings. The ContactDataItem variant instead puts the original chars into its sort key.
	 */
	public static String converterToSpell(Context context, Contact contact) {
		String displayName = contact.getDisplayName();
		StringBuilder sb = new StringBuilder();
		StringBuilder spellSb = new StringBuilder();
		StringBuilder pinyin = new StringBuilder();
		boolean spellEnabled = isPinyinEnabled(context);
		for (int i = 0; i < displayName.length(); i++) {
			char c = displayName.charAt(i);
			String letter = null;
			boolean track = false;
			if (spellEnabled && ((c >= 0x4e00 && c <= 0x9fa5) || (c >= 0xac00 && c <= 0xd7a3))) {
				//支持拼音，且此字符为中文或者韩文
				if (c >= 0x4e00 && c <= 0x9fa5) {
					String[] pys = getPinyins(context, c);
					if (pys != null && pys.length > 0) {
						letter = pys[0];
						pinyin.append(letter);
						sb.append(letter).append(c);
						letter = letter.charAt(0) + "";
						spellSb.append(letter);
						track = true;
					}
				} else if (c >= 0xac00 && c <= 0xd7a3) {
					letter = getHangulLetter(context, c);
					if (letter != null) {
						sb.append(letter);
						pinyin.append(letter);
						spellSb.append(letter);
						track = true;
					}
				}
			}
			if (!track) {
				letter = displayName.substring(i, i + 1).toLowerCase();
				sb.append(letter);
				pinyin.append(letter);
				spellSb.append(letter);
			}
		}

		contact.setPhoneticName(spellSb.toString());
		contact.setSortKey(pinyin.toString());
		return pinyin.toString();
	}

	/**
	 * Initials only: with readings "zhang" and "san", "张三" gives "zs", and "张a" gives "za".
	 */
	public static String converterToFirstSpell(Context context, String name) {
		StringBuilder spellSb = new StringBuilder();
		boolean spellEnabled = isPinyinEnabled(context);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			String letter = null;
			boolean track = false;
			if (spellEnabled && ((c >= 0x4e00 && c <= 0x9fa5) || (c >= 0xac00 && c <= 0xd7a3))) {
				//支持拼音，且此字符为中文或者韩文
				if (c >= 0x4e00 && c <= 0x9fa5) {
					String[] pys = getPinyins(context, c);
					if (pys != null && pys.length > 0) {
						letter = pys[0];
						letter = letter.charAt(0) + "";
						spellSb.append(letter);
						track = true;
					}
				} else if (c >= 0xac00 && c <= 0xd7a3) {
					letter = getHangulLetter(context, c);
					if (letter != null) {
						spellSb.append(letter);
						track = true;
					}
				}
			}
			if (!track) {
				letter = name.substring(i, i + 1).toLowerCase();
				spellSb.append(letter);
			}
		}

		return spellSb.toString();
	}

	/**
	 * Full readings joined with no separator, for example "zhangsan" for the same name.
	 */
	public static String converterToSpell(Context context, String name) {
		StringBuilder spellSb = new StringBuilder();
		boolean spellEnabled = isPinyinEnabled(context);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			String letter = null;
			boolean track = false;
			if (spellEnabled && ((c >= 0x4e00 && c <= 0x9fa5) || (c >= 0xac00 && c <= 0xd7a3))) {
				//支持拼音，且此字符为中文或者韩文
				if (c >= 0x4e00 && c <= 0x9fa5) {
					String[] pys = getPinyins(context, c);
					if (pys != null && pys.length > 0) {
						letter = pys[0];
						spellSb.append(letter);
						track = true;
					}
				} else if (c >= 0xac00 && c <= 0xd7a3) {
					letter = getHangulLetter(context, c);
					if (letter != null) {
						spellSb.append(letter);
						track = true;
					}
				}
			}
			if (!track) {
				letter = name.substring(i, i + 1).toLowerCase();
				spellSb.append(letter);
			}
		}

		return spellSb.toString();
	}

	private static String getHangulLetter(Context context, char c) {
		int firstClass = getPinyinIndex(context, c);
		if (firstClass == -1) {
			return null;
		}
		// The native index is taken as a char code and returned as a one-char string.
		return String.valueOf((char) firstClass);
	}

	private static boolean isPinyinEnabled(Context context) {
		// The first call anywhere loads the native library with this context, and later calls
		// reuse that result.
		Hanzi2Pinyin instance = Hanzi2Pinyin.getInstance(context);
		return instance.isEnabled();
	}
}
