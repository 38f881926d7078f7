/*
 * Key names looked up in category JSON entries: code, name, icon and subcategories.
 */
package com.norrinix.localmobile.tools;

public class JsonConstants {
    public static String JSON_NAME_code = "code";
    public static String JSON_NAME_name = "name";
    public static String JSON_NAME_icon = "icon";
    public static String JSON_NAME_subcategories = "subcategories";			
}
