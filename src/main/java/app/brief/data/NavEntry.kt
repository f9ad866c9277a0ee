package app.brief.data

/**
 * A home navigation entry: title, the page it opens and its icon.
 */
class NavEntry(val title: String, val url: String, val iconUrl: String) {
    /** The entry's action code is its jump url (e.g. one naming the IPO center). */
    val code: String
        get() = url
}
