/*
 * Pairs each file kind with an integer code and a MIME type; URL and STRING carry an empty MIME
 * type.
 */
package com.symetor.asia.middleware.helper;

public enum FileTypeMapper {
    UNKNOWN(0, "application/*"),
    TXT(1, "text/plain"),
    PDF(2, "application/pdf"),
    DOC(3, "application/msword"),
    XLS(4, "application/vnd.ms-excel"),
    HTML(5, "text/html"),
    URL(6, ""),
    STRING(7, ""),
    ;
    private String mimeType;
    private int type;

    FileTypeMapper(int type, String mimeType) {
        this.type = type;
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getType() {
        return type;
    }

    /**
     * Looks up by array position rather than by the type field, which works because each
     * constant's code equals its ordinal: getFileType(2) gives PDF, while -1 or 8 gives UNKNOWN.
     */
    public static FileTypeMapper getFileType(int type) {
        FileTypeMapper[] values = FileTypeMapper.values();
        if (type < 0 || type >= values.length) {
            return UNKNOWN;
        }
        return values[type];
    }
}
