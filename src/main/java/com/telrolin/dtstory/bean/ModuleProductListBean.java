/*
 * One content module with id, name, display fields (background URL, icon, color), story counts and
 * a list of StoryBean, parsed through BeanParseUtil. It extends nothing, unlike most beans here.
 */
package com.telrolin.dtstory.bean;

import java.util.ArrayList;

public class ModuleProductListBean{

		public int moduleid;
		public int loadstorycount;
		public String modulename;
		public int isexpect;
		public String bgurl;
		public String iconurl;
		public String bgcolor;
		public int prestorycount;
		
		public ArrayList<StoryBean> list  ;
		 public static ModuleProductListBean parse(String string){
			 return BeanParseUtil.parse(string, ModuleProductListBean.class);
		 }




}
