/*
 * Wraps a PagerAdapter so a ViewPager can page without end. With more than two real pages it
 * reports Integer.MAX_VALUE virtual pages and folds each virtual position back onto a real index
 * before passing the call on. Change notices from the wrapped adapter reach the pager through an
 * observer that getCount attaches lazily.
 */
package cn.belnorex.ui.core.loopview;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class LoopPagerAdapterWrapper extends PagerAdapter {
   /**
    * Must be set before the pager queries the wrapper, because every method dereferences it. It
    * may be replaced later, and the next getCount moves the observer to the new adapter.
    */
   public PagerAdapter adapter;
   /**
    * The adapter the observer is currently registered on, compared by identity to detect a swap.
    */
   private PagerAdapter observedAdapter;
   /**
    * Relays both change callbacks to this wrapper so the ViewPager re-reads getCount and the page
    * positions.
    */
   private final DataSetObserver observer = new DataSetObserver() {
      @Override
      public void onChanged() {
         LoopPagerAdapterWrapper.this.notifyDataSetChanged();
      }

      @Override
      public void onInvalidated() {
         LoopPagerAdapterWrapper.this.notifyDataSetChanged();
      }
   };

   public LoopPagerAdapterWrapper() {
   }

   /**
    * Maps a virtual position to a real index by modulo; for example, 1073741821 with 4 pages gives
    * 1. With 1 or 2 pages, positions are already below the count and pass through unchanged, and
    * an empty adapter yields 0 so the modulo never divides by zero.
    */
   public final int toRealPosition(int position) {
      int count = this.adapter.getCount();
      if (count == 0) {
         return 0;
      } else {
         int realPosition = position % count;
         return realPosition;
      }
   }

   public final void destroyItem(ViewGroup container, int position, Object obj) {
      int realPosition = this.toRealPosition(position);
      this.adapter.destroyItem(container, realPosition, obj);
   }

   public final void finishUpdate(ViewGroup container) {
      this.adapter.finishUpdate(container);
   }

   public final int getCount() {
      this.observeAdapter();
      // Above two pages the count becomes Integer.MAX_VALUE, so the pager never reaches an end.
      // One or two pages are reported as they are and do not loop.
      return this.adapter.getCount() > 2 ? 2147483647 : this.adapter.getCount();
   }

   public final Object instantiateItem(ViewGroup container, int position) {
      int realPosition = this.toRealPosition(position);
      return this.adapter.instantiateItem(container, realPosition);
   }

   public final boolean isViewFromObject(View view, Object obj) {
      return this.adapter.isViewFromObject(view, obj);
   }

   public final void restoreState(Parcelable bundle, ClassLoader classLoader) {
      this.adapter.restoreState(bundle, classLoader);
   }

   public final Parcelable saveState() {
      return this.adapter.saveState();
   }

   public final void setPrimaryItem(ViewGroup container, int position, Object obj) {
      int realPosition = this.toRealPosition(position);
      this.adapter.setPrimaryItem(container, realPosition, obj);
   }

   public final void startUpdate(ViewGroup container) {
      this.adapter.startUpdate(container);
   }

   /**
    * Runs on each getCount call. It unregisters from the previously observed adapter before
    * registering on the current one, so at most one adapter at a time notifies this wrapper.
    */
   private void observeAdapter() {
      if (this.adapter != this.observedAdapter) {
         if (this.observedAdapter != null) {
            this.observedAdapter.unregisterDataSetObserver(this.observer);
         }
         this.adapter.registerDataSetObserver(this.observer);
         this.observedAdapter = this.adapter;
      }
   }
}
