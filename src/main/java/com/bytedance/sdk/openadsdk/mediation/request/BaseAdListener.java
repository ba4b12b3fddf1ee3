/*
 * Empty abstract base with no members; subclasses add all behavior.
 */
package com.bytedance.sdk.openadsdk.mediation.request;

public abstract class BaseAdListener {
}
