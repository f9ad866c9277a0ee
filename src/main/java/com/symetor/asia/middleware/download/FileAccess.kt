package com.symetor.asia.middleware.download

/**
 * A file to download: where it comes from (fileUrl, which callers may rewrite, e.g. to https),
 * where it is kept locally, and the key and iv when the download is encrypted.
 */
class FileAccess @JvmOverloads constructor(
    var fileUrl: String,
    val filePath: String?,
    val key: ByteArray? = null,
    val iv: ByteArray? = null
)
