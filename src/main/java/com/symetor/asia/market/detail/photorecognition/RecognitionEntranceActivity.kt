/*
 * Shows a toolbar and a choose-photo control, and forwards a picked image to
 * PhotoRecognitionActivity. A result for request 100 that carries a URI starts
 * PhotoRecognitionActivity for request 200 with that URI as its data. A request-200 result whose
 * CLOSE_ACTIVITY extra is true copies its extras into this activity's RESULT_OK result and
 * finishes, so the outcome passes up to whoever opened this screen.
 */
package com.symetor.asia.market.detail.photorecognition

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.ui.click.ClickDispatcher
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.market.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import kotlinx.android.synthetic.main.market_activity_recognition_entrance.*
import com.symetor.asia.base.skin.model.createSkinView

@Route(path = "/market/RecognitionEntranceActivity")
class RecognitionEntranceActivity : BaseTranslucentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_recognition_entrance)
        // The icon item follows the skin image resource_skin_ic_back, and the title item follows
        // the skin colour resource_skin_color_text30_333544.
        custom_toolbar.addItem(IconMenuItem(this, 0)).also {
            it.setOnClickListener(ClickDispatcher(this, 5))
            SkinManager.registerSkinView(this, it.createSkinView(SkinAttrType.SRC, "resource_skin_ic_back"))
        }
        custom_toolbar.addItem(SimpleTitleMenuItem(this)).also {
            it.text = getString(R.string.resource_read_stock_from_photo)
            SkinManager.registerSkinView(this, it.createSkinView(SkinAttrType.COLOR, "resource_skin_color_text30_333544"))
        }

        tv_choose_photo.setOnClickListener(ActionClickListener(this, 3))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result without a URI, leaves this screen unchanged.
        if (requestCode == 100) {
            if (data?.data != null) {
                val intent = Intent(this, com.symetor.asia.market.detail.photorecognition.PhotoRecognitionActivity::class.java)
                intent.data = data.data
                startActivityForResult(intent, 200)
            }
        } else if (requestCode == 200) {
            // Only an explicit true for CLOSE_ACTIVITY closes this screen; a null intent or a
            // missing flag keeps it open.
            if (data?.getBooleanExtra("CLOSE_ACTIVITY", false) == true) {
                val extras = data.extras
                // When the returned intent has no extras, RESULT_OK is set with null data rather
                // than an empty intent.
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
}
