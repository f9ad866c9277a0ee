/*
 * Base fragment that turns lifecycle, hidden-state and user-visible-hint changes into one visible
 * or invisible signal, and owns two disposable sets cleared at pause and at destroy. onViewCreated
 * and onDestroyView bound the window in which hint and hidden changes are dispatched. onResume,
 * onPause, setUserVisibleHint and onHiddenChanged all feed dispatchVisibility, which fires
 * onVisible or onInvisible only on a real change. On its first onStart it refreshes the host's
 * skin when the host is a BaseActivity.
 */
package com.symetor.asia.base.component;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.belnorex.logger.Logs;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Classname              BaseFragment
 * Description          基础Fragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * True from onViewCreated until onDestroyView; while it is false, hint and hidden changes
     * update state without dispatching.
     */
    public boolean viewCreated = false;
    /**
     * The last dispatched state; it starts false, so the first resume with a visible hint fires
     * onVisible.
     */
    public boolean visible = false;
    /**
     * Latches true on the first onStart, so later starts do not refresh the skin again.
     */
    public boolean started = false;

    /**
     * pause时清理
     */
    public CompositeDisposable pauseDisposables;
    /**
     * destroy时清理
     */
    public CompositeDisposable destroyDisposables;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate is final, so subclasses cannot skip creating these sets before pause or destroy
        // uses them.
        this.pauseDisposables = new CompositeDisposable();
        this.destroyDisposables = new CompositeDisposable();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.viewCreated = true;
    }

    /**
     * 清理Disposable对象
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // CompositeDisposable.clear disposes every current member and leaves the set usable.
        this.destroyDisposables.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        this.viewCreated = false;
    }

    @Override
    final public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Before the view exists, hidden changes are not forwarded. onResume later reads the hint
        // and isHidden().
        if (this.viewCreated) {
            setUserVisibleHint(!hidden);
        }
    }

    @Override
    final public void onPause() {
        super.onPause();

        dispatchVisibility(false);
        // Invisibility is dispatched before the pause set is cleared, so onInvisible still runs
        // while those subscriptions are live.
        this.pauseDisposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Visibility on resume comes from the user-visible hint, and a hidden fragment stays
        // invisible: onHiddenChanged updates the hint only once the view exists.
        dispatchVisibility(getUserVisibleHint() && !isHidden());
    }

    @Override
    final public void onStart() {
        super.onStart();

        // getActivity is read separately for the check and for the cast.
        if (!started) {
            this.started = true;
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).refreshSkin();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (this.viewCreated) {
            dispatchVisibility(isVisibleToUser);
        }
    }

    /**
     * Repeated calls with the same value are ignored; after a hide has already dispatched false,
     * the next pause triggers nothing.
     */
    public final void dispatchVisibility(boolean newVisible) {
        if (newVisible != this.visible) {
            this.visible = newVisible;
            if (newVisible) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    public void onInvisible() {
        Logs.info("fragment behavior: " + getClass().getCanonicalName() + " on invisible");
    }

    public void onVisible() {
        Logs.info("fragment behavior: " + getClass().getCanonicalName() + " on visible");
    }

}
