package cn.lorlarix.platform.commons.widget;

import android.view.animation.Animation;

class StickySwipeRefreshLayout$4 extends StickySwipeRefreshLayout.BaseAnimationListener {
   final StickySwipeRefreshLayout owner;

   StickySwipeRefreshLayout$4(StickySwipeRefreshLayout layout) {
      layout.super();
      this.owner = layout;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // currentPercentage goes back to 0 only at the end of the animation.
      this.owner.currentPercentage = 0.0F;
   }
}
