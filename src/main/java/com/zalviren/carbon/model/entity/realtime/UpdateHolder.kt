package com.zalviren.carbon.model.entity.realtime

import io.reactivex.rxjava3.core.Completable

/**
 * One queued realtime update: the stored class it touches, the change, its type and the work for a
 * single-item and for an "all" change.
 */
class UpdateHolder(
    val inputClass: Class<*>,
    val realTime: RealTime,
    val updateType: Int,
    val singleCompletable: Completable?,
    val allCompletable: Completable?,
)
