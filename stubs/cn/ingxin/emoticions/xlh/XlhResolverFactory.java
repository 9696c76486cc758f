package cn.ingxin.emoticions.xlh;

import cn.ingxin.emoticons.emoticons.XEmoticon;

/**
 * Stand-in for the emoticon library's second set (not served here).
 */
public class XlhResolverFactory implements XEmoticon.ResolverFactory {
    public static XlhResolverFactory create() {
        return new XlhResolverFactory();
    }
}
