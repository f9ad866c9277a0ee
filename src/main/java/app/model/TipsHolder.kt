package app.model

/**
 * The extra alert text the portfolio quote answer carries, posted on the event bus so the pages
 * showing the holdings can show it in a dialog.
 */
class TipsHolder(val tips: String)
