package com.talribex.swingers.model.entity;

/**
 * Public fields are set directly; int fields stay 0 unless assigned.
 */
public class PartnerInput implements IEntity {
    private static final long serialVersionUID = 1L;

    public String language;// 语言
    public String home_city;// 住所所在城市
    public String home_area;// 住所所在地区
    public String home_province;// 住所所在省份
    public String m_born;// 生日
    public int m_tall;// 身高
    public int m_weight;// 体重

    public int m_smoke;// 是否吸烟
    public String m_work;// 职业
    public String m_edu;// 学历
    public int sexual_ori;// 性取向
    public int type;
    
}
