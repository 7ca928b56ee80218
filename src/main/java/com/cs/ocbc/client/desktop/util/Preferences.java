/*
 * Holds window layout settings (maximized flag, size, position and divider location) and converts
 * them to and from JSON, with all six values nested under a "UI" object. Parsing starts from the
 * field defaults and passes each current value to ApplicationUtil as the fallback for its key.
 * toJSONString writes the same keys the constructor reads, so its output can be read back.
 */
package com.cs.ocbc.client.desktop.util;

import com.cs.ocbc.common.util.ApplicationUtil;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class Preferences {

	private static final String KEY_UI = "UI";

	private static final String KEY_MAXIMIZED = "maximized";

	private static final String KEY_WIDTH = "width";

	private static final String KEY_HEIGHT = "height";

	private static final String KEY_TOP = "top";

	private static final String KEY_LEFT = "left";

	private static final String KEY_DIVIDER_LOCATION = "divider_location";

	/**
	 * The defaults are maximized, 500 by 500 at 0,0, and the divider at 350. The no-argument
	 * constructor keeps them, and the JSON constructor falls back on them.
	 */
	private boolean maximized = true;

	private int width = 500;

	private int height = 500;

	private int top = 0;

	private int left = 0;

	private int dividerLocation = 350;

	public Preferences() {
	}

	/**
	 * A null string, text that does not parse to a JSON object, or a root without a "UI" object
	 * leaves every default in place; for example "[1]" parses to a JSONArray, so nothing changes.
	 */
	public Preferences(String json_value) {

		if (json_value != null) {

			Object obj = JSONValue.parse(json_value);

			if (obj != null && obj instanceof JSONObject) {
				JSONObject jsonRoot = (JSONObject) obj;
				obj = jsonRoot.get(KEY_UI);

				if (obj != null && obj instanceof JSONObject) {
					JSONObject jsonUI = (JSONObject) obj;

					this.maximized = ApplicationUtil.getBoolean(jsonUI.get(KEY_MAXIMIZED), this.maximized);
					this.width = ApplicationUtil.getInteger((jsonUI.get(KEY_WIDTH)), this.width);
					this.height = ApplicationUtil.getInteger(jsonUI.get(KEY_HEIGHT), this.height);
					this.top = ApplicationUtil.getInteger(jsonUI.get(KEY_TOP), this.top);
					this.left = ApplicationUtil.getInteger(jsonUI.get(KEY_LEFT), this.left);
					this.dividerLocation = ApplicationUtil.getInteger(jsonUI.get(KEY_DIVIDER_LOCATION),
							this.dividerLocation);
				}
			}

		}
	}

	/**
	 * Key order in the output is not fixed, since json-simple's JSONObject is a HashMap.
	 */
	public String toJSONString() {
		JSONObject jsonRoot = new JSONObject();
		JSONObject jsonUI = new JSONObject();

		jsonUI.put(KEY_MAXIMIZED, this.maximized);
		jsonUI.put(KEY_WIDTH, this.width);
		jsonUI.put(KEY_HEIGHT, this.height);
		jsonUI.put(KEY_TOP, this.top);
		jsonUI.put(KEY_LEFT, this.left);
		jsonUI.put(KEY_DIVIDER_LOCATION, this.dividerLocation);

		jsonRoot.put(KEY_UI, jsonUI);

		return jsonRoot.toJSONString();
	}

	public boolean isMaximized() {
		return maximized;
	}

	public void setMaximized(boolean maximized) {
		this.maximized = maximized;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getDividerLocation() {
		return dividerLocation;
	}

	public void setDividerLocation(int dividerLocation) {
		this.dividerLocation = dividerLocation;
	}

}
