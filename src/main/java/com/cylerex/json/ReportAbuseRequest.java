/*
 * Holds one abuse report (accused and reporter codes, complaint text, csid, creation date and a
 * numeric type) and converts it to and from JSON text. getJSON and setJSON use the same six keys,
 * including "date_created" for the datecreated field, so text written by one can be read back by
 * the other. getString builds a log line, and getOptCode gives the command code "reportabuse".
 */
package com.cylerex.json;

import org.json.JSONObject;

public class ReportAbuseRequest implements FcsCommand
{
	/**
	 * These defaults mean an unset field is written as 0 or an empty string rather than dropped.
	 */
	private int		type		=	0;
	private String	accused_qrc	=	"";
	private String	reporter_qrc=	"";
	private String	complaint	=	"";
	private long	csid		=	0;
	private String	datecreated	=	"";
	
	
public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getaccused_qrc() {
		return accused_qrc;
	}
	public void setaccused_qrc(String accused_qrc) {
		this.accused_qrc = accused_qrc;
	}
	public String getreporter_qrc() {
		return reporter_qrc;
	}
	public void setreporter_qrc(String reporter_qrc) {
		this.reporter_qrc = reporter_qrc;
	}
	public String getcomplaint() {
		return complaint;
	}
	public void setcomplaint(String complaint) {
		this.complaint = complaint;
	}
	public long getcsid() {
		return csid;
	}
	public void setcsid(long csid) {
		this.csid = csid;
	}
	public String getdatecreated() {
		return datecreated;
	}
	public void setdatecreated(String datecreated) {
		this.datecreated = datecreated;
	}

@Override
	public String getJSON() 
	{
		JSONObject jsonObject  =  new  JSONObject() ;
		jsonObject.put("accused_qrc",getaccused_qrc());
		jsonObject.put("reporter_qrc", getreporter_qrc());
		jsonObject.put("complaint", getcomplaint());
		jsonObject.put("csid", getcsid());
		jsonObject.put("date_created",	getdatecreated());
		jsonObject.put("type",getType());
		return jsonObject.toString() ;
	}

	@Override
	public boolean  setJSON(String json) 
	{
		// Ends as false only when all six keys were read, so true signals failure.
		boolean st = true;
		// Built outside the try, so text that is not a JSON object throws instead of returning
		// true.
		JSONObject  jsonObject  =  new  JSONObject(json);
		try 
		{
		setaccused_qrc(jsonObject.getString("accused_qrc"));
		setreporter_qrc(jsonObject.getString("reporter_qrc"));
		setcomplaint(jsonObject.getString("complaint"));
		setcsid(jsonObject.getLong("csid"));
		setdatecreated(jsonObject.getString("date_created"));
		setType(jsonObject.getInt("type"));
		st  =  false;	
		}
		catch(Exception e) {st=true;}
		return st ;
	}



	@Override
	public String getString() 
	{
		return "Cmd:ReportAbuseRequest,accused_qrc:" + getaccused_qrc() + ",report_qrc:" 
				+ getreporter_qrc()+",complaint:"+getcomplaint()+",csid:"
				+ getcsid() + ",date_created:"+getdatecreated();
	}

    @Override
	public String  getOptCode()
	{
    	return "reportabuse";
	}
}
