/*
 * Describes a banner by width and height, plus a MappingModel tag that records how the size was
 * chosen. PAGMBannerUtils.mappingSize builds its results with the copying constructor, which takes
 * the dimensions of another size and attaches a new tag.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.banner;

public class PAGMBannerSize {
          private int width;
          private int height;

          /**
           * Sizes built from a plain width and height start with the tag DEFAULT_PENETRATE.
           */
          private MappingModel mappingModel = MappingModel.DEFAULT_PENETRATE;

        public PAGMBannerSize(int width, int height) {
                    this.width = width;
                    this.height = height;
            }

        /**
         * size must be non-null. Its tag is replaced by the given one, not copied.
         */
        public PAGMBannerSize(PAGMBannerSize size, MappingModel mappingModel) {
                    width = size.getWidth();
                    height = size.getHeight();
                    this.mappingModel = mappingModel;
            }

        public int getWidth() {
                    return width;
            }

        public int getHeight() {
                    return height;
            }

        public MappingModel getMappingModel() {
                    return mappingModel;
            }

        @Override
        public boolean equals(Object otherObject) {
                    if (otherObject != null && otherObject instanceof PAGMBannerSize) {
                                PAGMBannerSize other = (PAGMBannerSize) otherObject;
                                return width == other.width && height == other.height;
                        } else {
                                return false;
                        }
            }

        public enum MappingModel {
                    
        DEFAULT_PENETRATE,
         PRECISE,
                    
        ADAPTIVE;
        }
}
