package app.dialog

/** The title row of an option dialog's list. */
class DialogTitle(val text: String)
