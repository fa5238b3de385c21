/*
 * Holds one measurement with its date, user, measure and equipment type codes and up to two
 * values.
 */
package com.ixtalix.internet.model;

/**
 * 血压身高体重模型
 */
public class MBody {
    public int id;
    public String date;
    public String userid;
    public Integer typeMeasure; // 测量类型 1血压 2体重 3身高 4 其他
    public Integer typeEquipment; // 测量设备 1手机录入 2设备录入
    public Double value;// 值1
    public Double value1;// 值2（血压用-舒张压）

    public MBody() {
    }

    /**
     * Assigns all seven fields. The boxed types let callers pass null for the type codes and
     * either value.
     */
    public MBody(int id, String date, String userid, Integer typeMeasure,
                 Integer typeEquipment, Double value, Double value1){
        this.id = id;
        this.date = date;
        this.userid = userid;
        this.typeMeasure = typeMeasure;
        this.typeEquipment = typeEquipment;
        this.value = value;
        this.value1 = value1;
    }
}
