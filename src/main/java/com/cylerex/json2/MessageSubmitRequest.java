/*
 * Carries one chat message (csid, content type, text, timestamp, keyword, language and a dupid)
 * under the command code "chatsend". getJSON builds JSON text by concatenation with escaped
 * content, parses it with JSONObject and returns the re-serialized form. setJSON reads the same
 * seven keys back. test() serializes a request and loads the result into a second instance.
 */
package com.cylerex.json2;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSubmitRequest implements FcsCommand{

	
	private int		csid		=	0;
	private int		content_type=0;
	/**
	 * These four have no default; content must be set before getJSON, which calls replace on it
	 * directly.
	 */
	private String	content;
	private long  	datetime	=	0;	
	private String 	keyword;
	private String  language;
	private String	dupid;
	
	
	public String  getDupid()
	{
		return dupid;
	}
	
	public void setDupid(String dup)
	{
		this.dupid = dup;
	}
	
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getContent_type() {
		return content_type;
	}
	public void setContent_type(int contentType) {
		this.content_type = contentType;
	}
	public int getCsid() {
		return csid;
	}
	public void setCsid(int csid) {
		this.csid = csid;
	}
	public long getDatetime() {
		return datetime;
	}
	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}
	
	 @Override
	 public String getJSON()
	    {
		 	String json ;
		 	// escape backslashes, quotes and newlines before building the JSON text
		 	String temp = getContent().replace("\\","\\\\\\\\\\\\\\\\");
		 	temp = temp.replace("\"","\\\\\\\\\\\\\\\"");
		 	temp = temp.replace("\n","\\\\\\\\n");
	        
	         // Keys are unquoted, which the lenient org.json parser accepts. dupid goes in without
	         // quotes, so its text must itself be a JSON value, while a null keyword or language
	         // becomes the quoted text "null".
	         json = "{csid:" + getCsid() + ",content_type:" + getContent_type() + ",content:" + "\"" + temp + "\""  + ",datetime:" + getDatetime() + ",keyword:\"" + getKeyword() + "\", language:\"" + getLanguage() +"\""+",\"dupid\":"+getDupid()+"}";
	        
	        JSONObject jsonObject = new JSONObject(json);
	        return jsonObject.toString();
	    }

	@Override
	    public boolean  setJSON(String json) 
	    {
	        boolean reasonCode = true;
	        try 
	        {
	            // Each setter parses the whole text again; a parse error or missing key jumps to
	            // the catch with earlier fields already set, and true is returned.
	            setCsid(new JSONObject(json).getInt("csid"));
	            setContent_type(new JSONObject(json).getInt("content_type"));
	            setContent(new JSONObject(json).getString("content"));
	            setDatetime(new JSONObject(json).getLong("datetime"));
	            setKeyword(new JSONObject(json).getString("keyword"));
	            setLanguage(new JSONObject(json).getString("language"));
	            setDupid(new JSONObject(json).getString("dupid")) ;
	            reasonCode = false;
	        } 
	        catch (JSONException e) 
	        {

	        }
	        return reasonCode;
	    }

	    @Override
	    public String  getOptCode()
		{
	    	return "chatsend";
		}
	    @Override
	    public String  getString()
	    {
	        // dupid is left out of this log line.
	        return "cmd:MessageSubmitRequest,csid:" + getCsid() + ",content_type:" + getContent_type() + 
	        		",content:" + getContent() + ",datetime:" + getDatetime() + ",keyword:" + getKeyword() 
	        		+ ",language:" + getLanguage();
	    }
	    
	    
	    public static void test()
	    {
	    	MessageSubmitRequest request = new MessageSubmitRequest();
	    	request.setContent("hehehehe");
	    	request.setCsid(251);
	    	request.setDatetime(124124124124214l);
	    	request.setKeyword(null);
	    	request.setLanguage(null);
	    	request.setContent_type(0);
	    	
	    	System.out.println("req->"+request.getJSON());
	    	
	    	String out = request.getJSON();
	    	
	    	MessageSubmitRequest request2 = new MessageSubmitRequest();
	    	request2.setJSON(out);
	    	System.out.println("req2->"+request2.getJSON());
	    }
	   
}
