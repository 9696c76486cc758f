package cn.ingxin.emoticons.def;

import cn.ingxin.emoticons.emoticons.XEmoticon;

/**
 * Stand-in for the emoticon library's default set (not served here).
 */
public class DefResolverFactory implements XEmoticon.ResolverFactory {
    public static DefResolverFactory create() {
        return new DefResolverFactory();
    }
}
