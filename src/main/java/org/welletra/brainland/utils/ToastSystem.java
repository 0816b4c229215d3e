/*
 * Shows a custom toast built from one inflated layout, with an optional icon and a styled text
 * line, and plays the error sound each time. The view and the Toast are created once in the
 * constructor and reused by every call, so each call must set both the icon visibility and the
 * text itself. MainActivity.getInstance() must return a live activity whenever a toast is shown.
 */
package org.welletra.brainland.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.welletra.brainland.R;
import org.welletra.brainland.activity.MainActivity;
import org.welletra.brainland.sound.SoundSystem;

public class ToastSystem
{
    private View mView;
    private ImageView mImage;
    private TextView mText;
    private Toast mToast;

    public ToastSystem(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view is handed to the Toast rather than added to a
        // layout.
        mView = inflater.inflate(R.layout.layout_toast, null);
        mImage = (ImageView) mView.findViewById(R.id.toast_icon);
        mText = (TextView) mView.findViewById(R.id.toast_text);
        FontSystem.setTypeface(mText, FontSystem.TYPE_FONT_TEXT);
        mToast = new Toast(context);
        mToast.setView(mView);
    }

    /**
     * Uses bottom gravity by default.
     */
    public void toast(String text, int length)
    {
        toast(text, length, Gravity.BOTTOM);
    }

    public void toast(int resource, String text, int length, int gravity)
    {
        MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_ERROR, SoundSystem.PRIORITY_NORMAL);

        mImage.setVisibility(View.VISIBLE);
        mImage.setImageResource(resource);
        mText.setText(text);

        mToast.setGravity(gravity, 0, 0);
        mToast.setDuration(length);
        mToast.show();
    }

    public void toast(String text, int length, int gravity)
    {
        MainActivity.getInstance().playSound(SoundSystem.SOUNDSYTEM_SOUND_ERROR, SoundSystem.PRIORITY_NORMAL);

        // Hiding the icon is needed because the shared view would otherwise still show the image
        // from an earlier icon toast.
        mImage.setVisibility(View.GONE);
        mText.setText(text);

        mToast.setGravity(gravity, 0, 0);
        mToast.setDuration(length);
        mToast.show();
    }
}
