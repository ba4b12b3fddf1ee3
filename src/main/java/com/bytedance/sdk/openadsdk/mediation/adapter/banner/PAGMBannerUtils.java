/*
 * Maps a requested banner size onto one a platform supports, steered by string settings in a
 * Bundle. mappingSize reads a mode from match_pattern and then does one of three things: require
 * an exact match, take the adaptive path or the nearest supported size within bounds, or pass the
 * request through. Every non-null result is a new PAGMBannerSize tagged with the model that
 * produced it, and null means no usable size. PAGMBannerCollection carries the platform's size
 * list and adaptive flag into the method.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.banner;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerSize.MappingModel;

import java.util.Iterator;
import java.util.List;

public class PAGMBannerUtils {
        /**
         * placementKey must be non-null, because only requestSize and platformSupportSize are
         * checked. A null value for either of those two returns null at once.
         */
        public static PAGMBannerSize mappingSize(Bundle placementKey,
                        PAGMBannerSize requestSize,
                        PAGMBannerCollection platformSupportSize) {
                    if (requestSize == null || platformSupportSize == null) {
                                return null;
                        }

                    // 0: exact match only, 1: adaptive or closest supported size, 2: pass the request size through
                    boolean mappingModelFlagValid = placementKey.containsKey("match_pattern");
                    // A missing key or an unparsable value leaves the mode at 0. For example,
                    // "abc" makes parseInt throw, and the exception is swallowed.
                    int mappingModelFlag = 0;
                    if (mappingModelFlagValid) {
                                try {
                                                mappingModelFlag = Integer.parseInt(placementKey.getString("match_pattern", "0"));
                                        } catch (Throwable ignoreException) {
                                            }
                        }

                    // Out-of-range values such as "3" or "-1" also fall back to exact matching.
                    if (mappingModelFlag < 0 || mappingModelFlag > 2) {
                                mappingModelFlag = 0;
                        }

                    // The first entry with equal width and height produces the request's own
                    // dimensions tagged PRECISE. A null or empty list, or no match, returns null.
                    if (mappingModelFlag == 0) {
                                if (platformSupportSize.sizes == null || platformSupportSize.sizes.isEmpty()) {
                                            return null;
                                        }
                                Iterator<PAGMBannerSize> iter = platformSupportSize.sizes.iterator();
                                while (iter.hasNext()) {
                                            PAGMBannerSize pagBannerSize = iter.next();
                                            if (requestSize.getWidth() == pagBannerSize.getWidth() && requestSize.getHeight() == pagBannerSize.getHeight()) {
                                                            return new PAGMBannerSize(requestSize, MappingModel.PRECISE);
                                                        }
                                        }
                                return null;
                        } else if (mappingModelFlag == 1) {
                                // The adaptive path is taken only when self_adaption parses to
                                // exactly 1 and the collection was built with adaptive true. The
                                // result keeps the requested dimensions. A parse failure falls
                                // through to the bounds search.
                                try {
                                                int selfAdaption = Integer.parseInt(placementKey.getString("self_adaption", "0"));
                                                if (selfAdaption == 1) {
                                                                if (platformSupportSize.adaptive) {
                                                                                return new PAGMBannerSize(requestSize, MappingModel.ADAPTIVE);
                                                                        }
                                                        }
                                        } catch (Throwable ignoreException) {
                                            }

                                // This check comes after the adaptive branch, so an adaptive
                                // collection with no sizes can still return a result.
                                if (platformSupportSize.sizes == null || platformSupportSize.sizes.isEmpty()) {
                                            return null;
                                        }

                                float minWidthMultiple = 0.5f;
                                float minHeightMultiple = 0.7f;

                                // Both multiples are parsed in one try block. If the width value
                                // fails, the height parse never runs and keeps 0.7. If only the
                                // height fails, the parsed width stays.
                                try {
                                                minWidthMultiple = Float.parseFloat(placementKey.getString("min_width_multiple", "0.5"));
                                                minHeightMultiple = Float.parseFloat(placementKey.getString("min_height_multiple", "0.7"));
                                        } catch (Throwable ignoreException) {
                                            }

                                // Each multiple must lie strictly between 0 and 1. Values of 0 or
                                // 1, negatives and larger values are reset to the defaults.
                                if (minWidthMultiple <= 0 || minWidthMultiple >= 1) {
                                            minWidthMultiple = 0.5f;
                                        }

                                if (minHeightMultiple <= 0 || minHeightMultiple >= 1) {
                                            minHeightMultiple = 0.7f;
                                        }

                                // A candidate may shrink to the multiple of the request but never
                                // exceed it. With defaults, a 320x50 request allows widths 160 to
                                // 320 and heights 35 to 50, and targetAreaDifference holds the
                                // requested area, 16000.
                                float minWidth = requestSize.getWidth() * minWidthMultiple;
                                float minHeight = requestSize.getHeight() * minHeightMultiple;
                                float maxWidth = requestSize.getWidth();
                                float maxHeight = requestSize.getHeight();
                                PAGMBannerSize selectedSize = null;
                                // -1 means no candidate has been accepted yet, so the first
                                // in-bounds size always becomes the current choice.
                                int minDifference = -1;
                                int targetAreaDifference = requestSize.getWidth() * requestSize.getHeight();

                                // Pick the supported size within bounds whose area is closest to the requested one
                                Iterator<PAGMBannerSize> iter = platformSupportSize.sizes.iterator();
                                while (iter.hasNext()) {
                                            PAGMBannerSize pagBannerSize = iter.next();
                                            if (!(pagBannerSize.getWidth() >= minWidth && pagBannerSize.getWidth() <= maxWidth)) {
                                                            continue;
                                                        }
                                            if (!(pagBannerSize.getHeight() >= minHeight && pagBannerSize.getHeight() <= maxHeight)) {
                                                            continue;
                                                        }

                                            // For positive sizes an in-bounds candidate fits
                                            // inside the request, so its area minus the requested
                                            // area is zero or negative.
                                            int targettedAreaDifference = pagBannerSize.getWidth() * pagBannerSize.getHeight();

                                            // A smaller area replaces the choice only when it is
                                            // strictly closer, so among equal distances the
                                            // earliest listed size wins. The else branch runs only
                                            // on an equal area, which for in-bounds sizes means an
                                            // exact match. Example for a 320x50 request: 300x50
                                            // (area 15000) is taken first at distance 1000, then
                                            // 320x50 gives distance 0 and replaces it, while
                                            // 300x250 is skipped for height.
                                            if (minDifference == -1) {
                                                            minDifference = Math.abs(targettedAreaDifference - targetAreaDifference);
                                                            selectedSize = pagBannerSize;
                                                        } else {
                                                            if (targettedAreaDifference - targetAreaDifference < 0) {
                                                                            if (Math.abs(targettedAreaDifference - targetAreaDifference) < minDifference) {
                                                                                            minDifference = Math.abs(targettedAreaDifference - targetAreaDifference);
                                                                                            selectedSize = pagBannerSize;
                                                                                        }
                                                                        } else {
                                                                            if (targettedAreaDifference - targetAreaDifference < minDifference) {
                                                                                            minDifference = Math.abs(targettedAreaDifference - targetAreaDifference);
                                                                                            selectedSize = pagBannerSize;
                                                                                        }
                                                                        }
                                                        }
                                        }

                                if (selectedSize == null) {
                                            return null;
                                        }

                                // The chosen entry is copied, so the caller's list objects are
                                // never returned directly.
                                return new PAGMBannerSize(selectedSize, MappingModel.PRECISE);
                        } else {
                                // Mode 2 ignores the list and the adaptive flag, though a null
                                // collection has already returned null above.
                                return new PAGMBannerSize(requestSize, MappingModel.DEFAULT_PENETRATE);
                        }
            }

        /**
         * Carries the platform's supported sizes and whether it accepts adaptive banners. The
         * one-argument constructor means not adaptive. The list is stored by reference and may be
         * null, which mappingSize treats as having no sizes.
         */
        public static class PAGMBannerCollection {
                    private final boolean adaptive;
                    private final List<PAGMBannerSize> sizes;

                public PAGMBannerCollection(List<PAGMBannerSize> sizes) {
                            this.adaptive = false;
                            this.sizes = sizes;
                    }

                public PAGMBannerCollection(List<PAGMBannerSize> sizes, boolean adaptive) {
                            this.adaptive = adaptive;
                            this.sizes = sizes;
                    }
        }

}
