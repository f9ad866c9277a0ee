/*
 * Empty contract with a no-op instance for when nothing loads.
 */
package debugpanel

interface DevSwitchOperator {
    object NoOpDevSwitchOperator : DevSwitchOperator
}
