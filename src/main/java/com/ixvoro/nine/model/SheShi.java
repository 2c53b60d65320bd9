/*
 * Holds a service name and a title image string, set through the two-argument constructor, or
 * through the setters after the empty constructor.
 */
package com.ixvoro.nine.model;

public class SheShi {
	String service_name;
	String title_img;
	

	public SheShi(String service_name, String title_img)
	{
		this.service_name=service_name;
		this.title_img=title_img;
	
	}
	public SheShi()
	{
		
	}
	public String getService_name() {
		return service_name;
	} 

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getTitle_img() {
		return title_img;
	}

	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}


}
