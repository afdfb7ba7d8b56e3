package com.alvoria.sdk.net;

import java.util.LinkedHashMap;

/** One request: its category, the data id it fetches and the arguments sent with it. */
public class KXDataTask {
	public String dataCategory;
	public int type;
	public int dataId;
	public LinkedHashMap<String, String> args = new LinkedHashMap<String, String>();

	public static KXDataTask createTask(String dataCategory, int type, int dataId) {
		KXDataTask task = new KXDataTask();
		task.dataCategory = dataCategory;
		task.type = type;
		task.dataId = dataId;
		return task;
	}
}
