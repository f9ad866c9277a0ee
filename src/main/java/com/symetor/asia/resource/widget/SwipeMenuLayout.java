/*
 * Reveals menu views hidden beyond its left or right edge by scrolling its own content
 * horizontally. onInterceptTouchEvent detects a horizontal drag past the touch slop, onTouchEvent
 * moves the offset with scrollBy, and on release either the fling speed or the swipeThreshold
 * fraction decides whether an OverScroller animation opens or closes the menu, which computeScroll
 * plays out. Positive scrollX shows the right menu and negative scrollX the left one, and scrollTo
 * clamps to the width of currentMenu. Layouts given the same ActiveMenuTracker close a menu left
 * open on another when one of them opens or is touched.
 */
package com.symetor.asia.resource.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.symetor.asia.resource.R;

public class SwipeMenuLayout extends FrameLayout {


    /**
     * Density-scaled values from ViewConfiguration: the distance a finger must move before a drag
     * starts, and the fling speed bounds in pixels per second used on release.
     */
    public final int touchSlop, minFlingVelocity, maxFlingVelocity;

    /**
     * Shared by both touch callbacks; obtained lazily, then recycled and nulled on up, cancel or
     * when a child disallows interception.
     */
    public VelocityTracker velocityTracker;
    /**
     * Set once horizontal movement exceeds touchSlop, or on a down while an animation is still
     * running so the touch can catch it.
     */
    public boolean isDragging;
    /**
     * downX is recorded only on the intercepted down and serves the tap test on up; lastX is the
     * previous x used for each move delta.
     */
    public int downX, lastX;
    public InternalMenuChangeListener internalListener;

    public OnMenuChangeListener menuChangeListener;

    //两侧的menu的id
    public int leftMenuId = 0, rightMenuId = 0;
    /**
     * Built in onFinishInflate from the id attributes, with side -1 for left and 1 for right.
     */
    public MenuInfo leftMenu, rightMenu;
    public final OverScroller scroller;

    //用于控制当滑动超过多少距离就是完全滑出
    public float swipeThreshold = 0.5f;
    //滑动时长
    public int swipeDuration = 250;

    /**
     * 是否可以在菜单打开时点击内容区域
     */
    public final boolean canClickContentWhenMenuOpen;

    /**
     * The menu being moved by the current or last gesture; picked from the first drag direction
     * and kept for the rest of it, it drives clamping in scrollTo and the decisions in settleMenu
     * and computeScroll.
     */
    public MenuInfo currentMenu;

    /**
     * Menu ids and the click flag come from XML attributes here; the ids are turned into views
     * only in onFinishInflate, once the children exist.
     */
    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout);
        leftMenuId = ta.getResourceId(R.styleable.SwipeMenuLayout_left_menu_id, 0);
        rightMenuId = ta.getResourceId(R.styleable.SwipeMenuLayout_right_menu_id, 0);
        canClickContentWhenMenuOpen = ta.getBoolean(R.styleable.SwipeMenuLayout_can_click_content_when_menu_open, false);
        ta.recycle();
        scroller = new OverScroller(getContext());

        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public float getSwipeThreshold() {
        return swipeThreshold;
    }

    public void setInternalMenuChangeListener(InternalMenuChangeListener listener) {
        this.internalListener = listener;
    }

    public void setOnMenuChangeListener(OnMenuChangeListener menuChangeListener) {
        this.menuChangeListener = menuChangeListener;
    }

    public void setSwipeDuration(int swipeDuration) {
        this.swipeDuration = swipeDuration;
    }

    /**
     * 判断当前菜单是否已完全打开, 注意因为物理惯性的存在, 打开的标准是, 滑动线不小于菜单宽度, 而不是判断菜单是否处于完全静止打开的位置
     */
    public final boolean isMenuOpen() {
        // isRevealed needs scrollX times side to reach the menu width, so a menu still sliding
        // open does not count.
        if (rightMenu != null && rightMenu.isRevealed(getScrollX())) {
            return true;
        }
        if (leftMenu != null && leftMenu.isRevealed(getScrollX())) {
            return true;
        }
        return false;
    }

    /**
     * 根据当前菜单移动的距离, 选择修正菜单的开与闭
     */
    public final void settleMenu() {
        // With the default threshold 0.5 and a 200 px menu, a release at an offset of 100 or more
        // opens it and anything less closes it.
        if (currentMenu != null) {
            //当滑动的距离大于某个值时, 打开, 否则关闭
            if (Math.abs(getScrollX()) >= currentMenu.menuView.getWidth() * swipeThreshold) {
                openMenu(currentMenu, swipeDuration);
            } else {
                closeMenu();
            }
        }
    }

    /**
     * 关闭当前菜单
     */
    public final void closeMenu() {
        MenuInfo view = currentMenu;
        int duration = swipeDuration;
        if (view != null) {
            currentMenu = view;
            int x = getScrollX();
            // Animating by -x always ends at offset 0, whichever side is showing.
            scroller.startScroll(x, 0, -x, 0, duration);
            invalidate();
        }
    }

    /**
     * 打开菜单
     */
    public final void openMenu(MenuInfo menuInfo, int duration) {
        if (menuInfo != null) {
            MenuInfo view = currentMenu = menuInfo;

            final int startX = getScrollX();
            // The target offset is side times menu width: a 200 px right menu at scrollX 60
            // scrolls 140 to reach 200, and a 150 px left menu at -40 scrolls -110 to reach -150.
            final int dx = view.side * view.menuView.getWidth() - startX;

            scroller.startScroll(startX, 0, dx, 0, duration);

            if (internalListener != null) {

                // internalListener must be an ActiveMenuTracker, because it is cast to one here,
                // in onInterceptTouchEvent and in computeScroll.
                ActiveMenuTracker tracker = (ActiveMenuTracker) internalListener;

                // activeMenu is set only when an open animation finishes, so previousMenu covers
                // another layout whose menu is still sliding open; closing both keeps a second
                // layout from staying open beside this one.
                if (tracker.previousMenu != null && tracker.previousMenu != this) {
                    tracker.previousMenu.closeMenu();
                }

                if (tracker.activeMenu != this && tracker.activeMenu != null
                        && tracker.activeMenu.isMenuOpen()) {
                    tracker.activeMenu.closeMenu();
                    tracker.activeMenu = null;
                }

                tracker.previousMenu = this;
            }

            invalidate();
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // 获得 leftMenu 的 view
        if (leftMenuId != 0 && leftMenu == null) {
            // findViewById searches this layout's descendants, so the ids must name its own
            // children.
            View menu = findViewById(leftMenuId);
            MenuInfo info = new MenuInfo(-1, menu);
            leftMenu = info;
        }

        // 获得 rightMenu 的 view
        if (rightMenuId != 0 && rightMenu == null) {
            View menu = findViewById(rightMenuId);
            MenuInfo info = new MenuInfo(1, menu);
            rightMenu = info;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return super.onInterceptTouchEvent(ev);
        }

        if (super.onInterceptTouchEvent(ev)) {
            return true;
        }

        if (internalListener != null) {
            ActiveMenuTracker tracker = ((ActiveMenuTracker) internalListener);
            // A down here while another layout sharing the tracker shows an open menu closes that
            // menu and intercepts, so the touch never reaches this layout's children.
            if (tracker.activeMenu != this && tracker.activeMenu != null && tracker.activeMenu.isMenuOpen()) {
                if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    tracker.activeMenu.closeMenu();
                    tracker.activeMenu = null;
                    return true;
                }
            }
        }

        final int action = ev.getActionMasked();
        final int x = (int) ev.getX();

        //已经在拖动中, 直接拦截
        if (action == MotionEvent.ACTION_MOVE && isDragging) {
            // Once dragging, each further move is taken from the child, which then receives a
            // cancel.
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;

                VelocityTracker vt = velocityTracker;
                if (vt == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    vt.clear();
                }
                velocityTracker.addMovement(ev);

                // A down during a running animation counts as dragging at once, so the finger can
                // catch the moving content.
                isDragging = !scroller.isFinished();
                break;

            case MotionEvent.ACTION_UP:
                isDragging = false;
                //如果不允许点击,就拦截
                if (!canClickContentWhenMenuOpen) {
                    final int realX = (int) ev.getX();
                    // Adding scrollX gives content coordinates, where the content spans 0 to
                    // getWidth: with width 400 and a right menu open at 200, a touch at x 100 maps
                    // to 300 and closes the menu, while x 300 maps to 500, on the menu, and passes
                    // through.
                    final int realTouchX = realX + getScrollX();

                    if (realTouchX > 0 && realTouchX < getWidth() && isMenuOpen()) {
                        closeMenu();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // A cancelled gesture stops any animation and closes an open menu instead of
                // leaving it part way.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                if (isMenuOpen()) {
                    closeMenu();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                //计算横坐标的位移量
                final int dx = x - lastX;
                if (!isDragging && Math.abs(dx) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    lastX = x;

                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(ev);

                    if (getParent() != null) {
                        // Keeps parents such as scrolling lists from taking the gesture once the
                        // horizontal drag has begun.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }
        return isDragging;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after FrameLayout's layout so the menus are moved out of the visible area, beside
        // the content.
        layoutMenu(leftMenu);
        layoutMenu(rightMenu);
    }


    public final void layoutMenu(MenuInfo menu) {
        if (menu == null) {
            return;
        }
        View view = menu.menuView;
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();

        int left;
        int top;

        top = getPaddingTop() + lp.topMargin;
        if (menu.side == 1) {
            // The right menu starts just past the right edge and the left menu ends just before x
            // 0, so scrolling by the menu width exposes either one fully.
            left = getMeasuredWidth() + lp.leftMargin;
        } else {
            left = -width - lp.rightMargin;
        }
        view.layout(left, top, left + width, top + height);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() == 0) {
            return super.onTouchEvent(ev);
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getActionMasked();

        final int x = (int) ev.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // As in the intercept path, touching during an animation stops it and continues as
                // a drag from the current offset.
                isDragging = !scroller.isFinished();
                if (isDragging) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                lastX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reversed from the intercept path because scrolling opposes the finger: moving
                // left gives a positive dx, which reveals the right menu.
                int dx = lastX - x;
                if (!isDragging && Math.abs(dx) > touchSlop) {
                    isDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    // Removes the slop so the content does not jump when the drag starts; with
                    // slop 8 and a first move of 12 px, it scrolls 4.
                    if (dx > 0) {
                        dx -= touchSlop;
                    } else {
                        dx += touchSlop;
                    }
                }

                if (isDragging) {
                    lastX = x;

                    // The first direction picks the menu; a side without a menu leaves currentMenu
                    // null, so no scrolling happens.
                    if (currentMenu == null) {
                        if (dx < 0) {
                            currentMenu = leftMenu;
                        } else if (dx > 0) {
                            currentMenu = rightMenu;
                        }
                    }

                    if (currentMenu != null) {
                        scrollBy(dx, 0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {

                    isDragging = false;

                    final VelocityTracker vt = velocityTracker;
                    vt.computeCurrentVelocity(1000, maxFlingVelocity);

                    final int vx = (int) vt.getXVelocity();
                    // A fast release animates for the time the menu width takes at the release
                    // speed, capped at swipeDuration: a 200 px menu at 2000 px/s takes 100 ms, and
                    // at 500 px/s the 400 ms is cut to 250.
                    if (Math.abs(vx) > minFlingVelocity) {
                        // Too fast.
                        if (currentMenu != null) {
                            // 按速度计算settle的时间, 最大不超过swipeDuration
                            int duration = Math.min(
                                    (int) (Math.abs(currentMenu.menuView.getWidth() * 1.0f / Math.abs(vx)) * 1000),
                                    swipeDuration);
                            // The right menu opens on a leftward fling with negative vx and the
                            // left menu on a rightward one; a fling the other way scrolls back to
                            // 0.
                            boolean settleRight = (currentMenu.side == 1) == (vx < 0);
                            if (settleRight) {
                                openMenu(currentMenu, duration);
                            } else {
                                int startX = getScrollX();
                                scroller.startScroll(startX, 0, -startX, 0, duration);
                                invalidate();
                            }
                            postInvalidateOnAnimation();
                        }
                    } else {
                        // Up slow, settle it.
                        settleMenu();
                    }
                }

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                /**
                 * 如果当前菜单已经打开状态,并且已经滑出菜单,
                 * 接着滑动的就是content的点击事件,通过设置ACTION_CANCEL,来正确响应处理content的点击事件
                 */
                if (Math.abs(downX - x) <= touchSlop && !isMenuOpen()) {
                    // A release within touchSlop of downX while no menu is open is treated as a
                    // tap and just consumed.
                    return true;
                } else {
                    //当滑出菜单的时候,设置cancel content的当前事件
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    // Otherwise the event is rewritten to a cancel before FrameLayout sees it, so
                    // the release is not handled as a click.
                    super.onTouchEvent(ev);
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    // An interrupted animation is left where it stopped rather than settled.
                    return true;
                }

                settleMenu();

                return true;
        }
        return true;
    }


    @Override
    public final void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // scrollTo is overridden below, so every animated frame is clamped to currentMenu's
            // range as well.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

            // Listeners hear only when an animation ends, with isRevealed deciding open or closed,
            // and the tracker is updated before the public listener.
            if (scroller.isFinished()) {
                MenuInfo info = currentMenu;
                if (info == null) {
                    return;
                }

                InternalMenuChangeListener listener = internalListener;
                if (listener != null) {
                    ((ActiveMenuTracker) listener).onMenuStateChanged(
                            this,
                            info.isRevealed(getScrollX()));
                }

                if (menuChangeListener != null) {
                    menuChangeListener.onMenuStateChanged(this,
                            currentMenu.isRevealed(getScrollX()));
                }
                //当完全关闭打开的所有操作时, 置空currentMenu
                if (getScrollX() == 0 && leftMenu != null && rightMenu != null) {
                    // Reset only when both menus exist, so the next drag may choose either side;
                    // with a single menu, currentMenu keeps pointing at it.
                    currentMenu = null;
                }
            }
        }
    }


    @Override
    public final void scrollTo(int x, int y) {
        MenuInfo menu = currentMenu;
        if (menu != null) {
            final View view = menu.menuView;
            int width = view.getWidth();

            // Drags through scrollBy and animated frames both pass here. The left range is -width
            // to 0 and the right is 0 to width: with a 200 px right menu, 250 becomes 200 and -30
            // becomes 0; without currentMenu nothing is clamped.
            if (menu.side == -1) {
                //left menu
                final int finalLeft = -width;
                x = x < finalLeft ? finalLeft : x > 0 ? 0 : x;
            } else {
                //right menu
                final int finalRight = width;
                x = x < 0 ? 0 : x > finalRight ? finalRight : x;
            }
        }

        super.scrollTo(x, y);
    }

    public static final class MenuInfo {

        public final int side;//左右, 值为-1或1
        public final View menuView;

        public MenuInfo(int side, View menuView) {
            this.side = side;
            this.menuView = menuView;
        }

        public final boolean isRevealed(int scrollX) {
            final int width = menuView.getWidth();
            // A menu of zero width, not yet laid out, never counts as revealed; a 150 px left menu
            // is revealed from scrollX -150 downward.
            return width > 0 && scrollX * side >= width;
        }
    }


    @Override
    public final void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child claims the gesture this layout stops tracking it, so the velocity samples
        // are dropped.
        if (disallowIntercept) {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }


    public interface OnMenuChangeListener {
        void onMenuStateChanged(SwipeMenuLayout menuLayout, boolean isOpen);
    }

    /**
     * Adds no methods; whatever is set through setInternalMenuChangeListener is cast to
     * ActiveMenuTracker.
     */
    public interface InternalMenuChangeListener extends OnMenuChangeListener {
    }


    /**
     * Records, for the layouts it is given to, which one has a fully open menu and which was most
     * recently told to open.
     */
    public static final class ActiveMenuTracker implements InternalMenuChangeListener {
        public SwipeMenuLayout activeMenu;
        public SwipeMenuLayout previousMenu;

        @Override
        public final void onMenuStateChanged(SwipeMenuLayout menuLayout, boolean isOpen) {
            // An open report clears previousMenu, since activeMenu now names the open layout; a
            // close report clears activeMenu only when it comes from that same layout, so a close
            // from another layout leaves it intact.
            if (isOpen) {
                previousMenu = null;
                activeMenu = menuLayout;
            } else if (menuLayout == activeMenu) {
                activeMenu = null;
            }
        }
    }
}
