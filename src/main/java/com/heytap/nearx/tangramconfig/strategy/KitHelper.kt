/*
 * Connects one configuration controller to the kit service reached through KitSdk. It decides
 * whether kit mode can be used, builds the JSON condition payload the kit checks updates against,
 * and turns kit replies back into RemoteKitItem lists. Public kit calls go through
 * isInitialized(), which retries init() lazily, so callers need not call init() first; while the
 * kit is unreachable those calls return early or report false. Chosen items are applied by
 * loadRemoteConfigs, which runs a database or file task and records versions in the DirConfig
 * shared with the rest of the controller.
 */
package com.heytap.nearx.tangramconfig.strategy

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.heytap.common.Logger
import com.heytap.nearx.tangramconfig.CallbackManager
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost
import com.heytap.nearx.tangramconfig.api.IIdProvider
import com.heytap.nearx.tangramconfig.bean.ConfigData
import com.heytap.nearx.tangramconfig.bean.UpdateConfigItem
import com.heytap.nearx.tangramconfig.datasource.DataSourceManager
import com.heytap.nearx.tangramconfig.datasource.DirConfig
import com.heytap.nearx.tangramconfig.datasource.RemoteKitItem
import com.heytap.nearx.tangramconfig.datasource.task.DatabaseHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.FileHandleCloudTask
import com.heytap.nearx.tangramconfig.datasource.task.SourceDownRet
import com.heytap.nearx.tangramconfig.kit.DataCallback
import com.heytap.nearx.tangramconfig.kit.KitSdk
import com.heytap.nearx.tangramconfig.kit.bean.ConfigIpcResponse
import com.heytap.nearx.tangramconfig.kit.bean.GatewayIpcInfo
import com.heytap.nearx.tangramconfig.kit.bean.IpcConfigData
import com.heytap.nearx.tangramconfig.stat.TaskStat
import com.heytap.nearx.tangramconfig.util.AppInfoUtil
import com.heytap.nearx.tangramconfig.util.KitSPUtils
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import okio.Buffer
import okio.ByteString
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own beyond the initialization flag; product id, versions and match
 * conditions are all read live from dirConfig, so every payload reflects its current values.
 */
internal class KitHelper(val controller: TangramConfigCtrl, val dirConfig: DirConfig) {

    private val TAG = "CloudConfig-KitHelper"

    private val logger: Logger = controller.logger

    private val dataSourceManager= controller.dataSourceManager

    private val context: Context= controller.context

    /**
     * Becomes true only after isCanAccessKit() passes inside init(), and nothing in this class
     * sets it back to false.
     */
    private val isInitialized= AtomicBoolean(false)

    /**
     * KitSPUtils.init runs on every call, even when the kit is unreachable. compareAndSet sets the
     * flag once, but initKitMode and callback registration run again on each call where access
     * passes.
     */
    fun init() {
        KitSPUtils.init(controller.context)

        if(isCanAccessKit()) {
            isInitialized.compareAndSet(false,true)
            StrategyHelper.initKitMode(context, controller.productId, getHost())
            CallbackManager.getInstance().register(context, controller.productId, controller)
        }
    }

    /**
     * While uninitialized, each call re-runs init(). A kit that was unreachable earlier, for
     * example during boot time, is therefore picked up by a later call, at the cost of repeating
     * the access checks each time.
     */
    internal fun isInitialized(): Boolean {
        if(isInitialized.get()){
            return true
        }
        print("kit mode not initialized !!!", TAG)
        init()
        return isInitialized.get()
    }

    /**
     * group(0) is the whole match: the scheme, "://" and the host up to the first slash or colon.
     * Any port and path are dropped. With no AreaHost component, or a URL that does not match, the
     * result is "".
     */
    private fun getHost():String{
        controller?.let { ctrl ->
            ctrl.getComponent(AreaHost::class.java)?.let { host->
                val pattern = Pattern.compile("https?://([^/:]*)")
                val matcher = pattern.matcher(host.configUpdateUrl)

                if (matcher.find()) {
                    return matcher.group(0)
                }
            }
        }
        return ""
    }

    /**
     * All three checks must hold. While AppInfoUtil reports boot time the result is false, so
     * init() leaves the flag unset and a later call tries again.
     */
    private fun isCanAccessKit():Boolean {

        return KitSdk.isMspSupportCloudCtrl(context) && !AppInfoUtil.inBootTime()
        && StrategyHelper.mspVersionCanSupport(context)
    }

    /**
     * Reports false without consulting StrategyHelper when initialization cannot be completed.
     */
    fun canUseKitMode(): Boolean{
        var canuKit=false
        if(isInitialized()){
            canuKit= StrategyHelper.getSupportKitMode(context)
        }
        return canuKit
    }

    /**
     * Like canUseKitMode, false whenever initialization fails.
     */
    fun isForceKitMode(): Boolean {
        var isForce= false
        if(isInitialized()){
            isForce = StrategyHelper.isForceKitMode(context)
            print("固定kit模式 : $isForce", TAG)
        }
        return isForce
    }

    /**
     * Sends the local product id and the given version to the kit gateway. dataCallback fires only
     * when the reply names this product with a strictly higher version, as "productId:version".
     */
    fun notifyProductUpdated(version: Int, dataCallback: DataCallback<String>?) {

        if(!isInitialized()){
            return
        }

        val gatewayIpcInfo =  GatewayIpcInfo()
        gatewayIpcInfo.productId= dirConfig.productId
        gatewayIpcInfo.productMaxVersion = version

        print("gateway notifytation : $gatewayIpcInfo", TAG)
        gatewayIpcInfo.extraParmaMap.put("hostUrl",getHost())
        gatewayIpcInfo.extraParmaMap.put("SdkVersionCode","1216")

        print("gatewayUpdate gatewayInfo : ${gatewayIpcInfo.extraParmaMap} --- ",TAG)
        KitSdk.gatewayUpdate(context,gatewayIpcInfo,
                object : DataCallback<String?> {
                    override fun callback(message: String?) {
                        // A null or empty reply is ignored and dataCallback is not called.
                        if(message == null || message.isEmpty()){
                            return
                        }
                        print("gatewayUpdate result : $message",TAG)
                        val jsonObject= JSONObject(message)
                        val productId= jsonObject.optString("productId")
                        val productMaxVersion= jsonObject.optInt("productMaxVersion")

                        print("gatewayUpdate productId : $productId --- productMaxVersion : $productMaxVersion",TAG)
                        print("gatewayUpdate productId : $productId --- local productMaxVersion : ${dirConfig.productVersion()}",TAG)
                        // optString yields "" for a missing productId and optInt yields 0 for a
                        // missing version, so both of those cases end here.
                        if(productId == null || productId.isEmpty() || productMaxVersion <=0 ){
                            print("gatewayUpdate 产品id为空，或者产品最大版本非法",TAG)
                            return
                        }

                        if(productId != dirConfig.productId){
                            print("gatewayUpdate 产品ID不符合当前云控实例对应的产品ID",TAG)
                            return
                        }else if(productMaxVersion > dirConfig.productVersion()){
                            dataCallback?.callback(productId + ":" + productMaxVersion)
                        }
                    }
                })
    }

    /**
     * Uses the caller's productId and config code list, not dirConfig.productId. A null or empty
     * list leaves out the ConfigCode key instead of sending an empty array. Only JSONException is
     * caught, so on that error the partly filled object is returned. A null matchConditions throws
     * a NullPointerException, which passes through the catch.
     */
    fun convConditionToJson(configIdList: List<String>?, productId: String ):String{

        if(dirConfig==null) return ""

        val matchConditions = dirConfig.matchConditions

        val jsonObj= JSONObject()

        try {
            jsonObj.put("ProductId",productId)
            jsonObj.put("ProductMaxVersion",dirConfig.productVersion())

            jsonObj.put("spkey", dirConfig.sharePreferenceKey)

            if(configIdList!=null && !configIdList.isEmpty()){
                val configIdsArray= JSONArray()
                for(configCode in configIdList){
                    configIdsArray.put(configCode)
                }
                jsonObj.put("ConfigCode",configIdsArray)
            }

            // Collects every match condition field as is. Resolution is sent under the shorter
            // keys width and height.
            val matchJson= JSONObject()
            matchJson.put("processName",matchConditions!!.processName)
            matchJson.put("regionCode",matchConditions.regionCode)
            matchJson.put("package_name",matchConditions.package_name)
            matchJson.put("version_code",matchConditions.version_code)
            matchJson.put("build_number",matchConditions.build_number)
            matchJson.put("channel_id",matchConditions.channel_id)
            matchJson.put("platform_brand",matchConditions.platform_brand)
            matchJson.put("platform_android_version",matchConditions.platform_android_version)
            matchJson.put("platform_os_version",matchConditions.platform_os_version)
            matchJson.put("model",matchConditions.model)
            matchJson.put("adg",matchConditions.adg)
            matchJson.put("preview",matchConditions.preview)
            matchJson.put("width",matchConditions.resolution_width)
            matchJson.put("height",matchConditions.resolution_height)
            matchJson.put("versionName",matchConditions.versionName)

            val configMap= matchConditions.map

            // The custom map is nested under CustomMap only when it has entries; otherwise the key
            // is absent.
            if(configMap!=null && !configMap.isEmpty()){
                val customMapJson= JSONObject()
                for (key in configMap.keys) {
                    val value= configMap.get(key)
                    customMapJson.put(key,value)
                }
                matchJson.put("CustomMap",customMapJson)
            }

            //add common system condition and extra params
            val idProvider: IIdProvider? = controller.getIdProvider()
            val csJson= JSONObject()

            // With no id provider these values are null, and org.json's put with a null value
            // removes the key, so the ids are simply left out.
            csJson.put("imei",idProvider?.getImei())
            csJson.put("ouid",idProvider?.getOuid())
            csJson.put("guid",idProvider?.getGuid())
            csJson.put("duid",idProvider?.getDuid())

            csJson.put("android_version",Build.VERSION.RELEASE)
            csJson.put("platform_brand",matchConditions.platform_brand)
            csJson.put("model",matchConditions.model)
            csJson.put("os_version",controller.getOSVersion())

            jsonObj.put("CommonSystemCondition",csJson)

            //add extra params
            val extraParamJson= JSONObject()
            // Sent as a Long here but as a String in the gateway extras of notifyProductUpdated.
            extraParamJson.put("SdkVersionCode",1216L)
            extraParamJson.put("hostUrl",getHost())

            jsonObj.put("ExtraParams",extraParamJson)

            //add match condition item
            jsonObj.put("MatchConditions",matchJson)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObj.toString()
    }

    /**
     * Same payload as the other overload, except that the product id comes from dirConfig and the
     * config codes come from the state listener's checking list. A null dataSourceManager throws
     * at the !! below, outside the JSONException catch.
     */
    fun convConditionToJson():String{
        if(dirConfig==null) return ""

        val matchConditions = dirConfig.matchConditions
        val jsonObj= JSONObject()

        try {
            jsonObj.put("ProductId",dirConfig.productId)
            jsonObj.put("ProductMaxVersion",dirConfig.productVersion())

            jsonObj.put("spkey", dirConfig.sharePreferenceKey)

            // Only the codes currently being checked are sent; when none are, the ConfigCode key
            // is left out.
            val configIdList= dataSourceManager!!.stateListener.checkingList()
            if(configIdList!=null && !configIdList.isEmpty()){
                val configIdsArray= JSONArray()
                for(configCode in configIdList){
                    configIdsArray.put(configCode)
                }
                jsonObj.put("ConfigCode",configIdsArray)
            }

            val matchJson= JSONObject()
            matchJson.put("processName",matchConditions!!.processName)
            matchJson.put("regionCode",matchConditions.regionCode)
            matchJson.put("package_name",matchConditions.package_name)
            matchJson.put("version_code",matchConditions.version_code)
            matchJson.put("build_number",matchConditions.build_number)
            matchJson.put("channel_id",matchConditions.channel_id)
            matchJson.put("platform_brand",matchConditions.platform_brand)
            matchJson.put("platform_android_version",matchConditions.platform_android_version)
            matchJson.put("platform_os_version",matchConditions.platform_os_version)
            matchJson.put("model",matchConditions.model)
            matchJson.put("adg",matchConditions.adg)
            matchJson.put("preview",matchConditions.preview)
            matchJson.put("width",matchConditions.resolution_width)
            matchJson.put("height",matchConditions.resolution_height)
            matchJson.put("versionName",matchConditions.versionName)

            val configMap= matchConditions.map

            if(configMap!=null && !configMap.isEmpty()){
                val customMapJson= JSONObject()
                for (key in configMap.keys) {
                    val value= configMap.get(key)
                    customMapJson.put(key,value)
                }
                matchJson.put("CustomMap",customMapJson)
            }
            jsonObj.put("MatchConditions",matchJson)

            //add common system condition and extra params
            val idProvider: IIdProvider? = controller.getIdProvider()
            val csJson= JSONObject()

            csJson.put("imei",idProvider?.getImei())
            csJson.put("ouid",idProvider?.getOuid())
            csJson.put("guid",idProvider?.getGuid())
            csJson.put("duid",idProvider?.getDuid())

            csJson.put("android_version",Build.VERSION.RELEASE)
            csJson.put("platform_brand",matchConditions.platform_brand)
            csJson.put("model",matchConditions.model)
            csJson.put("os_version",controller.getOSVersion())

            jsonObj.put("CommonSystemCondition",csJson)

            //add extra params
            val extraParamJson= JSONObject()
            extraParamJson.put("SdkVersionCode",1216L)
            extraParamJson.put("hostUrl",getHost())

            jsonObj.put("ExtraParams",extraParamJson)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObj.toString()
    }

    /**
     * Works as fire-and-forget. The kit's Boolean result is only logged, and the strategy sync
     * below starts at once without waiting for it.
     */
    fun checkUpdate(){

        if(!isInitialized()){
            return
        }

        // Builds the payload with the checking-list overload, so it reflects whichever configs the
        // state listener is tracking at this moment.
        val conditionJson= convConditionToJson()
        if(TextUtils.isEmpty(conditionJson)){
            return
        }

        KitSdk.checkUpdateConfig(context,conditionJson,object: DataCallback<Boolean?>{
            override fun callback(message: Boolean?) {
                print("kit侧反馈了checkUpdateConfig result : $message","checkUpdateConfig")
            }
        });

        StrategyHelper.syncStrategyConfig(context,controller.productId,getHost())
    }

    /**
     * Runs the same strategy sync as the end of checkUpdate, without sending a condition payload.
     */
    fun syncStrategyConfig(){
        if(!isInitialized()){
            return
        }
        StrategyHelper.syncStrategyConfig(context,controller.productId,getHost())
    }

    /**
     * Null or empty content yields null, so UpdateConfigItem gets no bytes rather than an empty
     * ByteString; otherwise the bytes are the UTF-8 encoding of the string.
     */
    private fun stringToByteString(content:String?): ByteString?{

        if(TextUtils.isEmpty(content)){
            return null
        }
        val buffer= Buffer()
        buffer.writeString(content!!,Charsets.UTF_8)
        return buffer.readByteString()
    }

    /**
     * Returns an empty list when the reply is for another product (compared ignoring case), has
     * version 0, is older than the local product version, or carries no config data. Equal
     * versions are accepted: local 5 with remote 5 passes, remote 4 does not. A null
     * productMaxVersion throws at the !!.
     */
    fun convKitItems(configIpcResponse: ConfigIpcResponse,keyList:List<String>):List<RemoteKitItem>{

        val remoteItemList= mutableListOf<RemoteKitItem>()
        if(!dirConfig.productId.equals(configIpcResponse.productId,true)){
            print("kit侧反馈了不同的productid配置","convKitItems")
            return remoteItemList
        }

        if(configIpcResponse.productMaxVersion!!.toInt()==0){
            print("kit侧反馈的配置版本为0","convKitItems")
            return remoteItemList
        }else if(dirConfig.productVersion()>configIpcResponse.productMaxVersion!!){
            print("kit侧反馈的配置版本低于本地的版本","convKitItems")
            return remoteItemList
        }else{
            if(configIpcResponse.configDatas==null){
                print("kit侧反馈的configDatas配置为null","convKitItems")
                return remoteItemList
            }
        }

        val configDataList= configIpcResponse.configDatas!!

        for(configData:IpcConfigData in configDataList){

            val remoteKitItem=RemoteKitItem()

            val configCode= configData.configCode
            if(configCode !=null){
                dirConfig.configVersion(configCode)
            }

            // ConfigData is built only when both code and content are present; otherwise
            // SourceDownRet carries the config URL with null data.
            var dataConfig:ConfigData?=null
            val content= configData.content
            if(configCode!=null && content!=null){
                dataConfig= ConfigData(configCode,configData.fileType,configData.versionCode,configData.configMaxVersion,content)
            }
            remoteKitItem.sourceDownRet= SourceDownRet(true,configData.configUrl, dataConfig)
            // Built from the kit's version code, file type and max version, with the content as
            // UTF-8 bytes; the other fields are fixed empty strings and zeros.
            remoteKitItem.updateConfigItem= UpdateConfigItem(
                configCode,configData.versionCode,"","",0,configData.fileType,0,
                configData.configMaxVersion,stringToByteString(content)
            )
            // Filters the results: only codes listed in keyList are kept, so an empty keyList
            // gives an empty result even when the kit sent data.
            if(keyList!=null && !keyList.isEmpty() && keyList.contains(configCode)){
                remoteItemList.add(remoteKitItem)
            }
        }

        return remoteItemList
    }

    /**
     * Notifies the state listener of the new version before applying anything. Type 1 runs the
     * database task and type 2 runs the file task; any other type runs no task but still records
     * versions. A null configId, or a null downloadRet for types 1 and 2, throws at the !!.
     * Afterwards local configs are validated and configs for other conditions are cleared.
     */
    @Throws(IOException::class)
    fun loadRemoteConfigs(configData: ConfigData, downloadRet: SourceDownRet?) {

        val configType= configData.configType

        dataSourceManager?.stateListener?.onConfigNewVersion(configType,configData.configId!!,configData.configVersion)

        when(configType){
            1 ->{
                DatabaseHandleCloudTask(dirConfig, downloadRet!!, null)
                            .execute()
            }
            2->{
                FileHandleCloudTask(dirConfig, downloadRet!!, null)
                            .execute()
            }
        }
        // updateConfigVersion is called with configVersion first and configMaxVersion second.
        dirConfig.updateConfigVersion(configData.configId,configData.configVersion)
        dirConfig.updateConfigVersion(configData.configId,configData.configMaxVersion)

        dataSourceManager?.validateLocalConfigs()
        dirConfig.clearOtherConditionsConfig()
    }

    /**
     * Same flow, but passes stat to the task, sends no onConfigNewVersion notice and skips
     * validateLocalConfigs.
     */
    @Throws(IOException::class)
    fun loadRemoteConfigs(configData: ConfigData, downloadRet: SourceDownRet?,stat: TaskStat?) {
        val configType= configData.configType

        when(configType){
            1 ->{
                DatabaseHandleCloudTask(dirConfig, downloadRet!!, stat)
                            .execute()
            }
            2->{
                FileHandleCloudTask(dirConfig, downloadRet!!, stat)
                            .execute()
            }
        }
        dirConfig.updateConfigVersion(configData.configId,configData.configVersion)
        dirConfig.updateConfigVersion(configData.configId,configData.configMaxVersion)

        dirConfig.clearOtherConditionsConfig()
    }

    /**
     * Hands the version straight to dirConfig, which productVersion() then reads in the
     * comparisons above.
     */
    fun updateProductVersion(version: Int){
        dirConfig.updateProductVersion(version)
    }

    /**
     * Logs at debug level through the controller's logger; the tag defaults to "DataSource" when
     * none is given.
     */
    private fun print(message: Any,tag:String="DataSource") {
        logger.d(tag,"$message")
    }

}
