/*
 * Connects PlaceOwnerOptionsActivity to its layout through ButterKnife. bind finds five required
 * count and percent TextViews and stores them in the activity's fields. It then finds seven
 * click-only views and wires each to its activity method through a DebouncingOnClickListener.
 * Every click-only view is kept on the InnerUnbinder so unbind can detach its listener, while the
 * TextView fields are simply nulled. A missing id or wrong view type makes finder throw during
 * bind, and the quoted description names the field or method involved.
 */
package kz.dallalia.wapapp.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kz.dallalia.wapapp.R;

public class PlaceOwnerOptionsActivity$$ViewBinder<T extends PlaceOwnerOptionsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder exists before the first lookup so each listener view can be stored on it right
    // after it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_total_count, "field 'tvTotalCount'");
    target.tvTotalCount = (TextView) finder.castView(view, R.id.tv_total_count, "field 'tvTotalCount'");
    view = finder.findRequiredView(source, R.id.tv_boys_count, "field 'tvBoysCount'");
    target.tvBoysCount = (TextView) finder.castView(view, R.id.tv_boys_count, "field 'tvBoysCount'");
    view = finder.findRequiredView(source, R.id.tv_boys_percent, "field 'tvBoysPercent'");
    target.tvBoysPercent = (TextView) finder.castView(view, R.id.tv_boys_percent, "field 'tvBoysPercent'");
    view = finder.findRequiredView(source, R.id.tv_girls_count, "field 'tvGirlsCount'");
    target.tvGirlsCount = (TextView) finder.castView(view, R.id.tv_girls_count, "field 'tvGirlsCount'");
    view = finder.findRequiredView(source, R.id.tv_girls_percent, "field 'tvGirlsPercent'");
    target.tvGirlsPercent = (TextView) finder.castView(view, R.id.tv_girls_percent, "field 'tvGirlsPercent'");
    // From here on the views are not kept on the activity; only the unbinder holds them, which is
    // what lets unbind clear their listeners.
    view = finder.findRequiredView(source, R.id.llt_current_people, "method 'getCurPeople'");
    unbinder.currentPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getCurPeople();
      }
    });
    view = finder.findRequiredView(source, R.id.llt_all_people, "method 'getAllPeople'");
    unbinder.allPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.getAllPeople();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    // The four plus and minus views call the activity's count handlers, and each click sends one
    // server update.
    view = finder.findRequiredView(source, R.id.iv_girls_plus, "method 'girlsPlus'");
    unbinder.girlsPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.girlsPlus();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_girls_minus, "method 'girlsMinus'");
    unbinder.girlsMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.girlsMinus();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_boys_plus, "method 'boysPlus'");
    unbinder.boysPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.boysPlus();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_boys_minus, "method 'boysMinus'");
    unbinder.boysMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.boysMinus();
      }
    });
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass can return an InnerUnbinder that clears more bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PlaceOwnerOptionsActivity> implements Unbinder {
    private T target;

    /**
     * One field per listener view, set during bind; unbind(T) dereferences all of them, so it
     * relies on bind having completed.
     */
    View currentPeopleView;
    View allPeopleView;
    View backView;
    View girlsPlusView;
    View girlsMinusView;
    View boysPlusView;
    View boysMinusView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so every call goes through the already-cleared check: the first call clears the
     * bindings and drops target, and a second throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the five TextView fields on the activity and removes all seven click listeners; the
     * views themselves stay referenced by this unbinder.
     */
    protected void unbind(T target) {
      target.tvTotalCount = null;
      target.tvBoysCount = null;
      target.tvBoysPercent = null;
      target.tvGirlsCount = null;
      target.tvGirlsPercent = null;
      currentPeopleView.setOnClickListener(null);
      allPeopleView.setOnClickListener(null);
      backView.setOnClickListener(null);
      girlsPlusView.setOnClickListener(null);
      girlsMinusView.setOnClickListener(null);
      boysPlusView.setOnClickListener(null);
      boysMinusView.setOnClickListener(null);
    }
  }
}
