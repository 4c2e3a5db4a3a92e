/*
 * Shows a fullscreen first-run consent screen with the app icon, a welcome title built from the
 * app name, and up to three permission rows. newInstance stores the app name and the three flags
 * in the arguments bundle. onCreate reads them back, so they survive recreation, and onCreateView
 * uses them to decide which rows are visible. Taps on agree, refuse and the two links are
 * forwarded to IListener. Only agree also dismisses the dialog.
 */
package com.mirevik.protocal;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.text.MessageFormat;

public class UserAgreeFirstDialog extends DialogFragment {

    private static final String TAG = UserAgreeFirstDialog.class.getSimpleName();

    TextView tvTitle;

    boolean showCameraPermission= false;
    boolean showRecordPremission = false;
    boolean showStoragePermission = false;
    String appName;

    private String cameraDesc;
    private String recordDesc;
    private String storageDesc;

    ConstraintLayout layoutCamera;
    ConstraintLayout layoutRecord;
    ConstraintLayout layoutStorage;
    TextView tvCameraDesc, tvRecordDesc, tvStorageDesc;

    Button btnAgree, btnRefuse;
    TextView tvAgreement, tvSafe, tvPermissionIntro;

    public interface IListener {
        void agree();
        void refuse();
        void showAgreement();
        void showSafe();
    }
    private IListener listener;

    /**
     * The bundle keys written here must match the keys read in onCreate. The key
     * "showRecordPremission" is spelled the same way on both sides.
     */
    public static UserAgreeFirstDialog newInstance(String appName, boolean showCameraPermission, boolean showRecordPremission, boolean showStoragePermission) {
        UserAgreeFirstDialog fragment = new UserAgreeFirstDialog();
        Bundle arguments = new Bundle();
        arguments.putString("appName", appName);
        arguments.putBoolean("showCameraPermission",showCameraPermission);
        arguments.putBoolean("showRecordPremission",showRecordPremission);
        arguments.putBoolean("showStoragePermission",showStoragePermission);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        // If a key is absent, the permission row stays hidden because false is the default.
        showCameraPermission = getArguments().getBoolean("showCameraPermission", false);
        showRecordPremission = getArguments().getBoolean("showRecordPremission", false);
        showStoragePermission = getArguments().getBoolean("showStoragePermission", false);
        appName = getArguments().getString("appName", "");
    }

    /**
     * This setter writes straight to tvCameraDesc, which is assigned only in onCreateView. It must
     * therefore be called after the view is created. The same holds for setRecordDesc and
     * setStorageDesc.
     */
    public void setCameraDesc(String desc) {
        this.cameraDesc = desc;
        tvCameraDesc.setText(desc);
    }

    public void setRecordDesc(String desc) {
        this.recordDesc = desc;
        tvRecordDesc.setText(desc);
    }

    public void setStorageDesc(String desc) {
        this.storageDesc = desc;
        tvStorageDesc.setText(desc);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_agreement, container);
        ImageView ivLogo = view.findViewById(R.id.iv_logo);
        // The logo is the app's own launcher icon, fetched from the package manager. It is bounded
        // to a square whose side is the dp64 dimension.
        Drawable drawable = getContext().getPackageManager().
                getApplicationIcon(getContext().getApplicationContext().getApplicationInfo());
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dp64);

        drawable.setBounds(0, 0, dimensionPixelOffset, dimensionPixelOffset);
        ivLogo.setImageDrawable(drawable);

        tvTitle = view.findViewById(R.id.tv_title);
        // MessageFormat puts appName in place of the {0} placeholder.
        tvTitle.setText(MessageFormat.format("欢迎使用{0}",appName));

        layoutCamera = view.findViewById(R.id.permission_camera);
        layoutRecord = view.findViewById(R.id.permission_record);
        layoutStorage = view.findViewById(R.id.permission_storage);

        tvCameraDesc = view.findViewById(R.id.tv_camera_desc);
        tvRecordDesc = view.findViewById(R.id.tv_record_desc);
        tvStorageDesc = view.findViewById(R.id.tv_storage_desc);

        btnAgree = view.findViewById(R.id.btn_agree);
        btnRefuse = view.findViewById(R.id.btn_refuse);

        tvAgreement = view.findViewById(R.id.tv_agreement);
        tvSafe = view.findViewById(R.id.tv_safe);
        tvPermissionIntro = view.findViewById(R.id.tv_permission_intro);

        // GONE, unlike INVISIBLE, removes a hidden row from the layout, so the visible rows close
        // up without gaps.
        if (showCameraPermission) {
            layoutCamera.setVisibility(View.VISIBLE);
        } else {
            layoutCamera.setVisibility(View.GONE);
        }

        if (showRecordPremission) {
            layoutRecord.setVisibility(View.VISIBLE);
        } else {
            layoutRecord.setVisibility(View.GONE);
        }

        if (showStoragePermission) {
            layoutStorage.setVisibility(View.VISIBLE);
        } else {
            layoutStorage.setVisibility(View.GONE);
        }
        // The no-permission tip appears only when all three flags are false. For example, if only
        // showStoragePermission is true, the have-permission tip is used.
        if (!showCameraPermission && !showRecordPremission && !showStoragePermission) {
            tvPermissionIntro.setText(R.string.pro_no_permission_tip);
        } else {
            tvPermissionIntro.setText(R.string.pro_have_permission_tip);
        }
        // Each handler calls listener without a null check, so setListener must be called before
        // the dialog can receive taps. Agree notifies the listener first and then closes the
        // dialog.
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.agree();
                dismiss();
            }
        });
        // Refuse does not dismiss, so the dialog stays up until the listener acts.
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.refuse();
            }
        });
        // The agreement and safety links only notify the listener and leave the dialog open
        // underneath.
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showAgreement();
            }
        });
        tvSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showSafe();
            }
        });
        // Outside taps and the back key are ignored, so the user must choose agree or refuse.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        return view;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Adding the fragment through a transaction committed with commitAllowingStateLoss lets show
     * run even after the host has saved its state. In that case the dialog may not be restored on
     * recreation.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
