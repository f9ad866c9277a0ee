package app.brief.data

/**
 *
 * 小项列表辅助类
 *
 * @property items 子项数据列表
 *
 * */
class ItemListHolder(val items: ArrayList<BannerEntry>)
