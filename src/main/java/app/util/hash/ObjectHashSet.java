package app.util.hash;

/**
 * Open-addressing set with linear probing. The table length is a power of two, mask is length-1,
 * and the table grows when size reaches threshold (75% of capacity).
 */
public final class ObjectHashSet {
    public int size;

    public Object[] table;

    public int mask;

    public int threshold;

    public ObjectHashSet() {
    }

    /**
     * Constructor.
     *
     * @param size  a initial size
     */
    public ObjectHashSet(int size) {
        // round the capacity up to a power of two so that masking yields a valid index
        int capacity = 1 << (32 - Integer.numberOfLeadingZeros(size - 1));

        // Example: size 10 gives capacity 16, mask 15, threshold 12. Sizes 0 and 1 both give
        // capacity 1.
        this.mask = capacity - 1;
        this.threshold = (int) (0.75F * capacity);

        this.table = new Object[capacity];
    }

    public void add(io.reactivex.disposables.Disposable k) {
        Object curr;
        final Object[] key = this.table;
        final int mask = this.mask;
        int h, pos;
        // spread the hash code with the golden-ratio multiplier
        h = k.hashCode() * -1640531527;
        // Folding the high bits down keeps them in play, since the mask keeps only the low bits.
        if ((curr = key[pos = (h ^ h >>> 16) & mask]) == null) {
            // free slot found
        } else if (curr.equals(k)) {
            return;
        } else {

            // Probing wraps via the mask. Growth at threshold keeps a slot empty, so this loop
            // ends.
            while ((curr = key[pos = (pos + 1) & mask]) != null) {
                if (curr.equals(k)) {
                    return;
                }
            }
        }
        key[pos] = k;

        // Doubles capacity, e.g. the 12th add into 16 slots gives 32 slots and threshold 24.
        if (++this.size >= this.threshold) {
            final Object[] oldTab = this.table;
            int oldCap = oldTab.length;

            final int mask2 = ((oldCap << 1) - 1);

            final Object[] newTab = new Object[oldCap << 1];

            // Walks the old table from the end and stops after moving exactly size entries,
            // skipping empty slots.
            int i = size;
            for (int j = oldCap; i-- != 0; ) {
                while ((curr = oldTab[--j]) == null){
                }

                h = curr.hashCode() * -1640531527;
                // Entries are already distinct, so rehashing needs no equality checks.
                if (newTab[pos = (h ^ h >>> 16) & mask2] != null) {

                    while (newTab[pos = (pos + 1) & mask2] != null);
                }

                newTab[pos] = oldTab[j];
            }

            this.mask = mask2;
            this.threshold = (int) ((oldCap << 1) * 0.75F);
            this.table = newTab;
        }
    }

    /**
     * Returns the row stored at the index given by the mask.
     *
     * @return the row at that index
     */
    public ByteRow peek() {
        return (ByteRow) table[mask];
    }

    /**
     * Returns the rows scaled by the given factors, last row first.
     *
     * @param xSign horizontal scale factor
     * @param ySign vertical scale factor
     *
     * @return byte matrixes
     */
    public byte[][] toByteMatrix(int xSign, int ySign) {
        int hs = size;
        int wl = threshold * xSign;

        byte[][] res = new byte[hs * ySign][wl];
        // Each stored row yields ySign output rows with every byte repeated xSign times, written
        // bottom-up. E.g. ySign 3 turns 2 rows into 6.
        for (int i = 0; i < hs * ySign; i++) {
            int pos = (hs * ySign) - i - 1;
            ByteRow key = (ByteRow) table[i / ySign];
            byte[] tmp = new byte[key.bytes.length * xSign];
            for (int j = 0; j < tmp.length; j++) {
                tmp[j] = key.bytes[j / xSign];
            }
            res[pos] = tmp;
        }
        return res;
    }

    /**
     * Removes the entry at pos by shifting later entries of its probe run back, so lookups never
     * stop at a false gap. mask and table must be the current ones.
     */
    public void removeAndShift(int pos, int mask, Object[] table) {
        size--;

        int lastPos;
        int slot;
        int h;
        Object curr;


            for (;;) {
                pos = ((lastPos = pos) + 1) & mask;

                for (;;) {
                    if ((curr = table[pos]) == null) {
                        table[lastPos] = null;
                        return;
                    }
                    h = curr.hashCode() * -1640531527;
                    slot = (h ^ h >>> 16) & mask;

                    // An entry can fill lastPos only if its home slot is not cyclically within
                    // (lastPos, pos]; otherwise moving it would put it ahead of its home.
                    if (lastPos <= pos ? lastPos >= slot || slot > pos : lastPos >= slot && slot > pos)
                        break;

                    pos = (pos + 1) & mask;
                }
                table[lastPos] = curr;
            }
    }
}
