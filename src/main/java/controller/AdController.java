/*
 * Drives loading for one ad slot in two phases. createAdapters builds an adapter per configured
 * platform, found by reflection, and splits them into bidders and a waterfall sorted by priority.
 * load starts a bidding round that ends when every bidder answers or a 5-second timer fires; the
 * highest positive price wins and loads, and if nobody wins or the winner fails, the waterfall is
 * tried one adapter at a time. Subclasses supply the adapter classes and their construction and
 * receive the final success or failure. The state fields are unsynchronized, and the controller
 * posts its own timer and network results to the main looper.
 */
package controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ads.adapters.AdapterBase2;
import com.common.common.net.NetConfig;
import com.google.gson.Gson;
import com.utils.AdsBidType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.ads.AdLogger;
import app.ads.AdUtils;
import app.ads.NetworkAdsController;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdConfig2;
import config.AdPlatConfig;

/**
 * 一个广告位的加载流程：先让竞价平台（C2S 直接加载、S2S 经竞价服务）出价，价高者胜出加载；
 * 无人胜出时按优先级依次请求瀑布流平台，直到有一个加载成功。
 * 平台 id 按适配器类上的 ADPLAT_ID / ADPLAT_C2S_ID / ADPLAT_S2S_ID / ADPLAT_BKS_ID 常量找到适配器与请求方式。
 */
public abstract class AdController<A extends AdapterBase2> {
    /**
     * Appended to the adsbid base URL from NetConfig for S2S bid requests.
     */
    static final String BID_PATH = "/ads/bid";
    /**
     * Milliseconds; bounds the whole bidding round and each S2S connection's connect and read
     * timeouts.
     */
    private static final int BID_TIME_OUT = 5 * 1000;

    protected final Context context;
    protected AdConfig2 adConfig;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * adapters holds every adapter built for the current load and is the list paused, resumed and
     * released; waterfall and bidders split it by isBidding.
     */
    private final List<A> adapters = new ArrayList<>();
    private final List<A> waterfall = new ArrayList<>();
    private final List<A> bidders = new ArrayList<>();
    /**
     * Bidders still expected to answer in the current round; the round finishes when it reaches 0.
     */
    private int pendingBids;
    /**
     * Only callbacks from current are acted on; loadedAdapter is set only after current succeeds.
     */
    private A current;
    private A loadedAdapter;
    /**
     * requesting blocks overlapping load calls until success or final failure; biddingRound lets
     * finishBidding run once per round, whether the timer or the last answer arrives first.
     */
    private boolean requesting;
    private boolean biddingRound;

    /**
     * Fires if bidders are still pending after BID_TIME_OUT; the prices that have arrived by then
     * decide the winner.
     */
    private final Runnable bidTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            log("bid time out");
            finishBidding();
        }
    };

    protected AdController(Context context, AdConfig2 adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    /** 本广告形式的适配器类 */
    protected abstract Class<?>[] adapterClasses();

    /** 用本广告形式的构造参数创建适配器 */
    protected abstract A createAdapter(Class<?> adapterClass, AdPlatConfig platConfig) throws Exception;

    protected abstract void notifyLoadSuccess();

    protected abstract void notifyLoadFail(String reason);

    /**
     * The adapter class and request type for a platform id, read from the ADPLAT_* constants of
     * the candidate classes; ids above 10000 also match their folded two-digits-shorter form.
     */
    static Object[] findAdapter(Class<?>[] classes, int platId) {
        // Example: platId 12345 is tried as 12345 across all classes first, then as 123, so an
        // exact match on the full id wins over the folded one.
        int[] ids = platId > 10000 ? new int[]{platId, platId / 100} : new int[]{platId};
        for (int id : ids) {
            for (Class<?> cls : classes) {
                // Only public int fields named ADPLAT_* count; the first class in array order
                // whose constant equals the id is returned with the request type its field name
                // implies.
                for (Field field : cls.getFields()) {
                    if (!field.getName().startsWith("ADPLAT_") || field.getType() != int.class) {
                        continue;
                    }
                    try {
                        if (field.getInt(null) == id) {
                            return new Object[]{cls, bidTypeOf(field.getName())};
                        }
                    } catch (IllegalAccessException e) {
                        // not a readable constant
                    }
                }
            }
        }
        return null;
    }

    static AdsBidType bidTypeOf(String fieldName) {
        if (fieldName.equals("ADPLAT_C2S_ID")) {
            return AdsBidType.C2S;
        }
        // Both S2S and BKS names give S2S; any other ADPLAT_ name, such as ADPLAT_ID, gives WTF.
        if (fieldName.equals("ADPLAT_S2S_ID") || fieldName.equals("ADPLAT_BKS_ID")) {
            return AdsBidType.S2S;
        }
        return AdsBidType.WTF;
    }

    private void createAdapters() {
        // Releases the adapters of any earlier load first, so each load works on new instances.
        clearAdapters();
        if (adConfig == null || adConfig.adPlatDistribConfigs == null) {
            return;
        }
        for (AdPlatConfig platConfig : adConfig.adPlatDistribConfigs) {
            Object[] found = findAdapter(adapterClasses(), platConfig.platId);
            // A platform without a matching class, or whose construction throws, is skipped and
            // the others still load.
            if (found == null) {
                log("no adapter for platId " + platConfig.platId);
                continue;
            }
            try {
                A adapter = createAdapter((Class<?>) found[0], platConfig);
                adapter.setBiddingType((AdsBidType) found[1]);
                adapters.add(adapter);
                if (adapter.isBidding()) {
                    bidders.add(adapter);
                } else {
                    waterfall.add(adapter);
                }
            } catch (Exception e) {
                log("create adapter " + platConfig.platId + " fail " + e);
            }
        }
        // 优先级高的先请求
        Collections.sort(waterfall, new Comparator<A>() {
            @Override
            public int compare(A a, A b) {
                // Arguments are swapped for descending order; Collections.sort is stable, so equal
                // priorities keep their configuration order.
                return Double.compare(b.getAdPriorityPercent(), a.getAdPriorityPercent());
            }
        });
    }

    private void clearAdapters() {
        // Each adapter is stopped and finished before the lists are emptied; resetting current and
        // loadedAdapter makes late callbacks from released adapters match nothing.
        for (A adapter : adapters) {
            adapter.stopLoad();
            adapter.finish();
        }
        adapters.clear();
        waterfall.clear();
        bidders.clear();
        current = null;
        loadedAdapter = null;
    }

    public void load() {
        // Checks run in order: a request already running, an ad already loaded, then a no-network
        // state in which loading waits until NetworkAdsController's task fires and calls load
        // again on the main thread.
        if (requesting) {
            log("load: 正在请求");
            return;
        }
        if (isLoaded()) {
            log("load: 已有广告");
            return;
        }
        if (NetworkAdsController.getInstance().isStopRequestWithNoNet()) {
            log("load: 无网低内存设备，等待网络");
            NetworkAdsController.getInstance().addTimeTask(adConfig.adzCode, new NetworkAdsController.TaskDownListener() {
                @Override
                public void taskTimeDown() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    });
                }
            });
            return;
        }
        createAdapters();
        if (adapters.isEmpty()) {
            // Fails without setting requesting, so a later load can try again at once.
            notifyLoadFail("no platform");
            return;
        }
        // Cleared on success, when the waterfall runs out, or by destroy.
        requesting = true;
        if (bidders.isEmpty()) {
            startWaterfall();
            return;
        }
        biddingRound = true;
        // Every bidder is counted, but only S2S ones are counted down in this method; the rest
        // count down through onAdapterBidPrice, or the timer ends the round.
        pendingBids = bidders.size();
        handler.postDelayed(bidTimeOutRunnable, BID_TIME_OUT);
        // Iterates a copy so changes to bidders made by anything this loop triggers cannot disturb
        // the iteration.
        for (final A bidder : new ArrayList<>(bidders)) {
            // handleBidder is called on every bidder; its request is used only for S2S bidders.
            BidRequest request = bidder.handleBidder();
            if (bidder.getBiddingType() == AdsBidType.S2S) {
                // An S2S bidder with no request counts as answered at once.
                if (request == null) {
                    onBidAnswered(bidder);
                } else {
                    sendBid(bidder, request);
                }
            }
        }
    }

    /** 把 S2S 请求发给竞价服务，结果回到主线程交给适配器 */
    private void sendBid(final A bidder, final BidRequest request) {
        // The body is serialized on the calling thread; the network work runs in AdUtils'
        // background task.
        final String body = new Gson().toJson(request);
        AdUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                BidResult result = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(NetConfig.getInstance().getUrl("adsbid") + BID_PATH).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(BID_TIME_OUT);
                    connection.setReadTimeout(BID_TIME_OUT);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream os = connection.getOutputStream();
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                    os.close();
                    // Only a 200 response is parsed; any other status or an exception leaves
                    // result null, which counts as no bid.
                    if (connection.getResponseCode() == 200) {
                        InputStream is = connection.getInputStream();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                        is.close();
                        result = new Gson().fromJson(bos.toString("UTF-8"), BidResult.class);
                    }
                } catch (Exception e) {
                    log("bid request fail " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final BidResult finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dropped if destroy or a new load replaced the adapters meanwhile, since
                        // this bidder is then no longer in bidders.
                        if (!bidders.contains(bidder)) {
                            return;
                        }
                        // A positive price is handed to the adapter and is not counted down here;
                        // a zero, negative or missing result counts as this bidder's answer at
                        // once.
                        if (finalResult != null && finalResult.getPrice() > 0) {
                            bidder.onBidResult(finalResult);
                        } else {
                            onBidAnswered(bidder);
                        }
                    }
                });
            }
        });
    }

    /** 适配器报价（价格可能为 0） */
    protected void onAdapterBidPrice(A adapter) {
        // Prices reported outside a round, or by adapters that are not bidders, are ignored.
        if (biddingRound && bidders.contains(adapter)) {
            onBidAnswered(adapter);
        }
    }

    private void onBidAnswered(A adapter) {
        // Tested with <= rather than ==, and finishBidding returns early after its first run, so
        // extra answers change nothing.
        pendingBids--;
        if (pendingBids <= 0) {
            finishBidding();
        }
    }

    private void finishBidding() {
        if (!biddingRound) {
            return;
        }
        biddingRound = false;
        // Removing the timer keeps it from ending a later round.
        handler.removeCallbacks(bidTimeOutRunnable);
        A winner = chooseWinner(bidders);
        if (winner == null) {
            log("bid no winner");
            startWaterfall();
            return;
        }
        // The runner-up is the highest-priced other bidder, even at price 0. Example: prices 5, 3
        // and 0 with 5 winning give a second price of 3.
        A second = null;
        for (A bidder : bidders) {
            if (bidder != winner && (second == null || bidder.getAdPrice() > second.getAdPrice())) {
                second = bidder;
            }
        }
        for (A bidder : bidders) {
            if (bidder == winner) {
                // The winner learns the runner-up's price and platform id, 0 and empty when it was
                // the only bidder; each loser learns the winner's.
                bidder.receiveBidResult(true, second == null ? 0 : second.getAdPrice(), second == null ? "" : String.valueOf(second.getAdPlatId()), new HashMap<String, Object>());
            } else {
                bidder.receiveBidResult(false, winner.getAdPrice(), String.valueOf(winner.getAdPlatId()), new HashMap<String, Object>());
            }
        }
        log("bid winner " + winner.getAdPlatId() + " price " + winner.getAdPrice());
        // The winner's failure reaches onAdapterFailed and restarts with the waterfall.
        current = winner;
        winner.handle(0);
    }

    /** 出价最高且大于 0 的竞价平台；同价时先配置的胜出 */
    static <T extends AdapterBase2> T chooseWinner(List<T> bidders) {
        // Example: prices 0, 4, 4, 2 pick the first 4, since a later equal price is not greater;
        // all zero gives null and the waterfall runs.
        T winner = null;
        for (T bidder : bidders) {
            if (bidder.getAdPrice() > 0 && (winner == null || bidder.getAdPrice() > winner.getAdPrice())) {
                winner = bidder;
            }
        }
        return winner;
    }

    private void startWaterfall() {
        current = null;
        requestNextWaterfall();
    }

    private void requestNextWaterfall() {
        // Example: with three waterfall adapters and current at index 2, next is 3, so the load
        // fails with no fill.
        int next = current == null ? 0 : waterfall.indexOf(current) + 1;
        if (next >= waterfall.size()) {
            requesting = false;
            current = null;
            notifyLoadFail("no fill");
            return;
        }
        current = waterfall.get(next);
        log("waterfall request " + current.getAdPlatId());
        current.handle(0);
    }

    protected void onAdapterSuccess(A adapter) {
        // Results from a losing bidder or an adapter released by a new load are ignored.
        if (adapter != current) {
            return;
        }
        // requesting is cleared and loadedAdapter set before notifyLoadSuccess, so the subclass
        // can use getLoadedAdapter there.
        requesting = false;
        loadedAdapter = adapter;
        log("load success " + adapter.getAdPlatId());
        notifyLoadSuccess();
    }

    protected void onAdapterFailed(A adapter, String reason) {
        if (adapter != current) {
            return;
        }
        log("load fail " + adapter.getAdPlatId() + " " + reason);
        if (adapter.isBidding()) {
            // 胜出平台加载失败时转入瀑布流
            startWaterfall();
        } else {
            // A waterfall adapter's failure moves on to the next entry and ends in notifyLoadFail
            // after the last.
            requestNextWaterfall();
        }
    }

    /** 当前已加载的适配器 */
    protected A getLoadedAdapter() {
        return loadedAdapter;
    }

    /** 展示完毕后可以重新加载 */
    protected void consumeLoaded() {
        // Only forgets the adapter; it stays in adapters until the next load or destroy releases
        // it.
        loadedAdapter = null;
    }

    public boolean isLoaded() {
        // Needs both a recorded success and the adapter's own loaded state, so an ad the adapter
        // no longer reports as loaded permits a new load.
        return loadedAdapter != null && loadedAdapter.isLoaded();
    }

    public boolean isRequestAds() {
        return requesting;
    }

    public void reSetConfig(AdConfig2 config) {
        // Takes effect at the next load, when createAdapters reads it; adapters already built keep
        // their settings.
        this.adConfig = config;
    }

    public void onBackPressed() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (A adapter : adapters) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigChanged(int orientation) {
    }

    public void pause() {
        for (A adapter : adapters) {
            adapter.onPause();
        }
    }

    public void resume() {
        for (A adapter : adapters) {
            adapter.onResume();
        }
    }

    /** 停止请求并释放适配器 */
    public void destroy() {
        // Ends any round and its timer before releasing adapters; S2S results still in flight are
        // then dropped because their bidders are gone.
        requesting = false;
        biddingRound = false;
        handler.removeCallbacks(bidTimeOutRunnable);
        clearAdapters();
    }

    protected void log(String msg) {
        AdLogger.LogDByDebug(getClass().getSimpleName() + " " + (adConfig == null ? "" : adConfig.adzCode) + " " + msg);
    }
}
