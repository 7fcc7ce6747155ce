/*
 * Builds the confirmation layout shared by the app's tip dialogs and shows it as a dialog that
 * closes itself. tipsView inflates dialog_tips, fills in the content, cancel and sure texts, and
 * attaches whatever click actions it is given. CustomerDialog and NoVipTipsDialog reuse it with
 * their own actions. This class passes actions that dismiss first and then call its
 * MyDialogInterface, and its setters must run before the view is created.
 */
package com.rallalio.bengali.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rallalio.bengali.R;

/**
 * A question with cancel and sure buttons; either button closes it.
 */
public class TipsDialog extends DialogFragment {
    private final MyDialogInterface dialogInterface;
    private String tipsContent, sureText, cancelText;

    public interface MyDialogInterface {
        void sureIsClick();

        void cancelIsClick();
    }

    public TipsDialog(MyDialogInterface dialogInterface) {
        this.dialogInterface = dialogInterface;
    }

    /**
     * Inflates the shared dialog_tips layout with its texts and button actions.
     */
    static View tipsView(LayoutInflater inflater, ViewGroup container, String content, String cancel,
                         String sure, View.OnClickListener cancelClick, View.OnClickListener sureClick) {
        // With attachToRoot set to false, the view is returned unattached so the DialogFragment
        // can place it.
        View view = inflater.inflate(R.layout.dialog_tips, container, false);
        ((TextView) view.findViewById(R.id.tvContent)).setText(content);
        TextView tvCancel = view.findViewById(R.id.tvCancel);
        tvCancel.setText(cancel);
        tvCancel.setOnClickListener(cancelClick);
        TextView tvSure = view.findViewById(R.id.tvSure);
        tvSure.setText(sure);
        tvSure.setOnClickListener(sureClick);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each button dismisses the dialog first and then reports the tap, so the listener never
        // has to close it.
        return tipsView(inflater, container, tipsContent, cancelText, sureText, v -> {
            dismiss();
            dialogInterface.cancelIsClick();
        }, v -> {
            dismiss();
            dialogInterface.sureIsClick();
        });
    }

    public void setTipsContent(String tipsContent) {
        this.tipsContent = tipsContent;
    }

    public void setSureText(String sureText) {
        this.sureText = sureText;
    }

    /**
     * Sets the cancel button's label only, not what the button does.
     */
    public void setCancelButton(String cancelText) {
        this.cancelText = cancelText;
    }
}
