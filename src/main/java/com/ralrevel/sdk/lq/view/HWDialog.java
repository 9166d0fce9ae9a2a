/*
 * Builds a white rounded dialog in code with a bold title, a message and a row of equal-width
 * cancel and ok buttons. Back and outside touches do not close it, so the only way out is a
 * button: it dismisses the dialog and then reports true for ok or false for cancel to the
 * listener. Its static dp, shape and button helpers are shared with FloatViewService.
 */
package com.ralrevel.sdk.lq.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrevel.sdk.lq.Interface.HWDialogBackListener;

/** Two-button confirm dialog built in code; ok and cancel both close it. */
public class HWDialog extends Dialog {

    /**
     * Package-visible ARGB colours with alpha FF, so they are fully opaque; the floating menu
     * reuses them.
     */
    static final int OK_COLOR = 0xFF1976D2;
    static final int CANCEL_COLOR = 0xFF616161;

    private final TextView title, message, ok, cancel;
    private HWDialogBackListener listener;

    public HWDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because requestWindowFeature throws once the content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 280 dp minimum; at density 3.0 that is 840 px.
        root.setMinimumWidth(dp(activity, 280));
        int pad = dp(activity, 16);
        root.setPadding(pad, pad, pad, pad);
        root.setBackground(shape(Color.WHITE, dp(activity, 8)));

        title = new TextView(activity);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        message = new TextView(activity);
        message.setTextColor(0xFF333333);
        message.setTextSize(15);
        message.setPadding(0, pad, 0, pad);
        root.addView(message);

        LinearLayout row = new LinearLayout(activity);
        ok = button(activity, "确定", OK_COLOR, "hw_ok");
        cancel = button(activity, "取消", CANCEL_COLOR, "hw_cancel");
        // Zero width with weight 1 gives each button an equal share of the row; the margin is a
        // quarter of 16 dp, so 4 dp on each side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(activity, 40), 1);
        lp.setMargins(pad / 4, 0, pad / 4, 0);
        // Cancel is added first, so it sits on the left with ok on the right.
        row.addView(cancel, lp);
        row.addView(ok, lp);
        root.addView(row);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(false);
            }
        });

        setContentView(root);
        // A transparent window background lets the rounded corners of root show instead of the
        // default frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setTextTitles(String titleText, String messageText, String okText, String cancelText) {
        title.setText(titleText);
        message.setText(messageText);
        ok.setText(okText);
        cancel.setText(cancelText);
    }

    public void setListener(HWDialogBackListener listener) {
        this.listener = listener;
    }

    private void close(boolean flag) {
        // The dialog is already dismissed by the time the listener runs.
        dismiss();
        if (listener != null) {
            listener.back(flag);
        }
    }

    static int dp(Context context, int dp) {
        // Multiplies by the screen density and rounds: 6 dp at density 1.5 gives 9 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    static GradientDrawable shape(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    static TextView button(Context context, String text, int color, String tag) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setTextSize(15);
        b.setGravity(Gravity.CENTER);
        b.setBackground(shape(color, dp(context, 6)));
        int pad = dp(context, 8);
        // Side padding is twice the vertical padding: 8 dp at top and bottom, 16 dp at left and
        // right.
        b.setPadding(pad * 2, pad, pad * 2, pad);
        b.setTag(tag);
        return b;
    }
}
