/*
 * Marks an indicator config type; CrossBarConfig implements it.
 */
package cn.belnorex.ui.core.banner

interface IIndicatorConfig
