/*
 * Carries a Base64-encoded image with a reference id and shout text, written to and read from a
 * three-key JSON object. decodeImage turns a Base64 string back into raw bytes.
 */
package com.cylerex.json;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class sendImageV3Request 
{
	/**
	 * Empty-string defaults keep all three keys present in the getJSON output.
	 */
	private String base64 = "";
	private String refid = "";
	private String shouttext = "";
	
	public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) 
    {
        this.refid = refid;
    }
    
    public String getShouttext() {
        return shouttext;
    }

    public void setShouttext(String txt) 
    {
        this.shouttext = txt;
    }
	
	public String getStringBase64() {
		return base64;
	}
	
	public void setStringBase64(String base64) 
	{
		this.base64 = base64;
	}
	
    public String getJSON() 
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("base64", getStringBase64());
        jsonObject.put("shouttext", getShouttext());
        jsonObject.put("refid",getRefid());
        return jsonObject.toString();
    }

    public boolean setJSON(String jsonText) 
    {
        // false means success; it stays true if any key is missing or is not a string.
        boolean reasonCode = true;
        // Created before the try, so malformed text raises JSONException out of this method
        // instead of returning true.
        JSONObject jsonObject = new JSONObject(jsonText);
        try 
        {
            setStringBase64(jsonObject.getString("base64"));
            setShouttext(jsonObject.getString("shouttext"));
            setRefid(jsonObject.getString("refid"));
            reasonCode = false;
        } 
        catch (JSONException e) 
        {

        }
        return reasonCode;
    }
	
	/**
	 * Decodes the argument, not the stored base64 field; Android's Base64.decode throws
	 * IllegalArgumentException on bad input.
	 */
	public byte[] decodeImage(String img)
	{
		 // flag 2: decode without line wrapping
		 byte[] image = Base64.decode(img, 2);
		 return image;
	}
}
