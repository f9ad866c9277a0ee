/*
 * Hooks into layout inflation to record which attributes of each view can be skinned, without
 * creating any view itself. Each attribute whose name matches a SkinAttrType and whose referenced
 * resource entry name starts with resource_skin_ is kept. The kept attributes are stored with the
 * view's id and parent in the adapter's delegate list. Views without an id, or without matching
 * attributes, are not recorded.
 */
package com.symetor.asia.base.skin

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import androidx.core.view.LayoutInflaterFactory
import app.barcode.DelegatingAdapter
import cn.belnorex.logger.Logs
import com.symetor.asia.base.skin.model.SkinAttr
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.base.skin.model.SkinAttrs

class SkinLayoutInflaterFactory(private val adapter: DelegatingAdapter) :
    LayoutInflaterFactory {

    override fun onCreateView(
        parent: View?,
        name: String,
        context: Context,
        attrs: AttributeSet
    ): View? {
        // -1 means no id attribute was seen.
        var viewId = -1
        //遍历所有属性，进行合法化筛选
        val safeAttrList = ArrayList<SkinAttr>()
        for (i in 0 until attrs.attributeCount) {
            val attributeName = attrs.getAttributeName(i)
            val attributeValue = attrs.getAttributeValue(i)

            // 获取 view 的 id，用于和 viewGroup 结合使用
            if ("id" == attributeName) {
                // A resolved reference reads as @ followed by the decimal resource id, so
                // substring(1).toInt() gives the id. Any other text after @ throws
                // NumberFormatException.
                if (attributeValue.startsWith("@")) {
                    viewId = attributeValue.substring(1).toInt()
                    continue
                }
            }

            // 看看当前属性名称是否是 View 要替换的属性，是就获取该属性的名称和ID
            val skinAttrType = SkinAttrType.values().firstOrNull { it.attrType == attributeName }
            if (skinAttrType != null) {
                if (attributeValue.startsWith("@")) {
                    var entryName: String
                    val attrId = attributeValue.substring(1).toInt()

                    try {
                        entryName = context.resources.getResourceEntryName(attrId)
                    } catch (e: Resources.NotFoundException) {
                        Logs.error("get resource entry name failed by attrId = $attrId, error = $e")
                        entryName = ""
                    }

                    //判断skin标签是否开头的前缀是符合规范的
                    if (entryName.startsWith("resource_skin_")) {
                        safeAttrList.add(SkinAttr(skinAttrType, entryName))
                    }
                }
            }
        }

        // Skinnable attributes on a view without an id are only logged here, then discarded below.
        if (viewId == -1) {
            if (safeAttrList.isNotEmpty()) {
                Logs.error("if want to support skin, need to set view id")
            }
        }

        // The view slot is null because the view does not exist yet. The record is only added to
        // the adapter when there is an id and at least one attribute, and the delegate must be an
        // ArrayList or the cast throws.
        val skinViewData = SkinAttrs(parent, null, viewId, safeAttrList)
        //讲最终的属性信息加到 SkinViewData 里面

        if (viewId != -1 && safeAttrList.isNotEmpty()) {
            (adapter.delegate as ArrayList<SkinAttrs>).add(skinViewData)
        }

        // Returning null leaves creation of the view to the inflater's normal path.
        return null
    }
}
