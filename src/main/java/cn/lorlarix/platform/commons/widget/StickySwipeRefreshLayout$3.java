package cn.lorlarix.platform.commons.widget;

import android.view.animation.Animation;

class StickySwipeRefreshLayout$3 extends StickySwipeRefreshLayout.BaseAnimationListener {
   final StickySwipeRefreshLayout owner;

   StickySwipeRefreshLayout$3(StickySwipeRefreshLayout layout) {
      layout.super();
      this.owner = layout;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      // currentOffset is cleared only when the animation finishes, not while it runs.
      this.owner.currentOffset = 0;
   }
}
