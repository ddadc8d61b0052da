/*
 * Bottom-style popup offering three choices (take photo, pick from local album, cancel), inflated
 * from include_pop_picture with a custom animation style. initViews looks up the three TextViews
 * and initEvents registers this popup as their click handler, so initEvents relies on initViews
 * having filled the fields first. onClick maps the tapped view's id to the matching callback on
 * the optional listener, then dismisses the popup whatever was tapped.
 */
package com.fenvozo.tongzhu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvozo.tongzhu.R;

/**
 * 图片弹出框
 */
public class PhotoPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private TextView tvPhotoUpload, tvLocalAlbum, tvCancel;
    /**
     * Optional; when it is null, taps still close the popup but notify no one.
     */
    private onPhotoPopupItemClickListener mOnPhotoPopupItemClickListener;

    public PhotoPopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.include_pop_picture, null), width, height);
        setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    @Override
    public void initViews() {
        tvPhotoUpload = (TextView) findViewById(R.id.tv_pop_photoUpload); // 拍照
        tvLocalAlbum = (TextView) findViewById(R.id.tv_pop_localAlbum); // 相册
        tvCancel = (TextView) findViewById(R.id.tv_pop_cancel); // 取消
    }

    @Override
    public void init() {
    }

    @Override
    public void initEvents() {
        tvPhotoUpload.setOnClickListener(this);
        tvLocalAlbum.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three items fall through the switch with no callback.
        switch (v.getId()) {
            case R.id.tv_pop_photoUpload:
                if (mOnPhotoPopupItemClickListener != null) {
                    mOnPhotoPopupItemClickListener.onPhotoUpload();
                }
                break;
            case R.id.tv_pop_localAlbum:
                if (mOnPhotoPopupItemClickListener != null) {
                    mOnPhotoPopupItemClickListener.onLocalAlbum();
                }
                break;
            case R.id.tv_pop_cancel:
                if (mOnPhotoPopupItemClickListener != null) {
                    mOnPhotoPopupItemClickListener.onCancel();
                }
                break;
        }
        // Runs after every branch, so each tap closes the popup after its callback returns.
        dismiss();
    }

    public void setOnPhotoPopupItemClickListener(onPhotoPopupItemClickListener l) {
        this.mOnPhotoPopupItemClickListener = l;
    }

    /**
     * Callbacks for the three items; at most one fires per tap, just before the popup is
     * dismissed.
     */
    public interface onPhotoPopupItemClickListener {
        void onPhotoUpload();

        void onLocalAlbum();

        void onCancel();
    }
}
