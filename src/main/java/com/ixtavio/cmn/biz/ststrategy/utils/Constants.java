/*
 * Holds shared constant values for the statistics-strategy code: integer result codes, string key
 * names for configuration and report fields, single-character encryption flags, package names and
 * merged config file names. Every member is static and final, so callers read the values directly
 * and the class keeps no state.
 */
package com.ixtavio.cmn.biz.ststrategy.utils;

import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Constants;

/**
 * 常量类
 */

public class Constants {
    /**
     * Integer result codes; zero means success and -3 marks a data type that was not found.
     */
    public static final int CODE_OK=0;
    public static final int CODE_NO_FOUND_DATATYPE=-3;

    /**
     * Key names for per-strategy switches such as batch counts, aggregation, immediate,
     * position-judging and print flags.
     */
    public static final String BATCH_NUMS = "batchNums";
    public static final String AGGR_FLAG = "aggrFlag";
    public static final String IMM_FLAG = "immFlag";
    public static final String JUDGE_POS_ID = "judgePosid";
    public static final String PRT_FLG = "prtflg";

    /**
     * Key names for lists of field names, grouped by how each field is handled: not collected,
     * hashed with MD5 or SHA-256, AES-encrypted, or placed in the extended, common, head or body
     * groups.
     */
    public static final String DM_KEYS = "dms";
    public static final String NO_KEYS = "noCollect";
    public static final String MD5_KEYS = "md5Encrypt";
    public static final String SHA256_KEYS = "sha256Encrypt";
    public static final String AES_KEYS = "aesEncrypt";
    public static final String EXT_KEYS = "extKeys";
    public static final String COMMON_KEYS = "commonKeys";
    public static final String HEAD_KEYS = "headKeys";
    public static final String BODY_KEYS = "bodyKeys";

    public static final String EVENT_KEYS = "eventKeys";
    public static final String EVENT_VALUE = "eventValue";

    public static final String HEAD = "head";
    public static final String BODY = "body";

    /**
     * Head field names, plus the timing and trigger-count names.
     */
    public static final String HEAD_FROM = "from";
    public static final String FROM_CLINET = "client";
    public static final String HEAD_DUID = "duId";
    public static final String HEAD_OUID = "ouId";
    public static final String HEAD_OUID_STATUS = "ouIdStatus";
    public static final String WF_TIME = "wfTime";
    public static final String HEAD_VERSION = "version";
    public static final String CURR_TIME = "currTime";
    public static final String TRIGGER_NUMS = "triggerNums";

    /**
     * Key names for the code, message, data, meta list and set name entries.
     */
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String DATA = "data";
    public static final String META_LIST = "metaList";
    public static final String SET_NAME = "setName";

    public static final String NEW_DATATYPE = "newDataType";
    public static final String OLD_META_NAME_LIST = "oldMetaNameList";
    public static final String KEY_DATATYPE_LIMIT = "dtLimit";
    public static final String KEY_BLACK_LIST_LIMIT = "blackListLimit";
    public static final String REPORT_LIMIT = "reportLimit";
    public static final String NEXT_LIMIT = "nxLimit";
    public static final String NEXT_LIMIT_NEW = "nxLimitNew";

    /**
     * Encryption flags are single-digit strings; SHA-256 is 2 and MD5 is 3, so the flag order
     * differs from the declaration order. CRYPT_SEPERATOR is an underscore.
     */
    public static final String CRYPT_VERSION = "1";
    public static final String NO_CRYPT_FLAG = "0";
    public static final String AES_CRYPT_FLAG = "1";
    public static final String MD5_CRYPT_FLAG = "3";
    public static final String SHA256_CRYPT_FLAG = "2";
    public static final String CRYPT_SEPERATOR = "_";

    public static final String PKG_NAME = "pkgName";
    public static final String DATA_TYPE = "dataType";
    /**
     * Holds the same string as DATA_TYPE, so either constant names the same key.
     */
    public static final String BODY_DATA_TYPE = "dataType";
    public static final String GAID = "gaid";
    public static final String LAST_TIME_NEW = "lastTimeNew";
    public static final String LAST_TIME = "lastTime";

    public static final String STRATEGY = "strategy";
    public static final String URL = "url";
    public static final String URL_OF_R = "url_of_rm";
    public static final String URL_OF_P = "url_of_op";
    public static final String VERSION = "version";
    public static final String REGION = "region";
    public static final String LAST_REGION = "lastRegion";
    public static final String UPLOAD_FLAG = "uploadFlag";
    public static final String MODIFY_TIME = "modifyTime";
    public static final String FREQUENCY_TIME="frequencyTime";
    public static final String BRAND = "brand";
    public static final String MODEL = "model";
    public static final String OS_VERSION = "osVersion";
    public static final String PTO_VER = "ptoVer";
    public static final String ENCRYPT = "encrypt";
    public static final String SPLIT = "split";

    /**
     * Package names are built at class load by joining com., a Base64Constants value and a suffix;
     * for example, PKG_NAME_OF_O_MARKET ends in .market.
     */
    public static final String PKG_NAME_OF_COS_BROWSER = "com." + Base64Constants.COS +".browser";
    public static final String PKG_NAME_OF_O_MOB_AD = "com." + Base64Constants.O + ".union";
    public static final String PKG_NAME_OF_ST_DEMO = "com.ixtavio.st.demo";
    public static final String PKG_NAME_OF_O_MARKET = "com." + Base64Constants.O +".market";
    public static final String PKG_NAME_OF_P_MARKET = "com." + Base64Constants.P +".market";
    public static final String PKG_NAME_OF_ANDROID_BROWSER = "com.android.browser";

    /**
     * File names of the merged configuration, one for overseas and one for the CN region.
     */
    public static final String CONFIG_FILE_NAME_OF_OVERSEAS_MERGE="acs_st_config_overseas_merge.ini";
    public static final String CONFIG_FILE_NAME_OF_CN_MERGE="acs_st_config_merge.ini";

    public static final String CATEGORY="category";
}
