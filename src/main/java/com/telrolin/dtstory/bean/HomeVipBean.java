package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * PublicUseBean typed with the nested ResultBean. Its only content is a list of CommonProductsBean
 * entries reached through a getter and setter.
 */
public class HomeVipBean extends PublicUseBean<HomeVipBean.ResultBean>{
   public static HomeVipBean parse(String strJson) {
            return BeanParseUtil.parse(strJson, HomeVipBean.class);
        }

    public static class ResultBean {

        private List<CommonProductsBean> list;

        public List<CommonProductsBean> getList() {
            return list;
        }

        public void setList(List<CommonProductsBean> list) {
            this.list = list;
        }

    }
}
