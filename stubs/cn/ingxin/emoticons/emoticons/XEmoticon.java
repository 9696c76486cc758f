package cn.ingxin.emoticons.emoticons;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the emoticon library (not served here; its emoticon sets can't be had): shows the
 * text as it is, emoticon codes included.
 */
public class XEmoticon {
    /** Resolves one emoticon set. */
    public interface ResolverFactory {
    }

    private final List<ResolverFactory> factories;

    private XEmoticon(List<ResolverFactory> factories) {
        this.factories = factories;
    }

    public void displayEmoticon(TextView textView, String text) {
        textView.setText(text);
    }

    public static class Builder {
        private final List<ResolverFactory> factories = new ArrayList<>();

        public Builder addResolverFactory(ResolverFactory factory) {
            factories.add(factory);
            return this;
        }

        public XEmoticon build() {
            return new XEmoticon(factories);
        }
    }
}
