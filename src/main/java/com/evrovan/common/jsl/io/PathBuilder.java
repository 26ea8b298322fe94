/*
 * Builds a path string from a root and appended segments. The root passes through StringCast.rtrim
 * and each appended part through StringCast.trim with the separator set, and toString joins the
 * stored pieces with '/'.
 */
package com.evrovan.common.jsl.io;

import com.evrovan.common.jsl.cast.StringCast;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * <pre>
 * Description:路径构建
 去掉各段首尾的分割符号，并统一以posix风格的分割符号连接。
 * ThreadSafe:NO
 * </pre>
 */
public class PathBuilder {

    /**
     * Public and non-final, but SEPARATORS copies both values once at class load. Reassigning
     * POSIX_PATH_SEP later changes the joiner used by toString while the trim set stays the same.
     */
    public static char POSIX_PATH_SEP = '/';
    public static char WIN_PATH_SEP = '\\';
    protected final static Set<Character> SEPARATORS = new HashSet<Character>();
    static {
        SEPARATORS.add(POSIX_PATH_SEP);
        SEPARATORS.add(WIN_PATH_SEP);
    }
    /**
     * The first element is always the root, and append adds pieces in call order.
     */
    protected List<String> elements = new LinkedList<String>(); // 路径元素

    protected PathBuilder(final String root) {
        String trimmed = StringCast.rtrim(root, SEPARATORS);
        elements.add(trimmed);
    }

    public static PathBuilder base(final String root) {
        return new PathBuilder(root);
    }

    public PathBuilder append(final String sub) {
        String trimmed = StringCast.trim(sub, SEPARATORS);
        elements.add(trimmed);
        return this;
    }

    // ------ toString
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        final int count = elements.size();
        for (int i = 0; i < count; i++) {
            sb.append(elements.get(i));
            // A separator goes only between elements, so empty pieces still get one. For example
            // ["a","b",""] produces "a/b/".
            if (i < count -1) {
                sb.append(POSIX_PATH_SEP); // 统一使用posix风格
            }
        }
        return sb.toString();
    }

}
