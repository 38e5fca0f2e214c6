package com.zalviren.carbon.model.entity

/**
 * What an uploaded file is and whom it belongs to (for a profile picture: type 34, owned by the
 * app appId, purpose "profile").
 */
open class FileUploadMetaDataHolder(
    val fileTypeId: Int,
    val ownerType: String,
    val ownerId: Int,
    val linkType: String?,
    val linkId: Long?,
    val purpose: String,
)
