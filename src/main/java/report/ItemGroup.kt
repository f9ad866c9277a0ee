/*
 * Holds a nullable, untyped items list, exposed as a Java field.
 */
package report

class ItemGroup(datedValue: DatedValue?, items: ArrayList<*>?) {
    @JvmField val items: ArrayList<*>? = items
}
