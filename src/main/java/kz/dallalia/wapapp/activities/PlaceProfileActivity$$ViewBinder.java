/*
 * Connects PlaceProfileActivity to its layout: bind looks up each required view by resource id,
 * casts it into the matching activity field and, for clickable views, installs a listener that
 * calls the activity's handler method. bind creates an InnerUnbinder first and records on it every
 * view that receives a listener, so that a later unbind can detach exactly those listeners and
 * null every field it set. The layout must already be in place when bind runs, because every
 * lookup is required and the first missing id aborts the whole binding. The returned unbinder may
 * be used once only.
 */
package kz.dallalia.wapapp.activities;

import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import kz.dallalia.wapapp.R;

/**
 * T is bounded by PlaceProfileActivity so the binder can assign the activity's package-private
 * view fields and call its click handlers directly, without reflection.
 */
public class PlaceProfileActivity$$ViewBinder<T extends PlaceProfileActivity> implements ViewBinder<T> {
  /**
   * Each view is found in source through finder; findRequiredView fails on a missing id, and the
   * quoted text naming the field and/or method is used for that failure's message. castView
   * converts the found View to the field's declared type. The unbinder returned at the end holds
   * every view that got a listener here.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Created before any lookup so each clickable view can be stored on it the moment it is found,
    // keeping bind and unbind in step.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // A single local is reused for every lookup; at each step only the view just found matters.
    View view;
    view = finder.findRequiredView(source, R.id.sliding_panel, "field 'slidingPanel'");
    target.slidingPanel = finder.castView(view, R.id.sliding_panel, "field 'slidingPanel'");
    // This id backs both a field and a click handler, which is why the description names both.
    view = finder.findRequiredView(source, R.id.iv_people_num, "field 'ivPeopleNum' and method 'askPeopleNum'");
    target.ivPeopleNum = finder.castView(view, R.id.iv_people_num, "field 'ivPeopleNum'");
    // Stored on the unbinder because unbind nulls target.ivPeopleNum and would otherwise have no
    // reference left for removing the listener.
    unbinder.peopleNumView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click is still being
    // handled, then calls doClick, which forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // target is a final parameter so this anonymous listener can capture it; the listener
        // keeps the activity reachable until unbind removes it.
        target.askPeopleNum();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_header, "field 'tvHeader'");
    target.tvHeader = finder.castView(view, R.id.tv_header, "field 'tvHeader'");
    view = finder.findRequiredView(source, R.id.tv_people, "field 'tvPeople'");
    target.tvPeople = finder.castView(view, R.id.tv_people, "field 'tvPeople'");
    view = finder.findRequiredView(source, R.id.tv_ratio, "field 'tvRatio'");
    target.tvRatio = finder.castView(view, R.id.tv_ratio, "field 'tvRatio'");
    view = finder.findRequiredView(source, R.id.tv_rating, "field 'tvRating'");
    target.tvRating = finder.castView(view, R.id.tv_rating, "field 'tvRating'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.tv_categories, "field 'tvCategories'");
    target.tvCategories = finder.castView(view, R.id.tv_categories, "field 'tvCategories'");
    // A tap on the address calls openMap, which does nothing until the place-info response has
    // supplied coordinates.
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'openMap'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    unbinder.addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openMap();
      }
    });
    // The two phone fields get separate handlers, each reading its own text view when tapped.
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel' and method 'openTel'");
    target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    unbinder.telView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openTel();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tel2, "field 'tvTel2' and method 'openTel2'");
    target.tvTel2 = finder.castView(view, R.id.tv_tel2, "field 'tvTel2'");
    unbinder.tel2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openTel2();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail' and method 'openEmail'");
    target.tvEmail = finder.castView(view, R.id.tv_email, "field 'tvEmail'");
    unbinder.emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openEmail();
      }
    });
    // tvPayment is display-only, so unlike its neighbours it gets no listener and is not stored on
    // the unbinder.
    view = finder.findRequiredView(source, R.id.tv_payment, "field 'tvPayment'");
    target.tvPayment = finder.castView(view, R.id.tv_payment, "field 'tvPayment'");
    view = finder.findRequiredView(source, R.id.tv_facebook, "field 'tvFacebook' and method 'openFacebook'");
    target.tvFacebook = finder.castView(view, R.id.tv_facebook, "field 'tvFacebook'");
    unbinder.facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openFacebook();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_insta, "field 'tvInsta' and method 'openInsta'");
    target.tvInsta = finder.castView(view, R.id.tv_insta, "field 'tvInsta'");
    unbinder.instaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openInsta();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tripadvisor, "field 'tvTripadvisor' and method 'openTrip'");
    target.tvTripadvisor = finder.castView(view, R.id.tv_tripadvisor, "field 'tvTripadvisor'");
    unbinder.tripadvisorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openTrip();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_twitter, "field 'tvTwitter' and method 'openTwitter'");
    target.tvTwitter = finder.castView(view, R.id.tv_twitter, "field 'tvTwitter'");
    unbinder.twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openTwitter();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_vk, "field 'tvVk' and method 'openVk'");
    target.tvVk = finder.castView(view, R.id.tv_vk, "field 'tvVk'");
    unbinder.vkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openVk();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pinterest, "field 'tvPinterest' and method 'openPinterest'");
    target.tvPinterest = finder.castView(view, R.id.tv_pinterest, "field 'tvPinterest'");
    unbinder.pinterestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openPinterest();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_website, "field 'tvWebsite' and method 'openWeb'");
    target.tvWebsite = finder.castView(view, R.id.tv_website, "field 'tvWebsite'");
    unbinder.websiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openWeb();
      }
    });
    // Note, name and avatar views are display-only and are filled from the place-info response.
    view = finder.findRequiredView(source, R.id.tv_note, "field 'tvNote'");
    target.tvNote = finder.castView(view, R.id.tv_note, "field 'tvNote'");
    view = finder.findRequiredView(source, R.id.tv_place_name, "field 'tvPlaceName'");
    target.tvPlaceName = finder.castView(view, R.id.tv_place_name, "field 'tvPlaceName'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_other_link1, "field 'tvOtherLink1' and method 'openOther1'");
    target.tvOtherLink1 = finder.castView(view, R.id.tv_other_link1, "field 'tvOtherLink1'");
    unbinder.otherLink1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openOther1();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_other_link2, "field 'tvOtherLink2' and method 'openOther2'");
    target.tvOtherLink2 = finder.castView(view, R.id.tv_other_link2, "field 'tvOtherLink2'");
    unbinder.otherLink2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.openOther2();
      }
    });
    // The row containers below have no listeners; the activity hides a row when the matching
    // response field is empty.
    view = finder.findRequiredView(source, R.id.llt_other_link1, "field 'lltOtherLink1'");
    target.lltOtherLink1 = finder.castView(view, R.id.llt_other_link1, "field 'lltOtherLink1'");
    view = finder.findRequiredView(source, R.id.llt_other_link2, "field 'lltOtherLink2'");
    target.lltOtherLink2 = finder.castView(view, R.id.llt_other_link2, "field 'lltOtherLink2'");
    view = finder.findRequiredView(source, R.id.llt_tel1, "field 'lltTel1'");
    target.lltTel1 = finder.castView(view, R.id.llt_tel1, "field 'lltTel1'");
    view = finder.findRequiredView(source, R.id.llt_tel2, "field 'lltTel2'");
    target.lltTel2 = finder.castView(view, R.id.llt_tel2, "field 'lltTel2'");
    view = finder.findRequiredView(source, R.id.llt_payment, "field 'lltPayment'");
    target.lltPayment = finder.castView(view, R.id.llt_payment, "field 'lltPayment'");
    view = finder.findRequiredView(source, R.id.llt_facebook, "field 'lltFacebook'");
    target.lltFacebook = finder.castView(view, R.id.llt_facebook, "field 'lltFacebook'");
    view = finder.findRequiredView(source, R.id.llt_insta, "field 'lltInsta'");
    target.lltInsta = finder.castView(view, R.id.llt_insta, "field 'lltInsta'");
    view = finder.findRequiredView(source, R.id.llt_tripadvisor, "field 'lltTripadvisor'");
    target.lltTripadvisor = finder.castView(view, R.id.llt_tripadvisor, "field 'lltTripadvisor'");
    view = finder.findRequiredView(source, R.id.llt_pinterest, "field 'lltPinterest'");
    target.lltPinterest = finder.castView(view, R.id.llt_pinterest, "field 'lltPinterest'");
    view = finder.findRequiredView(source, R.id.llt_twitter, "field 'lltTwitter'");
    target.lltTwitter = finder.castView(view, R.id.llt_twitter, "field 'lltTwitter'");
    view = finder.findRequiredView(source, R.id.llt_vk, "field 'lltVk'");
    target.lltVk = finder.castView(view, R.id.llt_vk, "field 'lltVk'");
    view = finder.findRequiredView(source, R.id.llt_website, "field 'lltWebsite'");
    target.lltWebsite = finder.castView(view, R.id.llt_website, "field 'lltWebsite'");
    // Opening and closing hour views for each weekday, Monday to Sunday, filled from the
    // working-hours object of the response.
    view = finder.findRequiredView(source, R.id.tv_from_mon, "field 'tvFromMon'");
    target.tvFromMon = finder.castView(view, R.id.tv_from_mon, "field 'tvFromMon'");
    view = finder.findRequiredView(source, R.id.tv_to_mon, "field 'tvToMon'");
    target.tvToMon = finder.castView(view, R.id.tv_to_mon, "field 'tvToMon'");
    view = finder.findRequiredView(source, R.id.tv_from_tue, "field 'tvFromTue'");
    target.tvFromTue = finder.castView(view, R.id.tv_from_tue, "field 'tvFromTue'");
    view = finder.findRequiredView(source, R.id.tv_to_tue, "field 'tvToTue'");
    target.tvToTue = finder.castView(view, R.id.tv_to_tue, "field 'tvToTue'");
    view = finder.findRequiredView(source, R.id.tv_from_wed, "field 'tvFromWed'");
    target.tvFromWed = finder.castView(view, R.id.tv_from_wed, "field 'tvFromWed'");
    view = finder.findRequiredView(source, R.id.tv_to_wed, "field 'tvToWed'");
    target.tvToWed = finder.castView(view, R.id.tv_to_wed, "field 'tvToWed'");
    view = finder.findRequiredView(source, R.id.tv_from_thu, "field 'tvFromThu'");
    target.tvFromThu = finder.castView(view, R.id.tv_from_thu, "field 'tvFromThu'");
    view = finder.findRequiredView(source, R.id.tv_to_thu, "field 'tvToThu'");
    target.tvToThu = finder.castView(view, R.id.tv_to_thu, "field 'tvToThu'");
    view = finder.findRequiredView(source, R.id.tv_from_fri, "field 'tvFromFri'");
    target.tvFromFri = finder.castView(view, R.id.tv_from_fri, "field 'tvFromFri'");
    view = finder.findRequiredView(source, R.id.tv_to_fri, "field 'tvToFri'");
    target.tvToFri = finder.castView(view, R.id.tv_to_fri, "field 'tvToFri'");
    view = finder.findRequiredView(source, R.id.tv_from_sat, "field 'tvFromSat'");
    target.tvFromSat = finder.castView(view, R.id.tv_from_sat, "field 'tvFromSat'");
    view = finder.findRequiredView(source, R.id.tv_to_sat, "field 'tvToSat'");
    target.tvToSat = finder.castView(view, R.id.tv_to_sat, "field 'tvToSat'");
    view = finder.findRequiredView(source, R.id.tv_from_sun, "field 'tvFromSun'");
    target.tvFromSun = finder.castView(view, R.id.tv_from_sun, "field 'tvFromSun'");
    view = finder.findRequiredView(source, R.id.tv_to_sun, "field 'tvToSun'");
    target.tvToSun = finder.castView(view, R.id.tv_to_sun, "field 'tvToSun'");
    // The remaining five ids have no field, only a click handler, so the found view is kept only
    // on the unbinder.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'goBack'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack();
      }
    });
    // Tapping this view opens or closes the sliding panel through togglePanel.
    view = finder.findRequiredView(source, R.id.toggle_slide_panel, "method 'togglePanel'");
    unbinder.togglePanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.togglePanel();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_favor, "method 'doFavor'");
    unbinder.favorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doFavor();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_checkin, "method 'doCheckin'");
    unbinder.checkinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.doCheckin();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_rate, "method 'ratePlace'");
    unbinder.rateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.ratePlace();
      }
    });
    // The unbinder now holds all nineteen listener views; passing it back lets the caller clear
    // the bindings later.
    return unbinder;
  }

  /**
   * Protected factory so a subclass of this binder can return its own InnerUnbinder subclass; bind
   * calls it before any lookup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity and the views that received listeners, so unbind can reverse exactly
   * what bind did.
   */
  protected static class InnerUnbinder<T extends PlaceProfileActivity> implements Unbinder {
    /**
     * Non-null from construction until the first unbind; null afterwards marks the bindings as
     * already cleared.
     */
    private T target;

    /**
     * This and the other View fields below are assigned in bind before it returns, so unbind can
     * rely on them being non-null.
     */
    View peopleNumView;

    View addressView;

    View telView;

    View tel2View;

    View emailView;

    View facebookView;

    View instaView;

    View tripadvisorView;

    View twitterView;

    View vkView;

    View pinterestView;

    View websiteView;

    View otherLink1View;

    View otherLink2View;

    View backView;

    View togglePanelView;

    View favorView;

    View checkinView;

    View rateView;

    /**
     * Takes the activity that bind fills; bind calls this through createUnbinder before setting
     * any field.
     */
    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call throws instead of touching an activity whose fields are already cleared.
     * target is set to null only after the reset, so the unbinder also stops referencing the
     * activity.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Receives the still-set target; each listener is detached before its field is nulled, so a
     * late click can no longer reach the activity once unbinding is done.
     */
    protected void unbind(T target) {
      // The sliding panel had no listener, so only its field needs clearing.
      target.slidingPanel = null;

      // Clearing the listener removes the anonymous DebouncingOnClickListener that captured the
      // activity.
      peopleNumView.setOnClickListener(null);
      target.ivPeopleNum = null;
      target.tvHeader = null;
      target.tvPeople = null;
      target.tvRatio = null;
      target.tvRating = null;
      target.tvDistance = null;
      target.tvCategories = null;
      addressView.setOnClickListener(null);
      target.tvAddress = null;
      telView.setOnClickListener(null);
      target.tvTel = null;
      tel2View.setOnClickListener(null);
      target.tvTel2 = null;
      emailView.setOnClickListener(null);
      target.tvEmail = null;
      // No listener was set on the payment view, so only the field is cleared.
      target.tvPayment = null;
      facebookView.setOnClickListener(null);
      target.tvFacebook = null;
      instaView.setOnClickListener(null);
      target.tvInsta = null;
      tripadvisorView.setOnClickListener(null);
      target.tvTripadvisor = null;
      twitterView.setOnClickListener(null);
      target.tvTwitter = null;
      vkView.setOnClickListener(null);
      target.tvVk = null;
      pinterestView.setOnClickListener(null);
      target.tvPinterest = null;
      websiteView.setOnClickListener(null);
      target.tvWebsite = null;
      // Display-only fields need no listener removal.
      target.tvNote = null;
      target.tvPlaceName = null;
      target.ivAvatar = null;
      otherLink1View.setOnClickListener(null);
      target.tvOtherLink1 = null;
      otherLink2View.setOnClickListener(null);
      target.tvOtherLink2 = null;
      // Row containers and hour views had no listeners; nulling them is all that is needed.
      target.lltOtherLink1 = null;
      target.lltOtherLink2 = null;
      target.lltTel1 = null;
      target.lltTel2 = null;
      target.lltPayment = null;
      target.lltFacebook = null;
      target.lltInsta = null;
      target.lltTripadvisor = null;
      target.lltPinterest = null;
      target.lltTwitter = null;
      target.lltVk = null;
      target.lltWebsite = null;
      target.tvFromMon = null;
      target.tvToMon = null;
      target.tvFromTue = null;
      target.tvToTue = null;
      target.tvFromWed = null;
      target.tvToWed = null;
      target.tvFromThu = null;
      target.tvToThu = null;
      target.tvFromFri = null;
      target.tvToFri = null;
      target.tvFromSat = null;
      target.tvToSat = null;
      target.tvFromSun = null;
      target.tvToSun = null;
      // Handler-only views have no activity field, so removing their listeners is the whole
      // cleanup for them.
      backView.setOnClickListener(null);
      togglePanelView.setOnClickListener(null);
      favorView.setOnClickListener(null);
      checkinView.setOnClickListener(null);
      rateView.setOnClickListener(null);
    }
  }
}
