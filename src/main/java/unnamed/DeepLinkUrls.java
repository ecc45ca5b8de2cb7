/*
 * Maps between link strings, Android Uri objects, integer page codes and https URLs for the comic
 * reader's screens and web pages. resolveLinkType and resolvePageCodeFromString pass text on to
 * resolvePageCode, which reads the first path part of a web or custom-scheme link and picks a page
 * code. getUrlForPageCode goes the other way and turns a code into a custom-scheme link, a format
 * template with %s slots, or an https URL. Web URLs use a saved host preference when it is
 * non-empty; otherwise they use a host chosen by ServerEnvironment.mode. That mode is a shared
 * static, and each method fills it from preferences, default 3, while it still holds 0. No other
 * state is kept, so the methods may be called in any order.
 */
package unnamed;

import android.net.Uri;

import java.util.Collection;

import kt.base.BaseApplication;

/**
 * Holds no instance state of its own. All behaviour sits on the nested Companion, which callers
 * reach through the static companion field, for example
 * DeepLinkUrls.companion.resolveLinkType(url).
 */
public final class DeepLinkUrls {
    /**
     * The single shared Companion, created with a null marker that the constructor never reads.
     * Every method below is called through this instance except buildContentLink, which is static
     * and takes the instance as its first argument instead.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Stateless holder of the link helpers. The only state it touches is the static
     * ServerEnvironment.mode, which toWebUrl, resolvePageCode, getUrlForPageCode and
     * buildViewerUrl all read and may fill from preferences.
     */
    public static final class Companion {
        /**
         * The marker argument is never read, so the null passed by the field above is accepted and
         * has no effect.
         */
        public Companion(ConstructorMarker marker) {
        }

        public static String buildContentLink(Companion self, String contentId, String category, String unusedArg, int defaultsMask) {
            String link;
            if (contentId != null) {
                // The scheme constant already ends in "//", so "content" lands in the host
                // position of the resulting Uri. resolvePageCode relies on this when it treats the
                // host of a custom link as its first path part.
                StringBuilder builder = new StringBuilder("idn.comicreader://");
                builder.append("content");
                // The category segment is optional. Skipping it for empty text, not just null,
                // avoids a doubled slash such as "content//42".
                if (category != null && category.length() != 0) {
                    builder.append("/");
                    builder.append(category);
                }
                link = builder.append("/").append(contentId).toString();
            } else {
                link = null;
            }
            return link;
        }

        /**
         * Turns a custom-scheme Uri into an https URL on the current web host, using its
         * scheme-specific part as the path. Any Uri whose scheme is null, empty or fails the
         * comparison below comes back unchanged through toString(). The host is the saved
         * preference value when non-empty, otherwise the one chosen by ServerEnvironment.mode. A
         * null uri throws on the first line, because getScheme() is called on it directly.
         */
        public final String toWebUrl(Uri uri) {
            CharSequence scheme = uri.getScheme();
            // Both a null and an empty scheme skip the rewrite and fall through to the plain
            // toString() at the end of the method.
            if (scheme != null && scheme.length() != 0) {
                String schemeText = uri.getScheme();
                // Only a scheme that passes this helper comparison against the full constant,
                // called with true as its third argument, takes the rewrite path. Every other
                // scheme, http and https included, returns uri.toString() unchanged.
                if (TextMatcher.equalsText("idn.comicreader://", schemeText, true)) {
                    StringBuilder builder = new StringBuilder();
                    StringBuilder hostBuilder = StringUtils.builder("https://");
                    BaseApplication application = BaseApplication.getInstance();
                    String path = null;
                    String host = PrefsUtil.getString(application, "uasedfb5eong", null, 4);
                    // Null is folded into empty text so that the single length test below covers
                    // both a missing and a blank preference.
                    if (host == null) {
                        host = "";
                    }
                    if (host.length() == 0) {
                        // ServerEnvironment.mode is loaded lazily. A value of 0 means it has not
                        // been read yet, so the stored preference, default 3, is fetched and
                        // cached for later calls from every method here. If the preference itself
                        // stores 0, the cache stays 0 and the read repeats on the next call.
                        int mode = ServerEnvironment.mode;
                        if (mode == 0) {
                            mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                            ServerEnvironment.mode = mode;
                        }
                        // Mode 1 picks the sandbox host, mode 2 the dev host, and every other
                        // value, including the default 3, the plain host. The same three-way
                        // choice is repeated inline in every web case of getUrlForPageCode and in
                        // buildViewerUrl, so a new host must be added in all of those places.
                        if (mode != 1) {
                            if (mode != 2) {
                                host = "comicreader.example";
                            } else {
                                host = "dev.comicreader.example";
                            }
                        } else {
                            host = "sandbox.comicreader.example";
                        }
                    }
                    StringBuilder urlBuilder = builder.append(hostBuilder.append(host).append('/').toString());
                    // For a hierarchical Uri, Android's scheme-specific part is everything between
                    // the scheme's colon and the fragment. It starts with "//" and carries
                    // authority, path and query, so stripping those two characters leaves text
                    // such as "content/webtoon/42" to append after the host slash.
                    String schemeSpecificPart = uri.getSchemeSpecificPart();
                    if (schemeSpecificPart != null) {
                        // Only a leading "//" is removed. A scheme-specific part without it is
                        // appended exactly as it is.
                        if (TextMatcher.startsWith(schemeSpecificPart, "//", false, 2)) {
                            schemeSpecificPart = schemeSpecificPart.substring(2);
                        }
                        path = schemeSpecificPart;
                    }
                    return urlBuilder.append(path).toString();
                }
            }
            // Reached for http, https, market and any other scheme that failed the tests above;
            // the input's own string form is returned.
            return uri.toString();
        }

        /**
         * Classifies a web or custom-scheme Uri into an integer page code by its first path part:
         * the first path segment after a host check for http and https, the host for any other
         * scheme. Most screens match by prefix of that part; some also use the last path segment,
         * the segment count, the ending of the scheme-specific part or the use_point query. A null
         * uri gives 1048576, and a failed host check gives 6. An empty first part keeps the
         * starting 1048676, as does a custom path matching no prefix; partly matched links and
         * unmatched web paths give 6. Caught exceptions keep the current code.
         */
        public final int resolvePageCode(Uri uri) {
            // The null guard sits outside the try block, so a null uri returns 1048576 without any
            // parsing or logging.
            if (uri != null) {
                int pageCode = 1048676;
                try {
                    NullChecks.checkNotNull(uri);
                    // A scheme "http" or "https" takes the web branch, which checks the host and
                    // reads the first path segment. Any other scheme, the custom one included,
                    // uses the host as the first path part.
                    boolean isWeb = NullChecks.areEqual(uri.getScheme(), "http") || NullChecks.areEqual(uri.getScheme(), "https");
                    String path;
                    // Custom-scheme links carry the first path part in the host, so their segment counts are one lower
                    int segmentOffset;
                    // Only the web branch checks the host. A custom-scheme link is accepted
                    // whatever its host, because there the host is the path part being matched.
                    if (isWeb) {
                        String host = uri.getHost();
                        // A web Uri without a host is rejected with 6, the same code as a host
                        // that fails the suffix test below.
                        if (host == null) {
                            return 6;
                        }
                        // Same lazy mode load as in toWebUrl. The expected host comes from the
                        // mode alone; the saved host preference is not read in this method.
                        int mode = ServerEnvironment.mode;
                        if (mode == 0) {
                            mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                            ServerEnvironment.mode = mode;
                        }
                        if (!TextMatcher.endsWith(host,
                                mode != 1 ? mode != 2 ? "comicreader.example" : "dev.comicreader.example"
                                : "sandbox.comicreader.example", false, 2)) {
                            return 6;
                        }
                        Collection<String> pathSegments = uri.getPathSegments();
                        if (!pathSegments.isEmpty()) {
                            path = uri.getPathSegments().get(0);
                        } else {
                            path = "";
                        }
                        // Web segment lists include the first path part itself, so the segment
                        // counts below are compared without a shift.
                        segmentOffset = 0;
                    } else {
                        path = uri.getHost();
                        segmentOffset = 1;
                    }
                    // Passes the chosen path part to Logger.log before any matching, for web and
                    // custom links alike.
                    Logger.log("#####", " path >> " + path);
                    // A null or empty path part skips every test and returns 1048676. A custom
                    // link with no host and a web link with no segments both end up here.
                    if (path != null && path.length() != 0) {
                        // The tests are prefix tests on the path part, tried from top to bottom,
                        // and the first hit wins. A longer name that starts with an earlier one,
                        // as "page2" does with "page", must be tested first. The screens in this
                        // first chain set pageCode and fall through to the single return at the
                        // end.
                        if (TextMatcher.startsWith(path, "reload", false, 2)) {
                            // Codes 4, 3 and 2 for reload, history.back and close have no case in
                            // getUrlForPageCode, so they only go from link to code. Because this
                            // is a prefix test, "reloadAll" and similar paths also give 4.
                            pageCode = 4;
                        } else if (TextMatcher.startsWith(path, "history.back", false, 2)) {
                            pageCode = 3;
                        } else if (TextMatcher.startsWith(path, "close", false, 2)) {
                            pageCode = 2;
                        } else if (TextMatcher.startsWith(path, "viewer", false, 2)) {
                            pageCode = 1049390;
                        } else if (TextMatcher.startsWith(path, "webtoon", false, 2)) {
                            pageCode = 1048776;
                        } else if (TextMatcher.startsWith(path, "gift-box", false, 2)) {
                            pageCode = 1049407;
                        } else if (TextMatcher.startsWith(path, "library", false, 2)) {
                            pageCode = 1048876;
                        } else if (TextMatcher.startsWith(path, "notification", false, 2)) {
                            pageCode = 1048976;
                        } else if (TextMatcher.startsWith(path, "more", false, 2)) {
                            pageCode = 1049076;
                        } else {
                            // Point pages are chosen by the last path segment.
                            // ".../point/point-history" gives 1049415, ".../point/setting" 1049422
                            // and ".../point/notice" 1049423. ".../point" itself gives 1049176.
                            // Any other last segment leaves this block and falls to 6.
                            if (TextMatcher.startsWith(path, "point", false, 2)) {
                                if (NullChecks.areEqual(uri.getLastPathSegment(), "point-history")) {
                                    return 1049415;
                                }
                                if (NullChecks.areEqual(uri.getLastPathSegment(), "setting")) {
                                    return 1049422;
                                }
                                if (NullChecks.areEqual(uri.getLastPathSegment(), "notice")) {
                                    return 1049423;
                                }
                                if (NullChecks.areEqual(uri.getLastPathSegment(), "point")) {
                                    return 1049176;
                                }
                                CharSequence lastPathSegment = uri.getLastPathSegment();
                                if (lastPathSegment == null || lastPathSegment.length() == 0) {
                                    return 1049176;
                                }
                            } else if (TextMatcher.startsWith(path, "content", false, 2)) {
                                // Content pages test the last segment first, for notice (1049395),
                                // refund (1049413) and ticket-history (1049380). Only after those
                                // does the segment count decide, so a content item id equal to one
                                // of those words resolves to that page instead.
                                if (NullChecks.areEqual(uri.getLastPathSegment(), "notice")) {
                                    return 1049395;
                                }
                                if (NullChecks.areEqual(uri.getLastPathSegment(), "refund")) {
                                    return 1049413;
                                }
                                if (NullChecks.areEqual(uri.getLastPathSegment(), "ticket-history")) {
                                    return 1049380;
                                }
                                if (uri.getPathSegments().size() == 3 - segmentOffset) {
                                    return 1049376;
                                }
                            } else {
                                // From here on each test returns directly instead of setting
                                // pageCode, so a match ends the method at once and the trailing
                                // fallback to 6 is skipped.
                                if (TextMatcher.startsWith(path, "comment", false, 2)) {
                                    return 1049408;
                                }
                                if (TextMatcher.startsWith(path, "ticket-purchase", false, 2)) {
                                    return 1049378;
                                }
                                // cash-history and ticket-history are prefix tests on the first
                                // part. A content link ending in "ticket-history" was already
                                // caught above with 1049380, so only a first part of
                                // "ticket-history" reaches 1049414.
                                if (TextMatcher.startsWith(path, "cash-history", false, 2)) {
                                    return 1049379;
                                }
                                if (TextMatcher.startsWith(path, "ticket-history", false, 2)) {
                                    return 1049414;
                                }
                                // The notice prefix gives 1049381, while "point/notice" and
                                // "content/.../notice" were given 1049423 and 1049395 earlier,
                                // because the first part decides which branch reads the last
                                // segment.
                                if (TextMatcher.startsWith(path, "notice", false, 2)) {
                                    return 1049381;
                                }
                                // help, customer-center and cash-purchase each give one code with
                                // no sub-pages; their paths after the first part are ignored.
                                if (TextMatcher.startsWith(path, "help", false, 2)) {
                                    return 1049382;
                                }
                                if (TextMatcher.startsWith(path, "customer-center", false, 2)) {
                                    return 1049383;
                                }
                                if (TextMatcher.startsWith(path, "cash-purchase", false, 2)) {
                                    return 1049385;
                                }
                                // Ahead of the "account" test below, which also matches this path.
                                if (TextMatcher.startsWith(path, "account-management", false, 2)) {
                                    return 1049387;
                                }
                                // Plain "account" gives 1049386 unless the scheme-specific part
                                // ends with "account/change-email", which gives 1049430. A query
                                // after that text breaks the suffix match and yields 1049386.
                                if (TextMatcher.startsWith(path, "account", false, 2)) {
                                    String schemeSpecificPart = uri.getSchemeSpecificPart();
                                    return TextMatcher.endsWith(schemeSpecificPart, "account/change-email", false, 2) ? 1049430
                                            : 1049386;
                                }
                                if (TextMatcher.startsWith(path, "device-management", false, 2)) {
                                    return 1049388;
                                }
                                if (TextMatcher.startsWith(path, "search", false, 2)) {
                                    return 1049377;
                                }
                                // Tested before "page" because "page2" also starts with "page".
                                // Reversing the two would send every page2 link to 1049396.
                                if (TextMatcher.startsWith(path, "page2", false, 2)) {
                                    return 1049431;
                                }
                                if (TextMatcher.startsWith(path, "page", false, 2)) {
                                    return 1049396;
                                }
                                if (TextMatcher.startsWith(path, "landing", false, 2)) {
                                    return 1049409;
                                }
                                // Only a link whose last segment is "lucky-draw" matches here. A
                                // use_point parameter equal to "true" gives 1049418; any other
                                // value, or none, gives 1049410. Extra segments such as
                                // ".../lucky-draw/3" fall through to 6.
                                if (TextMatcher.startsWith(path, "lucky-draw", false, 2)) {
                                    if (NullChecks.areEqual(uri.getLastPathSegment(), "lucky-draw")) {
                                        return TextMatcher.equalsValue("true", uri.getQueryParameter("use_point"), true) ? 1049418
                                                : 1049410;
                                    }
                                } else if (!TextMatcher.startsWith(path, "gacha-draw", false, 2)) {
                                    // event, redeem-code and sms are plain prefix codes.
                                    // "sms/verify-begin", the page built for 1049412, also
                                    // resolves to 1049405 here.
                                    if (TextMatcher.startsWith(path, "event", false, 2)) {
                                        return 1049411;
                                    }
                                    if (TextMatcher.startsWith(path, "redeem-code", false, 2)) {
                                        return 1049421;
                                    }
                                    if (TextMatcher.startsWith(path, "sms", false, 2)) {
                                        return 1049405;
                                    }
                                    // Signup variants are told apart by the ending of the
                                    // scheme-specific part. "signup/email-sms" gives 1049402,
                                    // "signup/email" 1049400, "signup/apple" 1049426,
                                    // "signup/google" 10 and "signup/facebook" 13. Any other
                                    // signup link, a bare "signup" or one with a query included,
                                    // gives 1049399.
                                    if (TextMatcher.startsWith(path, "signup", false, 2)) {
                                        String schemeSpecificPart = uri.getSchemeSpecificPart();
                                        if (TextMatcher.endsWith(schemeSpecificPart, "signup/email-sms", false, 2)) {
                                            return 1049402;
                                        }
                                        if (TextMatcher.endsWith(schemeSpecificPart, "signup/email", false, 2)) {
                                            return 1049400;
                                        }
                                        if (TextMatcher.endsWith(schemeSpecificPart, "signup/apple", false, 2)) {
                                            return 1049426;
                                        }
                                        if (TextMatcher.endsWith(schemeSpecificPart, "signup/google", false, 2)) {
                                            return 10;
                                        }
                                        return TextMatcher.endsWith(schemeSpecificPart, "signup/facebook", false, 2) ? 13 : 1049399;
                                    }
                                    // Login links ending in "result-web-oauth" give 8 before any
                                    // other test. Then the endings "login/result?" give 7,
                                    // "login/google" 9, "login/facebook" 12, "login/email" 1049398
                                    // and "login/apple" 1049424, and anything else 1049397. The
                                    // "login/result?" test needs the literal question mark at the
                                    // very end of the scheme-specific part.
                                    if (TextMatcher.startsWith(path, "login", false, 2)) {
                                        String schemeSpecificPart = uri.getSchemeSpecificPart();
                                        if (!TextMatcher.endsWith(schemeSpecificPart, "result-web-oauth", false, 2)) {
                                            if (TextMatcher.endsWith(schemeSpecificPart, "login/result?", false, 2)) {
                                                return 7;
                                            }
                                            if (TextMatcher.endsWith(schemeSpecificPart, "login/google", false, 2)) {
                                                return 9;
                                            }
                                            if (TextMatcher.endsWith(schemeSpecificPart, "login/facebook", false, 2)) {
                                                return 12;
                                            }
                                            if (TextMatcher.endsWith(schemeSpecificPart, "login/email", false, 2)) {
                                                return 1049398;
                                            }
                                            return TextMatcher.endsWith(schemeSpecificPart, "login/apple", false, 2) ? 1049424
                                                    : 1049397;
                                        }
                                        return 8;
                                    }
                                    // Any oauth path gives 8 unless it ends with
                                    // "oauth2/authorize/google". That ending gives 9, the code
                                    // shared with login/google and interlock/google.
                                    if (TextMatcher.startsWith(path, "oauth", false, 2)) {
                                        String schemeSpecificPart = uri.getSchemeSpecificPart();
                                        if (TextMatcher.endsWith(schemeSpecificPart, "oauth2/authorize/google", false, 2)) {
                                            return 9;
                                        }
                                        return 8;
                                    }
                                    if (TextMatcher.startsWith(path, "whatsapp-stickers", false, 2)) {
                                        int size = uri.getPathSegments().size();
                                        if (size == 2 - segmentOffset) {
                                            return 1049429;
                                        }
                                        if (size == 1 - segmentOffset) {
                                            return 1049428;
                                        }
                                    } else {
                                        String schemeSpecificPart = uri.getSchemeSpecificPart();
                                        if (TextMatcher.endsWith(schemeSpecificPart, "policy/open-source", false, 2)) {
                                            return 1049394;
                                        }
                                        if (TextMatcher.endsWith(schemeSpecificPart, "policy/privacy", false, 2)) {
                                            return 1049393;
                                        }
                                        if (TextMatcher.endsWith(schemeSpecificPart, "policy/terms", false, 2)) {
                                            return 1049384;
                                        }
                                        // A link ending in "policy" with nothing after it gives
                                        // 1049392, the policy index page.
                                        if (TextMatcher.endsWith(schemeSpecificPart, "policy", false, 2)) {
                                            return 1049392;
                                        }
                                        // The comment report ending gives 1049389. The first part
                                        // "inapp" has no prefix test, so only this ending test can
                                        // reach it.
                                        if (TextMatcher.endsWith(schemeSpecificPart, "inapp/comment-report", false, 2)) {
                                            return 1049389;
                                        }
                                        // Interlock endings reuse 9 and 12, the same codes as
                                        // login/google and login/facebook. Callers cannot tell
                                        // those flows apart by code alone. The email, apple and
                                        // sns endings have their own codes.
                                        if (TextMatcher.endsWith(schemeSpecificPart, "interlock/google", false, 2)) {
                                            return 9;
                                        }
                                        if (TextMatcher.endsWith(schemeSpecificPart, "interlock/facebook", false, 2)) {
                                            return 12;
                                        }
                                        if (TextMatcher.endsWith(schemeSpecificPart, "interlock/email", false, 2)) {
                                            return 1049403;
                                        }
                                        if (TextMatcher.endsWith(schemeSpecificPart, "interlock/apple", false, 2)) {
                                            return 1049425;
                                        }
                                        if (TextMatcher.endsWith(schemeSpecificPart, "interlock/sns", false, 2)) {
                                            return 1049404;
                                        }
                                        // An unmatched custom-scheme link returns 1048676 here. An
                                        // unmatched web link continues to the shared 6 below.
                                        if (!isWeb) {
                                            return pageCode;
                                        }
                                    }
                                } else if (NullChecks.areEqual(uri.getLastPathSegment(), "gacha-draw")) {
                                    return TextMatcher.equalsValue("true", uri.getQueryParameter("use_point"), true) ? 1049427 : 1049417;
                                }
                            }
                            // Shared result for partly matched links: unknown point or content
                            // sub-pages, lucky-draw or gacha-draw with extra segments, sticker
                            // links with too many segments, and web paths that matched nothing.
                            pageCode = 6;
                        }
                    }
                } catch (Exception e) {
                }
                // Holds the code set by the first chain of simple screens, the starting value, or
                // whatever pageCode held when an exception was caught.
                return pageCode;
            }
            // Code for a null uri. resolvePageCodeFromString returns the same value when parsing
            // throws, so callers see one code for both cases.
            return 1048576;
        }

        /**
         * String front end to resolvePageCode. It parses with Uri.parse and returns 1048576, the
         * same code as a null uri, if a RuntimeException escapes from parsing or resolving.
         */
        public final int resolvePageCodeFromString(String uri) {
            int pageCode = 1048576;
            try {
                pageCode = resolvePageCode(Uri.parse(uri));
            } catch (RuntimeException e) {
            }
            return pageCode;
        }

        /**
         * Reverse of resolvePageCode; maps a page code to link text. Some codes map to fixed
         * custom-scheme links, some to templates with %s slots for the caller to fill, and the
         * rest build an https URL on the current host. Those web paths are either appended inline
         * or passed to UrlUtils helpers. The switch is split into nested switches whose default
         * branches hand the code to the next one, and any code that no case lists returns the
         * empty string.
         */
        public final String getUrlForPageCode(int pageCode) {
            // Web pages use the saved host override, else the host of the current server mode
            String host = "comicreader.example";
            // Empty result for unlisted codes. The web cases also reuse this variable to hold the
            // saved host before overwriting it with the finished URL.
            String url = "";
            // The first switch holds the bare scheme and the webtoon, library, notification, more
            // and point codes. Everything else goes to the nested switches through the default
            // branch.
            switch (pageCode) {
                // 1048676 is both the starting value of resolvePageCode and its result for an
                // empty link, and here it maps back to the bare scheme.
                case 1048676:
                    url = "idn.comicreader://";
                    break;
                case 1048776:
                    url = "idn.comicreader://webtoon";
                    break;
                case 1048876:
                    url = "idn.comicreader://library";
                    break;
                case 1048976:
                    url = "idn.comicreader://notification";
                    break;
                case 1049076:
                    url = "idn.comicreader://more";
                    break;
                case 1049176:
                    {
                        StringBuilder builder = new StringBuilder();
                        StringBuilder hostBuilder = StringUtils.builder("https://");
                        // Same host rule as toWebUrl, written inline in every web case. url
                        // briefly holds the saved host so that its length decides between that
                        // host and the mode-based one. Because url starts empty, a null preference
                        // leaves it empty and selects the mode.
                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                        if (savedHost != null) {
                            url = savedHost;
                        }
                        if (url.length() > 0) {
                            host = url;
                        } else {
                            int mode = ServerEnvironment.mode;
                            if (mode == 0) {
                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                ServerEnvironment.mode = mode;
                            }
                            if (mode != 1) {
                                if (mode == 2) {
                                    host = "dev.comicreader.example";
                                }
                            } else {
                                host = "sandbox.comicreader.example";
                            }
                        }
                        url = builder.append(hostBuilder.append(host).append('/').toString()).append("point")
                                .append("?is_webview=true").toString();
                        break;
                    }
                // Codes above the first group fall into the nested switches. Each nested default
                // hands the code to the next switch, and the trailing breaks only leave the
                // enclosing switches.
                default:
                    switch (pageCode) {
                        case 1049376:
                            url = "idn.comicreader://content/%s/%s";
                            break;
                        // Search page on the web host. resolvePageCode returns 1049377 for any
                        // first path part starting with "search".
                        case 1049377:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "search");
                                break;
                            }
                        case 1049378:
                            url = "idn.comicreader://ticket-purchase";
                            break;
                        // Cash history web page. Parsed back, the "cash-history" prefix gives
                        // 1049379 again.
                        case 1049379:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "cash-history");
                                break;
                            }
                        case 1049380:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendFormat(builder.append(hostBuilder.append(host).append('/').toString()).append("content"),
                                        "/%s/", "ticket-history");
                                break;
                            }
                        // Notice web page for the notice prefix code 1049381. Code 1049423,
                        // reached from point/notice, builds the same path.
                        case 1049381:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "notice");
                                break;
                            }
                        // Help page. Parsed back, the "help" prefix gives 1049382.
                        case 1049382:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "help");
                                break;
                            }
                        // Customer center page. Parsed back, the "customer-center" prefix gives
                        // 1049383.
                        case 1049383:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "customer-center");
                                break;
                            }
                        // Terms page. resolvePageCode reaches 1049384 through the fallback ending
                        // test on "policy/terms", not through a prefix.
                        case 1049384:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "policy/terms");
                                break;
                            }
                        // cash-purchase, account, account-management and device-management stay
                        // custom links. resolvePageCode maps their hosts back to 1049385 through
                        // 1049388 in that order.
                        case 1049385:
                            url = "idn.comicreader://cash-purchase";
                            break;
                        case 1049386:
                            url = "idn.comicreader://account";
                            break;
                        case 1049387:
                            url = "idn.comicreader://account-management";
                            break;
                        case 1049388:
                            url = "idn.comicreader://device-management";
                            break;
                        // Comment report page, the web form of the "inapp/comment-report" ending
                        // that resolvePageCode maps to 1049389.
                        case 1049389:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "inapp/comment-report");
                                break;
                            }
                        // Viewer template with one %s slot; the viewer prefix maps it back to
                        // 1049390. buildViewerUrl builds a web viewer URL with two segments
                        // instead.
                        case 1049390:
                            url = "idn.comicreader://viewer/%s";
                            break;
                        // Web page for "ticket-purchase/all". Parsed back, its first part starts
                        // with "ticket-purchase", so it resolves to 1049378 rather than to this
                        // code.
                        case 1049391:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "ticket-purchase/all");
                                break;
                            }
                        // Policy index page; a link ending in "policy" resolves back to 1049392.
                        case 1049392:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "policy");
                                break;
                            }
                        // Privacy page; the "policy/privacy" ending resolves back to 1049393.
                        case 1049393:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "policy/privacy");
                                break;
                            }
                        // Open-source notices page; the "policy/open-source" ending resolves back
                        // to 1049394.
                        case 1049394:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "policy/open-source");
                                break;
                            }
                        case 1049395:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendFormat(builder.append(hostBuilder.append(host).append('/').toString()).append("content"),
                                        "/%s/%s/", "notice");
                                break;
                            }
                        // Page template with one %s slot; the "page" prefix maps it back to
                        // 1049396. page2 links get the web URL built under 1049431 instead.
                        case 1049396:
                            url = "idn.comicreader://page/%s";
                            break;
                        // Login start page. Parsed back, a bare ".../login" matches none of the
                        // listed endings and resolves to 1049397.
                        case 1049397:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "login");
                                break;
                            }
                        // Email login page; its "login/email" ending resolves back to 1049398.
                        case 1049398:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "login/email");
                                break;
                            }
                        // Signup start page; signup links with no listed ending resolve back to
                        // 1049399.
                        case 1049399:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "signup");
                                break;
                            }
                        // Email signup page; its "signup/email" ending resolves back to 1049400.
                        case 1049400:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "signup/email");
                                break;
                            }
                        // OAuth result page under the inapp path. Code 1049419 further down builds
                        // the identical URL, and resolvePageCode returns neither code.
                        case 1049401:
                            {
                                StringBuilder builder = new StringBuilder();
                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                if (savedHost != null) {
                                    url = savedHost;
                                }
                                if (url.length() > 0) {
                                    host = url;
                                } else {
                                    int mode = ServerEnvironment.mode;
                                    if (mode == 0) {
                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                        ServerEnvironment.mode = mode;
                                    }
                                    if (mode != 1) {
                                        if (mode == 2) {
                                            host = "dev.comicreader.example";
                                        }
                                    } else {
                                        host = "sandbox.comicreader.example";
                                    }
                                }
                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "inapp/result-oauth");
                                break;
                            }
                        // Third level of the nested switches, for codes 1049403 to 1049410.
                        default:
                            switch (pageCode) {
                                // Email interlock page, the web form of the "interlock/email"
                                // ending that resolves to 1049403.
                                case 1049403:
                                    {
                                        StringBuilder builder = new StringBuilder();
                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                        if (savedHost != null) {
                                            url = savedHost;
                                        }
                                        if (url.length() > 0) {
                                            host = url;
                                        } else {
                                            int mode = ServerEnvironment.mode;
                                            if (mode == 0) {
                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                ServerEnvironment.mode = mode;
                                            }
                                            if (mode != 1) {
                                                if (mode == 2) {
                                                    host = "dev.comicreader.example";
                                                }
                                            } else {
                                                host = "sandbox.comicreader.example";
                                            }
                                        }
                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "interlock/email");
                                        break;
                                    }
                                // SNS interlock page; the "interlock/sns" ending resolves back to
                                // 1049404.
                                case 1049404:
                                    {
                                        StringBuilder builder = new StringBuilder();
                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                        if (savedHost != null) {
                                            url = savedHost;
                                        }
                                        if (url.length() > 0) {
                                            host = url;
                                        } else {
                                            int mode = ServerEnvironment.mode;
                                            if (mode == 0) {
                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                ServerEnvironment.mode = mode;
                                            }
                                            if (mode != 1) {
                                                if (mode == 2) {
                                                    host = "dev.comicreader.example";
                                                }
                                            } else {
                                                host = "sandbox.comicreader.example";
                                            }
                                        }
                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "interlock/sns");
                                        break;
                                    }
                                // SMS page for the sms prefix code 1049405. Code 1049412 builds
                                // the longer "sms/verify-begin" path, which parses back to this
                                // same code.
                                case 1049405:
                                    {
                                        StringBuilder builder = new StringBuilder();
                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                        if (savedHost != null) {
                                            url = savedHost;
                                        }
                                        if (url.length() > 0) {
                                            host = url;
                                        } else {
                                            int mode = ServerEnvironment.mode;
                                            if (mode == 0) {
                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                ServerEnvironment.mode = mode;
                                            }
                                            if (mode != 1) {
                                                if (mode == 2) {
                                                    host = "dev.comicreader.example";
                                                }
                                            } else {
                                                host = "sandbox.comicreader.example";
                                            }
                                        }
                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "sms");
                                        break;
                                    }
                                // Interlock OAuth result page. Code 1049420 below builds the same
                                // path.
                                case 1049406:
                                    {
                                        StringBuilder builder = new StringBuilder();
                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                        if (savedHost != null) {
                                            url = savedHost;
                                        }
                                        if (url.length() > 0) {
                                            host = url;
                                        } else {
                                            int mode = ServerEnvironment.mode;
                                            if (mode == 0) {
                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                ServerEnvironment.mode = mode;
                                            }
                                            if (mode != 1) {
                                                if (mode == 2) {
                                                    host = "dev.comicreader.example";
                                                }
                                            } else {
                                                host = "sandbox.comicreader.example";
                                            }
                                        }
                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "inapp/result-interlock-oauth");
                                        break;
                                    }
                                // gift-box, comment and landing stay custom links. The comment
                                // template carries three %s slots for the caller to fill, while
                                // resolvePageCode matches comment links by prefix alone.
                                case 1049407:
                                    url = "idn.comicreader://gift-box";
                                    break;
                                case 1049408:
                                    url = "idn.comicreader://comment/%s/%s/%s";
                                    break;
                                case 1049409:
                                    url = "idn.comicreader://landing";
                                    break;
                                // Lucky draw without points. Parsed back, the last segment is
                                // "lucky-draw" and there is no use_point parameter, so it resolves
                                // to 1049410 again.
                                case 1049410:
                                    {
                                        StringBuilder builder = new StringBuilder();
                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                        if (savedHost != null) {
                                            url = savedHost;
                                        }
                                        if (url.length() > 0) {
                                            host = url;
                                        } else {
                                            int mode = ServerEnvironment.mode;
                                            if (mode == 0) {
                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                ServerEnvironment.mode = mode;
                                            }
                                            if (mode != 1) {
                                                if (mode == 2) {
                                                    host = "dev.comicreader.example";
                                                }
                                            } else {
                                                host = "sandbox.comicreader.example";
                                            }
                                        }
                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "lucky-draw");
                                        break;
                                    }
                                // Fourth level of the nested switches, for codes 1049412 to
                                // 1049415.
                                default:
                                    switch (pageCode) {
                                        // SMS verification start page. Parsed back, it starts with
                                        // "sms" and resolves to 1049405.
                                        case 1049412:
                                            {
                                                StringBuilder builder = new StringBuilder();
                                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                if (savedHost != null) {
                                                    url = savedHost;
                                                }
                                                if (url.length() > 0) {
                                                    host = url;
                                                } else {
                                                    int mode = ServerEnvironment.mode;
                                                    if (mode == 0) {
                                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                        ServerEnvironment.mode = mode;
                                                    }
                                                    if (mode != 1) {
                                                        if (mode == 2) {
                                                            host = "dev.comicreader.example";
                                                        }
                                                    } else {
                                                        host = "sandbox.comicreader.example";
                                                    }
                                                }
                                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "sms/verify-begin");
                                                break;
                                            }
                                        // Refund page, built like the content notice case with
                                        // "refund" as the format argument. Content links whose
                                        // last segment is "refund" resolve to 1049413.
                                        case 1049413:
                                            {
                                                StringBuilder builder = new StringBuilder();
                                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                if (savedHost != null) {
                                                    url = savedHost;
                                                }
                                                if (url.length() > 0) {
                                                    host = url;
                                                } else {
                                                    int mode = ServerEnvironment.mode;
                                                    if (mode == 0) {
                                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                        ServerEnvironment.mode = mode;
                                                    }
                                                    if (mode != 1) {
                                                        if (mode == 2) {
                                                            host = "dev.comicreader.example";
                                                        }
                                                    } else {
                                                        host = "sandbox.comicreader.example";
                                                    }
                                                }
                                                url = UrlUtils.appendFormat(builder.append(hostBuilder.append(host).append('/').toString())
                                                        .append("content"), "/%s/%s/", "refund");
                                                break;
                                            }
                                        // Ticket history web page for the ticket-history prefix
                                        // code 1049414, separate from the content-based 1049380.
                                        case 1049414:
                                            {
                                                StringBuilder builder = new StringBuilder();
                                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                if (savedHost != null) {
                                                    url = savedHost;
                                                }
                                                if (url.length() > 0) {
                                                    host = url;
                                                } else {
                                                    int mode = ServerEnvironment.mode;
                                                    if (mode == 0) {
                                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                        ServerEnvironment.mode = mode;
                                                    }
                                                    if (mode != 1) {
                                                        if (mode == 2) {
                                                            host = "dev.comicreader.example";
                                                        }
                                                    } else {
                                                        host = "sandbox.comicreader.example";
                                                    }
                                                }
                                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "ticket-history");
                                                break;
                                            }
                                        // Point history page at the host root. Parsed back,
                                        // "point-history" starts with "point" and its last segment
                                        // is "point-history", so it resolves to 1049415.
                                        case 1049415:
                                            {
                                                StringBuilder builder = new StringBuilder();
                                                StringBuilder hostBuilder = StringUtils.builder("https://");
                                                String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                if (savedHost != null) {
                                                    url = savedHost;
                                                }
                                                if (url.length() > 0) {
                                                    host = url;
                                                } else {
                                                    int mode = ServerEnvironment.mode;
                                                    if (mode == 0) {
                                                        mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                        ServerEnvironment.mode = mode;
                                                    }
                                                    if (mode != 1) {
                                                        if (mode == 2) {
                                                            host = "dev.comicreader.example";
                                                        }
                                                    } else {
                                                        host = "sandbox.comicreader.example";
                                                    }
                                                }
                                                url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "point-history");
                                                break;
                                            }
                                        // Last level of the nested switches, for codes from
                                        // 1049417 up.
                                        default:
                                            switch (pageCode) {
                                                // Gacha draw without points. Parsed back, its last
                                                // segment is "gacha-draw" with no use_point, giving
                                                // 1049417.
                                                case 1049417:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "gacha-draw");
                                                        break;
                                                    }
                                                case 1049418:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = builder.append(hostBuilder.append(host).append('/').toString())
                                                                .append("lucky-draw").append("?use_point=true")
                                                                .toString();
                                                        break;
                                                    }
                                                // Same OAuth result page as code 1049401.
                                                case 1049419:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "inapp/result-oauth");
                                                        break;
                                                    }
                                                // Same interlock OAuth result page as code 1049406.
                                                case 1049420:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder,
                                                                "inapp/result-interlock-oauth");
                                                        break;
                                                    }
                                                // Redeem code page; the "redeem-code" prefix gives
                                                // 1049421 again.
                                                case 1049421:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "redeem-code");
                                                        break;
                                                    }
                                                case 1049422:
                                                    url = "idn.comicreader://setting";
                                                    break;
                                                // Notice page for the point/notice code. It builds
                                                // the same path as 1049381, so parsing it back gives
                                                // 1049381.
                                                case 1049423:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "notice");
                                                        break;
                                                    }
                                                // Apple login page; the "login/apple" ending
                                                // resolves back to 1049424.
                                                case 1049424:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "login/apple");
                                                        break;
                                                    }
                                                // Apple interlock page; the "interlock/apple" ending
                                                // resolves back to 1049425.
                                                case 1049425:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "interlock/apple");
                                                        break;
                                                    }
                                                // Apple signup page; the "signup/apple" ending
                                                // resolves back to 1049426.
                                                case 1049426:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "signup/apple");
                                                        break;
                                                    }
                                                case 1049427:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = builder.append(hostBuilder.append(host).append('/').toString())
                                                                .append("gacha-draw").append("?use_point=true")
                                                                .toString();
                                                        break;
                                                    }
                                                // Sticker list and single sticker pack. With no
                                                // segment, or one %s segment after the host, these
                                                // resolve back to 1049428 and 1049429.
                                                case 1049428:
                                                    url = "idn.comicreader://whatsapp-stickers";
                                                    break;
                                                case 1049429:
                                                    url = "idn.comicreader://whatsapp-stickers/%s";
                                                    break;
                                                // Change-email page. Parsed back, it starts with
                                                // "account" and ends with "account/change-email",
                                                // giving 1049430.
                                                case 1049430:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = UrlUtils.appendHostPath(hostBuilder, host, '/', builder, "account/change-email");
                                                        break;
                                                    }
                                                case 1049431:
                                                    {
                                                        StringBuilder builder = new StringBuilder();
                                                        StringBuilder hostBuilder = StringUtils.builder("https://");
                                                        String savedHost = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
                                                        if (savedHost != null) {
                                                            url = savedHost;
                                                        }
                                                        if (url.length() > 0) {
                                                            host = url;
                                                        } else {
                                                            int mode = ServerEnvironment.mode;
                                                            if (mode == 0) {
                                                                mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                                                                ServerEnvironment.mode = mode;
                                                            }
                                                            if (mode != 1) {
                                                                if (mode == 2) {
                                                                    host = "dev.comicreader.example";
                                                                }
                                                            } else {
                                                                host = "sandbox.comicreader.example";
                                                            }
                                                        }
                                                        url = builder.append(hostBuilder.append(host).append('/').toString())
                                                                .append("page2").append("/%s").toString();
                                                        break;
                                                    }
                                                // Codes that no case lists, such as 6 or 1049411,
                                                // leave url as the empty string.
                                                default:
                                                    break;
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                    break;
            }
            // Returns a finished link, a template still holding %s slots, or the empty string.
            // Callers must know which kind their code produces.
            return url;
        }

        public final int resolveLinkType(String url) {
            int linkType = 0;
            // Null and empty text share code 1, ahead of every prefix test.
            if (url == null || url.length() == 0) {
                return 1;
            }
            // The "http" prefix covers "https" as well, so both web schemes reach the page
            // resolver, where the host is then checked.
            if (!TextMatcher.startsWith(url, "idn.comicreader://", false, 2) && !TextMatcher.startsWith(url, "http", false, 2)) {
                // market and mailto links never reach resolvePageCode, so their codes 5 and 11
                // come only from this method.
                if (TextMatcher.startsWith(url, "market://", false, 2)) {
                    linkType = 5;
                } else if (TextMatcher.startsWith(url, "mailto:", false, 2)) {
                    linkType = 11;
                }
            } else {
                linkType = resolvePageCodeFromString(url);
            }
            return linkType;
        }

        public final String buildViewerUrl(String offerContentId, long contentItemId) {
            StringBuilder builder = new StringBuilder();
            StringBuilder hostBuilder = StringUtils.builder("https://");
            // The saved host is tried first; null and empty both fall back to the mode-based host
            // below.
            String host = PrefsUtil.getString(BaseApplication.getInstance(), "uasedfb5eong", null, 4);
            if (host == null) {
                host = "";
            }
            if (host.length() == 0) {
                int mode = ServerEnvironment.mode;
                if (mode == 0) {
                    mode = PrefsUtil.getInt(BaseApplication.getInstance(), "userdddf3eong", 3);
                    ServerEnvironment.mode = mode;
                }
                if (mode != 1) {
                    if (mode != 2) {
                        host = "comicreader.example";
                    } else {
                        host = "dev.comicreader.example";
                    }
                } else {
                    host = "sandbox.comicreader.example";
                }
            }
            // The numeric id is appended as its decimal text, so 42L becomes "42". A null
            // offerContentId appears as the text "null", because StringBuilder writes that for a
            // null String.
            return builder.append(hostBuilder.append(host).append('/').toString()).append("viewer/").append(offerContentId).append('/')
                    .append(contentItemId).toString();
        }
    }
}
