/*
 * Builds one shared table from locale code to message on first use; a lookup with no matching
 * entry falls back to the English one.
 */
package com.jb.zerosms.language;

import java.util.HashMap;

/**
 * The "restarting" text in each language the app offers, so that it shows in the newly chosen
 * language before the app has loaded it; English for the others.
 */
public class RestartMessages {

	private static RestartMessages instance;

	private final HashMap messages = new HashMap();

	private RestartMessages() {
		messages.put("en", new Message("Restarting..."));
		messages.put("zh_CN", new Message("正在重新启动..."));
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized RestartMessages getInstance() {
		if (instance == null) {
			instance = new RestartMessages();
		}
		return instance;
	}

	/**
	 * Keys must match exactly: "zh_CN" is found, but "zh" or "fr" fall back to "en".
	 */
	public Message getMessage(String language) {
		Message message = (Message) messages.get(language);
		return message != null ? message : (Message) messages.get("en");
	}

	public static class Message {
		private final String text;

		Message(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
