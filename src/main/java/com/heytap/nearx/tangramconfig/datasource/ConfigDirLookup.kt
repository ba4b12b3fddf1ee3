/*
 * Resolves the directory that holds config files: a subdirectory named owner.configDirName under
 * the given root, created if absent. It falls back to the context's app-private directory when the
 * root is empty or mkdirs fails.
 */
package com.heytap.nearx.tangramconfig.datasource

import java.io.File

internal class ConfigDirLookup(
    private val configRootDir: String,
    private val owner: DirConfig
) : () -> File? {
    override fun invoke(): File {
        return if (configRootDir.isNotEmpty()) {
            //直接在外部传入的root目录下创建 configDirName
            File(configRootDir + File.separator + owner.configDirName).let { dir ->
                if (!dir.exists() && !dir.mkdirs()) {
                    owner.print("create Dir[$dir] failed.., use Default Dir")
                    owner.print("create 000 configDirName : ${owner.configDirName}")

                    owner.context.getDir(owner.configDirName, 0)
                } else
                    dir
            }
        } else {
            //使用默认的context指定的目录
            owner.context.getDir(owner.configDirName, 0)
        }
    }
}
