/*
 * Joins the parts' contents into one spannable text and puts a clickable span over each
 * ClickSpanModel part; the span reports that part's index in the list. The text is shown with link
 * movement so the spans receive taps.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Text made of parts; a tap on a link part reports the part's position in the list.
 */
public class SpanTextView extends TextView {
    public interface SpanClickListener {
        void OnClickListener(int position);
    }

    public static class BaseSpanModel {
        String content;

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class TextSpanModel extends BaseSpanModel {
    }

    public static class ClickSpanModel extends BaseSpanModel {
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(List<BaseSpanModel> parts, final SpanClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            // start is taken before appending, so the span covers exactly this part. For example,
            // "Hi " followed by a click part "@Ann" gives a span from 3 to 7 that reports position
            // 1.
            int start = text.length();
            text.append(parts.get(i).content);
            if (parts.get(i) instanceof ClickSpanModel) {
                final int position = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.OnClickListener(position);
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // ClickableSpan only receives taps when the view uses LinkMovementMethod.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Calls TextView's setText(CharSequence), not this overload.
        setText(text);
    }
}
