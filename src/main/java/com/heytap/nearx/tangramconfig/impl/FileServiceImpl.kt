/*
 * Keeps the latest file per config id and lets callers read or observe it. watch subscribes to a
 * file provider's change callback, which updates fileMap and pushes the new file to that id's
 * observable. observeFile lazily creates one observable per id after asking the controller for an
 * entity provider. Until watch has delivered a file for an id, file returns null and asks the
 * controller to preload.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.EntityProvider
import com.heytap.nearx.tangramconfig.api.FileService
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.observable.OnSubscribe
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description:大文件服务接口，可以获取监听文件变化
 */

class FileServiceImpl(
    private val cloudconfig: TangramConfigCtrl,
    private val logger: Logger
) :
     FileService {

    private val fileMap = ConcurrentHashMap<String, File>()
    private val configObservableMap = ConcurrentHashMap<String, Observable<File>>()


    override fun observeFile(configId: String): Observable<File> {
        // If two callers race, putIfAbsent keeps the first observable and the other is discarded.
        return configObservableMap[configId] ?: run {
            cloudconfig.newEntityProvider(configId, 2)
            Observable.create<File>(
                object : OnSubscribe<File> {
                    override fun call(subscriber: (File) -> Unit) {
                        // Subscribers get the cached file right away when one exists; otherwise
                        // file triggers a preload and they wait for the change push.
                        file(configId)?.let(subscriber)

                    }

                }
            ) {
                // Removes the id's entry so a later observeFile builds a fresh observable.
                configObservableMap.remove(configId)
            }.let { observable ->
                configObservableMap.putIfAbsent(configId, observable) ?: observable
            }
        }
    }



    override fun file(configId: String): File? {
        return fileMap[configId] ?: run {
            cloudconfig.preloadIfConfigUnExists(configId)
            print("config【${configId}】 is uncached, check file online .. ")
            return null
        }
    }

    override fun listFiles(): List<File> {
        return fileMap.values.toList()
    }

    internal fun watch(provider: EntityProvider<*>) {
        if (provider is EntityFileProvider) {
            provider.observeFileChanged { configId,file ->
                val oldFile = fileMap[configId]
                // File equality compares paths, so repeated notifications for the same directory
                // are not re-emitted.
                if (oldFile != file) {
                    fileMap[configId] = file
                    configObservableMap.filter {
                        it.key == configId
                    }.forEach {
                        it.value.invoke(file)
                    }
                    print(
                        "on File configChanged: $configId -> $file .."
                    )
                }
            }
        }
        if (provider is EntityPluginFileProvider) {
            // Plugin providers get the same handling as above; other provider types are not
            // watched.
            provider.observeFileChanged { configId,file ->
                val oldFile = fileMap[configId]
                if (oldFile != file) {
                    fileMap[configId] = file
                    configObservableMap.filter {
                        it.key == configId
                    }.forEach {
                        it.value.invoke(file)
                    }
                    print(
                        "on File configChanged: $configId -> $file .."
                    )
                }
            }
        }
    }

    private fun print(any: Any, tag: String = "FileService") {
        logger.d(tag, "$any")
    }
}
