/*
 * Untyped section list plus item groups keyed by section name.
 */
package report

class ReportData(sections: ArrayList<*>?, data: HashMap<String, ItemGroup>?) {
    @JvmField val sections: ArrayList<*>? = sections
    @JvmField val sectionsByName: HashMap<String, ItemGroup>? = data
}
