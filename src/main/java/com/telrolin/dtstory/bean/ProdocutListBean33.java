/*
 * Bundles a product page: headerinfo values, a list of module product lists and a
 * NormalProductListBean page, as its own envelope result.
 */
package com.telrolin.dtstory.bean;

import java.util.List;

/**
 * 商品列表接口
 */

public class ProdocutListBean33 extends PublicUseBean<ProdocutListBean33> {

    public ProductHeaderInfo headerinfo;
    public List<ModuleProductListBean> modulelistvalue;
    public NormalProductListBean productlistvalue;

    public static ProdocutListBean33 parse(String data) {
        return BeanParseUtil.parse(data, ProdocutListBean33.class);
    }

}
