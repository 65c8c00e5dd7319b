package com.norlenor.carservice.ui.my.api

import com.hjq.http.config.IRequestApi
import java.io.File

/**
 * Uploads application pictures (multipart); the answer lists their URLs.
 */
class CertificatePicPostApi : IRequestApi {

    private var files: List<File?>? = null

    fun setFiles(files: List<File?>): CertificatePicPostApi {
        this.files = files
        return this
    }

    override fun getApi() = "certificatePicPost"
}
