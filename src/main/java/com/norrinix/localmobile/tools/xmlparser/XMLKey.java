/*
 * Holds shared string constants, each set to its own field name, so parsing code can refer to XML
 * keys by constant rather than by repeated literals.
 */
package com.norrinix.localmobile.tools.xmlparser;

public class XMLKey {

	public static final String lds = "lds";
	public static final String result = "result";
	public static final String name = "name";
	public static final String address = "address";
	public static final String city = "city";
	public static final String state = "state";
	public static final String zipCode = "zipCode";
	public static final String phone = "phone";
	public static final String distance = "distance";
	public static final String clickUrl = "clickUrl";
	public static final String displayUrl = "displayUrl";
	public static final String latitude = "latitude";
	public static final String location = "location";
	public static final String profile = "profile";
	public static final String info = "info";
	public static final String featured = "featured";
	public static final String extended = "extended";
	public static final String segment = "segment";
	public static final String resultSets = "resultSets";
	/**
	 * resultSets and resultSet differ only by the trailing s, so check which one a lookup needs.
	 */
	public static final String resultSet = "resultSet";
	public static final String data = "data";
	public static final String temp = "temp";
	public static final String weather = "weather";
	public static final String condition = "condition";

}
