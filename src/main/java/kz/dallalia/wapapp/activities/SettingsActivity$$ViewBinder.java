/*
 * Binds the settings screen's views and click handlers onto a SettingsActivity and returns an
 * object that can undo that binding. bind looks up each view by its resource id in the given
 * source and stores the field views straight into the activity. It also attaches a debouncing
 * click listener that forwards to the matching activity method. Every view that got a listener is
 * also recorded in an InnerUnbinder, because clearing listeners later needs those view references,
 * while plain field views only need the activity's fields set back to null.
 */
package kz.dallalia.wapapp.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kz.dallalia.wapapp.R;

public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each view that gets a listener can be recorded in it as
    // binding proceeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error carrying this description when the id is absent from
    // the source, so every lookup here is mandatory; this one view serves both the
    // ltSearchSettings field and the openSearchSettings handler.
    view = finder.findRequiredView(source, R.id.lt_search_settings, "field 'ltSearchSettings' and method 'openSearchSettings'");
    target.ltSearchSettings = finder.castView(view, R.id.lt_search_settings, "field 'ltSearchSettings'");
    // Kept so unbind can detach the listener set just below; the activity field is not used for
    // that.
    unbinder.searchSettingsView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // debounced, so rapid repeated taps do not start the target's action several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearchSettings();
      }
    });
    // The text and image views below are only assigned to fields; they get no listener and so are
    // not stored in the unbinder.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'tvAge'");
    target.tvAge = finder.castView(view, R.id.tv_age, "field 'tvAge'");
    view = finder.findRequiredView(source, R.id.tv_job, "field 'tvJob'");
    target.tvJob = finder.castView(view, R.id.tv_job, "field 'tvJob'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
    target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tv_email, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.tv_coma, "field 'tvComa'");
    target.tvComa = finder.castView(view, R.id.tv_coma, "field 'tvComa'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    // From here on the views exist only for clicks: each gets a listener and an unbinder slot but
    // no activity field.
    view = finder.findRequiredView(source, R.id.llt_help, "method 'openHelp'");
    unbinder.helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openHelp();
      }
    });
    view = finder.findRequiredView(source, R.id.llt_upgrade, "method 'openUpgrade'");
    unbinder.upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUpgrade();
      }
    });
    view = finder.findRequiredView(source, R.id.llt_business, "method 'openBusiness'");
    unbinder.businessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openBusiness();
      }
    });
    view = finder.findRequiredView(source, R.id.lt_app_settings, "method 'openAppSettings'");
    unbinder.appSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAppSettings();
      }
    });
    view = finder.findRequiredView(source, R.id.llt_rateus, "method 'openMarket'");
    unbinder.rateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openMarket();
      }
    });
    view = finder.findRequiredView(source, R.id.rlt_profile, "method 'openOwnerProfile'");
    unbinder.ownerProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOwnerProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    // The returned unbinder holds the target until its unbind is called.
    return unbinder;
  }

  /**
   * Overridable hook that lets a subclass supply its own InnerUnbinder, for example one whose
   * unbind(T) also clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Remembers the bound activity and every view that received a click listener, so the binding can
   * be reversed exactly once.
   */
  protected static class InnerUnbinder<T extends SettingsActivity> implements Unbinder {
    private T target;

    View searchSettingsView;

    View helpView;

    View upgradeView;

    View businessView;

    View appSettingsView;

    View rateUsView;

    View ownerProfileView;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks a finished unbind, so a second call fails instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing lets the activity be collected even while the
      // unbinder itself is still held.
      target = null;
    }

    /**
     * Detaches each listener so the views no longer reach the target through the anonymous
     * listener classes, and nulls every field that bind assigned; all listener views are set by
     * bind before it returns.
     */
    protected void unbind(T target) {
      searchSettingsView.setOnClickListener(null);
      target.ltSearchSettings = null;
      target.tvName = null;
      target.tvAge = null;
      target.tvJob = null;
      target.tvAddress = null;
      target.tvTel = null;
      target.tvEmail = null;
      target.tvComa = null;
      target.ivAvatar = null;
      helpView.setOnClickListener(null);
      upgradeView.setOnClickListener(null);
      businessView.setOnClickListener(null);
      appSettingsView.setOnClickListener(null);
      rateUsView.setOnClickListener(null);
      ownerProfileView.setOnClickListener(null);
      backView.setOnClickListener(null);
    }
  }
}
