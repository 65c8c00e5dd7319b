package com.norlenor.carservice.ben

/**
 * Parsed from a scanned code: type 1 binds (content is a URL with a query), type 2 opens content.
 */
data class QrcodeContentBean(val type: Int, val content: String)
