/*
 * Assigns AskBegin's three annotated view fields by id from a source view and sets them back to
 * null on unbind.
 */
package com.ixtalix.internet.activity.health;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtalix.internet.R;

public class AskBegin_ViewBinding implements Unbinder {
  private AskBegin target;

  @UiThread
  public AskBegin_ViewBinding(AskBegin target) {
    // Looks views up from the activity's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AskBegin_ViewBinding(AskBegin target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has another view type, naming the
    // field in its message.
    target.radioButtonMale = Utils.findRequiredViewAsType(source, R.id.radioButtonMale, "field 'radioButtonMale'", RadioButton.class);
    target.radioButtonFemale = Utils.findRequiredViewAsType(source, R.id.radioButtonFemale, "field 'radioButtonFemale'", RadioButton.class);
    target.edtUserAge = Utils.findRequiredViewAsType(source, R.id.edtUserAge, "field 'edtUserAge'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AskBegin target = this.target;
    // A second unbind throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButtonMale = null;
    target.radioButtonFemale = null;
    target.edtUserAge = null;
  }
}
