/*
 * Extracts a zip archive into a directory on disk. The File overload places the output in a folder
 * next to the archive and passes it to the path overload. That overload first opens the archive
 * with ZipFile to reject one with no entries, then streams the entries with ZipInputStream and
 * rejects any entry whose canonical path lies outside the destination. Any failure deletes the
 * whole destination directory and rethrows the error as an IOException.
 */
package com.ixtavio.ad.overseas.base.utils

import java.io.EOFException
import java.io.File
import java.io.IOException
import java.util.zip.ZipException
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

object FileZipUtil {

    fun unzip(zipFile: File?) {
        // A missing archive returns silently here, while the path overload throws for the same
        // case.
        if (zipFile == null || !zipFile.exists()) return

        val unzipDir = getUnzipDir(zipFile)

        unzip(zipFile.absolutePath, unzipDir)
    }

    fun getUnzipDir(zipFile: File?): String {
        // A null file or a file with no parent gives an empty string, so extraction targets a path relative to
        // the working directory.
        val parentFile = zipFile?.parentFile ?: return ""
        var fileName = zipFile.name
        if (fileName.contains(".")) {
            // Keeps only the text before the first dot, so "ad.res.zip" becomes "ad".
            fileName = zipFile.name.split(".")[0]
        }
        return parentFile.absolutePath + File.separator + fileName
    }

    fun unzip(zipFilePath: String, destDirectory: String) {
        val zipFile = File(zipFilePath)
        if (!zipFile.exists() || zipFile.length() <= 0) {
            throw IOException("Invalid zip file: $zipFilePath")
        }

        // The directory is created before the try, so the failure handler removes it, along with
        // any files it already held.
        val destDir = File(destDirectory).apply { mkdirs() }
        try {
            ZipFile(zipFile).use { zf ->
                if (!zf.entries().hasMoreElements()) {
                    throw ZipException("Empty or invalid zip file")
                }
            }

            val destPath = destDir.canonicalPath
            ZipInputStream(zipFile.inputStream().buffered()).use { zipIn ->
                generateSequence {
                    try {
                        zipIn.nextEntry
                    } catch (e: Exception) {
                        throw IOException("Failed to read zip entry", e)
                    }
                }.forEach { entry ->
                    val newFile = File(destDirectory + File.separator + entry.name)
                    // Reject entries whose path escapes the destination directory
                    val entryPath = newFile.canonicalPath
                    // Appending the separator stops a sibling prefix from passing; with destPath
                    // "/out/x", the path "/out/xy/a" is rejected.
                    if (entryPath != destPath && !entryPath.startsWith(destPath + File.separator)) {
                        throw ZipException("Entry outside target dir: ${entry.name}")
                    }
                    // Creates parent folders for files whose directory entries come later in the
                    // archive or are absent.
                    newFile.parentFile?.mkdirs()

                    if (entry.isDirectory) {
                        newFile.mkdirs()
                    } else {
                        newFile.outputStream().buffered().use { fos ->
                            zipIn.copyTo(fos)
                        }
                    }
                    zipIn.closeEntry()
                }
            }
        } catch (e: Exception) {
            destDir.deleteRecursively()
            throw when (e) {
                is ZipException -> IOException("Invalid zip format: ${e.message}", e)
                is EOFException -> IOException("Zip file truncated or corrupted", e)
                else -> IOException("Unzip failed: ${e.message}", e)
            }
        }
    }
}
