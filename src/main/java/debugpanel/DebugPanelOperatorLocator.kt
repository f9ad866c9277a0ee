/*
 * Loads a DebugPanelOperator once, on first use, by reflection.
 */
package debugpanel

object DebugPanelOperatorLocator {

    // 调试面板模块不存在时使用空实现
    val operator: DebugPanelOperator = try {
        val clazz = Class.forName("cn.belnorex.debugpanel.DebugPanelOperatorImpl")
        val field = clazz.getDeclaredField("INSTANCE")
        // Any failure, such as a missing class or wrong type, yields the no-op.
        field.get(null) as DebugPanelOperator
    } catch (e: Throwable) {
        DebugPanelOperator.NoOpDebugPanelOperator
    }

}
