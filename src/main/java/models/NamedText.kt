/*
 * Immutable pair of a nullable key and a non-null text value.
 */
package models

class NamedText(val key: String?, val value: String)
