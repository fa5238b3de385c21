/*
 * Department entry for a picker, labelled by deptName. subList holds subListBean entries labelled
 * by subName, which getDeptInfo fills from each department's own subList array.
 */
package com.ixtalix.internet.activity.appointment.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 科室信息
 */
public class DeptInfoModel implements IPickerViewData {
    public int deptId;
    public String deptName;
    public List<Object> subList;

    @Override
    public String getPickerViewText(){
        return deptName;
    }

    public static class subListBean implements IPickerViewData {
        public int subId;
        public String subName;

        @Override
        public String getPickerViewText(){
            return subName;
        }
    }
}
