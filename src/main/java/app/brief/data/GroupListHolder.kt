package app.brief.data

/**
 *
 * 小结列表辅助类
 *
 * @property groups 小结数据列表
 *
 * */
class GroupListHolder(val groups: List<NavEntry>)
