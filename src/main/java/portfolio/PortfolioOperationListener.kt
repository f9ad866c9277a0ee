package portfolio

import operation.PortfolioOperation

/**
 * Callback that receives each portfolio operation update.
 */
interface PortfolioOperationListener {
    fun updatePortfolioOperation(operation: PortfolioOperation)
}
