package app.tab

/** The pages of the main screen, with their position in MainActivity's pager. */
object MainTabs {
    enum class Tab(val index: Int) {
        Home(0),
        Portfolio(1),
        Trade(2),
        News(3),
        Market(4)
    }
}
