/*
 * PopupWindow base whose constructor sets the content view, makes the window dismiss on an outside
 * tap, then runs the three setup hooks.
 */
package com.fenvozo.tongzhu.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Focusable popup that a tap outside dismisses. Subclasses find their views in initViews, wire
 * them in initEvents and do the rest in init, called in that order once the content is set.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected View contentView;

    public BasePopupWindow(View contentView, int width, int height) {
        // The last argument makes the window focusable, so it receives key events such as back.
        super(contentView, width, height, true);
        this.contentView = contentView;
        // outside touches only dismiss when the window has a background
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // The hooks run inside this constructor, before the subclass's field initializers. A
        // subclass field declared with an initializer is reset after a hook assigns it.
        initViews();
        initEvents();
        init();
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();
}
