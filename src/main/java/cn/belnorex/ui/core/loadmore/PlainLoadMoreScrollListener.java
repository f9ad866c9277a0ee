/*
 * A final subclass of LoadMoreScrollListener that adds nothing; LoadMoreWrapper creates one when
 * attached.
 */
package cn.belnorex.ui.core.loadmore;

public final class PlainLoadMoreScrollListener extends LoadMoreWrapper.LoadMoreScrollListener {
}
