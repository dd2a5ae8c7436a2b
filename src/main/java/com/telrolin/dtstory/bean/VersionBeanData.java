/*
 * Holds app update details parsed from JSON: version code and name, description, prompt, download
 * address, size and an update rule.
 */
package com.telrolin.dtstory.bean;

public class VersionBeanData extends PublicUseBean<VersionBeanData>{

    public static final int UpdateType1 = 1;
    public static final int UpdateType2 = 2;
    public static final int UpdateType3 = 3;

    public String version;
    public int versioncode; //版本码
    public String versionname; //版本名称
    public String upgradedescription; //升级说明
    public String prompt; //小红点提示
    /**
     * The three rule values match the constants UpdateType1, UpdateType2 and UpdateType3.
     */
    public int isforce; //升级规则：1：不强制升级，2：强制升级，3：静默升级
    public String downloadurl; //apk下载地址
    public String appsize;
    public static VersionBeanData parse(String jsonData){
        return BeanParseUtil.parse(jsonData,VersionBeanData.class);
    }

}
