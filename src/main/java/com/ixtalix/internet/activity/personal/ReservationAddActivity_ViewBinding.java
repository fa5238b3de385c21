/*
 * Binds ReservationAddActivity's view fields to views found under a given root and sends clicks on
 * five of them to onViewClicked. The constructor looks up each view by id and casts it to the
 * field's type. For the views that take clicks, it also keeps its own reference so unbind can
 * remove their listeners. unbind clears the target first, then nulls every field and detaches the
 * listeners, so a second call throws.
 */
package com.ixtalix.internet.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;

public class ReservationAddActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is how a repeated unbind is detected.
     */
    private ReservationAddActivity target;

    /**
     * Keep the five views that got click listeners, so unbind can still reach them after it has
     * nulled the activity's fields.
     */
    private View view2131296471;
    private View view2131296334;
    private View view2131296330;
    private View view2131296328;
    private View view2131296324;

    @UiThread
    public ReservationAddActivity_ViewBinding(ReservationAddActivity target) {
        // Uses the window's decor view as the root, so it has to run after the activity has set
        // its content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReservationAddActivity_ViewBinding(final ReservationAddActivity target, View source) {
        this.target = target;

        View view;
        // The lookup fails with the given description when the id is absent or the view has a
        // different type.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", TopBar.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
        target.radioButtonMale = Utils.findRequiredViewAsType(source, R.id.radioButtonMale, "field 'radioButtonMale'", RadioButton.class);
        target.radioButtonFemale = Utils.findRequiredViewAsType(source, R.id.radioButtonFemale, "field 'radioButtonFemale'", RadioButton.class);
        target.radioGroupSex = Utils.findRequiredViewAsType(source, R.id.radioGroupSex, "field 'radioGroupSex'", RadioGroup.class);
        // Found as a plain View first because it is both a field and a click source; it is then
        // cast for the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.edtBirthday, "field 'edtBirthday' and method 'onViewClicked'");
        target.edtBirthday = Utils.castView(view, R.id.edtBirthday, "field 'edtBirthday'", TextView.class);
        view2131296471 = view;
        // The debouncing listener drops rapid repeat clicks and passes the clicked view on, so
        // onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.edtContact = Utils.findRequiredViewAsType(source, R.id.edtContact, "field 'edtContact'", EditText.class);
        target.familtName = Utils.findRequiredViewAsType(source, R.id.familtName, "field 'familtName'", EditText.class);
        target.familtTel = Utils.findRequiredViewAsType(source, R.id.familtTel, "field 'familtTel'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
        target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
        view2131296334 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnList, "field 'btnList' and method 'onViewClicked'");
        target.btnList = Utils.castView(view, R.id.btnList, "field 'btnList'", TextView.class);
        view2131296330 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnDetail, "field 'btnDetail' and method 'onViewClicked'");
        target.btnDetail = Utils.castView(view, R.id.btnDetail, "field 'btnDetail'", TextView.class);
        view2131296328 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.llUserInfo, "field 'llUserInfo'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btnAddPic, "field 'btnAddPic' and method 'onViewClicked'");
        target.btnAddPic = Utils.castView(view, R.id.btnAddPic, "field 'btnAddPic'", Button.class);
        view2131296324 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.pictureListView = Utils.findRequiredViewAsType(source, R.id.pictureListView, "field 'pictureListView'", AutoListView.class);
        target.llPictureInfo = Utils.findRequiredViewAsType(source, R.id.llPictureInfo, "field 'llPictureInfo'", LinearLayout.class);
        target.llChooseBar = Utils.findRequiredViewAsType(source, R.id.llChooseBar, "field 'llChooseBar'", LinearLayout.class);
        target.edtNational = Utils.findRequiredViewAsType(source, R.id.edtNational, "field 'edtNational'", EditText.class);
        target.edtMarriage = Utils.findRequiredViewAsType(source, R.id.edtMarriage, "field 'edtMarriage'", EditText.class);
        target.edtProfessional = Utils.findRequiredViewAsType(source, R.id.edtProfessional, "field 'edtProfessional'", EditText.class);
        target.edtNativePlace = Utils.findRequiredViewAsType(source, R.id.edtNativePlace, "field 'edtNativePlace'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target to a local before clearing the field, so the nulling below still has
        // the activity while any later call throws.
        ReservationAddActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titlebar = null;
        target.edtName = null;
        target.radioButtonMale = null;
        target.radioButtonFemale = null;
        target.radioGroupSex = null;
        target.edtBirthday = null;
        target.edtContact = null;
        target.familtName = null;
        target.familtTel = null;
        target.btnSave = null;
        target.btnList = null;
        target.btnDetail = null;
        target.llUserInfo = null;
        target.btnAddPic = null;
        target.pictureListView = null;
        target.llPictureInfo = null;
        target.llChooseBar = null;
        target.edtNational = null;
        target.edtMarriage = null;
        target.edtProfessional = null;
        target.edtNativePlace = null;

        // Listeners are removed through the saved references, because the activity's fields were
        // already nulled above.
        view2131296471.setOnClickListener(null);
        view2131296471 = null;
        view2131296334.setOnClickListener(null);
        view2131296334 = null;
        view2131296330.setOnClickListener(null);
        view2131296330 = null;
        view2131296328.setOnClickListener(null);
        view2131296328 = null;
        view2131296324.setOnClickListener(null);
        view2131296324 = null;
    }
}
