/*
 * Wires the profile-edit screen's widgets and click handlers onto a UserEditProfileActivity and
 * returns an Unbinder that undoes that wiring. bind looks up each required view in source and
 * casts it into the matching activity field. For the four clickable views it also attaches a
 * debouncing listener that forwards to an activity method, and it records each of those views on
 * the unbinder. InnerUnbinder later nulls the fields and detaches the listeners, and it can be
 * used only once.
 */
package kz.dallalia.wapapp.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kz.dallalia.wapapp.R;

public class UserEditProfileActivity$$ViewBinder<T extends UserEditProfileActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored on it as soon as its
    // listener is attached. createUnbinder is the hook a subclass can override to supply its own
    // InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails on a missing id, so a layout lacking any of these views stops binding
    // there instead of leaving a null field. The quoted text only names the member in that failure
    // message.
    view = finder.findRequiredView(source, R.id.edt_city, "field 'edtCity'");
    target.edtCity = finder.castView(view, R.id.edt_city, "field 'edtCity'");
    view = finder.findRequiredView(source, R.id.edt_country, "field 'edtCountry'");
    target.edtCountry = finder.castView(view, R.id.edt_country, "field 'edtCountry'");
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
    view = finder.findRequiredView(source, R.id.edt_tel, "field 'edtTel'");
    target.edtTel = finder.castView(view, R.id.edt_tel, "field 'edtTel'");
    view = finder.findRequiredView(source, R.id.edt_job, "field 'edtJob'");
    target.edtJob = finder.castView(view, R.id.edt_job, "field 'edtJob'");
    // The date field is both a bound field and a click target. The same view is cast into
    // edtBirthDate, kept on the unbinder, and given a listener that passes the clicked view on to
    // setEngineDate.
    view = finder.findRequiredView(source, R.id.edt_date, "field 'edtBirthDate' and method 'setEngineDate'");
    target.edtBirthDate = finder.castView(view, R.id.edt_date, "field 'edtBirthDate'");
    unbinder.birthDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setEngineDate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_facebook, "field 'edtFacebook'");
    target.edtFacebook = finder.castView(view, R.id.edt_facebook, "field 'edtFacebook'");
    view = finder.findRequiredView(source, R.id.edt_insta, "field 'edtInsta'");
    target.edtInsta = finder.castView(view, R.id.edt_insta, "field 'edtInsta'");
    view = finder.findRequiredView(source, R.id.edt_gender, "field 'edtGender' and method 'setGender'");
    target.edtGender = finder.castView(view, R.id.edt_gender, "field 'edtGender'");
    unbinder.genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setGender();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.pb_progress, "field 'pbProgress'");
    target.pbProgress = finder.castView(view, R.id.pb_progress, "field 'pbProgress'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'saveInfo'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
    unbinder.saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveInfo();
      }
    });
    // The back arrow has no field, only a click handler, so it is stored only on the unbinder,
    // where unbind can detach it later.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the four views that received listeners. Those view references are what
   * let unbind clear the listeners even though the activity's own fields are nulled.
   */
  protected static class InnerUnbinder<T extends UserEditProfileActivity> implements Unbinder {
    private T target;

    View birthDateView;

    View genderView;

    View saveView;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder that has already run, so a second unbind call throws
      // instead of touching cleared state.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears every bound field and removes each listener in the order they were bound. The back
     * view has no field, so only its listener is cleared.
     */
    protected void unbind(T target) {
      target.edtCity = null;
      target.edtCountry = null;
      target.edtName = null;
      target.edtTel = null;
      target.edtJob = null;
      birthDateView.setOnClickListener(null);
      target.edtBirthDate = null;
      target.edtFacebook = null;
      target.edtInsta = null;
      genderView.setOnClickListener(null);
      target.edtGender = null;
      target.ivAvatar = null;
      target.pbProgress = null;
      saveView.setOnClickListener(null);
      target.btnSave = null;
      backView.setOnClickListener(null);
    }
  }
}
