/*
 * Immutable holder for three double coordinates, x, y and z.
 */
package app.chart.model

class Point3D(val x: Double, val y: Double, val z: Double) {
}
