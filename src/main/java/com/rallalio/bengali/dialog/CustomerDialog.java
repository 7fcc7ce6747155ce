/*
 * A confirmation dialog built on TipsDialog's shared layout. The setters store the message and the
 * button labels, and onCreateView reads them, so they must be set before the dialog's view is
 * created. Unlike TipsDialog, it never dismisses itself: each button only calls the listener,
 * which must close the dialog.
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
 * Asks to confirm an account action; the listener decides when it closes.
 */
public class CustomerDialog extends DialogFragment {
    private String content, cancelName, sureName;
    private DialogClickListener dialogClickListener;

    public interface DialogClickListener {
        void cancelClick();

        void sureClick();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both lambdas read dialogClickListener at tap time, so it must be set before the first
        // tap.
        return TipsDialog.tipsView(inflater, container, content, cancelName, sureName,
                v -> dialogClickListener.cancelClick(), v -> dialogClickListener.sureClick());
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCancelName(String cancelName) {
        this.cancelName = cancelName;
    }

    public void setSureName(String sureName) {
        this.sureName = sureName;
    }

    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
    }
}
