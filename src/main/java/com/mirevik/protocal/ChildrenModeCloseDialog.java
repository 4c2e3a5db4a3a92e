/*
 * Shows a frameless dialog that asks for a password before leaving children mode. The close button
 * passes the typed text to ChildrenModeUtils.closeChildrenMode. On success it shows a toast,
 * dismisses, and calls IListener.closed. On failure it only shows an error toast. The back button
 * calls IListener.ignore and then dismisses.
 */
package com.mirevik.protocal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class ChildrenModeCloseDialog extends DialogFragment {
    private static final String TAG = ChildrenModeCloseDialog.class.getSimpleName();

    private EditText etPwd;

    private IListener listener;

    public interface IListener {
        void closed();

        void ignore();
    }

    public static ChildrenModeCloseDialog newInstance() {
        ChildrenModeCloseDialog fragment = new ChildrenModeCloseDialog();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frameless style lets the Pro_Round_Dialog style and the inflated layout set the
        // whole look of the dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Pro_Round_Dialog);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.dialog_children_close_protocol, container);


        etPwd = view.findViewById(R.id.et_password);
        // The password is checked only when this button is tapped. On a wrong password the dialog
        // stays open, so the user can edit the text and try again.
        view.findViewById(R.id.btn_close).setOnClickListener(v->{
            //密码正确
            String pwd = etPwd.getText().toString();
            if (ChildrenModeUtils.getInstance().closeChildrenMode(getContext(), pwd)) {
                Toast.makeText(getContext(),getString(R.string.pro_quit_child_mode), Toast.LENGTH_SHORT).show();
                getDialog().dismiss();
                // A listener is optional, so the dialog still works when setListener was never
                // called.
                if (listener != null) {
                    listener.closed();
                }
            } else {
                //密码错误，则提示密码错误
                Toast.makeText(getContext(), getString(R.string.pro_pwd_wrong), Toast.LENGTH_SHORT).show();
            }
        });
        // The listener hears ignore before the dialog is dismissed.
        view.findViewById(R.id.btn_back).setOnClickListener(v->{
            if (listener != null) {
                listener.ignore();
            }
            getDialog().dismiss();
        });
        // Outside taps and the system back key cannot close the dialog, so only the two buttons
        // end it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        return view;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }
}
