/*
 * Static values shared by the app; appFullName titles CloudUI's menu.
 */
package com.pelbeno.siiopa.cloud;

public class Constants {
	public static String appFullName = "Back Office";
	public static String host;
}
