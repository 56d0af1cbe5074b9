/*
 * Connects each view field and click handler of PlaceEditProfileActivity to its layout, then
 * returns an object that can undo those links. bind looks up every view by resource id through the
 * Finder, casts it to the field's type and stores it on the activity. Views that also have a click
 * method get a debouncing listener that calls that method on the activity, and those views are
 * kept on the returned InnerUnbinder. InnerUnbinder.unbind later nulls the same fields and removes
 * those listeners, so bind must run before unbind, and unbind may run only once for each bind.
 */
package kz.dallalia.wapapp.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kz.dallalia.wapapp.R;

/**
 * T is bounded by the activity type, so every field written below must exist on
 * PlaceEditProfileActivity. Those fields have no access modifier, which is why this class has to
 * sit in the same package to assign them.
 */
public class PlaceEditProfileActivity$$ViewBinder<T extends PlaceEditProfileActivity> implements ViewBinder<T> {
  /**
   * Every lookup goes through finder.findRequiredView, which throws with the quoted description
   * when the id is absent from source. A layout that is missing any of these ids therefore stops
   * binding at the first missing one, and later fields stay unassigned. castView likewise fails,
   * naming the field, when the view's class does not match the field type.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is a protected hook, so a binder for a subclass can return its own
    // InnerUnbinder subtype that also clears that subclass's extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Plain input fields only get an assignment and no listener, so the unbinder needs no
    // reference to these views; unbind just nulls the field.
    view = finder.findRequiredView(source, R.id.edt_name, "field 'edtName'");
    target.edtName = finder.castView(view, R.id.edt_name, "field 'edtName'");
    view = finder.findRequiredView(source, R.id.edt_address, "field 'edtAddress'");
    target.edtAddress = finder.castView(view, R.id.edt_address, "field 'edtAddress'");
    view = finder.findRequiredView(source, R.id.edt_city, "field 'edtCity'");
    target.edtCity = finder.castView(view, R.id.edt_city, "field 'edtCity'");
    view = finder.findRequiredView(source, R.id.edt_country, "field 'edtCountry'");
    target.edtCountry = finder.castView(view, R.id.edt_country, "field 'edtCountry'");
    view = finder.findRequiredView(source, R.id.edt_tel, "field 'edtTel'");
    target.edtTel = finder.castView(view, R.id.edt_tel, "field 'edtTel'");
    view = finder.findRequiredView(source, R.id.edt_tel_2, "field 'edtTel2'");
    target.edtTel2 = finder.castView(view, R.id.edt_tel_2, "field 'edtTel2'");
    view = finder.findRequiredView(source, R.id.edt_facebook, "field 'edtFacebook'");
    target.edtFacebook = finder.castView(view, R.id.edt_facebook, "field 'edtFacebook'");
    view = finder.findRequiredView(source, R.id.edt_insta, "field 'edtInsta'");
    target.edtInsta = finder.castView(view, R.id.edt_insta, "field 'edtInsta'");
    view = finder.findRequiredView(source, R.id.edt_tripadvisor, "field 'edttripadvisor'");
    target.edttripadvisor = finder.castView(view, R.id.edt_tripadvisor, "field 'edttripadvisor'");
    view = finder.findRequiredView(source, R.id.edt_twitter, "field 'edtTwitter'");
    target.edtTwitter = finder.castView(view, R.id.edt_twitter, "field 'edtTwitter'");
    view = finder.findRequiredView(source, R.id.edt_vk, "field 'edtVk'");
    target.edtVk = finder.castView(view, R.id.edt_vk, "field 'edtVk'");
    view = finder.findRequiredView(source, R.id.edt_pinterest, "field 'edtPinterest'");
    target.edtPinterest = finder.castView(view, R.id.edt_pinterest, "field 'edtPinterest'");
    view = finder.findRequiredView(source, R.id.edt_website, "field 'edtWebsite'");
    target.edtWebsite = finder.castView(view, R.id.edt_website, "field 'edtWebsite'");
    view = finder.findRequiredView(source, R.id.edt_payment, "field 'edtPayment'");
    target.edtPayment = finder.castView(view, R.id.edt_payment, "field 'edtPayment'");
    view = finder.findRequiredView(source, R.id.edt_tags, "field 'edtTags'");
    target.edtTags = finder.castView(view, R.id.edt_tags, "field 'edtTags'");
    view = finder.findRequiredView(source, R.id.edt_note, "field 'edtNote'");
    target.edtNote = finder.castView(view, R.id.edt_note, "field 'edtNote'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.pb_progress, "field 'pbProgress'");
    target.pbProgress = finder.castView(view, R.id.pb_progress, "field 'pbProgress'");
    // The description covers both the field and the click method, so a missing btn_save reports
    // both uses. The view is also kept on the unbinder because unbind nulls target.btnSave before
    // it could be used to remove the listener.
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'saveInfo'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
    unbinder.btnSaveView = view;
    // The debouncing listener ignores a click that arrives while an earlier click is still being
    // dispatched, so taps that arrive together call saveInfo only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.saveInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.llt_categories, "field 'lltCategories'");
    target.lltCategories = finder.castView(view, R.id.llt_categories, "field 'lltCategories'");
    // The add-category button follows the same pattern as save: field, unbinder reference and
    // debounced call into addCategory.
    view = finder.findRequiredView(source, R.id.btn_add_category, "field 'btnAddCategory' and method 'addCategory'");
    target.btnAddCategory = finder.castView(view, R.id.btn_add_category, "field 'btnAddCategory'");
    unbinder.btnAddCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addCategory();
      }
    });
    // Each opening and closing time field is both a bound EditText and a click target that opens
    // the activity's time picker for that field. The same block repeats for every day from Monday
    // (mon) through Sunday (sun), with a From and a To field per day.
    view = finder.findRequiredView(source, R.id.edt_from_mon, "field 'edtFromMon' and method 'setEdtFromMon'");
    target.edtFromMon = finder.castView(view, R.id.edt_from_mon, "field 'edtFromMon'");
    unbinder.edtFromMonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtFromMon();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_to_mon, "field 'edtToMon' and method 'setEdtToMon'");
    target.edtToMon = finder.castView(view, R.id.edt_to_mon, "field 'edtToMon'");
    unbinder.edtToMonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtToMon();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_from_tue, "field 'edtFromTue' and method 'setEdtFromTue'");
    target.edtFromTue = finder.castView(view, R.id.edt_from_tue, "field 'edtFromTue'");
    unbinder.edtFromTueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtFromTue();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_to_tue, "field 'edtToTue' and method 'setEdtToTue'");
    target.edtToTue = finder.castView(view, R.id.edt_to_tue, "field 'edtToTue'");
    unbinder.edtToTueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtToTue();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_from_wed, "field 'edtFromWed' and method 'setEdtFromWed'");
    target.edtFromWed = finder.castView(view, R.id.edt_from_wed, "field 'edtFromWed'");
    unbinder.edtFromWedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtFromWed();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_to_wed, "field 'edtToWed' and method 'setEdtToWed'");
    target.edtToWed = finder.castView(view, R.id.edt_to_wed, "field 'edtToWed'");
    unbinder.edtToWedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtToWed();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_from_thu, "field 'edtFromThu' and method 'setEdtFromThu'");
    target.edtFromThu = finder.castView(view, R.id.edt_from_thu, "field 'edtFromThu'");
    unbinder.edtFromThuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtFromThu();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_to_thu, "field 'edtToThu' and method 'setEdtToThu'");
    target.edtToThu = finder.castView(view, R.id.edt_to_thu, "field 'edtToThu'");
    unbinder.edtToThuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtToThu();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_from_fri, "field 'edtFromFri' and method 'setEdtFromFri'");
    target.edtFromFri = finder.castView(view, R.id.edt_from_fri, "field 'edtFromFri'");
    unbinder.edtFromFriView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtFromFri();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_to_fri, "field 'edtToFri' and method 'setEdtToFri'");
    target.edtToFri = finder.castView(view, R.id.edt_to_fri, "field 'edtToFri'");
    unbinder.edtToFriView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtToFri();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_from_sat, "field 'edtFromSat' and method 'setEdtFromSat'");
    target.edtFromSat = finder.castView(view, R.id.edt_from_sat, "field 'edtFromSat'");
    unbinder.edtFromSatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtFromSat();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_to_sat, "field 'edtToSat' and method 'setEdtToSat'");
    target.edtToSat = finder.castView(view, R.id.edt_to_sat, "field 'edtToSat'");
    unbinder.edtToSatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtToSat();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_from_sun, "field 'edtFromSun' and method 'setEdtFromSun'");
    target.edtFromSun = finder.castView(view, R.id.edt_from_sun, "field 'edtFromSun'");
    unbinder.edtFromSunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtFromSun();
      }
    });
    view = finder.findRequiredView(source, R.id.edt_to_sun, "field 'edtToSun' and method 'setEdtToSun'");
    target.edtToSun = finder.castView(view, R.id.edt_to_sun, "field 'edtToSun'");
    unbinder.edtToSunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEdtToSun();
      }
    });
    // The two extra link fields, the parent scroll view and the transparent overlay image are
    // bound as fields only; the activity attaches its own touch listener to the overlay after
    // binding.
    view = finder.findRequiredView(source, R.id.edt_other_link_1, "field 'edtOtherLink1'");
    target.edtOtherLink1 = finder.castView(view, R.id.edt_other_link_1, "field 'edtOtherLink1'");
    view = finder.findRequiredView(source, R.id.edt_other_link_2, "field 'edtOtherLink2'");
    target.edtOtherLink2 = finder.castView(view, R.id.edt_other_link_2, "field 'edtOtherLink2'");
    view = finder.findRequiredView(source, R.id.sv_parent_scroll, "field 'svParent'");
    target.svParent = finder.castView(view, R.id.sv_parent_scroll, "field 'svParent'");
    view = finder.findRequiredView(source, R.id.iv_transparent, "field 'ivTransparent'");
    target.ivTransparent = finder.castView(view, R.id.iv_transparent, "field 'ivTransparent'");
    // iv_back has a method binding but no field on the activity. The view is only reachable
    // through unbinder.ivBackView, which is how unbind later removes its listener.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    unbinder.ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    // The returned unbinder holds the activity and the seventeen views that received listeners,
    // and calling unbind releases them.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind and one reference per view that received a click listener: save,
   * add category, fourteen time fields and back.
   */
  protected static class InnerUnbinder<T extends PlaceEditProfileActivity> implements Unbinder {
    /**
     * Non-null from construction until the first unbind. Null afterwards marks the bindings as
     * cleared, which is the state unbind() checks.
     */
    private T target;

    /**
     * These View fields are set inside bind, right after each listener is attached. They are kept
     * apart from the activity's fields because unbind nulls those fields as it goes.
     */
    View btnSaveView;

    View btnAddCategoryView;

    View edtFromMonView;

    View edtToMonView;

    View edtFromTueView;

    View edtToTueView;

    View edtFromWedView;

    View edtToWedView;

    View edtFromThuView;

    View edtToThuView;

    View edtFromFriView;

    View edtToFriView;

    View edtFromSatView;

    View edtToSatView;

    View edtFromSunView;

    View edtToSunView;

    /**
     * ivBackView is the only reference to the back button, because the activity declares no field
     * for it.
     */
    View ivBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * This method is final, so the already-cleared guard and the release of target cannot be
     * skipped by a subclass. A second call throws IllegalStateException instead of running the
     * clearing code again on a null target.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Dropping the reference after clearing means this unbinder no longer keeps the activity
      // reachable.
      target = null;
    }

    /**
     * Clears the fields in the same order bind set them. For each view with a listener, the
     * listener is removed through the unbinder's stored reference before the matching activity
     * field is set to null.
     */
    protected void unbind(T target) {
      target.edtName = null;
      target.edtAddress = null;
      target.edtCity = null;
      target.edtCountry = null;
      target.edtTel = null;
      target.edtTel2 = null;
      target.edtFacebook = null;
      target.edtInsta = null;
      target.edttripadvisor = null;
      target.edtTwitter = null;
      target.edtVk = null;
      target.edtPinterest = null;
      target.edtWebsite = null;
      target.edtPayment = null;
      target.edtTags = null;
      target.edtNote = null;
      target.ivAvatar = null;
      target.pbProgress = null;
      // Removing the listener stops later taps on a still-attached view from calling saveInfo on
      // an activity whose fields are now null.
      btnSaveView.setOnClickListener(null);
      target.btnSave = null;
      target.lltCategories = null;
      btnAddCategoryView.setOnClickListener(null);
      target.btnAddCategory = null;
      edtFromMonView.setOnClickListener(null);
      target.edtFromMon = null;
      edtToMonView.setOnClickListener(null);
      target.edtToMon = null;
      edtFromTueView.setOnClickListener(null);
      target.edtFromTue = null;
      edtToTueView.setOnClickListener(null);
      target.edtToTue = null;
      edtFromWedView.setOnClickListener(null);
      target.edtFromWed = null;
      edtToWedView.setOnClickListener(null);
      target.edtToWed = null;
      edtFromThuView.setOnClickListener(null);
      target.edtFromThu = null;
      edtToThuView.setOnClickListener(null);
      target.edtToThu = null;
      edtFromFriView.setOnClickListener(null);
      target.edtFromFri = null;
      edtToFriView.setOnClickListener(null);
      target.edtToFri = null;
      edtFromSatView.setOnClickListener(null);
      target.edtFromSat = null;
      edtToSatView.setOnClickListener(null);
      target.edtToSat = null;
      edtFromSunView.setOnClickListener(null);
      target.edtFromSun = null;
      edtToSunView.setOnClickListener(null);
      target.edtToSun = null;
      target.edtOtherLink1 = null;
      target.edtOtherLink2 = null;
      target.svParent = null;
      target.ivTransparent = null;
      // The back view has no activity field to clear, so removing its listener is the only step
      // for it.
      ivBackView.setOnClickListener(null);
    }
  }
}
