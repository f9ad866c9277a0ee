/*
 * Generic class with no members; PermissionRequester keeps instances keyed by request code.
 */
package cn.belnorex.utils.android.permission

class Emitter<T>
