/*
 * Shows the no-VIP message in TipsDialog's shared layout, with its texts given through setters
 * before the view is created. Its buttons call the DialogClickInterface and nothing else, so
 * closing the dialog is the listener's job, as it is for CustomerDialog.
 */
package com.rallalio.bengali.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Tells a user without VIP that the lesson needs it; the listener decides when it closes.
 */
public class NoVipTipsDialog extends DialogFragment {
    private String tipsContent, cancelText, sureText;
    private DialogClickInterface dialogClickInterface;

    public interface DialogClickInterface {
        void cancelIsClick();

        void sureIsClick();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The interface is looked up when a button is tapped, not here, so setDialogClickInterface
        // may be called any time before the first tap.
        return TipsDialog.tipsView(inflater, container, tipsContent, cancelText, sureText,
                v -> dialogClickInterface.cancelIsClick(), v -> dialogClickInterface.sureIsClick());
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    public void setDialogClickInterface(DialogClickInterface dialogClickInterface) {
        this.dialogClickInterface = dialogClickInterface;
    }
}
