/*
 * Holds a high value, a low value and an extreme-value string as read-only properties set in the
 * init block.
 */
package app.chart.model

class ExtremePoint(time: String, high: Double, low: Double, extremeValue: String) {
  val high: Double
  val low: Double
  val extremeValue: String

  init {
    this.high = high
    this.low = low
    this.extremeValue = extremeValue
  }
}
