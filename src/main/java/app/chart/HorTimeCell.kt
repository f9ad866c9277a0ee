/*
 * Pairs a name with an index, and compares and hashes by both fields.
 */
package app.chart

data class HorTimeCell(@JvmField val name: String, @JvmField val index: Int) {
}
