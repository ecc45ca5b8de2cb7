/*
 * Turns page codes and urls into intents and starts screens through one shared instance.
 * createPageIntent is the hub: every other method builds its intent there, then adds extras or
 * flags and starts it. goPage starts whatever it gets, goPageWeb first fills a missing url from
 * DeepLinkUrls, and goPageFromServer can derive the code from the link. That method sends the
 * viewer code through an asynchronous data request instead of a direct start. The $default methods
 * take a bit mask that chooses which arguments fall back to defaults.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import java.net.URISyntaxException;
import java.util.Arrays;

import kt.activity.EmptyActivity;
import kt.activity.LandingActivity;
import kt.activity.MainActivity;
import kt.activity.SeriesHomeActivity;
import kt.activity.TicketPurchaseActivity;
import kt.base.BaseActivity;
import kt.data.Account;
import kt.fragment.TicketPurchaseFragment;
import kt.fragment.dialog.LoginDialogFragment;
import kt.net.model.Content;
import kt.net.model.Episode;
import kt.sticker.WStickerActivity;
import kt.viewer.ComicViewerActivity;
import kt.viewer.ViewerLauncherActivity;
import kt.webview.PageWebviewActivity;

public final class PageRouter {

    /**
     * Built in the static initializer; the default branch of createPageIntent recurses through it.
     */
    public static final PageRouter INSTANCE;
    static {
        PageRouter router = new PageRouter();
        INSTANCE = router;
    }

    // Maps a page code to the intent of the screen that shows it; pages shown as dialogs give null.
    public final Intent createPageIntent(Context context, int pageCode, String data) {
        Intent intent;
        switch (pageCode) {
            case 0:
            case 5:
                // intent: and market: links, and other schemes, leave the app for what handles them.
                return data != null ? this.resolveMarketIntent(context, data) : null;
            // Returns early with a SENDTO intent whose uri is data itself, so the setData step at
            // the end is skipped.
            case 11:
                return data != null ? new Intent(Intent.ACTION_SENDTO, Uri.parse(data)) : null;
            // This code maps to no screen, so the result is null.
            case 1048576:
                intent = null;
                break;
            case 6:
            case 1049377:
            case 1049379:
            case 1049380:
            case 1049381:
            case 1049382:
            case 1049383:
            case 1049384:
            case 1049392:
            case 1049393:
            case 1049394:
            case 1049395:
            case 1049411:
            case 1049413:
            case 1049414:
            case 1049415:
            case 1049421:
            case 1049423:
            case 1049430:
            case 1049431:
                intent = new Intent(context, PageWebviewActivity.class);
                break;
            case 1048676:
            case 1048776:
            case 1048876:
            case 1049076:
            case 1049176:
            case 1049386:
            case 1049409:
            case 1049422:
                // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity forward and clears
                // activities above it instead of stacking a new one; the url still arrives as the
                // intent's data.
                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 1048976:
            case 1049407:
            case 1049408:
            case 1049410:
            case 1049417:
                intent = new Intent(context, EmptyActivity.class);
                break;
            case 1049390:
                intent = new Intent(context, ComicViewerActivity.class);
                break;
            case 1049376:
                intent = new Intent(context, SeriesHomeActivity.class);
                break;
            case 1049378:
            case 1049385:
                intent = new Intent(context, TicketPurchaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Only 1049385 adds this boolean extra; 1049378 leaves it absent, as
                // openTicketPurchase relies on.
                if (pageCode == 1049385) {
                    intent.putExtra("dcxcasxpczs", true);
                }
                break;
            case 1049396:
                intent = new Intent(context, LandingActivity.class);
                break;
            case 1049397:
            case 1049398:
            case 1049399:
            case 1049400: {
                // Shows the login dialog only when a fragment manager is found and no one is
                // logged in; either way no intent is returned, so nothing is started.
                FragmentManager manager = AppUtilsKt.findFragmentManager(context);
                if (manager != null && !Account.isLoggedIn()) {
                    LoginDialogFragment.Companion.show(manager, null);
                }
                intent = null;
                break;
            }
            case 1049418:
            case 1049427: {
                // Opens data in a popup dialog when both a fragment manager and data exist; the
                // result is null in every case.
                FragmentManager manager = AppUtilsKt.findFragmentManager(context);
                if (manager != null && data != null) {
                    WebPopupDialogFragment.Companion.show(manager, data, -1);
                }
                intent = null;
                break;
            }
            case 1049428:
                intent = new Intent(context, WStickerActivity.class);
                break;
            case 1049429: {
                intent = new Intent(context, WStickerActivity.class);
                Uri uri;
                String lastPathSegment;
                // The pack id is the url's last path segment, so a path ending in /abc gives
                // "abc"; null data stores a null extra.
                if (data != null && (uri = Uri.parse(data)) != null) {
                    lastPathSegment = uri.getLastPathSegment();
                } else {
                    lastPathSegment = null;
                }
                intent.putExtra("sticker_pack_id", lastPathSegment);
                break;
            }
            default:
                // Unknown codes are resolved again from the url itself.
                if (data != null) {
                    // The code resolved from data is looked up with null data, so an unknown code
                    // there yields null and the recursion goes only one level. The original data
                    // is then set on whatever comes back.
                    intent = INSTANCE.createPageIntent(context, DeepLinkUrls.companion.resolvePageCodeFromString(data), null);
                } else {
                    intent = null;
                }
                break;
        }

        if (intent != null) {
            // Overwrites the intent's uri with data, or clears it when data is null; for example,
            // openTicketPurchase and goSeriesHome pass null.
            intent.setData(data != null ? Uri.parse(data) : null);
        }

        return intent;
    }

    /**
     * Returns the intent it started, or null when context is null or the code gives no intent.
     * Extras are merged after createPageIntent, so a key already set there is overwritten.
     */
    public final Intent goPage(Context context, int pageCode, String data, Bundle extras) {
        Logger.d("####", "GoPage " + pageCode + " " + data);
        Intent started = null;
        if (context != null) {
            Intent intent = this.createPageIntent(context, pageCode, data);
            if (intent != null) {
                if (extras != null) {
                    intent.putExtras(extras);
                }

                context.startActivity(intent);
                started = intent;
            }
        }

        return started;
    }

    public final void goPageWeb(Context context, int pageCode, String data) {
        if (context != null) {
            Logger.d("####", "GoPageWeb " + pageCode + " " + data);
            // A url passed in is kept; only a null one is replaced by the code's default url.
            if (data == null) {
                data = DeepLinkUrls.companion.getUrlForPageCode(pageCode);
            }

            this.goPage(context, pageCode, data, null);
        }
    }

    public final void goPageFromServer(Context context, String data, Bundle extras, int pageCode) {
        DeepLinkUrls.Companion deepLinkUrls = DeepLinkUrls.companion;
        if (context != null) {
            // -1 means the code must be derived from the link itself; the value logged below is
            // resolved from data again, independently of pageCode.
            if (pageCode == -1) {
                pageCode = deepLinkUrls.resolveLinkType(data);
            }

            Logger.d("####", "GoPageFromServer " + data + ", type " + pageCode + ", url "
                    + deepLinkUrls.getUrlForPageCode(deepLinkUrls.resolveLinkType(data)));
            // Null or empty data stops here after logging, even when a code was given.
            if (data == null || data.length() == 0) {
                return;
            }

            if (pageCode == 1049390) {
                // The viewer target is loaded from the link's last path segment before opening.
                try {
                    Uri uri = Uri.parse(data);
                    String lastPathSegment = uri.getLastPathSegment();
                    Logger.d(ViewerLauncherActivity.TAG, "startViewerFormLink [" + lastPathSegment + "]");
                    // An empty last segment does nothing: no loading indicator and no request.
                    if (lastPathSegment != null && lastPathSegment.length() != 0) {
                        BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
                        if (activity != null) {
                            activity.showLoading();
                        }
                        // Fetches viewer data on the io scheduler and delivers the result on the
                        // main thread to the success and error consumers, which receive the
                        // context and, for errors, the link.
                        ApiClient.getService().getViewerData(lastPathSegment, Account.getAccessToken()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ViewerLinkSuccessConsumer<>(context), new ViewerLinkErrorConsumer<>(context, data));
                    }
                } catch (RuntimeException e) {
                    // A RuntimeException from parsing or subscribing hides the loading indicator
                    // and is logged to the crash reporter rather than thrown.
                    BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
                    if (activity != null) {
                        activity.hideLoading();
                    }
                    CrashReporter.getInstance().log("startViewerFormLink [" + data + "] // " + e);
                }
            } else {
                this.goPage(context, pageCode, data, extras);
            }
        }

    }

    /**
     * Bit 4 drops extras and bit 8 forces -1 so the code is resolved from the link; for example,
     * mask 12 does both.
     */
    public static void goPageFromServer$default(PageRouter router, Context context, String data, Bundle extras, int pageCode, int mask) {
        router.goPageFromServer(context, data, (mask & 4) != 0 ? null : extras, (mask & 8) != 0 ? -1 : pageCode);
    }

    public final void openTicketPurchase(BaseActivity activity, Content content, Episode episode, TicketPurchaseFragment.PurchasePurpose purpose) {
        // Page 1049378 gives TicketPurchaseActivity with SINGLE_TOP and CLEAR_TOP, without the
        // extra that 1049385 adds.
        Intent intent = this.createPageIntent(activity, 1049378, null);
        if (intent != null) {
            intent.putExtra("knmdepdatcctnt", content);
            if (episode != null) {
                intent.putExtra("knmdepdat", episode);
            }

            if (purpose != null) {
                intent.putExtra("affvbzprcse", purpose);
            }

            // Request code 32776 lets the calling activity match the result when it returns.
            activity.startActivityForResult(intent, 32776);
        }

    }

    public static void openTicketPurchase$default(PageRouter router, BaseActivity activity, Content content, Episode episode, TicketPurchaseFragment.PurchasePurpose purpose, int mask) {
        // Bit 8 replaces purpose with null; episode is always passed as given.
        router.openTicketPurchase(activity, content, episode, (mask & 8) != 0 ? null : purpose);
    }

    public static void startDefaultPage$default(PageRouter router, Context context, String data, int mask) {
        // Opens page 1049407 with the given url; mask bit 2 uses that page's url from DeepLinkUrls.
        Intent intent = router.createPageIntent(context, 1049407, (mask & 2) != 0 ? DeepLinkUrls.companion.getUrlForPageCode(1049407) : data);
        // context is not null-checked here, unlike goPage.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public final void goContentPage(Context context, Content content) {
        if (context != null) {
            // The format string for page 1049395 receives the representation id first and the
            // content id second; the url built here is never null, so goPageWeb does no default
            // lookup.
            String url = String.format(DeepLinkUrls.companion.getUrlForPageCode(1049395), Arrays.copyOf(new Object[]{content.getRepresentationId(), content.getContentId()}, 2));
            this.goPageWeb(context, 1049395, url);
        }

    }

    public final void goLibraryTab(Context context, String tab) {
        StringBuilder builder = new StringBuilder();
        builder.append("idn.comicreader://");
        builder.append("library");
        boolean tabEmpty;
        if (tab == null || tab.length() == 0) {
            tabEmpty = true;
        } else {
            tabEmpty = false;
        }

        if (!tabEmpty) {
            if (builder.indexOf("?") != -1) {
                builder.append("&");
            } else {
                builder.append("?");
            }

            builder.append("tab");
            builder.append("=");
            builder.append(tab);
        }

        String url = builder.toString();
        Intent intent = this.createPageIntent(context, 1048876, url);
        if (intent != null) {
            context.startActivity(intent);
        }

    }

    public final void goSeriesHome(Context context, String contentId) {
        if (context != null) {
            // Unlike goSeriesHomeNewTask, this adds no flags, so a new SeriesHomeActivity is
            // stacked on top.
            Intent intent = this.createPageIntent(context, 1049376, null);
            if (intent != null) {
                intent.putExtra("connodjr", contentId);
                context.startActivity(intent);
            }
        }

    }

    public final void goSeriesHomeNewTask(Context context, String contentId) {
        Intent intent = this.createPageIntent(context, 1049376, null);
        if (intent != null) {
            // SINGLE_TOP with CLEAR_TOP reuses an existing SeriesHomeActivity and clears
            // activities above it; no new-task flag is added.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("connodjr", contentId);
            context.startActivity(intent);
        }
    }

    /**
     * Parses an intent: url; an unparsable url gives null.
     * The parsed intent is returned unchanged when something can handle it or it names no package.
     * Otherwise it is replaced by the package's store page.
     */
    public final Intent resolveMarketIntent(Context context, String data) {
        Intent intent;
        try {
            intent = Intent.parseUri(data, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return null;
        }

        // An intent that some activity can handle is returned as parsed, without a store fallback.
        if (AppUtilsKt.canResolveIntent(intent, context)) {
            return intent;
        }
        String packageName = intent.getPackage();
        String referrer = intent.getStringExtra("market_referrer");
        if (packageName == null || packageName.length() == 0) {
            return intent;
        }

        if (referrer != null && referrer.length() != 0) {
            if (packageName != null && packageName.length() != 0) {
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse("market://details"));
                // Without a market app the Play Store web page is used.
                Uri.Builder builder = Uri.parse(!AppUtilsKt.canResolveIntent(marketIntent, context)
                        ? "https://play.google.com/store/apps/details" : "market://details").buildUpon();
                builder.appendQueryParameter("id", packageName);
                if (!TextUtils.isEmpty(referrer)) {
                    builder.appendQueryParameter("referrer", referrer);
                }
                marketIntent.setData(builder.build());
                // Below API 21 the store screen is reset with its task; from 21 on it opens as a
                // separate document.
                if (Build.VERSION.SDK_INT < 21) {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                } else {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                }
                return marketIntent;
            }
        } else {
            if (packageName != null) {
                // Without a referrer, the id is appended by concatenation, and the market uri
                // falls back to the Play Store web url when nothing resolves it.
                Intent marketIntent = new Intent("android.intent.action.VIEW")
                        .setData(Uri.parse("market://details?id=" + packageName));
                if (!AppUtilsKt.canResolveIntent(marketIntent, context)) {
                    marketIntent = new Intent("android.intent.action.VIEW")
                            .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                }

                marketIntent.addCategory("android.intent.category.DEFAULT");
                // A new task is needed when context is not an activity.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return marketIntent;
            }
        }

        return null;
    }
}
