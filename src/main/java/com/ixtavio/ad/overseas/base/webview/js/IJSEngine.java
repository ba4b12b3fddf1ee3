package com.ixtavio.ad.overseas.base.webview.js;

public interface IJSEngine {
	/**
	 * 开放给H5页面的初始化方法，用以确定是些H5页面是否可用。
	 * @param src 密钥，与外层关联的密钥匹配，判断是H5页面与外层是自己人
	 */
	boolean init(String src);

	/**
	 * 默认实现使用JSUtils.getJSApiVerCode()
	 * 返回本地JS接口正在使用的版本号
	 */
	int getApiVer();

	/**
	 * 默认实现"".
	 * 获取指定包名的应用信息(versionName，verCode)
	 *
	 * @param pkgName
	 * @return <appInfoJSON>
	 * {"pkgName":$pkgName$,"verName":$verName$,"verCode":$verCode$}
	 * <p>
	 * $pkgName$应用的包名
	 * $verName$应用的版本名
	 * $verCode$应用的版本号
	 */
	String getPkgInfo(String pkgName);

	/**
	 * 默认实现"".
	 * 获取所有已安装过的APP的包名信息
	 */
	String getAllInstalledPkgName();

	/**
	 * 默认实现"".
	 * 获取设备ID信息，JSON字符串
	 */
	String getDevId();

	/**
	 * 默认实现"".
	 * 获取ColorOS版本号、rom版本号和安卓版本号，{"osVer":$osVer$,"romVer":$romVer$,"anVer":$anVer$}
	 *
	 * @return <discDevOSJSON string>
	 * $osVer$ 搭载的ColorOS系统版本号
	 * $romVer$ 搭载的手机底层系统版本号
	 * $anVer$ 搭载的安卓系统版本号
	 */
	String getDevOS();

	/**
	 * 默认实现"".
	 * 获取网络状态
	 */
	String getNetType();

	/**
	 * 默认实现"".
	 * 获取运营商
	 */
	String getOperator();

	/**
	 * 默认实现0.
	 * 获取手机屏幕旋转角度
	 */
	int getOri();

	/**
	 * 默认实现"".
	 * 获取手机相关屏幕参数，返回JSON字符串{"hg":$hg$,"wd":$wd$,"density":$density$}
	 *
	 * @return <screenJSON string>
	 * $hg$屏幕高度
	 * $wd$屏幕宽度
	 * $density$屏幕密度
	 */
	String getScreen();

	/**
	 * 默认实现"".
	 * 获取终端设备型号和品牌
	 *
	 * @return {"model":$model$, "brand":$brand$}
	 * $model$型号
	 * $brand$品牌
	 */
	String getBuildInfo();

	/**
	 * 默认实现"".
	 * 获取国别（国家码）和本地语言（语种编码）
	 * {"lang":$lang$,"country":"$country$"}
	 * <p>
	 * $lang$系统语言码
	 * $country$国家码
	 *
	 * @return LocaleJSON
	 */
	String getLocal();


	/**
	 * 弹出提示文字
	 *
	 * @param text
	 * @param isShow true表示短提示框，false表示长提示框
	 */
	void showToast(String text, boolean isShow);

	/**
	 * 默认实现；false。
	 * 安装本地APK
	 *
	 * @param path
	 */
	boolean installApk(String path);

	/**
	 * 默认实现；false。
	 * 判断包名是否已安装，成功返回true，失败返回false
	 *
	 * @param pkgName
	 */
	boolean hasPkgInstalled(String pkgName);

	/**
	 * 默认实现；false。
	 * 拉起应用首页，true：拉起成功；false：拉起失败
	 *
	 * @param appDetail
	 */
	boolean launchAppHomePage(String appDetail);

	/**
	 * 默认实现；false。
	 * 拉起应用的二级落地页
	 */
	boolean launchAppPage(String appDetail);

	/**
	 * 默认实现；false。
	 * 拉起浏览器打开连接，true：拉起成功；false：拉起失败
	 *
	 * @param url
	 */
	boolean launchBrowserViewPage(String url);

	/**
	 * 拉起应用商店并显示应用页面
	 *
	 * @param pkgName
	 */
	@Deprecated
	void launchMarketDLPage(String pkgName, String detailJson, String from, String poskey, boolean isPreload);

	void launchMarketDLPageForTrack(String pkgName, String detailJson, String from, String poskey, String token, String traceId, boolean isPreload);

	/**
	 * 关闭落地页，如果H5页面有返回按钮，可以绑定此方法关闭。
	 */
	void closeWebview();

	/**
	 * 默认实现: ""返回包名与版本、系统版本、网络、运营商、屏幕参数、型号、品牌、本地语言（语种编码）、国别（国家码）、ouId和duId
	 * {"pkgName":$pkgName$,"verName":$verName$,"verCode":$verCode$,
	 * "osVer":$osVer$,"romVer":$romVer$,"anVer":$anVer$,"net":$net$,"opt":$opt$,"ori":$ori$,"hg":$hg$,"wd":$wd$,"density":$density$
	 * "model":$model$,"brand":$brand$,"lang":$lang$,"country":$country$
	 * "ouId":$ouId$,"duId":$duId$}
	 *
	 * @return <androidInfoJSON>
	 */
	String getAndroidInfo();

	/**
	 * 默认实现: ""返回列表中各包名对应的是否已安装信息
	 *
	 * @param pkgList 包名列表，首尾为括号，包名以逗号分隔
	 * @return <appsJSON>
	 * {"$pkgName$":$isInstalled$,"$pkgName$":$isInstalled$}
	 */
	String hasPkgListInstalled(String pkgList);

	/**
	 * 拉起即用卡片
	 *
	 * @param launchUrl 拉起链接
	 * @param pkgName   应用包名
	 * @param name      应用名称
	 * @param iconUrl   图标链接
	 * @param extraInfo 透传内容
	 */
	void launchInstant(String launchUrl, String pkgName, String name, String iconUrl, String extraInfo);

	/**
	 * 获取本地即用版本号
	 */
	String getInstantVer();

	/**
	 * 获取即用卡片sdk版本号
	 */
	String getInstantSdkVer();

	/**
	 * 获取品牌信息
	 */
	String getBrand();

	/**
	 * 获取地区版本
	 */
	String getRegion();

	/**
	 * 获取DUID
	 */
	String getDuId();

	/**
	 * 获取OUID
	 */
	String getOuId();

}
