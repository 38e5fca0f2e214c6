package com.bugsnag.android

/**
 * A thread implementation that is associated with a TaskType.
 */
internal class TaskTypeThread(
    runnable: Runnable,
    name: String,
    val taskType: TaskType
) : Thread(runnable, name)
