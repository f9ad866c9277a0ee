package cn.belnorex.ui.core.wheel

import android.app.Dialog
import android.content.Context

/**
 * The constructor hands Dialog the Context its caller gives.
 */
class BaseWheelDialog protected constructor(context: Context) : Dialog(context)
