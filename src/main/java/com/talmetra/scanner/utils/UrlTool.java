/*
 * Splits a URL at '?' into its page part and a map of query parameters. toMap and getValue parse
 * through TruncateUrlPage, while UrlPage lowercases and returns only the page part.
 */
package com.talmetra.scanner.utils;

import java.util.HashMap;
import java.util.Map;

public class UrlTool 
{
	public static String UrlPage(String string)
	{
		String str = string.trim().toLowerCase();
		String[] temp = str.split("[?]");
		if(str.length() > 0 && temp.length > 1 && temp[0] != null)
		{
			return temp[0];
		}
		else
		{	
			return null;
		}
	}

	private static String TruncateUrlPage(String string)
	{
		String str = string.trim();
		String[] temp = str.split("[?]");
		// split drops trailing empty strings, so "p?" yields one piece and null; with several '?'
		// only the text between the first two is returned.
		if(str.length() > 1 && temp.length > 1 && temp[1] != null)
		{
			return temp[1];
		}
		else
		{	
			return null;
		}
	}

	public static Map<String,String> toMap(String string)
	{
		Map<String,String> map  = new HashMap<String,String>();
		String temps = TruncateUrlPage(string);
		
		if(temps == null)
		{	
			return map;
		}
		else
		{
			String[] items = temps.split("[&]");
			for(String item : items)
			{
				String[] temp = item.split("[=]", 2);
				if(temp.length > 1)
				{
					map.put(temp[0], temp[1]);
				}
				else if(!"".equals(temp[0]))
				{
					map.put(temp[0], "");
				}
			}
			return map;
		}
	}

	public static String getValue(String url, String key)
	{
		Map<String,String> maps = toMap(url);
		if(maps != null)
		{
			return maps.get(key);
		}
		else
		{	
			return null;
		}
	}
}
