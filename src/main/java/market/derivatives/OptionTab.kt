/*
 * Option tab name and type, plus its RadioButton id, which is 0 until assigned.
 */
package market.derivatives

class OptionTab(val name: String, val type: String) {
    var buttonId: Int = 0
}
