/*
 * Supplies the RealExecutor behind FileHandleCloudTask's execute and enqueue, typed SourceDownRet
 * to String.
 */
package com.heytap.nearx.tangramconfig.datasource.task

internal class FileHandleCloudTaskLogic(task: FileHandleCloudTask) : RealExecutor<SourceDownRet, String>(task)
