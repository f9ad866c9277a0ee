/*
 * Callback that cancels the loaded favorite matching id and source behind a loading dialog, then
 * reports its index, or -1, through removedIndex.
 */
package com.symetor.asia.mine.viewmodel

import android.content.Context
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.net.wrapper.NewsCollectionApi
import com.symetor.asia.mine.model.FavoriteItem

// Cancels the favorite matching id and source behind a dialog and drops it from the loaded list
internal class CancelAction(private val model: MyFavoriteViewModel) : (Context, String, String) -> Unit {
    override fun invoke(context: Context, id: String, source: String) {
        val loaded = model.favorites.value?.second
        // Both id and source must match; with loaded ids [a, b, c] and b's pair the index is 1.
        val index = loaded?.indexOfFirst { it.id == id && it.source == source }
        // With no loaded list, nothing is posted at all.
        model.favorites.value?.second?.let { list ->
            if (index != null && index >= 0) {
                // On success the item is removed from the same list object and its old index is
                // posted.
                CommonDialogHelper.createLoadingDialog(context, { dialog ->
                    NewsCollectionApi.cancelFavorite(
                        id = id,
                        source = source,
                        success = {
                            dialog.dismiss()
                            list.removeAt(index)
                            model.removedIndex.value = index
                        },
                        failure = {
                            dialog.dismiss()
                            model.removedIndex.value = -1
                        }
                    )
                }).show()
                // Skips the -1 below while the request is pending.
                return
            }
            model.removedIndex.value = -1
        }
    }
}
