/*
 * Gathers eight private string constants into one public array, which is the only way code outside
 * the class can reach them.
 */
package com.heytap.mspsdk.constants;

public class RegionConstant {
    /**
     * Values are kept as opaque strings; nothing in this class transforms them before they go into
     * the array.
     */
    private static final String RO_VENDOR_OPLUS_REGIONMARK = "726f2e76656e646f722e6f706c75732e726567696f6e6d61726b";
    private static final String RO_VENDOR_OPPO_REGIONMARK = "726f2e76656e646f722e6f70706f2e726567696f6e6d61726b";
    private static final String RO_OPLUS_PIPELINE_REGION = "726f2e6f706c75732e706970656c696e652e726567696f6e";
    private static final String RO_OPPO_REGIONMARK = "726f2e6f70706f2e726567696f6e6d61726b";
    private static final String RO_OPLUS_REGIONMARK = "726f2e6f706c75732e726567696f6e6d61726b";
    private static final String PERSIST_SYS_OEM_REGION = "706572736973742e7379732e6f656d2e726567696f6e";
    private static final String PERSIST_SYS_OPPO_REGION = "706572736973742e7379732e6f70706f2e726567696f6e";
    private static final String PERSIST_SYS_OPLUS_REGION = "706572736973742e7379732e6f706c75732e726567696f6e";

    /**
     * Entries follow the declaration order above, so a caller iterating the array always sees all
     * eight in that fixed sequence.
     */
    public static final String[] REGION_ARRAY = new String[]{
            RO_VENDOR_OPLUS_REGIONMARK,
            RO_VENDOR_OPPO_REGIONMARK,
            RO_OPLUS_PIPELINE_REGION,
            RO_OPPO_REGIONMARK,
            RO_OPLUS_REGIONMARK,
            PERSIST_SYS_OEM_REGION,
            PERSIST_SYS_OPPO_REGION,
            PERSIST_SYS_OPLUS_REGION
    };


}
