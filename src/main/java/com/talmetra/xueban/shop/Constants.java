/*
 * Builds fixed category lists for the shop screens, keyed by an integer type. Each call creates a
 * new list of NewsClassify entries whose ids run 0, 1, 2 and so on in the order they are added.
 * Any type without a case yields an empty list.
 */
package com.talmetra.xueban.shop;

import java.util.ArrayList;

public class Constants {
	/**
	 * Callers get a fresh ArrayList each time, so changing it does not affect later calls. The
	 * handled types are 0, 1, 5, 7 and 10. For example, getData(3) returns an empty list, while
	 * getData(1) returns four entries with ids 0 to 3.
	 */
	public static ArrayList<NewsClassify> getData(int type) {
		ArrayList<NewsClassify> data = new ArrayList<NewsClassify>();
		NewsClassify classify;
		// Each case reuses the single classify variable, but a new object is created before every
		// add, so the list never holds the same instance twice.
		switch(type)
		{
			case 0: {
				classify = new NewsClassify();
				classify.setId(0);
	            classify.setTitle("英语");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(1);
	            classify.setTitle("语文");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(2);
	            classify.setTitle("数学");
	            data.add(classify);
			}
			break;
			case 1: {
				classify = new NewsClassify();
				classify.setId(0);
	            classify.setTitle("英语");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(1);
	            classify.setTitle("语文");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(2);
	            classify.setTitle("音乐");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(3);
	            classify.setTitle("其它");
	            data.add(classify);
			}
			break;
			// Types 5 and 10 are also the item values for which Slide shows the PinYinTool labels
			// instead of grade numbers.
			case 5: {
				classify = new NewsClassify();
				classify.setId(0);
	            classify.setTitle("小学");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(1);
	            classify.setTitle("初中");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(2);
	            classify.setTitle("高中");
	            data.add(classify);
			}
			break;
			case 7: {
				classify = new NewsClassify();
				classify.setId(0);
	            classify.setTitle("英文");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(1);
	            classify.setTitle("中文");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(2);
	            classify.setTitle("音乐");
	            data.add(classify);
			}
			break;
			case 10: {
				classify = new NewsClassify();
				classify.setId(0);
	            classify.setTitle("阅读浏览");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(1);
	            classify.setTitle("中考专题");
	            data.add(classify);
	            
	            classify = new NewsClassify();
	            classify.setId(2);
	            classify.setTitle("高考专题");
	            data.add(classify);
			}
			break;
		}
		// Unmatched types skip the switch, which has no default, so the still-empty list is
		// returned rather than null.
		return data;
	}
}
