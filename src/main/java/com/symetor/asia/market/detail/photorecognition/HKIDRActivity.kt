/*
 * Shows a screen with a toolbar and a choose-photo control, and passes a picked image on to
 * PhotoRecognitionActivity. When a result for request 100 carries a URI, that URI becomes the
 * intent data of PhotoRecognitionActivity, which is started for request 200. When request 200
 * comes back with CLOSE_ACTIVITY set to true, its extras are returned as this activity's RESULT_OK
 * data before it finishes, so the outcome moves up one more level.
 */
package com.symetor.asia.market.detail.photorecognition

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.ui.click.ClickDispatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.app.ClickDispatcher as AppClickListener
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.market.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import kotlinx.android.synthetic.main.market_activity_hkidr.*
import com.symetor.asia.base.skin.model.createSkinView

@Route(path = "/market/HKIDRActivity")
class HKIDRActivity : BaseTranslucentActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code, and results with no URI, are ignored, so the screen
        // stays open.
        if (requestCode == 100) {
            if (data?.data != null) {
                val intent = Intent(this, com.symetor.asia.market.detail.photorecognition.PhotoRecognitionActivity::class.java)
                intent.data = data.data
                startActivityForResult(intent, 200)
            }
        } else if (requestCode == 200) {
            // A missing intent, or a CLOSE_ACTIVITY extra that is absent or false, leaves this
            // screen open; only an explicit true closes it.
            if (data?.getBooleanExtra("CLOSE_ACTIVITY", false) == true) {
                val extras = data.extras
                // If the returned intent has no extras, the result data is null, so the caller
                // gets RESULT_OK with no intent.
                setResult(
                        Activity.RESULT_OK,
                        if (extras != null) {
                            Intent().putExtras(extras)
                        } else null
                )
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_hkidr)
        // The icon item is registered with SkinManager so that its image source follows the skin
        // resource named resource_skin_ic_back.
        custom_toolbar.addItem(IconMenuItem(this, 0)).also {
            it.setOnClickListener(AppClickListener(this, 1))
            SkinManager.registerSkinView(this, it.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back"))
        }
        custom_toolbar.addItem(SimpleTitleMenuItem(this)).also {
            it.text = getString(R.string.resource_read_stock_from_photo)
            SkinManager.registerSkinView(this, it.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544"))
        }
        tv_choose_photo.setOnClickListener(ClickDispatcher(this, 3))
    }
}
