/*
 * Holds user, channel and device identifiers and serialises them to a JSON object with short keys;
 * toString returns that JSON text, and type is kept but not written.
 */
package app.stat;

import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonUtils;

public class StatDeviceInfo
{
	private String accountId = null;
	private String userId;
	private String channel;
	private int type;
	private String machineId = "0";
	private int version = 0;
	private long timestamp = 0;

	public StatDeviceInfo(String userId, String channel, int type)
	{
		this.userId = userId;
		this.channel = channel;
		this.type = type;
	}

	JSONObject toJson()
	{
		JSONObject json = new JSONObject();

		// A JSONException is swallowed, so whatever keys were already added are still returned.
		try
		{
			JsonUtils.putString(json, "ui", this.userId);
			JsonUtils.putString(json, "mc", channel);
			JsonUtils.putString(json, "mid", machineId);
			JsonUtils.putString(json, "aid",accountId);

			// Nothing in this class sets timestamp or version, so ts and ver stay 0.
			json.put("ts", timestamp);
			json.put("ver", version);
		}
		catch (JSONException e)
		{
		}

		return json;
	}

	@Override
	public String toString()
	{
		return toJson().toString();
	}

	public String getUserId(){
		return userId;
	}

	public String getChannel(){
		return channel;
	}

	public int getType(){
		return type;
	}

	public void setType(int type){
		this.type = type;
	}
}
