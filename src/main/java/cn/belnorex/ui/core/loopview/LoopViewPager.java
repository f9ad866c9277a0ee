/*
 * A ViewPager that loops by placing the caller's adapter inside LoopPagerAdapterWrapper and hiding
 * the virtual positions. setAdapter wraps the adapter and jumps to a start page near the middle of
 * the virtual range. getCurrentItem, setCurrentItem and one internal page listener translate
 * between virtual and real indices, so callers work with real indices.
 */
package cn.belnorex.ui.core.loopview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopViewPager extends ViewPager {
   public OnPageChangeListener pageChangeListener;
   public LoopPagerAdapterWrapper loopAdapter;

   public LoopViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Registered once on the superclass. It converts positions through the wrapper before
      // forwarding them to the single stored listener, and drops position callbacks while no
      // adapter is set.
      super.addOnPageChangeListener(new OnPageChangeListener() {
         @Override
         public final void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
               pageChangeListener.onPageScrollStateChanged(state);
            }
         }

         @Override
         public final void onPageScrolled(int position, float offsetRatio, int offset) {
            if (loopAdapter != null && pageChangeListener != null){
               //需要映射position
               int realPosition = loopAdapter.toRealPosition(position);
               pageChangeListener.onPageScrolled(realPosition, offsetRatio, offset);
            }
         }

         @Override
         public final void onPageSelected(int position) {
            if (loopAdapter != null && pageChangeListener != null) {
               //需要映射position
               int realPosition = loopAdapter.toRealPosition(position);
               pageChangeListener.onPageSelected(realPosition);
            }
         }
      });
   }

   @Override
   public final void addOnPageChangeListener(OnPageChangeListener listener) {
      // Keeps a single listener: a new one replaces the previous one instead of being added, and
      // it receives real positions.
      this.pageChangeListener = listener;
   }

   public PagerAdapter getAdapter() {
      // Returns the caller's adapter rather than the wrapper, or null when none is set.
      return loopAdapter != null ? loopAdapter.adapter : null;
   }

   public int getCurrentItem() {
      return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
   }

   @Override
   public final void removeOnPageChangeListener(OnPageChangeListener listener) {
      // Clears the stored listener whatever argument is passed.
      this.pageChangeListener = null;
   }

   public void setAdapter(PagerAdapter adapter) {
      if (adapter == null) {
         loopAdapter = null;
         super.setAdapter(null);
         return;
      }
      // A fresh wrapper is built for every non-null adapter.
      loopAdapter = new LoopPagerAdapterWrapper();
      loopAdapter.adapter = adapter;
      super.setAdapter(this.loopAdapter);
      //设置默认位置
      int count = this.loopAdapter.adapter.getCount();
      int position = 0;
      if (count > 2) {
         // Starts at the largest multiple of count not above 1073741823 (half of
         // Integer.MAX_VALUE), so the real index is 0 and about a billion pages lie on each side.
         // For example, count 4 gives 1073741820. With two or fewer pages the pager starts at 0.
         position = 1073741823 - 1073741823 % count;
      }
      super.setCurrentItem(position);
   }

   public void setCurrentItem(int position) {
      // Compares real indices, so asking for the page already shown does nothing; any other page
      // is reached with a smooth scroll.
      if (this.getCurrentItem() != position){
         this.setCurrentItem(position, true);
      }
   }

   @Override
   @Deprecated
   public void setOnPageChangeListener(OnPageChangeListener listener) {
      this.pageChangeListener = listener;
   }

   public final void setCurrentItem(int position, boolean smoothScroll) {
      // Requires a prior setAdapter with an adapter, since the wrapper is dereferenced.
      LoopPagerAdapterWrapper adapter = this.loopAdapter;
      int realPosition = super.getCurrentItem();
      int count = adapter.adapter.getCount();
      if (count != 0){
         // Keeps the pager in its current virtual cycle by adding that cycle's base to the real
         // target. For example, with 4 pages and virtual item 1073741821 the base is 1073741820,
         // so position 2 becomes 1073741822. An empty adapter sends the pager to 0.
         position += realPosition - realPosition % count;
      } else {
         position = 0;
      }
      super.setCurrentItem(position, smoothScroll);
   }
}
