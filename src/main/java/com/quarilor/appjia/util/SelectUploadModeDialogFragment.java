/*
 * Shows a title-less dialog with three choices: take photo, open album and cancel. It reports the
 * choice to a caller-supplied Handler as an empty message whose what is the clicked button's view
 * id. Set the handler with setmHandler before the user taps. Without one, photo and album taps are
 * ignored, while cancel and back still close the dialog.
 */
package com.quarilor.appjia.util;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quarilor.appjia.R;

public class SelectUploadModeDialogFragment extends DialogFragment{

    public final static String TAG = "SelectUploadModeDialogFragment";
    private Handler mHandler;

    public SelectUploadModeDialogFragment() {
    }

    public static SelectUploadModeDialogFragment newInstance(){
        return new SelectUploadModeDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getDialog() != null) {
            // The no-title feature must be requested before the dialog's content is set, which
            // DialogFragment does after onCreateView returns.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View root = inflater.inflate(R.layout.select_upload_mode_layout, container, false);
        root.findViewById(R.id.take_photo_btn).setOnClickListener(mOnClickListener);
        root.findViewById(R.id.open_album_btn).setOnClickListener(mOnClickListener);
        root.findViewById(R.id.cancel_btn).setOnClickListener(mOnClickListener);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Outside taps are ignored, but the back key still cancels and reaches onCancel.
            getDialog().setCanceledOnTouchOutside(false);
            // Makes the window full width and as tall as its content, pinned to the bottom of the
            // screen.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if(mHandler != null) {
            // The back key sends the same id as the cancel button, so the caller handles both
            // alike.
            mHandler.sendEmptyMessage(R.id.cancel_btn);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.cancel_btn){
                // dismiss() does not call onCancel, so the cancel button sends only one message.
                dismiss();
                if(mHandler != null) {
                    mHandler.sendEmptyMessage(v.getId());
                }
            }else if(v.getId() == R.id.take_photo_btn || v.getId() == R.id.open_album_btn){
                // With no handler, the dialog stays open because dismiss() is skipped.
                if(mHandler != null) {
                    dismiss();
                    mHandler.sendEmptyMessage(v.getId());
                }
            }
        }
    };

}
