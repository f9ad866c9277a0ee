/*
 * A closed set of four singleton styles; FeatureItem uses DefaultModel unless told otherwise.
 */
package com.symetor.asia.mine.model

/**
 * 配置样式
 */
sealed class SettingModel {
    object NavigationModel : SettingModel()
    object SwitchModel : SettingModel()
    object DefaultModel : SettingModel()
    object EmptyModel: SettingModel()
}
