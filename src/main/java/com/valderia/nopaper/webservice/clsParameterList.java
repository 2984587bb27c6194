package com.valderia.nopaper.webservice;

/**
 * One parameter of a web service call; a null value is sent empty.
 */
public class clsParameterList {
	private String Name;
	private String Value;

	public clsParameterList(String pName, String pValue) {
		Name = pName;
		Value = pValue;
	}

	public String getName() {
		return Name;
	}

	public String getValue() {
		return Value == null ? "" : Value;
	}
}
