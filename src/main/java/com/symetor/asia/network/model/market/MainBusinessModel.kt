/*
 * A three-level Gson tree of main-business data in which a dated, typed model holds Info groups
 * and each group holds Form rows. All three classes implement Serializable, so the whole tree can
 * go through Java serialization, and any new nested type must implement it as well.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * <pre>
 * desc   : 主营信息
 * </pre>
 */
class MainBusinessModel(
  @SerializedName("1000") val date: String?,// 日期
  @SerializedName("1002") val type: Int?,// 类型
  @SerializedName("info") val infoList: List<Info>?// 经营分布
): Serializable {

  /**
   * Groups Form rows under one currency and an integer classification.
   */
  class Info(
    @SerializedName("1001") val currency: String?,// 币种
    @SerializedName("1172") val classification: Int?,// 类型
    @SerializedName("form") val formList: List<Form>?// 主营项目
  ): Serializable {

    /**
     * colorType is an Int here, while growth, revenue and both proportions stay strings.
     */
    class Form(
      @SerializedName("ct") val colorType: Int?,// 颜色类型
      @SerializedName("1175") val growth: String?,// 增长率
      @SerializedName("1173") val name: String?,// 名称
      @SerializedName("1174") val revenue: String?,// 营业收入
      @SerializedName("1176") val proportion: String?,// 占比
      @SerializedName("1176_origin") val proportionOrigin: String?// 占比
    ): Serializable
  }
}
