/*
 * Connects the other-user profile layout's views to the fields of ViewUserActivity and routes
 * clicks on the back icon to its goBack method. bind assigns seven views and one listener and
 * returns an InnerUnbinder. A later unbind call clears those fields and detaches the listener, and
 * a second unbind call fails.
 */
package kz.dallalia.wapapp.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kz.dallalia.wapapp.R;

public class ViewUserActivity$$ViewBinder<T extends ViewUserActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView/castView pair throws, with the description string in the message, if the
   * id is missing or the view has the wrong type, so binding never leaves a field silently null.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);

    View view;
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
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");

    // The back view is kept in the unbinder only so unbind can remove this listener. The
    // debouncing listener suppresses rapid repeat taps.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });

    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the activity until unbind runs. A null target means the bindings were already cleared.
   */
  protected static class InnerUnbinder<T extends ViewUserActivity> implements Unbinder {
    private T target;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the check and the clearing of target always surround unbind(T). A second call
     * throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the bound view fields and detaches the back listener, which refers to the activity
     * through its anonymous class.
     */
    protected void unbind(T target) {
      target.tvAddress = null;
      target.tvTel = null;
      target.tvEmail = null;
      target.tvJob = null;
      target.tvFacebook = null;
      target.tvInsta = null;
      target.ivAvatar = null;

      backView.setOnClickListener(null);
    }
  }
}
