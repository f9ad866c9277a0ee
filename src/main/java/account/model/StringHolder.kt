package account.model

/**
 * A simple container for a string value.
 */
class StringHolder(val value: String?)
