/*
 * Groups a board's name and code with its list of index entries.
 */
package stock

import index.IndexEntry

class IndexBoard(
    val boardName: String,
    val boardCode: String,
    val indexList: List<IndexEntry>
)
