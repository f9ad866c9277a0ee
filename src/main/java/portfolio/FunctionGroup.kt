package portfolio

/**
 * The portfolio page's function grid, as one list row.
 */
class FunctionGroup(val items: List<PortfolioFunctionItem>)
