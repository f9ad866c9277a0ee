package app.brief.data

/**
 *
 * 纯文字列表辅助类
 *
 * @property values 数据列表
 *
 * */
class ValueListHolder(
        val values: ArrayList<IndexQuote>
)
