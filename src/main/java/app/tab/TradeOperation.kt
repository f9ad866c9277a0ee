/*
 * Models trade operations as classes nested inside TradeOperation, whose private constructor lets
 * only those nested classes extend it. OperationFactory turns an action string into an Operation
 * that carries its own code. The OperationKind objects hold separate kind codes and contain the
 * concrete Operation classes.
 */
package app.tab

abstract class TradeOperation private constructor() {
    open class Operation(val code: Int) : TradeOperation() {
        object OperationFactory {
            /**
             * A null or unknown action gives null. Only "placeOrder" carries params, and its code
             * is fixed at 1. Operation codes do not follow their kind's code: "optional" yields 4,
             * while OPTIONAL's kind code is 3.
             */
            fun create(action: String?, params: Map<String, String>): Operation? {
                return when (action) {
                    "placeOrder" -> OperationKind.ORDER.PlaceOrderOperation(params = params)
                    "optional" -> OperationKind.OPTIONAL.OptionalOperation(4)
                    "order" -> OperationKind.ORDER.OrderOperation(2)
                    "position" -> OperationKind.ORDER.PositionOperation(0)
                    else -> null
                }
            }
        }
    }

    abstract class OperationKind(val code: Int) : TradeOperation() {

        object DEFAULT : OperationKind(4) // 4

        object NONE : OperationKind(0) // 0

        object OPTIONAL : OperationKind(3) {
            class OptionalOperation(code: Int) : Operation(code)
        } // 3

        object ORDER : OperationKind(2) {
            class OrderOperation(code: Int) : Operation(code)
            class PlaceOrderOperation(val params: Map<String, String>) :
                Operation(1)

            class PositionOperation(code: Int) : Operation(code)
        } // 2

        object PRICE : OperationKind(1) // 1
    }
}
