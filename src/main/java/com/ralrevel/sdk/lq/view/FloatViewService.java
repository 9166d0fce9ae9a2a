/*
 * Keeps one floating menu button attached to the content view of the current activity. getInstance
 * rebinds the single instance when a different activity is passed and removes the old view first.
 * showView builds the views lazily on first use, and the menu entries pass their codes to the
 * listener. The listener lives on the shared instance, so one set earlier still receives events
 * after a rebind.
 */
package com.ralrevel.sdk.lq.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevel.sdk.lq.Interface.FloatEventListener;

/** Floating button over the activity's content (no overlay permission); its menu sends eventCode 0 (user centre) and 3 (hide). */
public class FloatViewService {

    private static FloatViewService instance;

    private Activity activity;
    private FloatEventListener listener;
    private LinearLayout root;
    private LinearLayout menu;

    private FloatViewService(Activity activity) {
        this.activity = activity;
    }

    public static FloatViewService getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatViewService(activity);
        } else if (instance.activity != activity) {
            instance.destoryView();
            instance.activity = activity;
        }
        return instance;
    }

    public void setListener(FloatEventListener listener) {
        this.listener = listener;
    }

    public void showView() {
        if (root == null) {
            create();
        }
        root.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        if (root != null) {
            // Collapses the menu as well, so the next showView shows only the button.
            menu.setVisibility(View.GONE);
            root.setVisibility(View.GONE);
        }
    }

    public void destoryView() {
        if (root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            // Clearing root makes the next showView call create again in the current activity.
            root = null;
            menu = null;
        }
    }

    private void create() {
        root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER_VERTICAL);

        // 48 dp across; on a screen with density 2.0 that is 96 px.
        int size = HWDialog.dp(activity, 48);
        TextView button = new TextView(activity);
        button.setText("菜单");
        button.setTextColor(Color.WHITE);
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(HWDialog.OK_COLOR);
        button.setBackground(circle);
        button.setTag("hw_float");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the button toggles the menu between shown and gone.
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(size, size));

        menu = new LinearLayout(activity);
        menu.setVisibility(View.GONE);
        menu.addView(entry("用户中心", HWDialog.OK_COLOR, "hw_menu_center", 0));
        menu.addView(entry("隐藏", HWDialog.CANCEL_COLOR, "hw_menu_hide", 3));
        root.addView(menu);

        // Pinned to the left edge and centred vertically inside the activity's content frame.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(root, lp);
    }

    private View entry(String text, int color, String tag, final int code) {
        TextView b = HWDialog.button(activity, text, color, tag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = HWDialog.dp(activity, 4);
        b.setLayoutParams(lp);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the menu before notifying; code 3 does not hide the button here, which is
                // left to the listener.
                menu.setVisibility(View.GONE);
                if (listener != null) {
                    listener.eventCode(code);
                }
            }
        });
        return b;
    }
}
