/*
 * Builds, sends and decodes the protobuf ad request for the mix channel. buildRequest reads
 * device, app and request fields from AppManager, MixAdDataHelper.innerFixParams and the
 * MixAdRequest, and encodes them into a gzip-compressed POST HttpRequest. doRequest runs that
 * request synchronously and maps every failure to an exception that carries layered error codes.
 * parseData gunzips and decodes the reply, checks the server status and payload, and turns the
 * position data into a MixAdData. Parsing also has side effects: it saves the IVT switch and
 * updates the rank info.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.content.Context
import android.util.ArrayMap
import com.heytap.ad.show.gateway.overseas.Request
import com.heytap.ad.show.gateway.overseas.RequestBody
import com.heytap.ad.show.gateway.overseas.RequestHeader
import com.heytap.ad.show.gateway.overseas.Response
import com.ixtavio.ad.net.api.HttpMethod
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.util.GZipTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSBuildTool
import com.ixtavio.ad.overseas.base.ktext.totPrettyJson
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.manager.netstate.NetStateHelper
import com.ixtavio.overseas.ad.api.pro.exception.BaseException
import com.ixtavio.overseas.ad.api.pro.exception.ChannelException
import com.ixtavio.overseas.ad.api.pro.exception.NetException
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.api.utils.OvAdNetUtilPro
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.utils.RankInfoHelper
import com.ixtavio.overseas.ad.biz.mix.api.MixAdRequest
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdPosData
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.MixAdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdDataHelper
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams
import java.net.HttpURLConnection
import java.util.HashMap
import java.util.concurrent.TimeoutException

/**
 * Stateless singleton; the only state it touches belongs to the shared helpers it calls.
 */
object MixChannelNetRequestHelper {

  /**
   * Builds the header from global singletons and the body from the request, then returns the
   * encoded bytes. Any exception thrown here becomes BUILD_PARAMS_FAIL in buildRequest.
   */
  private fun buildPbRequest(context: Context, mixAdRequest: MixAdRequest): ByteArray {
    val posId = mixAdRequest.posId ?: ""
    val appInfoData = AppManager.instance.appInfoData
    val osBuild = OSBuildTool.getModel() ?: ""
    val brand = MixAdDataHelper.innerFixParams.brand ?: ""
    // Appending an empty string changes nothing; the line only guarantees a non-null String.
    val cosVerCode = MixAdDataHelper.innerFixParams.cosVerCode.toString() + ""
    val cosVerName = MixAdDataHelper.innerFixParams.cosVerName ?: ""
    val androidVerName = OSBuildTool.getAnVerName() ?: ""
    val pkgName = appInfoData?.pkgName ?: ""
    val verCode = appInfoData?.verCode ?: 0
    val verName = appInfoData?.verName ?: ""
    val netWorkType = NetStateHelper.getNetTypeSimple() ?: ""
    val netWorkTypeDetail = NetStateHelper.getNetTypeDetail() ?: ""
    val simOperator = MixAdDataHelper.innerFixParams.carrier ?: ""
    // The timestamp is taken once, when the request is built, not when it is sent.
    val timestampSnap = System.currentTimeMillis()
    val screenHeight = MixAdDataHelper.innerFixParams.screenHeight
    val screenWidth = MixAdDataHelper.innerFixParams.screenWidth
    val region = MixAdDataHelper.innerFixParams.region ?: ""
    val language = MixAdDataHelper.innerFixParams.language ?: ""
    val userAgent = MixAdDataHelper.innerFixParams.userAgent ?: ""
    // androidID and osId are sent as empty strings; only the encrypted id in encryptOsId is
    // filled.
    val androidID = ""
    val duId = IdUtil.getDUID(context)
    val osId = ""
    val encryptOsId = MixAdDataHelper.innerFixParams.encryptAnId ?: ""
    val gaid = IdUtil.getGAID(context)
    val appID = AppManager.instance.appId ?: ""
    val appVersion = MixAdDataHelper.innerFixParams.marketAppVerCode
    val appVersionName = MixAdDataHelper.innerFixParams.marketAppVerName ?: ""
    val sdkVerName = CmnUtils.getSdkVerName() ?: ""
    val chainId = mixAdRequest.chainId ?: ""
    val stgId = mixAdRequest.stgId ?: ""
    val flowControlInfo = 0
    val systemId = AppManager.instance.systemId ?: ""
    val channelId = AppManager.instance.channelId ?: ""
    val albumCode = listOf<Int>()
    val albumEx = listOf<Int>()
    val reqId = mixAdRequest.reqId
    val tcString = AppManager.instance.tcString ?: ""
    val lightOsFlag = AppManager.instance.lightOsFlag ?: 0
    val settingsId = AppManager.instance.settingsId ?: ""
    val vendorId = AppManager.instance.vendorId ?: emptyList()
    // Arguments are positional, so their order must match the RequestHeader constructor exactly;
    // the literal empty strings fill fields this code leaves blank.
    val requestHeader =
      RequestHeader(
        androidID, osBuild, brand, cosVerCode, cosVerName, androidVerName, "2.0", osId, pkgName, verCode, verName,
        netWorkType, netWorkTypeDetail, simOperator, timestampSnap, screenHeight, screenWidth, region, language,
        userAgent, "", "", "", "", duId, "", encryptOsId, gaid, appID, appVersion, appVersionName, sdkVerName,
        chainId, stgId, flowControlInfo, systemId, channelId, albumCode, albumEx, reqId, tcString, lightOsFlag,
        settingsId, vendorId
      )
    // GAID and DUID are logged only while ad logging is enabled.
    if (AdLogUtils.isAdLogOpen()) {
      OverseasAdLoaderLogger.d(
        tag = "MixChannelNetRequestHelper",
        msg = "parseMixAdPbRequestData.gaid:${requestHeader.gaid},duid:${requestHeader.duId}",
        posId = posId,
      )
    }
    // dataMap is copied into a fresh map, so the bid keys written below replace any entries with
    // the same names. A null or empty dataMap gives an empty map, and null values become "".
    val extensionData = HashMap<String, String>()
    if (mixAdRequest.dataMap?.isNotEmpty() == true) {
      for (key in mixAdRequest.dataMap?.keys ?: mutableSetOf()) {
        extensionData[key] = mixAdRequest.dataMap?.get(key) ?: ""
      }
    }
    // With bidSwitch on, fbToken is added ("" when null) and debugMode is added as text, e.g.
    // "true" or "false".
    if (mixAdRequest.bidSwitch) {
      extensionData["fbToken"] = mixAdRequest.fbToken ?: ""
      extensionData["debugMode"] = "${mixAdRequest.debugMode}"
    }
    val moduleId = mixAdRequest.moduleId ?: ""
    val parModuleId = mixAdRequest.parModuleId ?: ""
    val ids = mixAdRequest.placementIdList ?: arrayListOf()
    val adLocation = mixAdRequest.page ?: ""
    val mediaTransparency = mixAdRequest.mediaTransparency ?: ""
    val personalized = mixAdRequest.personalized
    val adRequestType = mixAdRequest.adRequestType.value
    // No query placement ids are sent; the fourth and eighth RequestBody arguments are likewise
    // fixed at false and 0.
    val queryPlacementIds = emptyList<String>()
    val requestBody =
      RequestBody(
        moduleId, parModuleId, ids, false, queryPlacementIds, extensionData, adLocation, 0, mediaTransparency,
        personalized, adRequestType
      )
    val request =
      Request(
        requestHeader,
        requestBody
      )
    // The logging is wrapped in a lambda, so the pretty-JSON formatting runs only when AdLogUtils
    // invokes it.
    AdLogUtils.delayAsyncLog {
      OverseasAdLoaderLogger.i(
        tag = "MixChannelNetRequestHelper",
        msg = "[LOAD AD START] parseMixAdPbRequestData.pbReq " +
          "\n RequestHeader:${requestHeader.totPrettyJson()}" +
          ", \n RequestBody: ${requestBody.totPrettyJson()}",
        posId = mixAdRequest.posId,
      )
    }
    // The request is serialized with the generated protobuf adapter; these bytes become the HTTP
    // body.
    return Request.ADAPTER.encode(request)
  }

  @Throws
  fun buildRequest(
    context: Context,
    url: String,
    useHttpDns: Boolean,
    mixAdRequest: MixAdRequest
  ): HttpRequest {
    // Any Exception raised while building is rethrown as a ChannelException with
    // ERROR_REQUEST_PARAMS, and the original message is kept.
    val reqPbByteArray = try {
      buildPbRequest(context, mixAdRequest)
    } catch (e: Exception) {
      throw ChannelException(
        code = ResponseErr.Show.AdServer.L2.ERROR_REQUEST_PARAMS,
        msg = "build params.err:${e.message}",
        errCode = ResponseErr.Show.AdServer.L3.Build.BUILD_PARAMS_FAIL
      )
    }

    val headers = ArrayMap<String, String>()
    //headers
    headers["Content-Type"] = "application/x-protobuf"
    // Because gzip is advertised here, parseData checks Content-Encoding before decoding.
    headers["Accept-Encoding"] = "gzip"
    headers["Accept"] = "application/x-protobuf"
    // needGzipCompress(true) asks the net layer to compress the protobuf body; useHttpDns is
    // passed through from the caller.
    return HttpRequest.Builder(url)
      .addHeader(headers)
      .method(HttpMethod.METHOD_POST)
      .openHttpDns(useHttpDns)
      .needGzipCompress(true)
      .body(reqPbByteArray)
      .build()
  }

  @Throws
  fun doRequest(
    request: HttpRequest,
    posId: String = "",
    reqAdParams: ReqNativeAdParams? = null
  ): HttpResponse {
    try {
      // A null result trips the !! and throws a NullPointerException. The catch below treats it as
      // an unrecognized error, so it is reported and wrapped.
      val httpResponse: HttpResponse = OvAdNetUtilPro.execSyncMixAd(posId, request)!!
      // Any code other than 200 is rejected. For example, a 404 gives UNEXPECTED_CODE_HTTP with
      // errCode 404 and errMsg "http code:404". Because it is thrown inside the try, it also
      // passes through the catch below.
      if (HttpURLConnection.HTTP_OK != httpResponse.code) {
        throw ChannelException(
          code = ResponseErr.Show.AdServer.L2.UNEXPECTED_CODE_HTTP,
          msg = "http code not 200:${httpResponse.code},${request.url}",
          errCode = httpResponse.code,
          errMsg = "http code:${httpResponse.code}"
        )
      }
      return httpResponse
    } catch (e: Throwable) {
      OverseasAdLoaderLogger.w(
        tag = "MixChannelNetRequestHelper",
        msg = "requestAd.err:${e.message}",
        throwable = e,
        posId = posId
      )
      // Net errors are converted into request-phase L3 codes, all under L2 ERROR_REQUESTING.
      val ex = if (e is NetException) {
        val mappedCode = e.err
        // An unknown-host error is refined by the network type read now, after the failure, so it
        // can differ from the state at send time. For example, "4G" maps to
        // UNKNOWN_HOST_IN_DATA_NETWORK, and any unlisted string maps to UNKNOWN_HOST_IN_UNKNOWN.
        val errCode = if (mappedCode == ResponseErr.NetErr.UNKNOWN_HOST) {
          when (NetStateHelper.getNetTypeSimple()) {
            "NO_NET" -> ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_NO_NET
            "UNKNOWN" -> ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_UNKNOWN
            "WIFI" -> ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_WIFI
            "2G",
            "3G",
            "4G",
            "5G" -> ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_DATA_NETWORK

            "NO_PERMISSION(READ_PHONE_STATE)" -> {
              ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_NO_PERMISSION
            }

            "WIFI_NOT_VALID" -> {
              ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_WIFI_NOT_VALID
            }

            else -> ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_UNKNOWN
          }
        } else if (mappedCode == ResponseErr.NetErr.NO_NET) {
          // NO_NET shares the same code as an unknown host while offline.
          ResponseErr.Show.AdServer.L3.Request.UNKNOWN_HOST_IN_NO_NET
        } else if (mappedCode == ResponseErr.NetErr.TIME_OUT || mappedCode == ResponseErr.NetErr.SOCKET_TIME_OUT) {
          // Both timeout kinds collapse into TIME_OUT, the same code the TimeoutException branch
          // uses.
          ResponseErr.Show.AdServer.L3.Request.TIME_OUT
        } else {
          ResponseErr.Show.AdServer.L3.Request.OTHER_NET_ERR
        }
        ChannelException(ResponseErr.Show.AdServer.L2.ERROR_REQUESTING, "Net Err:${e.message}", errCode)
      } else if (e is TimeoutException) {
        ChannelException(
          code = ResponseErr.Show.AdServer.L2.ERROR_REQUESTING,
          msg = "TimeoutException:${e.message}",
          errCode = ResponseErr.Show.AdServer.L3.Request.TIME_OUT
        )
      } else if (e is BaseException) {
        // BaseException is rethrown unchanged, so codes assigned deeper in the stack survive.
        e
      } else {
        // Only throwables not matched above are reported as exceptions; reqAdParams may be null
        // here by default.
        EventReportUtils.reportException(
          reqAdParams = reqAdParams,
          posId = posId,
          exceptionFrom = ResponseErr.ExpFrom.FROM_MIX_CHANNEL_NET_REQUEST,
          throwable = e
        )
        // This fallback carries no errCode, only the L2 code and the message.
        ChannelException(
          code = ResponseErr.Show.AdServer.L2.ERROR_REQUESTING,
          msg = "requesting.err:${e.message}"
        )
      }
      throw ex
    }
  }

  /**
   * Every failure becomes a ChannelException, tagged by stage: unzip, protobuf decode, server ret,
   * null data, empty positions or no ads.
   */
  @Throws
  fun parseData(
    mixAdRequest: MixAdRequest,
    response: HttpResponse,
    placementIdList: List<String>
  ): MixAdData {
    val posId = mixAdRequest.posId ?: ""
    // Declared as var because the gzip step below may replace the raw bytes.
    var respPbByteArray = response.responseBody
    //uncompress gzip
    val contentEncoding = response.headers["Content-Encoding"]
    // The header maps to several values; a case-insensitive "gzip" in any of them triggers
    // decompression. With no header, the raw bytes are decoded as they are.
    if (contentEncoding != null && contentEncoding.any { "gzip".equals(it, true) }) {
      respPbByteArray = try {
        GZipTool.decompressGzip(respPbByteArray)
      } catch (e: Exception) {
        throw ChannelException(
          code = ResponseErr.Show.AdServer.L2.ERROR_RESPONSE_PARSE,
          msg = "unzip input stream.err:${e.message}",
          errCode = ResponseErr.Show.AdServer.L3.Parse.ERROR_UNZIP_STREAM
        )
      }
    }
    //pb decode
    val pbResponse = try {
      // Bytes that are corrupt or were not decompressed fail here with ERROR_PB_DECODE.
      Response.ADAPTER.decode(respPbByteArray)
    } catch (e: Exception) {
      throw ChannelException(
        code = ResponseErr.Show.AdServer.L2.ERROR_RESPONSE_PARSE,
        msg = "pb decode.err:${e.message}",
        errCode = ResponseErr.Show.AdServer.L3.Parse.ERROR_PB_DECODE
      )
    }
    val ret = pbResponse.ret
    val errMsg = "${ret},${pbResponse.msg}"
    // Only a ret of 0 means success. For example, ret 5 with msg "busy" throws errCode 5 and
    // errMsg "5,busy".
    if (ret != 0) {
      throw ChannelException(
        code = ResponseErr.Show.AdServer.L2.UNEXPECTED_CODE_SERVER,
        msg = "server ret not success:${ret}",
        errCode = ret,
        errMsg = errMsg
      )
    }
    val data = pbResponse.data_
      ?: throw ChannelException(
        code = ResponseErr.Show.AdServer.L2.ERROR_RESPONSE_DATA,
        msg = "response data is null.",
        errCode = ResponseErr.Show.AdServer.L3.Data.NULL_AD_DATA
      )
    val posMap = data.posMap
    if (posMap == null || posMap.isEmpty()) {
      throw ChannelException(
        code = ResponseErr.Show.AdServer.L2.ERROR_RESPONSE_DATA,
        msg = "response pos map is null or empty.",
        errCode = ResponseErr.Show.AdServer.L3.Data.NULL_POS_MAP
      )
    }
    //parse posId data
    if (mixAdRequest.adRequestType != AdRequestType.SDK_INTERNAL_REQUEST_PRELOAD_AD_RES) {
      // Preload-resource requests skip this step, so they never change the saved IVT switch.
      val ivtSdkForceClose = data.isIvtSdkForceClose
      OverseasAdLoaderLogger.d(
        tag = "MixChannelNetRequestHelper",
        msg = "repData.isIvtSdkForceClose = $ivtSdkForceClose",
        posId = posId,
      )
      //保存混投 IVTSDK API 的开关
      IVTSDKInitializer.saveMixAPIIvtSwitch(ivtSdkForceClose)
    }
    // The loop searches for the first position whose key is in placementIdList and has ads. When
    // it finds one, it returns a MixAdData built from the whole posMap. For example, with list
    // ["a"], where a has no ads and b has ads, nothing matches and the throw at the end runs.
    for (pos in posMap) {
      val key = pos.key
      if (!placementIdList.contains(key)) {
        continue
      }
      if (pos.value.ads.isEmpty()) {
        continue
      }
      val mixAdData = MixAdData()
      val ext = data.ext
      mixAdData.id = data.id ?: ""
      val mixAdPosData = HashMap<String, AdPosData>()
      // Every non-null position is converted, not just the matched one; null keys become "".
      data.posMap?.forEach {
        val value = it.value
        val posKey = it.key ?: ""
        if (value != null) {
          // Each position's rank list is stored under the request's posId.
          val mixAdPosDataTmp = MixAdDataHelper.transformAdPosData(mixAdRequest, posKey, value)
          mixAdPosData[posKey] = mixAdPosDataTmp
          // 新的 rank 字段
          RankInfoHelper.updateRankInfoByPosIdLock(posId, mixAdPosDataTmp.rankDataList)
        }
      }
      mixAdData.posMap = mixAdPosData
      mixAdData.ext = ext
      if (AdLogUtils.isAdLogOpen()){
        OverseasAdLoaderLogger.d(tag = "MixChannelNetRequestHelper", msg = "parseData:$mixAdData", posId = posId)
      }
      return mixAdData
    }
    // Reached when no listed placement returned a non-empty ads list.
    throw ChannelException(
      code = ResponseErr.Show.AdServer.L2.ERROR_RESPONSE_DATA,
      msg = "response ads is null or empty.",
      errCode = ResponseErr.Show.AdServer.L3.Data.NULL_ADS_LIST
    )
  }
}
