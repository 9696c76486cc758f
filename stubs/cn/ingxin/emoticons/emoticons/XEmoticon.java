package cn.ingxin.emoticons.emoticons;

import android.widget.TextView;

/**
 * Stand-in for the emoticon library (not served here; its emoticon sets can't be had): shows the
 * text as it is, emoticon codes included.
 */
public class XEmoticon {
    /** Resolves one emoticon set. */
    public interface ResolverFactory {
    }

    public void displayEmoticon(TextView textView, String text) {
        textView.setText(text);
    }

    public static class Builder {
        /** No emoticon set can be had, so a factory changes nothing. */
        public Builder addResolverFactory(ResolverFactory factory) {
            return this;
        }

        public XEmoticon build() {
            return new XEmoticon();
        }
    }
}
