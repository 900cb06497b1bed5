/*
 * Renders a loaded Google native ad into a NativeAdContainer. load stores adId and dispatches an
 * AdLoadDispatchRunnable on the shared TaskExecutor; show copies the ad's text into the container,
 * builds a NativeAdView, registers the container's title, body, call-to-action, media, icon and
 * flag views as its assets, binds the ad, and wraps the container's first child in that view. show
 * returns false when there is no context, no ad, or any step throws; destroy releases the ad so
 * show fails until nativeAd is set again.
 */
package ads.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.AdLoadDispatchRunnable;

import executor.TaskExecutor;

import adunit.AdBidder;
import adunit.AdConfigBundle;

import views.NativeAdContainer;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.optimobi.ads.admanager.log.AdLog;

import bid.BidInfo;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

public final class NativeAdPresenter extends AdBidder {
   /**
    * The ad that show renders; while null, show returns false.
    */
   public NativeAd nativeAd;
   public String adId;
   public final LinkedList<NativeAd> nativeAds = new LinkedList<>();
   public final LinkedList<UUID> uuids = new LinkedList<>();

   public NativeAdPresenter(AdConfigBundle adConfigBundle) {
      super(adConfigBundle);
   }

   @Override
   public boolean show(NativeAdContainer dataCenterNativeAdView) {
      AdLog.d("third", "[A4G] [原生] 开始调用show，adId：" + this.adId);
      Context context = dataCenterNativeAdView.getContext();
      if (context == null) {
         return false;
      } else {
         AdLog.d("third", "[A4G] [原生] 开始show，adId：" + this.adId);
         if (this.nativeAd == null) {
            return false;
         } else {
            try {
               String headline = this.nativeAd.getHeadline();
               String body = this.nativeAd.getBody();
               String callToAction = this.nativeAd.getCallToAction();
               dataCenterNativeAdView.setTitle(headline);
               dataCenterNativeAdView.setDesc(body);
               dataCenterNativeAdView.setcallToActionViewText(callToAction);
               // The SDK view that the asset views are registered with; the container's own views
               // are only registered, not moved into it.
               com.google.android.gms.ads.nativead.NativeAdView nativeAdView = new com.google.android.gms.ads.nativead.NativeAdView(dataCenterNativeAdView.getContext());
               View titleView = dataCenterNativeAdView.getTitleView();
               if (titleView != null) {
                  nativeAdView.setHeadlineView(titleView);
               }

               View descView = dataCenterNativeAdView.getDescView();
               if (descView != null) {
                  nativeAdView.setBodyView(descView);
               }

               View callToActionView = dataCenterNativeAdView.getCallToActionView();
               if (callToActionView != null) {
                  nativeAdView.setCallToActionView(callToActionView);
               }

               ViewGroup mediaView = dataCenterNativeAdView.getMediaView();
               if (mediaView != null) {
                  // Clearing the slot first keeps repeated shows from stacking MediaView
                  // instances; the new one is MATCH_PARENT wide, WRAP_CONTENT high and centred
                  // (rule 13 is CENTER_IN_PARENT).
                  mediaView.removeAllViews();
                  MediaView mediaView2 = new MediaView(dataCenterNativeAdView.getContext());
                  mediaView.addView(mediaView2);
                  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
                  layoutParams.addRule(13);
                  mediaView2.setLayoutParams(layoutParams);
                  nativeAdView.setMediaView(mediaView2);
               }

               ViewGroup adIconView = dataCenterNativeAdView.getAdIconView();
               if (adIconView != null) {
                  adIconView.removeAllViews();
                  ImageView imageView = new ImageView(dataCenterNativeAdView.getContext());
                  adIconView.addView(imageView);
                  // addView has just given the image view default params, which are widened to
                  // MATCH_PARENT in both directions so the icon fills its slot.
                  ViewGroup.LayoutParams layoutParams2 = imageView.getLayoutParams();
                  layoutParams2.width = -1;
                  layoutParams2.height = -1;
                  com.google.android.gms.ads.nativead.NativeAd.Image icon = this.nativeAd.getIcon();
                  // Without an icon drawable the empty ImageView is still registered as the icon
                  // view.
                  if (icon != null && icon.getDrawable() != null) {
                     imageView.setImageDrawable(icon.getDrawable());
                  }

                  nativeAdView.setIconView(imageView);
               }

               // only a flag view created here is later moved into the container
               TextView createdFlagView = null;
               TextView adFlagView = dataCenterNativeAdView.getAdFlagView();
               // With no flag view in the container, a 50 by 35 pixel grey label reading Ad is
               // built, top-aligned (rule 10) with 15 pixel side margins and centred text (gravity
               // 17).
               if (adFlagView == null) {
                  createdFlagView = new TextView(dataCenterNativeAdView.getContext());
                  RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(50, 35);
                  layoutParams.addRule(10);
                  layoutParams.setMargins(15, 0, 15, 0);
                  createdFlagView.setLayoutParams(layoutParams);
                  createdFlagView.setBackgroundColor(Color.argb(255, 234, 234, 234));
                  createdFlagView.setGravity(17);
                  createdFlagView.setText("Ad");
                  createdFlagView.setTextSize(10.0f);
                  createdFlagView.setTextColor(Color.argb(255, 45, 174, 201));
                  nativeAdView.setAdvertiserView(createdFlagView);
               } else {
                  nativeAdView.setAdvertiserView(adFlagView);
               }

               // Binding comes after every asset view is registered, so the SDK attaches the ad to
               // the views set above.
               nativeAdView.setNativeAd(this.nativeAd);
               View adChoicesView = nativeAdView.getAdChoicesView();
               if (adChoicesView != null) {
                  adChoicesView.bringToFront();
               }

               // The container's first child is moved inside the NativeAdView, which then becomes
               // the container's child; an empty container leaves the NativeAdView unattached
               // while show still returns true.
               if (dataCenterNativeAdView.getChildCount() > 0) {
                  View childAt = dataCenterNativeAdView.getChildAt(0);
                  dataCenterNativeAdView.removeView(childAt);
                  nativeAdView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                  nativeAdView.addView(childAt);
                  dataCenterNativeAdView.addView(nativeAdView);
               }

               if (createdFlagView != null) {
                  // addView throws if the view already has a parent, so any parent is detached
                  // first; adding it last and bringing it to front puts the label above the
                  // wrapped content.
                  if (createdFlagView.getParent() instanceof ViewGroup) {
                     ((ViewGroup)createdFlagView.getParent()).removeView(createdFlagView);
                  }

                  dataCenterNativeAdView.addView(createdFlagView);
                  createdFlagView.bringToFront();
               }

               return true;
            } catch (Throwable throwable) {
               throwable.printStackTrace();
               return false;
            }
         }
      }
   }

   @Override
   public void onEvent(String s, BidInfo bidInfo) {
   }

   @Override
   public void destroy() {
      try {
         // Destroying the SDK ad and clearing the field makes later show calls return false;
         // failures while destroying are only printed.
         if (this.nativeAd != null) {
            this.nativeAd.destroy();
            this.nativeAd = null;
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   @Override
   public void load(String adId, Map<String, Object> map) {
      this.adId = adId;
      // Loading runs off the caller's thread; the runnable receives this presenter, the id and the
      // constant 4.
      TaskExecutor.getInstance().execute(new AdLoadDispatchRunnable(this, adId, 4));
   }
}
