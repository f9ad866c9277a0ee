package app.brief.data

/**
 *
 * 对象列表辅助类
 *
 * @property entries 数据列表
 *
 * */
class EntryListHolder(val entries: ArrayList<ClickableLink>)
