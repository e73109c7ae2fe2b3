package cn.lorlarix.platform.commons.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class StickySwipeRefreshLayout$1 extends Animation {
   final StickySwipeRefreshLayout owner;

   StickySwipeRefreshLayout$1(StickySwipeRefreshLayout layout) {
      this.owner = layout;
   }

   // Moves the target from its start offset back toward the original offset
   @Override
   public void applyTransformation(float interpolatedTime, Transformation t) {
      // Interpolates from `from` to originalOffsetTop: from 100, original 0 and time 0.5 give 50.
      // If the two are equal, the target heads to top 0.
      int targetTop = 0;
      if (this.owner.from != this.owner.originalOffsetTop) {
         targetTop = this.owner.from + (int) ((this.owner.originalOffsetTop - this.owner.from) * interpolatedTime);
      }
      // Passed as a change from the current top, clamped so the target never ends above 0.
      int offset = targetTop - this.owner.target.getTop();
      int currentTop = this.owner.target.getTop();
      if (offset + currentTop < 0) {
         offset = 0 - currentTop;
      }
      this.owner.setTargetOffsetTopAndBottom(offset);
   }
}
