/*
 * AppCompatTextView subclass that provides the three standard view constructors, so it can be
 * created in code or inflated from XML with or without a default style attribute; drawing is left
 * to the superclass.
 */
package br.ind.neos.sun.app;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NeosTextView extends AppCompatTextView {
    public NeosTextView(Context context) {
        super(context);
    }

    public NeosTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeosTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }
}
