/*
 * Dialog listener bound to one controller and campaign: confirming runs the controller's click
 * handling for that campaign, while cancel and close do nothing.
 */
package com.mbridge.msdk.mbnative.controller;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.widget.dialog.DialogListener;

final class NativeControllerClosure8 implements DialogListener {
    final NativeController controller;
    final CampaignEx campaign;

    NativeControllerClosure8(NativeController controller, CampaignEx campaign) {
        this.controller = controller;
        this.campaign = campaign;
    }

    @Override
    public final void onConfirm() {
        controller.clickHandler.handleClick(campaign, controller.clickCallback);
        // Runs only after the click is handled, passing the same controller and campaign to a
        // static NativeController method.
        NativeController.access$12500(controller, campaign);
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onClose() {
    }
}
