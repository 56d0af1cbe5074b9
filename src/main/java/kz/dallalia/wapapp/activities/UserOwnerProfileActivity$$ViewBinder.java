/*
 * Connects the profile screen's layout views to the matching fields of UserOwnerProfileActivity
 * and routes clicks on the back, plus and edit icons to its goBack, openOptions and editInfo
 * methods. bind runs once after the layout is set and returns an InnerUnbinder that remembers the
 * three clickable views. A later unbind call clears the field references and detaches those
 * listeners, and a second unbind call fails.
 */
package kz.dallalia.wapapp.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kz.dallalia.wapapp.R;

public class UserOwnerProfileActivity$$ViewBinder<T extends UserOwnerProfileActivity> implements ViewBinder<T> {
  /**
   * Looks up every view in source through the Finder, casts it to the field's type and assigns it
   * to target. The description strings passed along only feed the error message when a lookup or
   * cast fails.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
    // findRequiredView throws instead of returning null, so a layout lacking any of these ids
    // stops binding at that point, before any later field is set.
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");

    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
    target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tv_email, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.tv_job, "field 'tvJob'");
    target.tvJob = finder.castView(view, R.id.tv_job, "field 'tvJob'");
    view = finder.findRequiredView(source, R.id.tv_facebook, "field 'tvFacebook'");
    target.tvFacebook = finder.castView(view, R.id.tv_facebook, "field 'tvFacebook'");
    view = finder.findRequiredView(source, R.id.tv_insta, "field 'tvInsta'");
    target.tvInsta = finder.castView(view, R.id.tv_insta, "field 'tvInsta'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_user_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_user_gender, "field 'tvUserGender'");
    target.tvUserGender = finder.castView(view, R.id.tv_user_gender, "field 'tvUserGender'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.llt_address, "field 'lltAddress'");
    target.lltAddress = finder.castView(view, R.id.llt_address, "field 'lltAddress'");
    view = finder.findRequiredView(source, R.id.llt_tel, "field 'lltTel'");
    target.lltTel = finder.castView(view, R.id.llt_tel, "field 'lltTel'");
    view = finder.findRequiredView(source, R.id.llt_email, "field 'lltEmail'");
    target.lltEmail = finder.castView(view, R.id.llt_email, "field 'lltEmail'");
    view = finder.findRequiredView(source, R.id.llt_job, "field 'lltJob'");
    target.lltJob = finder.castView(view, R.id.llt_job, "field 'lltJob'");
    view = finder.findRequiredView(source, R.id.llt_fb, "field 'lltFb'");
    target.lltFb = finder.castView(view, R.id.llt_fb, "field 'lltFb'");
    view = finder.findRequiredView(source, R.id.llt_insta, "field 'lltInsta'");
    target.lltInsta = finder.castView(view, R.id.llt_insta, "field 'lltInsta'");

    // Each click view is stored in the unbinder before its listener is attached so unbind can
    // later reach the same view. ButterKnife's debouncing listener suppresses rapid repeat clicks,
    // so a double tap on back calls goBack only once.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_plus, "method 'openOptions'");
    unbinder.optionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openOptions();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_edit, "method 'editInfo'");
    unbinder.editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.editInfo();
      }
    });

    return unbinder;
  }

  /**
   * Protected factory, so a subclass binder can return its own InnerUnbinder that clears
   * additional bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound activity and the three click views until unbind runs. A null target marks the
   * bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends UserOwnerProfileActivity> implements Unbinder {
    private T target;

    View backView;
    View optionsView;
    View editView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the null check and the clearing of target always wrap whatever the overridable
     * unbind(T) does. Calling it twice throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field so the activity no longer holds view references, then removes the
     * click listeners, which reference target through their anonymous classes.
     */
    protected void unbind(T target) {
      target.tvAddress = null;
      target.tvTel = null;
      target.tvEmail = null;
      target.tvJob = null;
      target.tvFacebook = null;
      target.tvInsta = null;
      target.tvName = null;
      target.tvUserGender = null;
      target.ivAvatar = null;
      target.lltAddress = null;
      target.lltTel = null;
      target.lltEmail = null;
      target.lltJob = null;
      target.lltFb = null;
      target.lltInsta = null;

      backView.setOnClickListener(null);
      optionsView.setOnClickListener(null);
      editView.setOnClickListener(null);
    }
  }
}
