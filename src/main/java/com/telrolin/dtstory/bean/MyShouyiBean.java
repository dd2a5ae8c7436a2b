/*
 * Paged list of ShouyiData entries, each holding a profitkb amount, a mobile string and a product
 * name, plus paging fields; parse builds it through BeanParseUtil.
 */
package com.telrolin.dtstory.bean;

import java.io.Serializable;
import java.util.List;

public class MyShouyiBean extends PublicUseBean<MyShouyiBean>{
	public int page_no;
	public int page_size;
	public int total_count;
	public List<ShouyiData> list;
	public boolean more;
	public static class ShouyiData implements Serializable{
		public double profitkb;
		public String mobile;
		public String productname;
	}

	public static MyShouyiBean parse(String str){
		return BeanParseUtil.parse(str, MyShouyiBean.class);
	}
}
