// Stand-in for Bugsnag's internal TaskType, which the served Bugsnag 6.26.0 has only as
// com.bugsnag.android.internal.TaskType: the kind of work a TaskTypeThread runs. Keeps no data.
package com.bugsnag.android

internal enum class TaskType
