/*
 * Declares three public string constants and holds no logic of its own.
 */
package com.heytap.mspsdk.constants;

public class BrandConstant {
    public static final String OWN_BRAND = "67843bc0e7e7b09cc369beabf05e9d30";
    public static final String OP_BRAND = "5836b6c1f251363d1ebc8e1c2e1fb9b9";
    public static final String RM_BRAND = "60c89617499cd5202c71062b5f22087d";

}
