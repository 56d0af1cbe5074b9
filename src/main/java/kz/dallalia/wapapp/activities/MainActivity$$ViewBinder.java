/*
 * Binds MainActivity's views from its layout into the activity's fields and attaches debounced
 * click listeners that call the activity's handler methods. bind looks up each required id, stores
 * it in the field where there is one, and records every view that got a listener on the
 * InnerUnbinder it returns. Calling unbind on that object later removes those listeners and nulls
 * the fields. unbind may be called only once.
 */
package kz.dallalia.wapapp.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kz.dallalia.wapapp.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each view that gets a click listener can be recorded on it
    // while it is bound; unbind later needs these references to detach the listeners.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // every listed id must exist in the activity's layout. Here the same view fills the field and
    // carries the click handler.
    view = finder.findRequiredView(source, R.id.iv_purple, "field 'ivPurpleFilter' and method 'discoFilter'");
    target.ivPurpleFilter = finder.castView(view, R.id.iv_purple, "field 'ivPurpleFilter'");
    unbinder.discoView = view;
    // The debouncing listener drops a second click that arrives before the first has been
    // dispatched, so a quick double tap calls discoFilter once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.discoFilter();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_orange, "field 'ivOrangeFilter' and method 'barFilter'");
    target.ivOrangeFilter = finder.castView(view, R.id.iv_orange, "field 'ivOrangeFilter'");
    unbinder.barView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.barFilter();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_blue, "field 'ivBlueFilter' and method 'foodFilter'");
    target.ivBlueFilter = finder.castView(view, R.id.iv_blue, "field 'ivBlueFilter'");
    unbinder.foodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.foodFilter();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_favourites, "field 'ivFavourites' and method 'favouritesFilter'");
    target.ivFavourites = finder.castView(view, R.id.iv_favourites, "field 'ivFavourites'");
    unbinder.favouritesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favouritesFilter();
      }
    });
    // The search field only fills a field and gets no listener, so the unbinder keeps no reference
    // to it.
    view = finder.findRequiredView(source, R.id.edt_bar_search, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edt_bar_search, "field 'edtSearch'");
    // From here on, views are looked up only to attach handlers, and no activity field receives
    // them.
    view = finder.findRequiredView(source, R.id.iv_profile, "method 'openProfile'");
    unbinder.profileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_list, "method 'openList'");
    unbinder.listView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openList();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_tutorial, "method 'openTutorial'");
    unbinder.tutorialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTutorial();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_settings, "method 'openSettings'");
    unbinder.settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSettings();
      }
    });
    view = finder.findRequiredView(source, R.id.lt_refresh, "method 'doRefresh'");
    unbinder.refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doRefresh();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and every view that got a listener, from bind until unbind.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View discoView;

    View barView;

    View foodView;

    View favouritesView;

    View profileView;

    View listView;

    View tutorialView;

    View settingsView;

    View refreshView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call throws instead of touching
      // the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears listeners and fields in the order bind set them. Every recorded view is non-null
     * because each lookup in bind is required.
     */
    protected void unbind(T target) {
      discoView.setOnClickListener(null);
      target.ivPurpleFilter = null;
      barView.setOnClickListener(null);
      target.ivOrangeFilter = null;
      foodView.setOnClickListener(null);
      target.ivBlueFilter = null;
      favouritesView.setOnClickListener(null);
      target.ivFavourites = null;
      target.edtSearch = null;
      profileView.setOnClickListener(null);
      listView.setOnClickListener(null);
      tutorialView.setOnClickListener(null);
      settingsView.setOnClickListener(null);
      refreshView.setOnClickListener(null);
    }
  }
}
