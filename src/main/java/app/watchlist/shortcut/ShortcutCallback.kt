package app.watchlist.shortcut

/**
 * The stock row a shortcut panel was opened for: the row's binder, its stock, the activity and
 * the row view. ShortcutClickListener reads them when a shortcut is tapped.
 */
class ShortcutCallback(val binder: Any?, val stock: Any?, val activity: Any?, val view: Any?)
