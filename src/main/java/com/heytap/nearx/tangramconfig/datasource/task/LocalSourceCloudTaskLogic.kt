package com.heytap.nearx.tangramconfig.datasource.task

import java.io.InputStream

/**
 * Supplies the RealExecutor behind LocalSourceCloudTask's execute and enqueue, typed InputStream
 * to SourceDownRet.
 */
internal class LocalSourceCloudTaskLogic(task: LocalSourceCloudTask) : RealExecutor<InputStream, SourceDownRet>(task)
