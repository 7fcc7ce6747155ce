/*
 * Shows the consent text, whose spans may be links, with agree and disagree buttons. The
 * constructor stores the text and listener and turns off cancelling, so back presses and outside
 * taps do nothing. The only ways out are the two buttons, and each closes the dialog before
 * reporting the choice.
 */
package com.rallalio.bengali.dialog;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.rallalio.bengali.R;

/**
 * The first-open consent: the text with its links, agree and disagree; either closes it.
 */
public class UserAgreementDialog extends DialogFragment {
    private final CharSequence content;
    private final OnClickListener onClickListener;

    public interface OnClickListener {
        void cancelClick();

        void sureClick();
    }

    public UserAgreementDialog(CharSequence content, OnClickListener onClickListener) {
        this.content = content;
        this.onClickListener = onClickListener;
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_agreement, container, false);
        TextView tvContent = view.findViewById(R.id.tvContent);
        tvContent.setText(content);
        // Without LinkMovementMethod, clickable spans in the text would not respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.tvDisagree).setOnClickListener(v -> {
            // dismissAllowingStateLoss still closes the dialog after the activity's state has been
            // saved, where dismiss would throw.
            dismissAllowingStateLoss();
            onClickListener.cancelClick();
        });
        view.findViewById(R.id.tvAgree).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            onClickListener.sureClick();
        });
        return view;
    }
}
