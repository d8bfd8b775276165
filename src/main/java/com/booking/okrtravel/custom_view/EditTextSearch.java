/*
 * An EditText that catches the back key before the keyboard handles it, while a listener is set,
 * and reports it once through OnSearchBackListener.
 */
package com.booking.okrtravel.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/** A search box that tells its listener when back is pressed while it has the keyboard. */
public class EditTextSearch extends AppCompatEditText {

    public interface OnSearchBackListener {
        void onSearchBack();
    }

    private OnSearchBackListener onSearchBackListener;

    public EditTextSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSearchBackListener(OnSearchBackListener listener) {
        this.onSearchBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Both the down and the up event of back are consumed, so the keyboard does not act on
        // them. The listener fires only on the up event, once per press. With no listener, back
        // follows the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && onSearchBackListener != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onSearchBackListener.onSearchBack();
            }
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
