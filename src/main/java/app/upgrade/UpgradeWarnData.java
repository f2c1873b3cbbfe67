/*
 * Parses an upgrade warning, given as a JSON array string, into title, content and link, keeping
 * the raw string too.
 */
package app.upgrade;

import android.text.TextUtils;

import org.json.JSONArray;

import app.json.ErrorLogger;

public class UpgradeWarnData {

	public String rawData = null;
	public String title = null;
	public String link = null;
	public String content = null;

	public void setData(String jsonData) {
		ErrorLogger.log("mspl", "DebugUpgradeWarnData setData:" + jsonData);
		rawData = jsonData;
		// Cleared first so an empty, short or unparsable input leaves only rawData set.
		title = null;
		link = null;
		content = null;
		if (TextUtils.isEmpty(jsonData)) {
			return;
		}
		try {
			// Expected layout: [title, content, link]
			JSONArray data = new JSONArray(jsonData);
			// Shorter arrays leave all three fields null; extra items are ignored.
			if (data.length() >= 3) {
				title = data.getString(0);
				content = data.getString(1);
				link = data.getString(2);
			}
		} catch (Throwable e) {
			// Parse errors are logged rather than thrown to the caller.
			ErrorLogger.logError(e);
		}
	}
	
	public String getRawData() {
		return rawData;
	}
	
}
