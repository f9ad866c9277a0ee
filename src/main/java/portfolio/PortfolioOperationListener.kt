/*
 * Declares a callback that receives PortfolioOperation updates.
 */
package portfolio

interface PortfolioOperationListener {
    fun updatePortfolioOperation(operation: PortfolioOperation)
}
