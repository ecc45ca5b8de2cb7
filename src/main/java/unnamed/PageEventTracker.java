/*
 * Builds analytics page events through a shared instance and hands them to the background event
 * worker. createEventOfType stamps each event with a UTC ISO timestamp, device details, the user
 * when logged in with a non-empty account id, and service details. createPageView and createEvent
 * choose the type. enqueue passes the event straight to AppEventWorker when justNow is set, or
 * otherwise runs PageEventInserter for it on an io-scheduler Single. The meta helpers build
 * metadata maps for events, and the $default methods null out arguments chosen by a bit mask
 * before delegating.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleFromCallable;
import io.reactivex.schedulers.Schedulers;
import kt.base.BaseApplication;
import kt.bi.AppEventWorker;
import kt.data.Account;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kt.net.model.BannerData;
import kt.net.model.Content;
import kt.net.model.Episode;
import kt.net.model.PEDevice;
import kt.net.model.PEService;
import kt.net.model.PEUser;
import kt.net.model.PageEventData;
import kt.util.GLocale;

public final class PageEventTracker implements EventTracker {
    /**
     * The class holds no other state, so all callers share this one instance.
     */
    public static final PageEventTracker INSTANCE = new PageEventTracker();

    @Override
    public PageEventData createPageView(String pageViewName) {
        NullChecks.checkNotNullParameter(pageViewName, "pageViewName");
        PageEventData pageEventData = createEventOfType("pageview");
        pageEventData.setPage(pageViewName);
        return pageEventData;
    }

    @Override
    public void enqueue(PageEventData data, boolean justNow) {
        NullChecks.checkNotNullParameter(data, "data");
        // The flag is stored on the event and read back just below to choose the path.
        data.setJustNow(justNow);
        AppEventWorker.Companion companion = AppEventWorker.Companion;
        Logger.debug("Worker", "AppEventWorker enqueue " + AppEventWorker.class.getSimpleName() + " / " + data.toDebugString());
        try {
            // Immediate events skip the inserter and go directly to AppEventWorker's companion.
            if (data.getJustNow()) {
                Logger.debug("Worker", "AppEventWorker enqueue now " + data);
                companion.enqueue(data);
                return;
            }
            BaseApplication application = BaseApplication.getApp();
            NullChecks.checkNotNullParameter(data, "pageEventData");
            PageEventInserter insertPageEventCallable = new PageEventInserter<>(application, data);
            // Insertion runs on the io scheduler; success goes to EnqueueSuccessConsumer with the
            // application, and failure goes to EnqueueErrorConsumer.
            Single single = new SingleFromCallable<>(insertPageEventCallable).subscribeOn(Schedulers.io());
            NullChecks.checkNotNullExpressionValue(single, "Single.fromCallable {\n  …scribeOn(Schedulers.io())");
            NullChecks.checkNotNullExpressionValue(single.subscribe(new EnqueueSuccessConsumer<>(application), EnqueueErrorConsumer.INSTANCE), "BaseApplication.getApp()\u2026 })\n                    }");
        } catch (RuntimeException e) {
            Logger.debug("Worker", "AppEventWorker enqueue RuntimeException " + e);
        }
    }

    /**
     * Runs the block on a fresh map and returns it, so callers fill metadata inside a lambda.
     */
    public final HashMap<String, String> buildMeta(Function1<? super HashMap<String, String>, Unit> block) {
        NullChecks.checkNotNullParameter(block, "block");
        HashMap<String, String> hashMap = new HashMap<>();
        block.invoke(hashMap);
        return hashMap;
    }

    public final HashMap<String, String> contentMeta(Content content) {
        NullChecks.checkNotNullParameter(content, "content");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("content_id", String.valueOf(content.getContentId()));
        return hashMap;
    }

    public final HashMap<String, String> stickerMeta(long stickerId, String stickerName) {
        NullChecks.checkNotNullParameter(stickerName, "stickerName");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sticker_id", String.valueOf(stickerId));
        hashMap.put("sticker_name", stickerName);
        return hashMap;
    }

    public final HashMap<String, String> episodeMeta(Content content, Episode episode) {
        // Either argument may be null and then adds no keys; for example, with only a content, the
        // map holds just content_id.
        HashMap<String, String> hashMap = new HashMap<>();
        if (content != null) {
            hashMap.put("content_id", String.valueOf(content.getContentId()));
        }
        if (episode != null) {
            hashMap.put("episode_id", String.valueOf(episode.getEpisodeId()));
            String title = episode.getTitle();
            if (title != null) {
                hashMap.put("episode_title", title);
            }
            // Free episodes are "free". Otherwise, a sale start later than the current UTC time
            // marks "upcoming", and a missing or past start marks "paid".
            if (episode.isFree()) {
                hashMap.put("episode_type", "free");
            } else {
                Date startSaleDt = episode.getStartSaleDt();
                if (startSaleDt != null && startSaleDt.getTime() > DateTimeUtil.Companion.utcNow().getTime()) {
                    hashMap.put("episode_type", "upcoming");
                } else {
                    hashMap.put("episode_type", "paid");
                }
            }
            hashMap.put("episode_order", String.valueOf(episode.getEpisodeOrder()));
        }
        return hashMap;
    }

    public PageEventData createEvent() {
        return createEventOfType("event");
    }

    public static void sendEvent$default(PageEventTracker pageEventTracker, String page, String category, String action, Map map, int mask) {
        // Bit 1 nulls page, 2 category, 4 action and 8 the meta map; for example, mask 12 keeps
        // page and category and passes null action and meta.
        if ((mask & 1) != 0) {
            page = null;
        }
        if ((mask & 2) != 0) {
            category = null;
        }
        if ((mask & 4) != 0) {
            action = null;
        }
        if ((mask & 8) != 0) {
            map = null;
        }
        pageEventTracker.sendEvent(page, category, action, map);
    }

    public static void enqueueEvent$default(PageEventTracker pageEventTracker, String page, String category, String action, Map map, int mask) {
        // Uses the same mask rules as sendEvent$default, but delegates to enqueueEvent, which
        // calls enqueue with justNow true.
        if ((mask & 1) != 0) {
            page = null;
        }
        if ((mask & 2) != 0) {
            category = null;
        }
        if ((mask & 4) != 0) {
            action = null;
        }
        if ((mask & 8) != 0) {
            map = null;
        }
        pageEventTracker.enqueueEvent(page, category, action, map);
    }

    public final void sendEvent(String page, String category, String action, Map<String, String> meta) {
        PageEventData event = createEvent();
        event.setPage(page);
        event.setCategory(category);
        event.setAction(action);
        event.setMeta(meta);
        // Goes through EventDefaults.enqueueDefault with false, 2 and null rather than calling
        // enqueue directly, unlike enqueueEvent below.
        EventDefaults.enqueueDefault(this, event, false, 2, null);
    }

    public final void enqueueEvent(String page, String category, String action, Map<String, String> meta) {
        PageEventData event = createEvent();
        event.setPage(page);
        event.setCategory(category);
        event.setAction(action);
        event.setMeta(meta);
        enqueue(event, true);
    }

    public final void bannerClick(String page, BannerData bannerData, Map<String, String> meta) {
        NullChecks.checkNotNullParameter(bannerData, "bannerData");
        HashMap<String, String> metaData = new HashMap<>();
        // banner_id is added only for a positive id, and caller meta is merged after it, so a
        // caller-supplied banner_id overrides it.
        boolean hasId = bannerData.getId() > 0;
        if (hasId) {
            metaData.put("banner_id", String.valueOf(bannerData.getId()));
        }
        if (meta != null) {
            metaData.putAll(meta);
        }
        sendEvent(page, "item", "click", metaData);
    }

    public PageEventData createEventOfType(String type) {
        NullChecks.checkNotNullParameter(type, "type");
        DateTimeUtil.Companion companion = DateTimeUtil.Companion;
        // The timestamp is the current UTC time in ISO form, taken when the event is built.
        String timestamp = companion.formatIso(companion.utcNow());
        PageEventData event = new PageEventData(type, timestamp);
        String deviceId = DeviceUtils.getDeviceId(BaseApplication.getApp());
        String prefValue = PrefsUtil.getString(BaseApplication.getApp(), "phonedfothTrevi", null, Context.MODE_MULTI_PROCESS);
        // A missing preference becomes an empty string, so PEDevice receives a non-null value
        // here.
        if (prefValue == null) {
            prefValue = "";
        }
        String osVersion = Build.VERSION.RELEASE;
        NullChecks.checkNotNullExpressionValue(osVersion, "Build.VERSION.RELEASE");
        String userAgent = BaseApplication.getUserAgent();
        event.setDevice(new PEDevice(deviceId, prefValue, "Android", osVersion, userAgent));
        // A user is attached only when logged in and the account id is non-empty.
        if (Account.isLoggedIn() && Account.getAccountId().length() > 0) {
            event.setUser(new PEUser(Account.getAccountId()));
        }
        String serviceLanguage = GLocale.getServiceLanguage();
        String name = GLocale.ServiceLanguages.In.name();
        String serviceValue = "";
        if (NullChecks.areEqual(serviceLanguage, name)) {
        } else if (NullChecks.areEqual(serviceLanguage, GLocale.ServiceLanguages.Th.name())) {
            serviceValue = "";
        } else if (NullChecks.areEqual(serviceLanguage, GLocale.ServiceLanguages.Tw.name())) {
            serviceValue = "";
        } else if (NullChecks.areEqual(serviceLanguage, GLocale.ServiceLanguages.Ko.name())) {
        } else {
            NullChecks.areEqual(serviceLanguage, GLocale.ServiceLanguages.En.name());
        }
        String appVersionName = BaseApplication.getApp().getVersionName();
        // The version code is converted to a string before it is passed to PEService with the
        // version name.
        String versionCode = String.valueOf(BaseApplication.getApp().getVersionCode());
        event.setService(new PEService(serviceValue, null, appVersionName, versionCode, 2, null));
        return event;
    }
}
