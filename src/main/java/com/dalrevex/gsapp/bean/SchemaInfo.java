package com.dalrevex.gsapp.bean;

/**
 * 描述：字典项 url 资源列表 和 配置项
 */
public class SchemaInfo {

    private String dictName ; //字典名称
    private String dictValue ; //字典值
    private String remark ; //备注 提示语

    public String getDictName() {
        return dictName;
    }

    public String getDictValue() {
        return dictValue;
    }

    public String getRemark() {
        return remark;
    }
}
