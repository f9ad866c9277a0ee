/*
 * Read-only holder of a nullable key and a nullable value.
 */
package results

class LabelPair(val key: String?, val value: String?, s: String?)
