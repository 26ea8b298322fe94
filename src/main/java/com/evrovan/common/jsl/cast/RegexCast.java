/*
 * Checks strings against fixed regular expressions and pulls capture groups out of input with a
 * caller's regex. Each pattern string has a Pattern compiled once with case-insensitive and
 * Unicode-case flags. Each isX method passes its Pattern to matches(String, Pattern), which needs
 * the whole input to match, while isHttpPrefixed and trimHttpPrefix look only at the start. create
 * compiles a regex once into an instance that capture then reuses for any number of inputs.
 */
package com.evrovan.common.jsl.cast;

import com.google.common.base.Strings;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexCast {
    /**
     * Accepts only digits, with no leading zero and at least five in all: "10000" matches, while
     * "09999" and "1234" do not.
     */
    public static final String QQ = "^[1-9][0-9]{4,}$";
    public static final Pattern QQ_COMPILED = Pattern.compile(QQ, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Used through matches(), so the whole input must be 14 or 15 decimal digits or 14 or 15 hex
     * characters, and a 16-char string fails.
     */
    public static final String MOBILE_IMEI = "^(\\d{14,15})|([0-9a-fA-F]{14,15})$";
    public static final Pattern MOBILE_IMEI_COMPILED = Pattern.compile(MOBILE_IMEI, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    public static final String ANDROID_ID = "^[0-9a-fA-F]{13,16}$";
    public static final Pattern ANDROID_ID_COMPILED = Pattern.compile(ANDROID_ID, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Exactly 11 digits, a listed three-digit prefix plus eight more: "13812345678" matches, while
     * prefixes such as 144 or 154 do not.
     */
    public static final String MOBILE_PHONE = "^(13[0-9]|14[57]|15[012356789]|18[012356789])\\d{8}$";
    public static final Pattern MOBILE_PHONE_COMPILED = Pattern.compile(MOBILE_PHONE, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Optional sign, then an optional run of digits ending in a dot, then at least one digit:
     * "3.14", "-.5" and "+7" match, but "5." and "1e3" do not.
     */
    public static final String NUMERIC = "^[-+]?(\\d*[\\.])?\\d+$";
    public static final Pattern NUMERIC_COMPILED = Pattern.compile(NUMERIC, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Checks shape, not size, so a 30-digit string matches even though no Java integer type can
     * hold it.
     */
    public static final String INTEGER = "^[-+]?\\d+$";
    public static final Pattern INTEGER_COMPILED = Pattern.compile(INTEGER, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    public static final String EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    public static final Pattern EMAIL_COMPILED = Pattern.compile(EMAIL, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    public static final String HTTP_PREFIX = "^(https?:\\/\\/|https?%3A%2F%2F)";
    public static final Pattern HTTP_PREFIX_COMPILED = Pattern.compile(HTTP_PREFIX, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String URL = "^(https?:\\/\\/)?([\\dA-Za-z\\.-]+)\\.([A-Za-z\\.]{2,6})([\\/\\w \\.-]*)*\\/?(\\S)*$";
    public static final Pattern URL_COMPILED = Pattern.compile(URL, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String SITE = "^(https?:\\/\\/)?([\\dA-Za-z\\.-]+)\\.([A-Za-z\\.]{2,6})([\\/\\w \\.-]*)*\\/?$";
    public static final Pattern SITE_COMPILED = Pattern.compile(SITE, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String DOMAIN = "^([\\dA-Za-z\\.-]+)\\.([A-Za-z\\.]{2,6})([\\/\\w \\.-]*)*\\/?$";
    public static final Pattern DOMAIN_COMPILED = Pattern.compile(DOMAIN, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String IP = "^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";
    public static final Pattern IP_COMPILED = Pattern.compile(IP, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    /**
     * Each search pattern needs the host, a slash, an optional non-space run ending in ? or &,
     * then a listed key, = and a value. For the next pattern, "s?wd=abc" after the slash passes,
     * with "s?" filling the optional run.
     */
    public static final String SOGOU_WEB_SEARCH = "^(https?:\\/\\/)?www\\.sogou\\.com\\/(\\S+(&|\\?))?(query|sw|key)\\=(\\S)*$";
    public static final Pattern SOGOU_WEB_SEARCH_COMPILED = Pattern.compile(SOGOU_WEB_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String BAIDU_WEB_SEARCH = "^(https?:\\/\\/)?www\\.baidu\\.com\\/(\\S+(&|\\?))?(wd|s|word|key|keyword|kw|qw)\\=(\\S)*$";
    public static final Pattern BAIDU_WEB_SEARCH_COMPILED = Pattern.compile(BAIDU_WEB_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String HAOSOU_WEB_SEARCH = "^(https?:\\/\\/)?www\\.haosou\\.com\\/(\\S+(&|\\?))?(q)\\=(\\S)*$";
    public static final Pattern HAOSOU_WEB_SEARCH_COMPILED = Pattern.compile(HAOSOU_WEB_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * Here and in the pattern with key "key", \S* lets the key follow "/?" directly, so "/?q=x"
     * matches. Patterns using \S+ reject that but accept "/search?q=x".
     */
    public static final String GOOGLE_WEB_SEARCH = "^(https?:\\/\\/)?www\\.google\\.com(\\.hk)?\\/(\\S*(&|\\?))?(q)\\=(\\S)*$";
    public static final Pattern GOOGLE_WEB_SEARCH_COMPILED = Pattern.compile(GOOGLE_WEB_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String BING_WEB_SEARCH = "^(https?:\\/\\/)?(www|cn)?\\.bing\\.com\\/(\\S+(&|\\?))?(q)\\=(\\S)*$";
    public static final Pattern BING_WEB_SEARCH_COMPILED = Pattern.compile(BING_WEB_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String TAOBAO_INNER_SEARCH = "^(https?:\\/\\/)?(s|search|world|tw|mosaic\\.re|ju|ai|baoxian)?\\.taobao\\.com\\/(\\S+(&|\\?))?(q|keyword|words|key)\\=(\\S)*$";
    public static final Pattern TAOBAO_INNER_SEARCH_COMPILED = Pattern.compile(TAOBAO_INNER_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String TMALL_INNER_SEARCH = "^(https?:\\/\\/)?(list|yunos|hitaoglobal)?\\.tmall(\\.com(\\.hk)?|\\.hk)?\\/(\\S+(&|\\?))?(q)\\=(\\S)*$";
    public static final Pattern TMALL_INNER_SEARCH_COMPILED = Pattern.compile(TMALL_INNER_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String JD_INNER_SEARCH = "^(https?:\\/\\/)?search\\.jd\\.(com|hk)\\/(\\S+(&|\\?))?(keyword)\\=(\\S)*$";
    public static final Pattern JD_INNER_SEARCH_COMPILED = Pattern.compile(JD_INNER_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String DANGDANG_INNER_SEARCH = "^(https?:\\/\\/)?search\\.dangdang\\.com\\/(\\S*(&|\\?))?(key)\\=(\\S)*$";
    public static final Pattern DANGDANG_INNER_SEARCH_COMPILED = Pattern.compile(DANGDANG_INNER_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String AMAZON_INNER_SEARCH = "^(https?:\\/\\/)?www\\.amazon\\.(com|cn)\\/(\\S+(&|\\?))?(field\\-keywords)\\=(\\S)*$";
    public static final Pattern AMAZON_INNER_SEARCH_COMPILED = Pattern.compile(AMAZON_INNER_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String EBAY_INNER_SEARCH = "^(https?:\\/\\/)?www\\.ebay\\.(com|cn)\\/(\\S+(&|\\?))?(q)\\=(\\S)*$";
    public static final Pattern EBAY_INNER_SEARCH_COMPILED = Pattern.compile(EBAY_INNER_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * Keys on no parameter name: it needs some non-space text after the host slash and then the
     * literal "/cityId=".
     */
    public static final String SUNING_INNER_SEARCH = "^(https?:\\/\\/)?search\\.suning\\.com\\/(\\S)+/cityId=(\\S)*$";
    public static final Pattern SUNING_INNER_SEARCH_COMPILED = Pattern.compile(SUNING_INNER_SEARCH, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    public static final String COMMON_BLANK_SEPARATOR = "\\s*|\t*|\r*|\n*";
    public static final Pattern COMMON_BLANK_SEPARATOR_COMPILED = Pattern.compile(COMMON_BLANK_SEPARATOR);

    /**
     * Defaults to case-insensitive matching and compiles regex afresh on every call, so repeated
     * checks cost a compile each.
     */
    public static boolean matches(String test, String regex) {
        return matches(test, regex, true);
    }

    public static boolean matches(String test, String regex, boolean ignoreCase) {
        Pattern pattern = null;
        if (ignoreCase) {
            pattern = Pattern.compile(regex,
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } else {
            pattern = Pattern.compile(regex);
        }
        return matches(test, pattern);
    }

    public static boolean matches(String test, Pattern pattern) {
        Matcher matcher = pattern.matcher(test);

        return matcher.matches();
    }

    public static boolean isQQ(String test) {
        return matches(test, QQ_COMPILED);
    }

    public static boolean isMobileIMEI(String test) {
        return matches(test, MOBILE_IMEI_COMPILED);
    }

    public static boolean isAndroidId(String test) {
        return matches(test, ANDROID_ID_COMPILED);
    }

    public static boolean isMobilePhone(String test) {
        return matches(test, MOBILE_PHONE_COMPILED);
    }

    public static boolean isNumeric(String test) {
        return matches(test, NUMERIC_COMPILED);
    }

    public static boolean isInteger(String test) {
        return matches(test, INTEGER_COMPILED);
    }

    public static boolean isEmail(String test) {
        return matches(test, EMAIL_COMPILED);
    }

    public static boolean isHttpPrefixed(String test) {
        Matcher matcher = HTTP_PREFIX_COMPILED.matcher(test);
        return matcher.find();
    }

    public static String trimHttpPrefix(String org) {
        // The compiled pattern carries the case flags, so every prefix that isHttpPrefixed
        // accepts is removed.
        return HTTP_PREFIX_COMPILED.matcher(org).replaceFirst("");
    }

    public static boolean isUrl(String test) {
        return matches(test, URL_COMPILED);
    }

    public static boolean isSite(String test) {
        return matches(test, SITE_COMPILED);
    }

    public static boolean isDomain(String test) {
        return matches(test, DOMAIN_COMPILED);
    }

    public static boolean isIP(String test) {
        return matches(test, IP_COMPILED);
    }

    public static boolean isSogouWebSearch(String test) {
        return matches(test, SOGOU_WEB_SEARCH_COMPILED);
    }

    public static boolean isBaiduWebSearch(String test) {
        return matches(test, BAIDU_WEB_SEARCH_COMPILED);
    }

    public static boolean isHaosouWebSearch(String test) {
        return matches(test, HAOSOU_WEB_SEARCH_COMPILED);
    }

    public static boolean isGoogleWebSearch(String test) {
        return matches(test, GOOGLE_WEB_SEARCH_COMPILED);
    }

    public static boolean isBingWebSearch(String test) {
        return matches(test, BING_WEB_SEARCH_COMPILED);
    }

    public static boolean isTaobaoInnerSearch(String test) {
        return matches(test, TAOBAO_INNER_SEARCH_COMPILED);
    }

    public static boolean isTmallInnerSearch(String test) {
        return matches(test, TMALL_INNER_SEARCH_COMPILED);
    }

    public static boolean isJdInnerSearch(String test) {
        return matches(test, JD_INNER_SEARCH_COMPILED);
    }

    public static boolean isDangdangInnerSearch(String test) {
        return matches(test, DANGDANG_INNER_SEARCH_COMPILED);
    }

    public static boolean isAmazonInnerSearch(String test) {
        return matches(test, AMAZON_INNER_SEARCH_COMPILED);
    }

    public static boolean isEbayInnerSearch(String test) {
        return matches(test, EBAY_INNER_SEARCH_COMPILED);
    }

    public static boolean isSuningInnerSearch(String test) {
        return matches(test, SUNING_INNER_SEARCH_COMPILED);
    }

    protected Pattern compiledPattern;
    protected boolean ignoreCase;

    /**
     * 禁止外部调用
     *
     * @param pattern
     */
    protected RegexCast(Pattern pattern, boolean ignoreCase) {
        this.compiledPattern = pattern;
        this.ignoreCase = ignoreCase;
    }

    /**
     * @param regex
     * @param ignoreCase
     * @invalid.input.expected IllegalArgumentException
     */
    public static RegexCast create(String regex, boolean ignoreCase) {
        // Null and "" are rejected here; a non-empty malformed regex fails in Pattern.compile with
        // PatternSyntaxException, itself an IllegalArgumentException.
        if (Strings.isNullOrEmpty(regex)) {
            throw new IllegalArgumentException("regex is illegal:" + regex);
        }

        Pattern pattern = null;
        if (ignoreCase) {
            pattern = Pattern.compile(regex,
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        } else {
            pattern = Pattern.compile(regex);
        }

        return new RegexCast(pattern, ignoreCase);
    }

    /**
     * 按照 create 生成的 regex 来切分输入串，返回各个子串
     * 通常 regex 中包含组，例如 (.*)
     *
     * @param input
     */
    public List<String> capture(String input) {
        // Keeps null and empty groups, so list positions stay aligned with group numbers within
        // each match.
        return capture(input, false);
    }

    /**
     * Calls find() repeatedly and appends groups 1 to groupCount of every match in order, skipping
     * group 0, so all matches are flattened: "(\w)=(\d)" on "a=1,b=2" yields [a, 1, b, 2]. A regex
     * without groups yields an empty list even when it matches.
     */
    public List<String> capture(String input, boolean ignoreEmpty) {
        List<String> groups = new LinkedList<String>();
        Matcher matcher = compiledPattern.matcher(input);
        while (matcher.find()) {
            final int count = matcher.groupCount();
            for (int i = 0; i < count; i++) {
                String group = matcher.group(i + 1);
                // A group that took no part in the match is null; ignoreEmpty drops both null and
                // "", after which positions no longer line up with group numbers.
                if (Strings.isNullOrEmpty(group) && ignoreEmpty) {
                    continue;
                }
                groups.add(group);
            }
        }
        return groups;
    }

}
