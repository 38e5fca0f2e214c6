package com.bugsnag.android

import java.lang.Thread

/**
 * A thread implementation that is associated with a TaskType.
 */
internal class TaskTypeThread(
    runnable: Runnable,
    name: String,
    val taskType: TaskType
) : Thread(runnable, name)
