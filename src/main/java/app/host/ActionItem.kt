package app.host

/** One pending action of an ActionHost's queue, e.g. a dialog to show. */
interface ActionItem {
    fun run()
}
