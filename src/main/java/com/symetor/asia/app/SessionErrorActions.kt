package com.symetor.asia.app

import com.symetor.asia.middleware.router.agent.LoginNavigator
import dialog.DialogCallback

/**
 * The "log in again" buttons of MainActivity's session dialogs: the app account's session expired
 * (SessionErrorDialogTask), the bank session is invalid (SessionErrorOrRecreateTask mode 0), the
 * bank session was taken over elsewhere (KickOutOrLanguageChangeTask mode 0). Each opens the login.
 */
val sessionErrorActionOne: DialogCallback = { _, _ -> LoginNavigator.checkLoginStatus(null) }

val sessionErrorActionTwo: DialogCallback = { _, _ -> LoginNavigator.checkLoginStatus(null) }

val sessionErrorActionThree: DialogCallback = { _, _ -> LoginNavigator.checkLoginStatus(null) }
