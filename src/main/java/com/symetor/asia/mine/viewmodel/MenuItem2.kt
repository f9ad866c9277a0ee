/*
 * Menu entry: an optional title plus an action run with a Context.
 */
package com.symetor.asia.mine.viewmodel

import android.content.Context

class MenuItem2(val title: String?, val clickAction: (Context) -> Unit)
