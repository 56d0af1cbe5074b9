/*
 * Fills the annotated view fields of a PlacesListActivity from its layout and wires its back
 * button, then returns an unbinder that undoes both. For each id, bind asks the Finder for the
 * view, passing the quoted field or method name for its error message, and then casts the view
 * into the field. The back view is kept on the unbinder so that its click listener can be cleared
 * later.
 */
package kz.dallalia.wapapp.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kz.dallalia.wapapp.R;

public class PlacesListActivity$$ViewBinder<T extends PlacesListActivity> implements ViewBinder<T> {
  /**
   * Fields are filled in a fixed order, and findRequiredView fails at the first absent id.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.lt_list, "field 'lvList'");
    target.lvList = finder.castView(view, R.id.lt_list, "field 'lvList'");
    view = finder.findRequiredView(source, R.id.lt_sort_order, "field 'ltSortOrder'");
    target.ltSortOrder = finder.castView(view, R.id.lt_sort_order, "field 'ltSortOrder'");
    view = finder.findRequiredView(source, R.id.tv_order_text, "field 'tvOrderText'");
    target.tvOrderText = finder.castView(view, R.id.tv_order_text, "field 'tvOrderText'");
    view = finder.findRequiredView(source, R.id.pb_progress, "field 'pbProgress'");
    target.pbProgress = finder.castView(view, R.id.pb_progress, "field 'pbProgress'");
    view = finder.findRequiredView(source, R.id.edt_bar_search, "field 'edtSearch'");
    target.edtSearch = finder.castView(view, R.id.edt_bar_search, "field 'edtSearch'");
    view = finder.findRequiredView(source, R.id.tv_no_result, "field 'tvNoResult'");
    target.tvNoResult = finder.castView(view, R.id.tv_no_result, "field 'tvNoResult'");
    view = finder.findRequiredView(source, R.id.srl_refresh, "field 'srlRefresh'");
    target.srlRefresh = finder.castView(view, R.id.srl_refresh, "field 'srlRefresh'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    unbinder.backView = view;
    // The listener is debounced, so rapid repeated taps on the back view do not call goBack
    // several times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    return unbinder;
  }

  /**
   * A subclass binder can override this to return its own InnerUnbinder that carries extra state.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends PlacesListActivity> implements Unbinder {
    private T target;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clearing target after the first call makes a second unbind throw instead of running the
     * cleanup twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls every bound field so the activity drops its view references, and detaches the back
     * listener, which still refers to target.
     */
    protected void unbind(T target) {
      target.lvList = null;
      target.ltSortOrder = null;
      target.tvOrderText = null;
      target.pbProgress = null;
      target.edtSearch = null;
      target.tvNoResult = null;
      target.srlRefresh = null;
      backView.setOnClickListener(null);
    }
  }
}
