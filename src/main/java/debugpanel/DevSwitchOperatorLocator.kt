package debugpanel

/**
 * Loads a DevSwitchOperator once, on first use, by reflection.
 */
object DevSwitchOperatorLocator {

    // 开发开关模块不存在时使用空实现
    val devSwitchOperator: DevSwitchOperator = try {
        val clazz = Class.forName("cn.belnorex.debugpanel.DevSwitchOperatorImpl")
        val field = clazz.getDeclaredField("INSTANCE")
        // Any failure, such as a missing class or wrong type, yields the no-op.
        field.get(null) as DevSwitchOperator
    } catch (e: Throwable) {
        DevSwitchOperator.NoOpDevSwitchOperator
    }

}
