/*
 * PopupWindow subclass with no added behaviour, used as the guide popup type.
 */
package com.symetor.asia.middleware.guide

import android.widget.PopupWindow

class GuidePopupWindow : PopupWindow()
