/*
 * Lays out on-disk storage for the configs of one product, process and environment, and names the
 * matching databases and SharedPreferences file, all scoped to one set of match conditions.
 * needCompatibles must run before anything that reads currentConditionDir (fileConfigDir, the temp
 * directory, filePath for file types), since that lateinit field is only set there. On its first
 * call it keeps the primary conditions directory when it holds valid configs. Otherwise it may
 * switch to the compatible conditions, rebuilding databasePrefix, sharePreferenceKey and dirSp.
 * validateLocalConfigs scans what is cached and deletes superseded versions, and
 * clearOtherConditionsConfig removes whatever belongs to other conditions.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.Env
import com.heytap.nearx.tangramconfig.api.IFilePath
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.device.MatchConditions
import com.heytap.nearx.tangramconfig.util.LogUtils
import com.heytap.nearx.tangramconfig.util.ProcessProperties
import com.heytap.nearx.tangramconfig.util.md5
import java.io.File
import java.io.File.separator
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.io.nameWithoutExtension

/**
 * When processName is empty the process name is looked up through ProcessProperties, so two
 * processes of one product get separate directories, databases and preferences.
 */
class DirConfig(
    internal val context: Context,
    env: Env = Env.TEST,
    productId: String,
    configRootDir: String,
    val matchConditions: MatchConditions? = null,
    private val logger: Logger? = null,
    private val networkChangeUpdateSwitch: Boolean,
    processName : String = "",
    val compatMatchConditions: MatchConditions? = null
) : IFilePath {

    val mProductId: String

    /**
     * Var because needCompatibles rebuilds it when switching to the compatible conditions;
     * clearOtherConditionsConfig keeps only the preferences file named after its current value.
     */
    var sharePreferenceKey: String

    /**
     * Var for the same reason as sharePreferenceKey; clearOtherConditionsConfig treats the value
     * it holds at call time as the one to keep.
     */
    private var conditionDirName : String
    private val compatConditionDirName : String
    /**
     * Starts at -1 and is only stored and returned through the getter and setter below.
     */
    private var networkChangeState : Int


    internal val configDirName: String
    private var dirSp: DirConfigSp
    private var databasePrefix: String

    /**
     * Set on the first needCompatibles call so the directory probe and the switch happen at most
     * once.
     */
    private var isComposite = false

    init {

        mProductId = productId
        val regionTag = matchConditions?.toString()?.md5()
        // A null matchConditions makes the template print "null", giving "TCG_Nearxnull" rather
        // than failing.
        conditionDirName = "$NEARX$regionTag"

        val compatRegionTag = compatMatchConditions?.toString()?.md5()
        compatConditionDirName = """$NEARX$compatRegionTag"""
        networkChangeState = -1


        var processDir = if (processName.length > 0){
            processName
        } else {
            ProcessProperties.getProcessName(context)
        }

        val envId = if (env.isDebug()) "_test" else ""

        // Example: productId "p1", process "main" and a debug env give "TCG_p1_main_test"; a
        // non-debug env gives "TCG_p1_main".
        configDirName = "${CONFIG_SUFFIX}${productId}_$processDir$envId"

        // Example: "TCG_Nearx_TCG_p1_main_test_TCG_Nearx<md5>_"; every type 1 database of these
        // conditions starts with this, so filePath, clearConfig and the scans all depend on it.
        databasePrefix = "${NEARX}_${configDirName}_${conditionDirName}_"

        // "TCG@Nearx_<md5 of configDirName>_<conditionDirName>"; the shared middle part is how
        // clearOtherConditionsConfig finds sibling preference files of other conditions.
        sharePreferenceKey = "${CONFIG_DEFAULT}_${configDirName.md5()}_${conditionDirName}"
        print("create configDirName : $configDirName")
        print("create databasePrefix : $databasePrefix")
        print("create sharePreferenceKey : $sharePreferenceKey")
        dirSp = DirConfigSp(context, sharePreferenceKey)
    }


    fun getProductId(): String {
        return mProductId
    }
    fun getNetWorkChangeState(): Int {
        return networkChangeState
    }

    fun setNetWorkChangeState(code : Int) {
        networkChangeState = code
    }

    fun getNetWorkChangeSettingState(): Boolean {
        return networkChangeUpdateSwitch
    }

    /**
     * Set only by needCompatibles; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var currentConditionDir: File

    /**
     * Returns true only when the compatible conditions were chosen, checked by the return paths
     * below and later by reference comparison.
     */
    fun needCompatibles(): Boolean {
        if (!isComposite) {
            isComposite = true
            // Reading conditionDir here runs its lazy initializer, which creates the directory if
            // absent.
            val conditionDirWithFiles = File("$conditionDir$separator$DIR_FILE")
            currentConditionDir = conditionDir
            val compatConditionDirWithFiles = File("$compatConditionDir$separator$DIR_FILE")
            if (conditionDirWithFiles.exists()) {
                // The scan also deletes lower duplicate versions it finds, so probing has side
                // effects on disk.
                val dataList = validateLocalConfigs(conditionDirWithFiles)
                if (dataList.isNotEmpty()) {
                    currentConditionDir = conditionDir
                    return false
                }
            }
            if (compatConditionDirWithFiles.exists()) {
                val compatDataList = validateLocalConfigs(compatConditionDirWithFiles)
                if (compatDataList.isNotEmpty()) {
                    LogUtils.d("DirConfig", "ready to use compatible config and direction !")
                    conditionDirName = compatConditionDirName

                    currentConditionDir = compatConditionDir

                    // Both names and dirSp are rebuilt so that databases, paths and stored
                    // versions all follow the compatible conditions from now on.
                    databasePrefix = "${NEARX}_${configDirName}_${conditionDirName}_"

                    sharePreferenceKey = "${CONFIG_DEFAULT}_${configDirName.md5()}_${conditionDirName}"
                    dirSp = DirConfigSp(context, sharePreferenceKey)
                    return true
                }
            }
            currentConditionDir = conditionDir
            return false
        } else {
            print("needCompatibles needn't do it again !")
            // Identity works because the lazy conditionDir always returns the same File instance.
            return currentConditionDir !== conditionDir
        }
    }

    private fun createTempConfigDir(): File {
        val result =
            File("${currentConditionDir.toString()}$separator${DIR_TEMP}")
        if (!result.exists()) {
            result.mkdirs()
        }
        return result
    }

    /**
     * Whether this combination of configId and configVersion has already been
     * handled from the configs cached in the assets directory.
     */
    internal fun isAssetsHandled(configId: String, configVersion: Int): Boolean {
        // Each configId and version pair has its own flag, so a new version is treated as
        // unhandled.
        return dirSp.getBoolean("${configId}_${configVersion}", false)
    }

    /**
     * Mark this combination of configId and configVersion as 'processed', after call
     * this, isAssetsHandled(configId, configVersion) will return true
     */
    internal fun markAssetsHandled(configId: String, configVersion: Int) {
        dirSp.putBoolean("${configId}_${configVersion}", true)
    }

    internal fun updateProductVersion(productMaxVersion: Int) {
        dirSp.putInt(PRODUCT_KEY, productMaxVersion)
        print("update product version. {$PRODUCT_KEY -> $productMaxVersion}", "DataSource")
    }

    /**
     * Returns 0 when no product version has been stored yet.
     */
    internal fun productVersion() = dirSp.getInt(PRODUCT_KEY, 0)

    internal fun updateConfigVersion(configId: String, versionCode: Int) {
        // Current version is stored under the bare configId, the max version under "max_" plus
        // configId.
        dirSp.putInt(configId, versionCode)
    }

    internal fun updateConfigMaxVersion(configId: String, versionCode: Int) {
        dirSp.putInt("${CONFIGID_MAX_PREF}${configId}", versionCode)
    }

    /**
     * Int.MIN_VALUE lets callers tell "never stored" from any real version.
     */
    fun configVersion(configId: String, defaultVersion: Int = Int.MIN_VALUE) =
        dirSp.getInt(configId, defaultVersion)

    fun configMaxVersion(configId: String, defaultVersion: Int = Int.MIN_VALUE): Int {
        return dirSp.getInt("$CONFIGID_MAX_PREF${configId}", defaultVersion)
    }

    internal fun updateDimen(dimen: Int) {
        dirSp.putInt(DIMEN_KEY, dimen)
    }

    internal fun dimen() = dirSp.getInt(DIMEN_KEY, 0)

    /**
     * Removes every cached version of the given config together with its stored versions
     */
    internal fun clearConfig(configId: String, configType: Int, configFile: File) {
        if (configType == 1) {
            // Matches only whole names of the form prefix + configId + "@" + digits, so for
            // example "abc@3" is deleted but "abcd@3" is not.
            context.databaseList().filter { "^$databasePrefix$configId@\\d+\$".toRegex().matches(it) }
                .forEach {
                    context.deleteDatabase(it)
                    print("delete old data source($configType): $it")
                }
        } else {
            // File and directory configs are matched among the siblings of configFile, not inside
            // fileConfigDir.
            configFile.parentFile?.listFiles { _, name ->
                "^${NEARX}_${configId}@\\d+\$".toRegex().matches(name)
            }?.forEach {
                it.delete()
                print("delete old data source($configType): $it")
            }
        }
        // The assets-handled flags are left in place; only the two version entries are removed.
        dirSp.remove(configId)
        dirSp.remove("${CONFIGID_MAX_PREF}${configId}")
    }

    override fun filePath(
        configId: String,
        configVersion: Int,
        configType: Int,
        endfix: String
    ): String {
        // Example: configId "abc", version 5 gives "abc@5"; type 2 returns
        // "<fileConfigDir>/TCG_Nearx_abc@5".
        val configName = "${configId}@${configVersion}"
        return when (configType) {
            1 ->
                context.getDatabasePath("${databasePrefix}${configName}").absolutePath
            2 ->
                "${fileConfigDir}${separator}${NEARX}_${configName}"
            3 ->
                "${fileConfigDir}${separator}${separator}${NEARX}_${configName}"
            else ->
                "${createTempConfigDir()}${separator}${NEARX}_${configName}_${UUID.randomUUID()}_$endfix"
        }
    }

    /**
     * Strips the name prefix and splits on "@": database "<databasePrefix>abc@7" and file
     * "TCG_Nearx_abc@7" both give ("abc", 7); a non-numeric version becomes 0.
     */
    private fun configInfo(type: Int, config: File): Pair<String, Int> {
        val prefix = if (type != 2 && type != 3) {
            databasePrefix
        } else {
            "${NEARX}_"
        }

        val configInfo = config.name.substring(prefix.length).split("@")

        val version = configInfo.last().toIntOrNull() ?: 0
        return Pair(configInfo.first(), version)
    }

    /**
     * Return those cached config env in TCG folder. If those cached version is low(the same configid),
     * clear the old one, only return latest version.
     */
    fun validateLocalConfigs(fileConfigDir: File): List<ConfigData> {
        val configList = CopyOnWriteArrayList<ConfigData>()
        // listFiles returns null when the directory is missing, and the safe call then skips the
        // scan; files are type 2 and directories type 3.
        fileConfigDir.listFiles { file -> file.name.contains(NEARX) }?.forEach {
            print(">> local cached fileConfig is $it")
            if (it.isFile) {
                validateConfig(2, configList, it)
            } else {
                validateConfig(3, configList, it)
            }
        }
        // Database names are wrapped in File only so configInfo can read them through File.name.
        context.databaseList().filter { "^${databasePrefix}\\S+@\\d+$".toRegex().matches(it) }
            .forEach {
                validateConfig(1, configList, File(it))
            }

        // Return only uniqueConfigs
        val uniqueIds = HashSet<String>()
        val uniqueList = mutableListOf<ConfigData>()
        configList.forEach {
            if (uniqueIds.add(it.configId)) {
                uniqueList.add(it)
            }
        }
        return uniqueList
    }

    /**
     * Same scan as the overload above but over fileConfigDir, the files directory of the current
     * conditions.
     */
    fun validateLocalConfigs(): List<ConfigData> {
        val configList = CopyOnWriteArrayList<ConfigData>()
        fileConfigDir.listFiles { file -> file.name.contains(NEARX) }?.forEach {
            print(">> local cached fileConfig is $it")
            if (it.isFile) {
                validateConfig(2, configList, it)
            } else {
                validateConfig(3, configList, it)
            }
        }
        context.databaseList().filter { "^${databasePrefix}\\S+@\\d+$".toRegex().matches(it) }
            .forEach {
                validateConfig(1, configList, File(it))
            }

        // Return only uniqueConfigs
        val uniqueIds = HashSet<String>()
        val uniqueList = mutableListOf<ConfigData>()
        configList.forEach {
            if (uniqueIds.add(it.configId)) {
                uniqueList.add(it)
            }
        }
        return uniqueList
    }

    /**
     * A new id is added; a higher version deletes the stored older copy and goes first; an equal
     * or lower version deletes the scanned file. Example: scanning abc@2 then abc@5 deletes abc@2,
     * and scanning in the reverse order also deletes abc@2.
     */
    private fun validateConfig(type: Int, configList: MutableList<ConfigData>, file: File) {
        val info = configInfo(type, file)
        val id = info.first
        val version = info.second
        val old =
            configList.find { it.configId == id }
        if (old == null) {
            configList.add(
                ConfigData(
                    id,
                    type,
                    version,
                    0,
                    null
                )
            )
        } else if (old.configVersion < version) {
            // Remove the old one
            File(if (type == 1) filePath(id, old.configVersion, type) else "${file.parent}$separator${NEARX}_${id}@${old.configVersion}").let {
                deleteConfig(type, it)
                print("delete old data source($type): $it")
            }
            configList.add(
                0, ConfigData(
                    id,
                    type,
                    version,
                    0,
                    null
                )
            )
        } else {
            print("delete old data source($type): $old")
        // Remove the lower one
            deleteConfig(type, file)
        }
    }

    private fun deleteConfig(configType: Int, configFile: File) {
        if (configType == 1) {
            // Databases are deleted by name through the Context, everything else through
            // File.delete.
            context.deleteDatabase(configFile.name)
        } else {
            configFile.delete()
        }
    }

    private val conditionDir by lazy {
        print("create condition dir : $configDir$separator$conditionDirName")
        val result =
            File("$configDir$separator$conditionDirName")
        if (!result.exists()) {
            // mkdir creates only the last path level.
            result.mkdir()
        }
        result
    }

    private val compatConditionDir by lazy {
        print("create condition dir : $configDir$separator$compatConditionDirName")
        val result =
            File("$configDir$separator$compatConditionDirName")
        if (!result.exists()) {
            result.mkdir()
        }
        result
    }

    /**
     * Runs against conditionDirName as it stands, so after a switch the compatible conditions are
     * the ones kept.
     */
    fun clearOtherConditionsConfig() {
        val otherConditionsDirs = configDir.listFiles()
            .filter { it.name.startsWith(NEARX) && it.name != conditionDirName }

        otherConditionsDirs.forEach {
            print("delete other conditions file source: $it")
            deleteFile(it)
        }

        // Selects databases of this product and process whose names do not carry the current
        // conditions prefix.
        context.databaseList().filter {
            ("${NEARX}_${configDirName}_" + "\\S+@\\d+$").toRegex().matches(it) &&
                    !"^${databasePrefix}\\S+@\\d+$".toRegex().matches(it)
        }.forEach {
            print("delete other conditions data source: $it")
            context.deleteDatabase(it)
        }

        val spDir = dirSp.getSpDir()
        if(null != spDir){
            // Preference files of other conditions share the md5 part of the key; each is cleared
            // through dirSp before its file is deleted.
            spDir.listFiles { _, name ->
                name.startsWith("${CONFIG_DEFAULT}_${configDirName.md5()}_") && name != "${sharePreferenceKey}.xml"
            }?.forEach {
                print("delete other conditions sharedPreference: $it")
                dirSp.clearSharePreferenceCache(context, it.nameWithoutExtension)
                it.delete()
            }
        }

    }

    private fun clearSharePreferenceCache(name: String) {
        // Mode 0 is Context.MODE_PRIVATE; commit writes synchronously.
        val editor: SharedPreferences.Editor = context.getSharedPreferences(name, 0).edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Root directory of this product and process, holding one sub directory
     * per set of match conditions.
     */
    private val configDir by lazy {
        ConfigDirLookup(configRootDir, this).invoke()
    }

    /**
     * Holds the file and directory configs of the current conditions :
     * |-TCG_Nearx<conditions md5>
     *      |-files
     *          |-TCG_Nearx_<configId>@<version>
     */
    private val fileConfigDir by lazy {
        print("create fileConfigDir : $currentConditionDir$separator$DIR_FILE")
        val result =
            File("$currentConditionDir$separator$DIR_FILE")
        if (!result.exists()) {
            result.mkdir()
        }
        result
    }

    private fun deleteFile(file: File) {
        // Children are deleted first because File.delete cannot remove a non-empty directory.
        if (file.isDirectory) file.listFiles()?.forEach { deleteFile(it) }
        file.delete()
    }

    private val tempConfigDir by lazy {
        // Same path as createTempConfigDir, fixed at first access.
        File("$currentConditionDir$separator${DIR_TEMP}").apply {
            if (!exists()) {
                mkdirs()
            }
        }
    }

    /**
     * Goes to the logger at debug level and does nothing when no logger was given.
     */
    internal fun print(message: String, tag: String = "DirData") {
        logger?.d(tag, message)
    }

    companion object {

        private const val CONFIG_SUFFIX = "TCG_"
        private const val DIR_FILE = "files"
        private const val DIR_TEMP = "temp"
        private const val DIR_DATABASE = "database"
        private val REGEX = "^TCG_Nearx_[A-Za-z0-9_-]+@\\d+\$".toRegex()

        const val SHARED_PREF = "shared_prefs_tcg"

        /**
         * Prefix shared by conditions directory names, config file names and database names, which
         * the scans and deletions match on.
         */
        private const val NEARX = "TCG_Nearx"
        private const val CONFIG_DEFAULT = "TCG@Nearx"
        private const val SP_SUFFIX = "tcg"
        private const val PRODUCT_KEY = "ProductVersion"
        private const val DIMEN_KEY = "ConditionsDimen"
        const val MMKV_PREF = "mmkv"
        /**
         * Prefix that separates a config's max version entry from its current version entry in
         * dirSp.
         */
        const val CONFIGID_MAX_PREF = "max_"
    }
}
