package dialog

import app.host.ActionItem

/**
 * A queued dialog: the host's action queue shows it when it runs the action (for example once
 * the screen is resumed again).
 */
class DialogAction() : ActionItem {

    var dialog: CommonDialog? = null

    constructor(dialog: CommonDialog?) : this() {
        this.dialog = dialog
    }

    override fun run() {
        dialog?.show()
    }
}
