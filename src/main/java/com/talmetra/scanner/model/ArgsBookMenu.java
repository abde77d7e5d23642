/*
 * Serializable holder pairing a numeric error code with a list of BookMenu entries; toString
 * prints both, the list through its own toString.
 */
package com.talmetra.scanner.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ArgsBookMenu implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts at -1, so an instance whose setter never runs reports -1.
	 */
	private int errorCode = -1;
	private ArrayList<BookMenu> menus;
	
	
	public int getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public ArrayList<BookMenu> getMenus() {
		return menus;
	}
	
	public void setMenus(ArrayList<BookMenu> menus) {
		this.menus = menus;
	}
	
	@Override
	public String toString() {
		return "ArgsBookMenu [errorCode=" + errorCode + ", menus=" + menus
				+ "]";
	}
	
	
		
}
