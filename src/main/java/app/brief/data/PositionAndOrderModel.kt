package app.brief.data

/**
 * Home item standing for the positions-and-orders segment; the segment view holds its own content.
 */
class PositionAndOrderModel
