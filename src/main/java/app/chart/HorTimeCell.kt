package app.chart

/**
 * As a data class, equality and hashing use both name and index.
 */
data class HorTimeCell(val name: String, val index: Int) {
}
