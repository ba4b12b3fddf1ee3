package com.ixtavio.ad.overseas.base.utils

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils.NumberExt
 */
class NumberExt {

}
