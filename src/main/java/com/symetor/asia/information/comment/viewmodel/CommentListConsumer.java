/*
 * Converts a list of comment category responses into CommentItems and publishes them through the
 * view model's comment LiveData. Null entries are dropped, and a missing id, title, author or time
 * becomes an empty string. A null or empty categoryId replaces the view model's cached items,
 * while any other categoryId appends to them. The published result carries the whole cached list,
 * not just this batch.
 */
package com.symetor.asia.information.comment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.symetor.asia.middleware.model.Status;
import com.symetor.asia.network.model.information.CommentCategoryDataResp;

import app.rx.functions.ResultConsumer;

import app.hex.DateUtils;

import com.symetor.asia.information.model.CommentItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import results.TradeResult;

public final class CommentListConsumer implements ResultConsumer {
    public final String categoryId;

    public final CommentViewModel viewModel;

    public CommentListConsumer(String categoryId, CommentViewModel viewModel) {
        this.categoryId = categoryId;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object o) {
        List list = (List) o;
        ArrayList comments = viewModel.getCachedItems();
        ArrayList items;
        if (list != null) {
            Iterable source = CollectionsKt.filterNotNull((Iterable) list);
            // The capacity is the filtered size when the source is a Collection, otherwise 10.
            items = new ArrayList(CollectionsKt.collectionSizeOrDefault(source, 10));
            Iterator iterator = source.iterator();

            while (iterator.hasNext()) {
                // Reset for each item, so a time that fails to parse stays 0 instead of keeping
                // the previous item's value.
                long updateTime = 0L;
                CommentCategoryDataResp result = (CommentCategoryDataResp) iterator.next();
                String itemId = result.getId();
                if (itemId == null) {
                    itemId = "";
                }
                String title = result.getTitle();
                if (title == null) {
                    title = "";
                }

                String author = result.getAuthor();
                if (author == null) {
                    author = "";
                }
                String formattedTime;
                try {
                    // A null or non-numeric string throws NumberFormatException and leaves 0; the
                    // value is multiplied by 1000 below, so it is read as seconds, for example
                    // 1700000000 becomes 1700000000000 milliseconds.
                    updateTime = Long.parseLong(result.getUpdateTime());
                } catch (NumberFormatException e) {
                }

                // Builds the pattern yyyy-MM-dd HH:mm.
                String pattern = "yyyy" + '-' + "MM" + '-' + "dd" + ' ' + "HH" + ':' + "mm";
                String defaultValue = "";
                long time = updateTime * 1000;
                formattedTime = DateUtils.formatTime(pattern, defaultValue, time);
                // A null from formatTime is turned into an empty string so CommentItem never
                // receives null.
                if (formattedTime == null) {
                    formattedTime = "";
                }
                ExpertCommentResultAction itemAction = new ExpertCommentResultAction(result);
                items.add(new CommentItem(itemId, title, author, formattedTime, itemAction));
            }
        } else {
            items = new ArrayList();
        }

        // The cache is cleared before the new items are added, so an empty categoryId leaves only
        // this batch.
        if (categoryId == null || categoryId.length() == 0)
            comments.clear();

        comments.addAll(items);
        MutableLiveData<TradeResult> liveData = viewModel.getCommentLiveData();
        // hasItems reflects only this batch: an append that adds nothing reports false while still
        // publishing the earlier cached items.
        boolean hasItems = !items.isEmpty();
        Status.Success success = Status.Success.INSTANCE;
        Throwable error = new Throwable();
        TradeResult tradeResult = new TradeResult(hasItems, success, comments, error);
        // LiveData.setValue must run on the main thread, so this consumer has to be observed
        // there.
        liveData.setValue(tradeResult);
    }
}
