/*
 * Builds the pop-up pickers an Activity uses for filters: wheel pickers for disease, department
 * and sub-department, single values, dates, and city, county and hospital, plus list pickers for
 * city and county, hospitals and consult departments. Each public method inflates a layout, wraps
 * it in a BasePopupWindow, shows it, fills wheels or ListViews from the given model lists, and
 * wires scroll and click handlers. These handlers refill the dependent columns and report picks
 * through OnResultBackListener. The fields departList, mDepart, currentCity and the wheel fields
 * hold the state of whichever picker was opened last, so two popups opened from one Filter share
 * them. initDisease, initPicType, initComboPicker and initDatePicker report through the listener
 * given to setListener; the other methods report through a listener passed as a parameter.
 */
package com.ixtalix.internet.activity.common;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.adapter.CityAdapter;
import com.ixtalix.internet.adapter.HospitalAdapter;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.commontools.ui.BasePopupWindow;
import com.ixtalix.internet.commontools.ui.wheelview.OnWheelScrollListener;
import com.ixtalix.internet.commontools.ui.wheelview.WheelView;
import com.ixtalix.internet.commontools.ui.wheelview.adapter.ArrayWheelAdapter;
import com.ixtalix.internet.commontools.utils.DateUtil;
import com.ixtalix.internet.commontools.utils.DensityUtil;
import com.ixtalix.internet.model.Country;
import com.ixtalix.internet.model.Hospital;
import com.ixtalix.internet.model.MCity;
import com.ixtalix.internet.model.MDepartment;
import com.ixtalix.internet.model.MDepartmentSub;
import com.ixtalix.internet.model.MDisease;
import com.ixtalix.internet.model.MSimpleModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选控件
 */

public class Filter {

    /**
     * Wheels of initDisease's three-column picker; department and subDepart are also reassigned by
     * initConsultDepart.
     */
    private WheelView disease;
    private WheelView department;
    private WheelView subDepart;
    /**
     * Wheels of initHospital's city, county and hospital columns, kept as fields so
     * getHospitalFinishData can read their positions when the confirm button is pressed.
     */
    private WheelView hospitalView;
    private WheelView cityView;
    private WheelView countryView;
    /**
     * Entry of the full department list last reached by the department-matching loops in
     * initDisease; the sub-department scroll handler reads its subList at scroll time.
     */
    private MDepartment mDepart;
    /**
     * City whose counties are shown in popCityAndCountry; it is reported together with the tapped
     * county.
     */
    private MCity currentCity;

    private Activity mContext;
    /**
     * Child list of the current selection in the first column: the departments of the selected
     * disease in initDisease, or the counties of the selected city in popHospital,
     * popCityAndCountry and initHospital.
     */
    private List<Object> departList;
    /**
     * Receiver for initDisease, initPicType, initComboPicker and initDatePicker; initDisease,
     * initPicType and initDatePicker call it without a null check, so setListener must come before
     * their popups report.
     */
    private OnResultBackListener listener;

    /**
     * Index of the department last tapped in popConsultDepart.
     */
    private int current;

    public void setListener(OnResultBackListener listener) {
        this.listener = listener;
    }

    /**
     * The Activity is used to inflate layouts, build windows and adapters, and, in several
     * pickers, to check isFinishing before showing.
     */
    public Filter(Activity context) {
        mContext = context;
    }

    /**
     * Shows three linked wheels: diseases, the departments of the chosen disease, and that
     * department's sub-departments. The sub-departments are not read from the disease's department
     * entry. They are found by matching deptId against deptList, whose MDepartment entries carry
     * subList. Each finished scroll reports its own column alone, with null for the others. The
     * confirm button reports all three columns and closes the window.
     */
    public void initDisease(final View view, final List<Object> diseaseList, final List<Object> deptList) {
        View popDepartment = LayoutInflater.from(mContext).inflate(R.layout.wheel_layout, null);
        disease = (WheelView) popDepartment.findViewById(R.id.disease);
        department = (WheelView) popDepartment.findViewById(R.id.department);
        subDepart = (WheelView) popDepartment.findViewById(R.id.sub_department);

        final BasePopupWindow window = new BasePopupWindow(mContext, popDepartment, R.style.AnimBottom ,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Showing is skipped while the Activity is finishing; the early return also leaves the
        // wheels empty and unwired.
        if (mContext != null && !mContext.isFinishing()) {
            window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            return;
        }

        ImageView imgOver = (ImageView) popDepartment.findViewById(R.id.btn_over);
        // 选择之后点击事件
        imgOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are read at click time, so they reflect any scroll not yet finished.
                int pos = disease.getCurrentItem();
                int departpos = department.getCurrentItem();
                int subDepartpos = subDepart.getCurrentItem();

                MDisease mDisease = (MDisease) diseaseList.get(pos);
                // A disease with no departments has size 0, so the index 0 is already out of
                // range; in that case only the disease is reported, as onBack(disease, null,
                // null).
                if (departpos >= mDisease.departmentList.size()) {
                    listener.onBack(mDisease, null, null);
                    window.dismiss();
                    return;
                }

                MDepartment mDepartment = (MDepartment) mDisease.departmentList.get(departpos);
                MDepartmentSub mSubDepartment = null;
                // The loop has no break, so if several deptList entries share the id, a later one
                // whose subList is long enough overwrites the earlier pick.
                for (int i = 0; i < deptList.size(); i++) {
                    MDepartment mDept = (MDepartment) deptList.get(i);
                    if (mDepartment.deptId == mDept.deptId) {
                        // If the sub wheel index is beyond this department's subList, for example
                        // when the list is empty, the sub-department stays null.
                        if (subDepartpos < mDept.subList.size()) {
                            mSubDepartment = (MDepartmentSub) mDept.subList.get(subDepartpos);
                        }
                    }
                }

                listener.onBack(mDisease, mDepartment, mSubDepartment);
                window.dismiss();
            }
        });

        disease.setViewAdapter(new ArrayWheelAdapter<>(mContext, diseaseList.toArray()));

        // Initial fill: the department and sub-department columns start from the first disease and
        // its first department, matching the wheels' starting position 0.
        if (diseaseList != null && !diseaseList.isEmpty()) {
            MDisease mDisease = (MDisease) diseaseList.get(0);
            departList = mDisease.departmentList;
            department.setViewAdapter(new ArrayWheelAdapter<>(mContext, departList.toArray()));

            if (mDisease.departmentList != null &&
                    !mDisease.departmentList.isEmpty()) {
                MDepartment mDepartment = (MDepartment) mDisease.departmentList.get(0);
                for (int i = 0; i < deptList.size(); i++) {
                    MDepartment mDept = (MDepartment) deptList.get(i);
                    if (mDepartment.deptId == mDept.deptId) {
                        // The first deptList entry with the same id supplies the sub-department
                        // column.
                        subDepart.setViewAdapter(new ArrayWheelAdapter<>(mContext, mDept.subList.toArray()));
                        break;
                    }
                }
            }

        }


        disease.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // A finished disease scroll reports the disease alone, then rebuilds the
                // department column from its departmentList and the sub column from its first
                // department.
                int pos = wheel.getCurrentItem();
                MDisease mDisease = (MDisease) diseaseList.get(pos);
                listener.onBack(mDisease, null, null);
                departList = mDisease.departmentList;
                department.setViewAdapter(new ArrayWheelAdapter<>(mContext, departList.toArray()));
                department.invalidate();

                if (!mDisease.departmentList.isEmpty()) {
                    MDepartment mDepartment = (MDepartment) departList.get(0);
                    for (int i = 0; i < deptList.size(); i++) {
                        // mDepart is assigned on every iteration, so it ends on the matching entry
                        // or, when no id matches, on deptList's last entry; the sub-department
                        // handler later reads whichever it holds.
                        mDepart = (MDepartment) deptList.get(i);
                        if (mDepartment.deptId == mDepart.deptId) {
                            subDepart.setViewAdapter(new ArrayWheelAdapter<>(mContext, mDepart.subList.toArray()));
                            subDepart.invalidate();
                            break;
                        }
                    }
                } else {
                    // An empty array clears the sub column when the disease has no departments.
                    subDepart.setViewAdapter(new ArrayWheelAdapter<>(mContext, new Object[0]));
                }

            }
        });

        // A one-element array serves as a mutable flag, because the anonymous handler can capture
        // only effectively final locals. Until the first finished department scroll, scrolling the
        // sub column reports nothing, since its handler is attached only then.
        final boolean[] subDepartListening = {false};
        department.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int pos = wheel.getCurrentItem();
                // departList can be replaced by a disease scroll, so the position is range-checked
                // before use.
                if (departList != null && pos >= 0 && pos < departList.size()) {
                    MDepartment mDepartment = ((MDepartment) departList.get(pos));
                    listener.onBack(null, mDepartment, null);
                    int deptId = mDepartment.deptId;

                    for (int i = 0; i < deptList.size(); i++) {
                        mDepart = (MDepartment) deptList.get(i);
                        if (deptId == mDepart.deptId) {
                            subDepart.setViewAdapter(new ArrayWheelAdapter<>(mContext, mDepart.subList.toArray()));
                            subDepart.invalidate();
                            break;
                        }
                    }

                    // The sub-department listener reads mDepart, so one per popup is enough.
                    if (subDepartListening[0]) {
                        return;
                    }
                    subDepartListening[0] = true;
                    subDepart.addScrollingListener(new OnWheelScrollListener() {
                        @Override
                        public void onScrollingStarted(WheelView wheel) {

                        }

                        @Override
                        public void onScrollingFinished(WheelView wheel) {
                            int i = wheel.getCurrentItem();
                            // The bound comes from mDepart's subList at scroll time; an index past
                            // its end is ignored.
                            if (i >= mDepart.subList.size()) {
                                return;
                            }
                            MDepartmentSub mSubDepartment = (MDepartmentSub) mDepart.subList.get(i);
                            listener.onBack(null, null, mSubDepartment);
                        }
                    });
                }
            }
        });
    }

    /**
     * A single wheel over picTypeList; a null list returns before anything is inflated or shown.
     * Both a finished scroll and the confirm button report the current item, cast to MSimpleModel,
     * through onPictypeBack.
     */
    public void initPicType(final View view, final List<Object> picTypeList) {
        if (picTypeList == null) return;
        View popDepartment = LayoutInflater.from(mContext).inflate(R.layout.wheel_single, null);
        final WheelView picType = (WheelView) popDepartment.findViewById(R.id.value);

        final BasePopupWindow window = new BasePopupWindow(mContext, popDepartment, R.style.AnimBottom ,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (mContext != null && !mContext.isFinishing()) {
            window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            return;
        }
        picType.setViewAdapter(new ArrayWheelAdapter<>(mContext, picTypeList.toArray()));

        ImageView imgOver = (ImageView) popDepartment.findViewById(R.id.btn_over);
        // 选择之后点击事件
        imgOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first is harmless because the wheel keeps its current index after the
                // window closes.
                window.dismiss();
                int pos = picType.getCurrentItem();
                Object object = picTypeList.get(pos);
                listener.onPictypeBack((MSimpleModel) object);
            }
        });



        picType.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int pos = picType.getCurrentItem();
                Object object = picTypeList.get(pos);
                listener.onPictypeBack((MSimpleModel) object);
            }
        });
    }

    /**
     * A single wheel like initPicType, but over a typed MSimpleModel list. It shows without
     * checking whether the Activity is finishing, and it calls the listener only when one is set.
     */
    public void initComboPicker(final View view, final List<MSimpleModel> list) {
        if (list == null) return;
        View popDepartment = LayoutInflater.from(mContext).inflate(R.layout.wheel_single, null);
        final WheelView wlvValue = (WheelView) popDepartment.findViewById(R.id.value);

        final BasePopupWindow window = new BasePopupWindow(mContext, popDepartment, R.style.AnimBottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        wlvValue.setViewAdapter(new ArrayWheelAdapter<>(mContext, list.toArray()));

        ImageView imgOver = (ImageView) popDepartment.findViewById(R.id.btn_over);
        // 选择之后点击事件
        imgOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                int pos = wlvValue.getCurrentItem();
                Object object = list.get(pos);

                if (listener != null) {
                    listener.onPictypeBack((MSimpleModel) object);
                }
            }
        });



        wlvValue.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int pos = wlvValue.getCurrentItem();
                MSimpleModel object = list.get(pos);

                if (listener != null) {
                    listener.onPictypeBack(object);
                }
            }
        });
    }

    /**
     * A single wheel over arbitrary objects that reports the raw item through onBack(Object). The
     * listener parameter hides the field of the same name, so the field is not used here.
     */
    public void initComboPickerObject(final View view, final List<Object> list, final OnResultBackListener listener) {
        if (list == null) return;
        View popDepartment = LayoutInflater.from(mContext).inflate(R.layout.wheel_single, null);
        final WheelView wlvValue = (WheelView) popDepartment.findViewById(R.id.value);

        final BasePopupWindow window = new BasePopupWindow(mContext, popDepartment, R.style.AnimBottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        wlvValue.setViewAdapter(new ArrayWheelAdapter<>(mContext, list.toArray()));

        ImageView imgOver = (ImageView) popDepartment.findViewById(R.id.btn_over);
        // 选择之后点击事件
        imgOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                int pos = wlvValue.getCurrentItem();
                Object object = list.get(pos);

                if (listener != null) {
                    listener.onBack(object);
                }
            }
        });



        wlvValue.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int pos = wlvValue.getCurrentItem();
                Object object = list.get(pos);

                if (listener != null) {
                    listener.onBack(object);
                }
            }
        });
    }

    /**
     * Year, month and day wheels start at today's date; the confirm button reports a
     * "year-month-day" string built from the selected labels. Months and days are unpadded, for
     * example 3 rather than 03.
     */
    public void initDatePicker(final View view) {
        View popDepartment = LayoutInflater.from(mContext).inflate(R.layout.wheel_date_picker, null);
        final WheelView wlvYear = (WheelView) popDepartment.findViewById(R.id.wlv_year);
        final WheelView wlvMonth = (WheelView) popDepartment.findViewById(R.id.wlv_month);
        final WheelView wlvDay = (WheelView) popDepartment.findViewById(R.id.wlv_day);

        final BasePopupWindow window = new BasePopupWindow(mContext, popDepartment, R.style.AnimBottom ,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // The three parts are read as strings with the given patterns and later parsed to ints for
        // the wheel positions and the year range.
        String year = DateUtil.getCurrentDate("yyyy");
        String month = DateUtil.getCurrentDate("MM");
        String day = DateUtil.getCurrentDate("dd");

        final ArrayList<String> yearlst = new ArrayList<>();
        ArrayList<String> monthlst = new ArrayList<>();
        final ArrayList<String> daylst = new ArrayList<>();
        // Years run downward from fifty years past the current year to 1950. Index 0 is the
        // current year plus 50, so index 50 is always the current year, which setCurrentItem(50) below relies on.
        for (int i = Integer.parseInt(year) + 50; i >= 1950; i--) {
            yearlst.add("" + i);
        }
        // Month labels 1 to 12 sit at index month minus 1, which the setCurrentItem call below
        // relies on.
        for (int i = 1; i <= 12; i++) {
            monthlst.add("" + i);
        }
        // The day column starts with 31 entries whatever the month; it is cut to the month's
        // length only after the year or month wheel finishes a scroll.
        for (int i = 1; i <= 31; i++) {
            daylst.add("" + i);
        }
        wlvYear.setViewAdapter(new ArrayWheelAdapter<>(mContext, yearlst.toArray()));
        wlvMonth.setViewAdapter(new ArrayWheelAdapter<>(mContext, monthlst.toArray()));
        wlvDay.setViewAdapter(new ArrayWheelAdapter<>(mContext, daylst.toArray()));

        wlvYear.setCurrentItem(50);
        // A two-digit string such as "03" parses to 3, giving index 2.
        wlvMonth.setCurrentItem(Integer.parseInt(month) - 1);
        wlvDay.setCurrentItem(Integer.parseInt(day) - 1);

        ImageView imgOver = (ImageView) popDepartment.findViewById(R.id.btn_over);
        View.OnClickListener Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                int posY = wlvYear.getCurrentItem();
                int posM = wlvMonth.getCurrentItem();
                int posD = wlvDay.getCurrentItem();


                // daylst may have been rebuilt by the scroll handler, and this reads the current
                // list.
                Object y = yearlst.get(posY);
                Object m = monthlst.get(posM);
                Object d = daylst.get(posD);
                String birthday = y + "-" + m + "-" + d;
                listener.onBack(birthday);
            }
        };
        // 选择之后点击事件
        imgOver.setOnClickListener(Listener);


        // One handler is shared by the year and month wheels. It rebuilds daylst in place with 1
        // to maxday entries, where maxday comes from DateUtil.getNumberOfDay for the selected year
        // and month. Because daylst is cleared and refilled rather than replaced, the confirm
        // handler, which holds the same reference, sees the new days.
        OnWheelScrollListener onScrollingListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String y = yearlst.get(wlvYear.getCurrentItem());
                String m = monthlst.get(wlvMonth.getCurrentItem());
                int maxday = DateUtil.getNumberOfDay(Integer.parseInt(y), Integer.parseInt(m));
                daylst.clear();
                for (int i = 1; i <= maxday; i++) {
                    daylst.add("" + i);
                }
                wlvDay.setViewAdapter(new ArrayWheelAdapter<>(mContext, daylst.toArray()));
            }
        };
        wlvYear.addScrollingListener(onScrollingListener);
        wlvMonth.addScrollingListener(onScrollingListener);
        wlvDay.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

            }
        });
    }

    /**
     * Callbacks for every picker here. The three-argument onBack carries the department pickers'
     * picks, with null for columns not chosen. onPictypeBack carries single MSimpleModel values.
     * onBack(Object) carries the date string, a Hospital, the city and county Map, or a raw list
     * item.
     */
    public interface OnResultBackListener {
        void onBack(MDisease disease, MDepartment dep, MDepartmentSub subDep);
        void onPictypeBack(MSimpleModel picType);
        void onBack(Object object);
    }

    /**
     * Shows city, county and hospital ListViews in a window below view. Tapping a city refills the
     * counties, and the hospitals from its first county. Tapping a county refills the hospitals.
     * Tapping a hospital builds a Hospital from that row's text views, reports it and closes the
     * window.
     */
    public void popHospital(View view, final List<MCity> cityList, final OnResultBackListener listener) {
        View popView = LayoutInflater.from(App.getContext()).inflate(R.layout.list_view_hospital, null);
        final BasePopupWindow popwindow = new BasePopupWindow(mContext, popView);

        final ListView listViewCity = (ListView) popView.findViewById(R.id.list_view_city);
        final ListView listViewCounty = (ListView) popView.findViewById(R.id.list_view_country);
        final ListView listViewHospital = (ListView) popView.findViewById(R.id.list_view_hospital);
        final CityAdapter cityAdapter = new CityAdapter(mContext, cityList);
        listViewCity.setAdapter(cityAdapter);

        // On API 24 and up, the window is placed explicitly with its top at the anchor's bottom
        // edge in window coordinates. On API 25 and up, its height is also set to fill the rest of
        // the screen: an anchor at y 200 with height 100 gives y 300 and height DensityUtil.HEIGHT
        // minus 300. Older versions use showAsDropDown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){ //Android 7.0版本
            int[] location = new int[2] ;
            view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            int y = location[1] + view.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
                popwindow.setHeight(DensityUtil.HEIGHT - y);
            }
            popwindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y);
        } else {
            popwindow.showAsDropDown(view);
        }

        if (cityList != null && !cityList.isEmpty()) {
            MCity city = cityList.get(0);
            departList = city.list;
            listViewCounty.setAdapter(new CityAdapter(mContext, departList));

            if (departList != null && !departList.isEmpty()) {
                Country mCountry = (Country) departList.get(0);
                // The hospital list is filled only when the first county has hospitals; otherwise
                // it keeps no adapter.
                if (!mCountry.list.isEmpty()) {
                    listViewHospital.setAdapter(new CityAdapter(mContext, mCountry.list));
                }
            }

        }

        listViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into cityList.
                MCity city = cityList.get((int) id);
                departList = city.list;
                // setCurrent marks the tapped row in CityAdapter; notifyDataSetChanged redraws the
                // list so the mark shows.
                cityAdapter.setCurrent((int) id);
                cityAdapter.notifyDataSetChanged();
                CityAdapter countryAdapter = new CityAdapter(mContext, departList);
                listViewCounty.setAdapter(countryAdapter);

                if (!departList.isEmpty()) {
                    Country mCountry = (Country) departList.get(0);
                    if (mCountry.list != null) {
                        listViewHospital.setAdapter(new CityAdapter(mContext, mCountry.list));
                    }
                }

            }
        });

        listViewCounty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // departList is checked because the city tap can replace it, and the id must index
                // into it.
                if (departList != null && id >= 0 && id < departList.size()) {
                    ((CityAdapter) listViewCounty.getAdapter()).setCurrent((int) id);
                    ((CityAdapter) listViewCounty.getAdapter()).notifyDataSetChanged();

                    Country mCountry = (Country) departList.get((int) id);
                    if (mCountry.list != null) {
                        listViewHospital.setAdapter(new CityAdapter(mContext, mCountry.list));
                    }

                }
            }
        });

        listViewHospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's own view is passed, since getData reads the hospital's fields
                // from its text views.
                getData(view, listener);
                popwindow.dismiss();
            }
        });
    }

    /**
     * Shows city and county ListViews below view. Tapping a county reports a Map with the key
     * "country" for the county and "city" for currentCity, then closes the window. currentCity
     * starts as the first city and changes with each city tap.
     */
    public void popCityAndCountry(View view, final List<MCity> cityList, final OnResultBackListener listener) {
        View popView = LayoutInflater.from(App.getContext()).inflate(R.layout.list_view_city_and_country, null);
        final BasePopupWindow popwindow = new BasePopupWindow(mContext, popView);

        final ListView listViewCity = (ListView) popView.findViewById(R.id.list_view_city);
        final ListView listViewCounty = (ListView) popView.findViewById(R.id.list_view_country);
        final CityAdapter cityAdapter = new CityAdapter(mContext, cityList);
        listViewCity.setAdapter(cityAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            int[] location = new int[2] ;
            view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            int y = location[1] + view.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
                popwindow.setHeight(DensityUtil.HEIGHT - y);
            }
            popwindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y);
        } else {
            popwindow.showAsDropDown(view);
        }

        if (cityList != null && !cityList.isEmpty()) {
            currentCity = cityList.get(0);
            departList = currentCity.list;
            listViewCounty.setAdapter(new CityAdapter(mContext, departList));
        }

        listViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MCity city = cityList.get((int) id);
                departList = city.list;
                currentCity = city;
                cityAdapter.setCurrent((int) id);
                cityAdapter.notifyDataSetChanged();
                CityAdapter countryAdapter = new CityAdapter(mContext, departList);
                listViewCounty.setAdapter(countryAdapter);
            }
        });

        listViewCounty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (departList != null && id >= 0 && id < departList.size()) {
                    ((CityAdapter) listViewCounty.getAdapter()).setCurrent((int) id);
                    ((CityAdapter) listViewCounty.getAdapter()).notifyDataSetChanged();

                    Country mCountry = (Country) departList.get((int) id);
                    Map<String, Object> map = new HashMap<>();
                    map.put("country", mCountry);
                    map.put("city", currentCity);

                    // The window is closed before the listener runs.
                    popwindow.dismiss();
                    listener.onBack(map);
                }
            }
        });
    }

    /**
     * Builds a Hospital from the item_id, item_name and item_code text views of a tapped row. A
     * row without an item_id view reports nothing. Integer.valueOf throws NumberFormatException if
     * the id text is not a whole number.
     */
    private void getData(View view, OnResultBackListener listener) {
        TextView tvId = (TextView) view.findViewById(R.id.item_id);
        if (tvId == null) {
            return;
        }
        TextView tvName = (TextView) view.findViewById(R.id.item_name);
        String id = tvId.getText().toString();
        String name = tvName.getText().toString();
        TextView code = (TextView) view.findViewById(R.id.item_code);
        String codeStr = code.getText().toString();

        Hospital mHospital = new Hospital();
        mHospital.id = Integer.valueOf(id);
        mHospital.name = name;
        mHospital.code = codeStr;

        listener.onBack(mHospital);
    }

    /**
     * Wheel version of the hospital picker. It reuses the three wheels of wheel_layout for city,
     * county and hospital, filled with HospitalAdapter. Scrolling refills the lower columns, and
     * the confirm button resolves the full path through getHospitalFinishData.
     */
    public void initHospital(View view, final List<MCity> cityList, final OnResultBackListener listener) {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.wheel_layout, null);
        cityView = (WheelView) popView.findViewById(R.id.disease);
        countryView = (WheelView) popView.findViewById(R.id.department);
        hospitalView = (WheelView) popView.findViewById(R.id.sub_department);

        final BasePopupWindow window = new BasePopupWindow(mContext, popView, R.style.AnimBottom ,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (mContext != null && !mContext.isFinishing()) {
            window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            return;
        }

        ImageView imgOver = (ImageView) popView.findViewById(R.id.btn_over);
        // 选择之后点击事件
        imgOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHospitalFinishData(cityList, listener);
                window.dismiss();
            }
        });

        cityView.setViewAdapter(new HospitalAdapter<>(mContext, cityList.toArray()));

        if (cityList != null && !cityList.isEmpty()) {
            MCity mCity = cityList.get(0);
            departList = mCity.list;
            countryView.setViewAdapter(new HospitalAdapter<>(mContext, departList.toArray()));

            if (departList != null && !departList.isEmpty()) {
                Country mCountry = (Country) departList.get(0);
                if (mCountry.list.isEmpty()) {
                    // When the first county has no hospitals, the hospital wheel gets a
                    // one-element array holding null here, while the scroll handlers below use an
                    // empty array in the same case.
                    hospitalView.setViewAdapter(new HospitalAdapter<>(mContext, new Object[1]));
                } else {
                    hospitalView.setViewAdapter(new HospitalAdapter<>(mContext, mCountry.list.toArray()));
                }
            }
        }


        cityView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // A finished city scroll rebuilds the counties from that city, and the hospitals
                // from its first county or as empty.
                int pos = wheel.getCurrentItem();
                MCity city = cityList.get(pos);
                departList = city.list;
                countryView.setViewAdapter(new HospitalAdapter<>(mContext, departList.toArray()));
                countryView.invalidate();

                if (!departList.isEmpty()) {
                    Country mCountry = (Country) departList.get(0);
                    if (!mCountry.list.isEmpty()) {
                        hospitalView.setViewAdapter(new HospitalAdapter<>(mContext, mCountry.list.toArray()));
                    } else {
                        hospitalView.setViewAdapter(new HospitalAdapter<>(mContext, new Object[0]));
                    }
                } else {
                    hospitalView.setViewAdapter(new HospitalAdapter<>(mContext, new Object[0]));
                }
                hospitalView.invalidate();
            }
        });

        countryView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int pos = wheel.getCurrentItem();
                // The position is range-checked against departList, which the city scroll may have
                // replaced.
                if (departList != null && pos >= 0 && pos < departList.size()) {
                    Country mCountry = ((Country) departList.get(pos));

                    if (!mCountry.list.isEmpty()) {
                        hospitalView.setViewAdapter(new HospitalAdapter<>(mContext, mCountry.list.toArray()));
                    } else {
                        hospitalView.setViewAdapter(new HospitalAdapter<>(mContext, new Object[0]));
                    }
                    hospitalView.invalidate();

                    hospitalView.addScrollingListener(new OnWheelScrollListener() {
                        @Override
                        public void onScrollingStarted(WheelView wheel) {

                        }

                        @Override
                        public void onScrollingFinished(WheelView wheel) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Walks the current city, county and hospital positions and returns without reporting at the
     * first empty or out-of-range level. For example, a county position of 2 when the city has 2
     * counties reports nothing. Only a complete path reaches the listener. It reads the wheel
     * fields set by initHospital.
     */
    private void getHospitalFinishData(List<MCity> cityList, OnResultBackListener listener) {
        int cityPos = cityView.getCurrentItem();
        int countryPos = countryView.getCurrentItem();
        int hospitalPos = hospitalView.getCurrentItem();

        MCity city = cityList.get(cityPos);
        if (city.list.isEmpty()) return;

        if (countryPos >= city.list.size()) return;
        Country country = (Country) city.list.get(countryPos);

        if (country.list.isEmpty()) return;

        if (hospitalPos >= country.list.size()) return;
        Hospital mHospital = (Hospital) country.list.get(hospitalPos);
        if (listener != null) {
            listener.onBack(mHospital);
        }
    }

    /**
     * Two wheels from wheel_two: departments, and the subList of the chosen department, read
     * directly from each MDepartment without an id lookup. A department scroll only refills the
     * sub column. The confirm button reports (null, department, sub-department), with the
     * sub-department null if its index is out of range.
     */
    public void initConsultDepart(View view, final List<MDepartment> deptList, final OnResultBackListener listener) {
        View popDepartment = LayoutInflater.from(mContext).inflate(R.layout.wheel_two, null);

        department = (WheelView) popDepartment.findViewById(R.id.department);
        subDepart = (WheelView) popDepartment.findViewById(R.id.sub_department);

        final BasePopupWindow window = new BasePopupWindow(mContext, popDepartment, R.style.AnimBottom ,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if (mContext != null && !mContext.isFinishing()) {
            window.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            return;
        }

        ImageView imgOver = (ImageView) popDepartment.findViewById(R.id.btn_over);
        // 选择之后点击事件
        imgOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                // Both positions are range-checked, so an empty deptList or sub list reports
                // nothing or a null sub-department.
                int deptPos = department.getCurrentItem();
                int subDeptPos = subDepart.getCurrentItem();
                if (deptPos >= 0 && deptPos < deptList.size()) {
                    MDepartment mDepartment = deptList.get(deptPos);
                    MDepartmentSub mSubDepartment = null;
                    if (subDeptPos >= 0 && subDeptPos < mDepartment.subList.size()) {
                        mSubDepartment = (MDepartmentSub) mDepartment.subList.get(subDeptPos);
                    }
                    listener.onBack(null, mDepartment, mSubDepartment);
                }
            }
        });

        department.setViewAdapter(new ArrayWheelAdapter<>(mContext, deptList.toArray()));

        // The sub column starts with the first department's sub-departments, matching the
        // department wheel's position 0.
        if (!deptList.isEmpty()) {
            subDepart.setViewAdapter(new ArrayWheelAdapter<>(mContext, deptList.get(0).subList.toArray()));
        }

        department.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                int pos = wheel.getCurrentItem();
                if (deptList != null && pos >= 0 && pos < deptList.size()) {
                    subDepart.setViewAdapter(new ArrayWheelAdapter<>(mContext, deptList.get(pos).subList.toArray()));
                }
            }
        });
    }

    /**
     * Uses the left list of list_view_left_right as a one-column department list and hides the
     * right list. Tapping a row marks it, reports the department through the three-argument
     * onBack, closes the window and stores the index in current.
     */
    public void popConsultDepart(View view, final List<Object> deptList, final OnResultBackListener listener) {
        View popView = LayoutInflater.from(App.getContext()).inflate(R.layout.list_view_left_right, null);
        final BasePopupWindow popwindow = new BasePopupWindow(mContext, popView);

        final ListView leftListView = (ListView) popView.findViewById(R.id.list_view_left);
        final ListView rightListView = (ListView) popView.findViewById(R.id.list_view_right);

        rightListView.setVisibility(View.GONE);

        final CityAdapter leftAdapter = new CityAdapter(mContext, deptList);
        leftListView.setAdapter(leftAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            int[] location = new int[2] ;
            view.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            int y = location[1] + view.getHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
                popwindow.setHeight(DensityUtil.HEIGHT - y);
            }
            popwindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, y);
        } else {
            popwindow.showAsDropDown(view);
        }

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is used as an index into deptList, so values past its end are ignored.
                if (id < deptList.size()) {
                    leftAdapter.setCurrent((int) id);
                    leftAdapter.notifyDataSetChanged();

                    MDepartment mDepartment = (MDepartment) deptList.get((int) id);
                    listener.onBack(null, mDepartment, null);
                    popwindow.dismiss();
                    current = (int) id;
                }

            }
        });
    }
}
