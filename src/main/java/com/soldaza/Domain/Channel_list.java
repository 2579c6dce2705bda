/*
 * Holds one channel row as five strings: a name, an id, and base, tax and total amounts kept as
 * text, so nothing here parses or adds them. It is filled either by the five-argument constructor
 * or by the empty constructor followed by the setters.
 */
package com.soldaza.Domain;

public class Channel_list
{

	/**
	 * These fields are package-private, so classes in this package can read them without the
	 * getters.
	 */
	String channel_name;
	String channel_id;
	String channel_baseamnt;
	String channel_taxamnt;
	String channel_total;
	
	
	public Channel_list()
	{
	}


	public Channel_list(String channel_name, String channel_id,
			String channel_baseamnt, String channel_taxamnt,
			String channel_total) {
		super();
		this.channel_name = channel_name;
		this.channel_id = channel_id;
		this.channel_baseamnt = channel_baseamnt;
		this.channel_taxamnt = channel_taxamnt;
		this.channel_total = channel_total;
	}


	public String getChannel_name() {
		return channel_name;
	}


	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}


	public String getChannel_id() {
		return channel_id;
	}


	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}


	public String getChannel_baseamnt() {
		return channel_baseamnt;
	}


	public void setChannel_baseamnt(String channel_baseamnt) {
		this.channel_baseamnt = channel_baseamnt;
	}


	public String getChannel_taxamnt() {
		return channel_taxamnt;
	}


	public void setChannel_taxamnt(String channel_taxamnt) {
		this.channel_taxamnt = channel_taxamnt;
	}


	public String getChannel_total() {
		return channel_total;
	}


	public void setChannel_total(String channel_total) {
		this.channel_total = channel_total;
	}
	
	
	
	
}
