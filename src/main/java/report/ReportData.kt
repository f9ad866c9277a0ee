package report

/**
 * sectionsByName maps a name to its group. Both fields may be null.
 */
class ReportData(sections: ArrayList<*>?, data: HashMap<String, ItemGroup>?) {
    val sections: ArrayList<*>? = sections
    val sectionsByName: HashMap<String, ItemGroup>? = data
}
