package cn.belnorex.ui.core.wheel

import android.app.Dialog

/**
 * The constructor hands Dialog a null Context.
 */
class BaseWheelDialog protected constructor() : Dialog(null)
