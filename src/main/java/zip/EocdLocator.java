package zip;

import com.leon.channel.common.b;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 查找中央目录结束记录（EOCD）。该功能通过检测 EOCD 签名实现，EOCD 位于 ZIP 存档文件的末尾。
 * <p>
 * Locates the End of Central Directory (EOCD) record by searching for its signature at the end of the ZIP archive file.
 * <p>
 * <p>
 * file       ---> 包含 EOCD 段的 ZIP 文件。The ZIP file that contains the EOCD segment.
 * maxScanned ---> 允许的最大注释长度（0 到 65535）。The maximum comment length to scan for (0 to 65535).
 * return     ---> 键为从 EOCD 开始的字节块，值为 EOCD 在 ZIP 文件中的位置；找不到时返回 null。The key is the block of bytes starting at the EOCD record, the value is the position of the EOCD record in the ZIP file; null if it is not found.
 */
public abstract class EocdLocator {

    public static b<ByteBuffer, Long> findEndOfCentralDirectory(RandomAccessFile file, int maxScanned) throws IOException {
        // The ZIP comment length field is an unsigned 16-bit value, so no comment can be longer
        // than 65535 bytes.
        if (maxScanned < 0 || maxScanned > 0xFFFF) throw new IllegalArgumentException("maxCommentSize: " + maxScanned);

        // 获取 ZIP 文件的大小。Gets the size of the ZIP file.
        long fs = file.length();

        // 小于 22 字节时，返回。If it is less than 22 bytes, return.
        if (fs < 22) return null;

        // 最大扫描量不超过文件大小。The scanned amount must not exceed the file size.
        maxScanned = (int) Math.min(maxScanned, fs - 22);

        // 22 bytes is an EOCD record with an empty comment, so the buffer holds the last
        // maxScanned + 22 bytes. Example: a 100-byte file with maxScanned 65535 clamps to 78, so
        // the whole file is read from offset 0.
        ByteBuffer buffer = ByteBuffer.allocate(maxScanned + 22);

        // 小端字节序。Little endian byte order.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // 读取位置。Read offset.
        long offset = fs - buffer.capacity();

        file.seek(offset);

        file.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());

        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
        int localPosition = findEocdOffset(buffer);

        if (localPosition != -1) {
            ((Buffer) buffer).position(localPosition);
            // The slice runs from the signature to the end of the file, comment included. slice()
            // comes back big endian, so the order is set again below.
            ByteBuffer cd = buffer.slice();
            cd.order(ByteOrder.LITTLE_ENDIAN);
            // Absolute position in the file is the read offset plus the offset inside the buffer.
            Long cdPosition = offset + localPosition;
            return new b<>(cd, cdPosition);
        }

        return null;
    }

    /**
     * 在缓冲区中找到 EOCD 签名的本地偏移量。Finds the local offset of the EOCD signature in the buffer.
     * <p>
     * buffer -> 包含 ZIP 文件末尾内容的字节缓冲区。The byte buffer that contains the tail of the ZIP file.
     * return -> EOCD 签名的本地偏移量。找不到时，返回 -1。The local offset of the EOCD signature, or -1 if it is not found.
     */
    private static int findEocdOffset(ByteBuffer buffer) {
        int capacity = buffer.capacity();

        // 缓冲区必须至少包含 22 个字节才能包含 EOCD 记录。The buffer must contain at least 22 bytes to contain an EOCD record.
        if (capacity < 22) {
            return -1;
        }
        int emptyCommentPosition = capacity - 22;
        int maxCommentLength = Math.min(emptyCommentPosition, 0xFFFF);

        // 从末尾向前查找 EOCD 签名。 The EOCD signature is looked up backwards from the end of the buffer.
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            // commentLength 0 tests the last 22 bytes; each step moves one byte toward the start.
            int position = emptyCommentPosition - commentLength;
            // 仅当注释长度与注释字段长度的声明匹配时才接受找到的签名。The discovered signature is only accepted if the comment length matches the declared comment field length.
            if (buffer.getInt(position) == 0x06054b50 && (buffer.getShort(position + 20) & 0xffff) == commentLength) {
                return position;
            }
        }

        return -1;
    }
}
