/*
 * Keeps an i_2 source together with a mutable segment size that starts at 256 × 1024.
 */
package io.buffer

import ca.i_2

class SourceBuffer constructor(val source: i_2) {
    var segmentSize: Long = 256 * 1024

}
