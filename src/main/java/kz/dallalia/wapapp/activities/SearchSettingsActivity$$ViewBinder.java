/*
 * Connects the search settings screen's views to its activity with ButterKnife. bind looks up four
 * required views by resource id and casts each into its field on the activity. It then gives the
 * back image a debounced click listener that calls goBack. bind returns an InnerUnbinder that
 * holds the target and the back view. Its first unbind call clears the four fields and detaches
 * that listener, and any later call throws.
 */
package kz.dallalia.wapapp.activities;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kz.dallalia.wapapp.R;

public class SearchSettingsActivity$$ViewBinder<T extends SearchSettingsActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // The unbinder is created first so that the back view can be stored on it while binding
        // proceeds.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The description string names the field in the error that ButterKnife reports when the id
        // is missing or the cast fails.
        view = finder.findRequiredView(source, R.id.sw_boys_girls, "field 'swBoysGirls'");
        target.swBoysGirls = (Switch) finder.castView(view, R.id.sw_boys_girls, "field 'swBoysGirls'");
        view = finder.findRequiredView(source, R.id.sw_working, "field 'swWorking'");
        target.swWorking = (Switch) finder.castView(view, R.id.sw_working, "field 'swWorking'");
        view = finder.findRequiredView(source, R.id.sb_distance, "field 'sbDistance'");
        target.sbDistance = (SeekBar) finder.castView(view, R.id.sb_distance, "field 'sbDistance'");
        view = finder.findRequiredView(source, R.id.tv_kms, "field 'tvKms'");
        target.tvKms = (TextView) finder.castView(view, R.id.tv_kms, "field 'tvKms'");
        view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
        // The back view is kept only on the unbinder, not on the target, so unbind can remove its
        // listener later.
        unbinder.backView = view;
        // The debouncing listener drops rapid repeat clicks, so goBack is not triggered twice by a
        // double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goBack();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends SearchSettingsActivity> implements Unbinder {
        private T target;

        View backView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // target is nulled after the first unbind, which makes a second call fail here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.swBoysGirls = null;
            target.swWorking = null;
            target.sbDistance = null;
            target.tvKms = null;

            // This relies on bind having set backView before unbind is called.
            backView.setOnClickListener(null);
        }
    }
}
