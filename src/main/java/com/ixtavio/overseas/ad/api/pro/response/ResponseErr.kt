/*
 * Defines numeric result and error codes as enum constants that all implement BaseErr, so any code
 * can be handled as a number plus a name. The codes are grouped in nested objects. Res.L1 sets the
 * first-level bands: 20000 verify, 30000 strategy, 40000 channel, 50000 pool and 60000 inner.
 * Second-level enums take values inside those bands, and third-level enums use small values that
 * only mean something next to a second-level code. Under Show, each ad channel owns a hundred-wide
 * block of the 40000 band, starting at its BASE_CODE. genErr builds a BaseErr from an existing
 * code plus a message, and Strategy.fromValue maps an Int back to a Strategy constant.
 */
package com.ixtavio.overseas.ad.api.pro.response

object ResponseErr {
    interface BaseErr {
        /**
         * Numeric code carried by each constant. Values are unique within one enum but repeat
         * across enums (Expose and Reward both use 0 for success), so compare the enum type as
         * well as the number.
         */
        val value: Int
        /**
         * Every enum here meets this with its built-in constant name, such as "TIME_OUT", so
         * renaming a constant changes the name a caller reads.
         */
        val name: String
    }

    /**
     * Outcome of an exposure attempt: 0 is success and 1 to 4 are the failure kinds.
     */
    enum class Expose(override val value: Int) : BaseErr {
        EXPOSE_SUCCESS(0),
        EXPOSE_ERROR_CODE_PAGE_OVERLAYS(1),
        EXPOSE_ERROR_CODE_VIEW_INVALID(2),
        EXPOSE_ERROR_CODE_EXCEPTION(3),
        EXPOSE_ERROR_CODE_COMING_SOON(4)
    }

    /**
     * 0 means the reward was granted; 1 to 6 are the reasons it was not.
     */
    enum class Reward(override val value: Int) : BaseErr {
        REWARD_SUCCESS(0), // 成功
        REWARD_ERROR_CODE_CLOSE(1), //用户直接关闭
        REWARD_ERROR_CODE_EXIT(2), // 用户中途退出
        REWARD_ERROR_CODE_SKIP(3), // 用户跳过了奖励
        REWARD_ERROR_CODE_VAST_EMPTY(4), // VAST 为空
        REWARD_ERROR_CODE_AD_BREAK_FETCH(5),// 广告器拉取异常
        REWARD_ERROR_CODE_CONDITIONS_NOT_MET(6), // 条件未达到
    }

    /**
     * [NetErr]
     */
    enum class NetErr(override val value: Int) : BaseErr {
        /**
         * Network failures use their own 70000 band, outside the Res.L1 bands. OTHER_NET_ERR sits
         * at 70100, leaving 70006 to 70099 unassigned.
         */
        NO_NET(70001), // 无网络
        TIME_OUT(70002), // 网络超时
        SOCKET_TIME_OUT(70003), // socket超时
        UNKNOWN_HOST(70004), // 异常本地ip
        CERT_PATH_VALIDATOR_EXCEPTION(70005), // 证书路径校验异常
        OTHER_NET_ERR(70100); //其他
    }

    /**
     * [ExpFrom]
     */

    enum class ExpFrom(override val value: Int) : BaseErr {
        /**
         * Values 1 to 10 name the stage a reported exception came from; 999 stands apart for the
         * special case below.
         */
        FROM_RES(1),
        FROM_SHOW(2),
        FROM_MIX_CHANNEL_NET_REQUEST(3),
        FROM_STRATEGY_ONLINE(4),
        FROM_STRATEGY_LOCAL(5),
        FROM_RES_SUB_CHANNEL(6),
        FROM_THIRD_CHANNEL_INIT_ERROR(7),
        FROM_THIRD_CHANNEL_LOAD_ERROR(8),
        FROM_MIX_APP_OPEN_AD_EXP_EXCEPTION(9),
        FROM_MIX_INTERSTITIAL_VAST_AD_DISPLAY_EXCEPTION(10),

        /**
         * 特殊处理的错误，针对代码存在，但实际并无问题的上报
         */
        EXCEPTION_FROM_GLOBAL_THREAD_HANDLER(999),
    }

    /**
     * 用 msg 包装已有错误码，生成新的错误
     */
    fun genErr(err: BaseErr, msg: String): BaseErr {
        // Returns a ResponseErrGenErrClosure built from err and msg, typed only as BaseErr, so
        // callers read value and name through the interface whatever class backs the result.
        return ResponseErrGenErrClosure(err, msg)
    }

    /**
     * Request-side codes: L1 gives the band and the L2 enums give the specific code within it.
     */
    object Res {
        /**
         * 请求相关的异常
         */
        enum class L1(override val value: Int) : BaseErr {
            /**
             * Each L1 value is the round base of its band, so for every L2 enum under Res the band
             * can be recovered as value / 10000 * 10000. For example, 30014 gives 30000
             * (STRATEGY_ERROR) and 51028 gives 50000 (POOL_ERROR).
             */
            SUCCESS(0),
            VERIFY_ERROR(20000), //验证环节异常
            STRATEGY_ERROR(30000), //广告位拉取阶段相关错误
            CHANNEL_ERROR(40000), //渠道相关错误
            POOL_ERROR(50000), //内存/磁盘池相关
            INNER_ERROR(60000), //其他错误
        }

        /**
         * 二级错误码
         */
        object L2 {
            /**
             * 验证环节异常
             */
            enum class Verify(override val value: Int) : BaseErr {
                //验证环节异常
                SDK_NOT_INIT(20001), //SDK 未初始化
                ILLEGAL_POS_ID(20002), //posId 非法，posId 为 null 或者 长度不正确
                ILLEGAL_REQUEST_TYPE(20003), //不支持:getAdObject[只支持 GET_AD_FROM_POOL_ONLY 模式]
                ILLEGAL_TRANSFORM_TO_AD(20004), //广告转化异常 [当前异常 只有当 转化没有异常 当 AdsWrapper 内合法广告数量为0个 才抛]
                EU_DISABLE_ADS(20005) //欧盟用户未同意使用ads行为
                ;
            }

            /**
             * 内存/磁盘池相关错误
             */
            enum class Pool(override val value: Int) : BaseErr {
                /**
                 * Pool codes are grouped by sub-range: 501xx for re-rank thread failures, 502xx
                 * for reads from the memory pool, and 51001 to 51028 for saving, loading,
                 * filtering and initialising cached ad data.
                 */
                RANK_CACHE_POOL_LOCK(50101), //重排创建线程失败-内存池
                RANK_CACHE_POOL_PRE(50102), //重排创建线程失败-预下载池

                GET_CACHE_POOL_EMPTY(50201), //获取缓存数据[返回池子空]-内存池
                GET_CACHE_POOL_INVALID(50202), //资源失效-内存池
                GET_CACHE_POOL_EXCEPTION(50203), //创建线程失败-内存池
                GET_CACHE_POOL_TIMEOUT(50204), //获取缓存数据超时[超时等max_Response_time]-内存池
                DISK_CACHE_DATA_ENABLE(50205), //数据有效[往池子里添加了新的数据]-内存池

                AD_DATA_SAVE_EXCEPTION(51001), //请求流程拼装广告数据的过程出现了未知异常

                AD_DATA_JSON_SERIALIZATION_EXCEPTION(51002), //广告数据序列化异常
                AD_DATA_SAVE2MMKV_EXCEPTION(51003), //广告数据保存到MMKV过程出现异常
                COMMON_DATA_JSON_SERIALIZATION_EXCEPTION(51004),//跟广告数据相关的其他数据序列化异常[包括:json,ByteArray,实体类=>各种数据]
                COMMON_SAVE2MMKV_EXCEPTION(51005),//跟广告数据相关的其他数据保存到MMKV过程出现异常

                AD_DATA_DECODE_JSON_EXCEPTION(51006), //广告数据反序列化json发生异常
                AD_DATA_FROM_MMKV_EXCEPTION(51007), //获取广告数据过程出现异常
                COMMON_DATA_JSON_DECODE_EXCEPTION(51008), //跟广告数据相关的其他数据反序列化发生异常
                COMMON_DATA_FROM_MMKV_EXCEPTION(51009), //获取跟广告数据有关的其他数据的过程出现异常

                AD_DATA_CACHE_CLEARED(51010),  // 缓存被remove[执行了mRealCachePool.remove(key)]

                FILTER_BY_IS_ONLINE_SHOW_BRAND(51011),//增强过滤 AdFilter.filter中因为不支持特定在线环境下展示品牌广告而被移除
                FILTER_BY_STYLE(51012), //增强过滤 AdFilter.filter中因为style被过滤 [OLD]表示不支持样式字段，没有有关信息
                FILTER_BY_EXPIRED(51013),//因为广告过期被过滤
                FILTER_BY_COMPLIANCE(51014),//因为广告合规被过滤
                FILTER_BY_INSTALL(51015),//因为已安装被过滤
                FILTER_BY_ILLEGAL_AD_RESOURCE(51016),//AdFilter.filter
                FILTER_BY_ILLEGAL_PIC_URL(51017),//AdFilter.filter中因为图片url错误被过滤 [OLD] 表示图片资源地址错误
                FILTER_EXCEPTION(51018),//过滤环节的异常
                ADD_TO_MEMORY_POOL_EXCEPTION(51019),//添加到内存池过程异常
                FILTER_BY_LOAD_PIC_FAILED(51020),//首刷失败[下载图片回调失败] 会被移除

                FILTER_BY_NOT_BRAND_AD_LOAD_PIC_SIZE_ERROR(51021),

                TRANSFORM_AD_ERROR(51022), //广告转化过程异常

                FILTER_BY_UNDEFINE(51023),//未定义的原因，需要排查代码

                //[如果一个广告位的全部广告都被过滤，且为落地页配置过滤。则使用第一条广告的video url 进行配置过滤]
                ICON_ADS_FILTER_ALL(51024),//只针对于Icon类型广告，当所有广告因为包名被安装、预览页URL合法被过滤的同时，又不支持试玩落地页。则取第一个广告进行上报

                INIT_NULL_PLACEMENT_ID(51025),//广告位ID为空
                INIT_POS_CACHE_EXCEPTION(51026),//initCacheMap过程出现了未知异常

                FILTER_BY_DOWNLOAD_H5_OFFLINE_RES_ERR(51027),//下载 H5 素材出现异常
                FILTER_BY_UNZIP_H5_OFFLINE_RES_ERR(51028),//解压 H5 素材出现异常

            }

            /**
             * 广告服策略相关错误
             */
            enum class Strategy(override val value: Int) : BaseErr {
                /**
                 * Values run from 30001 to 30028 with no gaps or repeats, so fromValue can match
                 * at most one constant.
                 */
                NEVER_GET(30001),//广告策略尚未获取

                NO_CHANNEL(30002), //经过各种过滤，最终没有可以用的渠道都不可以用

                UN_SUPPORT_POS_TYPE(30003),//不支持的广告类型

                DESERIALIZE_FAILED(30004),//反序列化函数异常
                GET_POSINFOFATA_FROM_MMKV_FAILED(30005),//从MMKV中获取广告位策略失败

                POSINFO_DATA_IS_EXPIRED(30006),//策略MMKV中广告位策略数据过期
                POSID_STRATEGY_NOT_EXIST(30007),//请求的广告位不存在
                GET_COMMON_INFO_FROM_MMKV_FAILED(30008),//获取CommonInfo失败

                POSINFO_SERIALIZE_FAILED(30009),//广告位策略序列化函数过程出现异常
                UNKNOW_ERROR(30010),//未定义的错误
                COMMON_INFO_SERIALIZE_FAILED(30011),//CommonInfo序列化函数异常
                STRATEGY_API_HTTP_FAILED(30012),//策略API http返回状态码不正常
                STRATEGY_API_REQUEST_RESPONSE_NULL(30013),//策略API请求，接口响应为null 代表网络不可用
                STRATEGY_NO_NEW_DATA(30014),//策略接口无新数据
                STRATEGY_DATA_INVALID(30015),//策略接口返回数据无效
                STRATEGY_API_OTHER(30016), //策略接口其他问题
                STRATEGY_READ_INPUTSTREAM_OR_UNZIP_FAILED(30017), //策略接口回包inputStream读取或者转化为pb，或者转化为POJO对象失败
                STRATEGY_API_RESPONSE_BODY_NULL(30018), //策略接口请求是成功数据，但是responseBody为null
                STRATEGY_REJECT_USER_PROTECTION(30019), //用户防护期内，拒绝请求
                STRATEGY_REJECT_BY_FREQUENCY(30020), //策略频控，拒绝请求
                LOCAL_STRATEGY_IMPL_IS_NULL(30021), //本地广告数据，broadcastReceiver是空的
                STRATEGY_API_BUSINESS_DATA_IS_NULL(30022), //请求接口成功，但是 业务数据为空

                STRATEGY_REQUEST_NET_OTHER_ERR(30023),     //网络请求其他错误
                STRATEGY_REQUEST_NET_TIMEOUT(30024),       //网络请求超时
                STRATEGY_REQUEST_NET_UNKNOWN_HOST(30025),  //网络请求异常ip
                STRATEGY_REQUEST_NO_NET(30026),  //网络异常
                STRATEGY_MEDIA_PRE_REQUEST_DISABLE(30027), // 媒体关闭预请求
                /**
                 * The semicolon ends the constant list so the companion object can follow.
                 */
                STRATEGY_FOLDABLE_DEVICE(30028);
                companion object {
                    /**
                     * Lets Java code call fromValue as a static method on Strategy.
                     */
                    @JvmStatic
                    fun fromValue(value: Int?): Strategy {
                        // Scans all 28 constants in declaration order and returns the first one
                        // whose value is equal. For example, 30014 yields STRATEGY_NO_NEW_DATA.
                        for (errCode in Strategy.entries) {
                            // A null input never matches inside the loop, so it always falls
                            // through to the default.
                            if (value != null && errCode.value == value) return errCode
                        }
                        // Unmatched or null values land here; for example, 12345 gives
                        // UNKNOW_ERROR. The input 30010 also returns UNKNOW_ERROR, so the result
                        // alone cannot tell an unmatched code from a real UNKNOW_ERROR.
                        return UNKNOW_ERROR
                    }
                }
            }

            /**
             * 其他错误
             */
            enum class Inner(override val value: Int) : BaseErr {
                /**
                 * Catch-all 6000x codes for long waits, repeated preloads and other failures.
                 */
                WAIT_TIME_OUT(60001), // 长时间等待广告,不合法移除
                OTHER(60002), // 其他报错
                REPEAT_PRELOAD_AD(60003),
            }
        }
    }

    /**
     * [Show] AdLoad 相关错误,和第三方渠道相关错误
     */
    object Show {
        /**
         * [Applovin]
         */
        object Applovin {
            /**
             * Each channel's L2 enum takes its own hundred block of the 40000 channel band, with
             * BASE_CODE at the block start: Common 400xx, AdServer 401xx, AdMob 402xx, Facebook
             * 403xx, Vungle 404xx, Pangle 405xx, Applovin 406xx, MyTarget 407xx and Yandex 408xx.
             */
            enum class L2(override val value: Int) : BaseErr {
                BASE_CODE(40600),
                APPLOVIN_ERROR(40601),
                APPLOVIN_UN_SUPPORT_AD_TYPE(40602)
            }
        }

        /**
         * [MyTarget]
         */
        object MyTarget {
            /**
             * Same layout as Applovin: 40700 is the block base, 40701 a general channel error and
             * 40702 an unsupported ad type.
             */
            enum class L2(override val value: Int) : BaseErr {
                BASE_CODE(40700),
                MY_TARGET_ERROR(40701),
                MY_TARGET_UN_SUPPORT_AD_TYPE(40702)
            }
        }

        /**
         * [Yandex]
         */
        object Yandex {
            /**
             * Beyond the shared error and unsupported-type codes, Yandex adds 40803 for callback
             * failure and 40804 for show failure.
             */
            enum class L2(override val value: Int) : BaseErr {
                BASE_CODE(40800),
                YANDEX_ERROR(40801),
                YANDEX_UN_SUPPORT_AD_TYPE(40802),
                YANDEX_CALLBACK_FAIL(40803),
                YANDEX_FAILED_SHOW(40804),
            }
        }

        /**
         * [Facebook]
         */
        object Facebook {
            enum class L2(override val value: Int) : BaseErr {
                BASE_CODE(40300),
                FACEBOOK_ERROR(40301),
                FACEBOOK_UN_SUPPORT_AD_TYPE(40302)
            }
        }

        /**
         * [AdMob]
         */
        object AdMob {
            /**
             * 40201 is not assigned; the AdMob codes after the base start at 40202.
             */
            enum class L2(override val value: Int) : BaseErr {
                BASE_CODE(40200),
                GMS_UNAVAILABLE(40202),
                CHANNEL_INIT_FAIL(40203),
                ADMOB_ERROR(40204),
                ADMOB_LOAD_AD_EXCEPTION(40205),
                ADMOB_UNKNOWN_AD_TYPE(40206),
                ADMOB_LOAD_AD_NOT_MAINPROCESS(40207),
            }

            /**
             * AdMob 三级错误码
             */
            enum class L3(override val value: Int) : BaseErr {
                /**
                 * Third-level detail whose 1 to 5 values repeat in Pangle.L3, so a value here is
                 * meaningful only when paired with an AdMob L2 code.
                 */
                SDK_NOT_INTEGRATION(1),//初始化未集成三方sdk
                SDK_INIT_FAIL(2),//初始化失败
                SDK_INIT_TIMEOUT(3),//集成三方sdk超时
                AD_IS_NULL(4),
                LOAD_AD_EXCEPTION(5)
            }
        }

        /**
         * [AdServer]
         */
        object AdServer {
            /**
             * 三级错误码
             */
            object L3 {
                /**
                 * [Filter]
                 */
                enum class Filter(override val value: Int) : BaseErr {
                    /**
                     * Each filter reason is a distinct power of two, from 1 shl 0 up to 1 shl 11.
                     * Several reasons can therefore share one Int by OR-ing them. For example,
                     * FILTER_BY_EXPIRED (2) or FILTER_BY_INSTALL (512) gives 514, and FILTER_NONE
                     * (0) means no bit is set.
                     */
                    FILTER_NONE(0),
                    FILTER_BY_STYLE(1),
                    FILTER_BY_EXPIRED(1 shl 1),
                    FILTER_BY_ILLEGAL_PIC_URL(1 shl 2),
                    FILTER_BY_NULL_PKG(1 shl 3),
                    FILTER_BY_NULL_EDL_URL(1 shl 4),
                    FILTER_BY_NULL_TARGET_URL(1 shl 5),
                    FILTER_BY_NULL_DEEPLINK_OR_TARGET(1 shl 6),
                    FILTER_BY_NULL_ONE_LINK(1 shl 7),
                    FILTER_BY_COMPLIANCE(1 shl 8),
                    FILTER_BY_INSTALL(1 shl 9),
                    FILTER_BY_STYLE_NOT_SUPPORT_WEB_VIEW(1 shl 10),
                    FILTER_BY_SYSTEM_APP_NOT_SUPPORT_WEB_VIEW(1 shl 11)
                }

                /**
                 * [Request]
                 */
                enum class Request(override val value: Int) : BaseErr {
                    /**
                     * Values 1 to 7 are consecutive, then OTHER_NET_ERR jumps to 20, so the
                     * numbers cannot be read as a contiguous range.
                     */
                    UNKNOWN_HOST_IN_DATA_NETWORK(1),
                    UNKNOWN_HOST_IN_WIFI(2),
                    UNKNOWN_HOST_IN_WIFI_NOT_VALID(3),
                    UNKNOWN_HOST_IN_NO_NET(4),
                    UNKNOWN_HOST_IN_NO_PERMISSION(5),
                    UNKNOWN_HOST_IN_UNKNOWN(6),
                    TIME_OUT(7),
                    OTHER_NET_ERR(20)
                }

                /**
                 * [Init]
                 */
                enum class Init(override val value: Int) : BaseErr {
                    GET_NULL_URL_FROM_STG(1)
                }

                /**
                 * [Resource]
                 */
                enum class Resource(override val value: Int) : BaseErr {
                    /**
                     * Values 3 and 4 match the Pool codes FILTER_BY_DOWNLOAD_H5_OFFLINE_RES_ERR
                     * and FILTER_BY_UNZIP_H5_OFFLINE_RES_ERR only by name; nothing here maps one
                     * to the other.
                     */
                    ERROR_AD_RESOURCE_DOWNLOAD_FAIL(1),
                    ERROR_AD_WRONG_IMAGE_SIZE(2),
                    ERROR_H5_OFFLINE_RES_DOWNLOAD_FAIL(3),
                    ERROR_H5_OFFLINE_RES_UNZIP(4)
                }

                /**
                 * [Parse]
                 */
                enum class Parse(override val value: Int) : BaseErr {
                    ERROR_UNZIP_STREAM(1), //解压异常
                    ERROR_PB_DECODE(2)     //解析异常
                }

                /**
                 * [Data]
                 */
                enum class Data(override val value: Int) : BaseErr {
                    NULL_AD_DATA(1), //提供的adData为null
                    NULL_POS_MAP(2), //posMap 服为null
                    NULL_ADS_LIST(3) //adList 服为null
                }

                /**
                 * [Transform]
                 */
                enum class Transform(override val value: Int) : BaseErr {
                    ERROR_TRANSFORM_TO_MULTIPLE(1), //异常多图广告
                    ERROR_TRANSFORM_TO_AD(2) //异常图片广告
                }

                /**
                 * [Build]
                 */
                enum class Build(override val value: Int) : BaseErr {
                    NULL_PLACEMENT_ID(1), // 广告ID为空
                    BUILD_PARAMS_FAIL(2) //构建PARAMS出现异常
                }
            }

            /**
             * AdServer's own codes run from 40101 to 40110. The L3 enums above each number from 1
             * and are distinct only within their own enum, so a detail value needs one of these L2
             * codes beside it.
             */
            enum class L2(override val value: Int) : BaseErr {
                BASE_CODE(40100),
                CHANNEL_INIT_FAIL(40101),
                ERROR_REQUEST_PARAMS(40102),
                ERROR_REQUESTING(40103),
                UNEXPECTED_CODE_HTTP(40104),
                UNEXPECTED_CODE_SERVER(40105),
                ERROR_RESPONSE_PARSE(40106),
                ERROR_RESPONSE_DATA(40107),
                ERROR_FILTER(40108),
                ERROR_LOAD_RESOURCE(40109),
                ERROR_TRANSFORM(40110),
            }
        }

        /**
         * [Common init] 通用请求异常
         */
        object Common {
            /**
             * [Common init] 通用请求异常 的二级错误
             */
            enum class L2(override val value: Int) : BaseErr {
                /**
                 * Common takes the 400xx block. ERROR_OTHER at 40999 is its catch-all and sits at
                 * the top of the whole 40000 band, not right after 40005.
                 */
                BASE_CODE(40000),
                ERROR_OTHER(40999), //其余错误

                CHANNEL_UN_SUPPORT(40001),//不支持的渠道
                CHANNEL_FORBIDDEN(40002), // 渠道被外部指令禁用

                REQUEST_FAIL(40003), //请求失败
                CHANNEL_INIT_FAIL(40004), //渠道初始化失败
                CHANNEL_SYSTEM_APP_FORBIDDEN(40005), // 系统应用禁用渠道
            }


            /**
             * [Common init] 通用请求异常 的三级错误码
             */
            object L3 {
                /**
                 * [Request] 请求请求异常
                 */
                enum class Request(override val value: Int) : BaseErr {
                    /**
                     * Request and Init both number from 1 and both use 4 for SDK_NOT_ADAPTED, so
                     * the enum type decides which meaning a given value has.
                     */
                    REQUEST_REJECT_VIDEO_DUE_TO_NOT_WIFI(1),  //非wifi拒绝展示video
                    REQUEST_REJECT_NULL_PLACEMENT_ID(2),  //请求广告Id非法，值为空
                    REQUEST_BUT_EXCEPTION(3),  //请求异常
                    SDK_NOT_ADAPTED(4), //sdk未适配
                    CONTEXT_IS_NULL(5), // contextIsNull
                }

                /**
                 * [Init] 初始化异常
                 */
                enum class Init(override val value: Int) : BaseErr {
                    SDK_NOT_INTEGRATION(1),//初始化未集成三方sdk
                    SDK_INIT_FAIL(2),//初始化失败
                    SDK_INIT_TIMEOUT(3),//集成三方sdk超时
                    SDK_NOT_ADAPTED(4),// sdk未适配
                    GDPR_FORBIDDEN(5),// GDPR法案限制sdk初始化
                    SDK_ALREADY_INIT(6),// SDK已经初始化
                    FAIL_TO_GET_CHANNEL_APP_INFO(7),// 获取第三方请求信息为Null,请检查init是否正确调用
                }
            }
        }

        /**
         * [Pangle]
         */
        object Pangle {
            /**
             * The lone semicolon after the last constant is allowed and only closes the entry
             * list.
             */
            enum class L2(override val value: Int) : BaseErr {
                BASE_CODE(40500),
                PANGLE_INIT_CALLBACK_ERROR(40501),
                PANGLE_UN_SUPPORT_AD_TYPE(40502),
                PANGLE_CALLBACK_FAIL(40503),
                PANGLE_CALLBACK_NULL_AD(40504),

                ;
            }

            enum class L3(override val value: Int) : BaseErr {
                SDK_NOT_INTEGRATION(1),//初始化未集成三方sdk
                SDK_INIT_FAIL(2),//初始化失败
                SDK_INIT_TIMEOUT(3),//集成三方sdk超时
                AD_IS_NULL(4),//没有广告
                LOAD_AD_EXCEPTION(5),
            }
        }

        /**
         * [Vungle]
         */
        object Vungle {
            /**
             * Vungle occupies 40400 to 40405, with 40405 covering an HTTP client version problem
             * next to its init, callback and format errors.
             */
            enum class L2(override val value: Int) : BaseErr {
                BASE_CODE(40400),
                VUNGLE_INIT_ERROR(40401),
                VUNGLE_UN_SUPPORT_AD_TYPE(40402),
                VUNGLE_CALLBACK_FAIL(40403),
                VUNGLE_LOAD_AD_FORMAT_WRONG(40404),
                VUNGLE_OKHTTP_VERSION_ERR(40405),
            }
        }
    }
}
