package app.brief.data

/**
 * Home item shown when the user has no trade account: an "open account" prompt with no data.
 */
class NoOpenAccountModel
