/*
 * One row of a works page. `likestotal` is a `String` here, whereas `RecordWroksItem` and
 * `WorksRecordData` hold it as `int`.
 */
package com.telrolin.dtstory.bean.bandu;

import java.io.Serializable;

public class WorksItemData implements Serializable{
    public int recordid;
    public int voicetype;
    public String voicetypename;
    public String iconurl;
    public String banduname;
    public int banduid;
    public String likestotal;
    public String createtime;
}
