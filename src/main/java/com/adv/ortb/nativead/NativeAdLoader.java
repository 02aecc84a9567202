/*
 * Parses a native ad from a JSON string, checks that it holds enough to render, and fires its
 * tracking URLs. load must run first: it reads the "native" object into adUnit with Gson.
 * bindAdUnit then copies the title, image, call-to-action and description assets, the landing URL
 * and the click trackers into fields, and collects every impression-style tracker into one set.
 * hasRequiredAssets then chooses onAdLoad or onAdFail. After success, the getters feed the ad view
 * and bindViews wires display and click handling. Both send tracker requests through Volley and
 * ignore the responses.
 */
package com.adv.ortb.nativead;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.adv.ortb.nativead.response.NativeAdUnit;
import com.adv.ortb.nativead.response.NativeAsset;
import com.adv.ortb.nativead.response.NativeAssetData;
import com.adv.ortb.nativead.response.NativeAssetImage;
import com.adv.ortb.nativead.response.NativeAssetTitle;
import com.adv.ortb.nativead.response.NativeEventTracker;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserApp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class NativeAdLoader {
    /**
     * Being a set, a URL listed both in imptrackers and in eventtrackers is requested only once
     * per display. fireTracker skips null or empty entries.
     */
    private Set<String> impressionUrls = new HashSet<>();
    /**
     * Kept in list order with duplicates, and every entry is fired again on each click.
     */
    private List<String> clickTrackers = new ArrayList<>();

    // 广告json数据
    private String jsonData;
    // 解析后的广告
    private NativeAdUnit adUnit;
    private Context context;
    /**
     * Cleared on the first attach that finds the view shown while a listener is set. Later
     * attaches then neither notify nor fire impressions.
     */
    private boolean firstView = true;
    private AdEventListener listener;
    private VolleySingleton volley;
    private String linkUrl;

    private NativeAssetTitle titleAsset;
    private NativeAssetData ctaData;
    private NativeAssetData descData;
    private NativeAssetImage imageAsset;

    public NativeAdLoader(String jsonData, Context context) {
        this.jsonData = jsonData;
        this.context = context;
        volley = VolleySingleton.getInstance(UserApp.curApp());
    }

    /**
     * Each top-level part of the unit is null-checked, since the JSON may omit any of them. Absent
     * parts simply leave the matching fields empty, and hasRequiredAssets judges the result.
     */
    private void bindAdUnit() {
        // 广告内容
        if (adUnit.getAssets() != null) {
            assignAssets(adUnit.getAssets());
        }
        // 落地页
        if(adUnit.getLink() != null){
            linkUrl = adUnit.getLink().getUrl();
            if (adUnit.getLink().getClicktrackers() != null) {
                clickTrackers.addAll(adUnit.getLink().getClicktrackers());
            }
        }

        // 展示监测的url
        if(adUnit.getImptrackers() != null){
            impressionUrls.addAll(adUnit.getImptrackers());
        }

        // The jstracker string joins the same set, so it is requested as a plain URL like the
        // others.
        if (adUnit.getJstracker() != null) {
            impressionUrls.add(adUnit.getJstracker());
        }

        List<NativeEventTracker> eventtrackers = adUnit.getEventtrackers();
        if (eventtrackers != null) {
            for (NativeEventTracker tracker : eventtrackers) {
                impressionUrls.add(tracker.getUrl());
            }
        }
    }

    /**
     * Assets are matched by numeric id. Unlisted ids are ignored, and a later asset with a
     * repeated id overwrites the earlier one. For example, ids 100 and 203 fill the title and
     * image, which are the two assets required for success.
     */
    private void assignAssets(List<NativeAsset> assets) {
        for (NativeAsset asset : assets) {
            switch (asset.getId()) {
                case 100:
                    titleAsset = asset.getTitle();
                    break;
                case 402:
                    ctaData = asset.getData();
                    break;
                case 412:
                    descData = asset.getData();
                    break;
                case 203:
                    imageAsset = asset.getImg();
                    break;
            }
        }
    }

    /**
     * Sends a Volley GET request and discards both the success and the error result, so tracking
     * never affects the caller.
     */
    private void fireTracker(String impressionUrl) {
        if (TextUtils.isEmpty(impressionUrl)) {
            return;
        }
        StringRequest stringRequest = new StringRequest(impressionUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        //添加到任务队列
        if (volley != null) {
            volley.addToRequestQueue(stringRequest);
        }
    }

    /**
     * Click trackers and onClick run only after startActivity returns normally. If no activity
     * handles ACTION_VIEW for the URI, the exception is printed and nothing is reported.
     */
    private void openClickUrl() {
        if (!TextUtils.isEmpty(linkUrl) && context != null) {
            Uri uri = Uri.parse(linkUrl);
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);

                reportEvent(1);
                if (listener != null) {
                    listener.onClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 1 fires every click tracker and type 2 every impression URL. Any other value does
     * nothing.
     */
    private void reportEvent(int eventType) {
        switch (eventType) {
            case 1: // 点击
                for (String clickTracker : clickTrackers) {
                    fireTracker(clickTracker);
                }
                break;

            case 2: // 展示
                for (String imp : impressionUrls) {
                    fireTracker(imp);
                }
                break;
        }
    }

    /**
     * Success needs both a parsed unit and hasRequiredAssets passing after binding.
     */
    private void notifyLoadResult(AdLoadListener2 adLoadListener) {
        if (adUnit != null) {
            bindAdUnit();
            if (hasRequiredAssets()) {
                adLoadListener.onAdLoad();
            } else {
                adLoadListener.onAdFail();
            }
        } else {
            adLoadListener.onAdFail();
        }
    }

    /**
     * 判断是否有必须要的广告数据
     */
    private boolean hasRequiredAssets() {
        // Title and image assets, a non-empty landing URL and at least one impression URL are all
        // required. CTA and description are optional, which is why their getters fall back to
        // empty strings.
        if (titleAsset == null || imageAsset == null) {
            return false;
        }
        if (TextUtils.isEmpty(linkUrl)) {
            return false;
        }
        if (impressionUrls.size() == 0) {
            return false;
        }

        return true;
    }

    /**
     * 加载广告数据，并解析json成广告实体
     */
    public void load(AdLoadListener2 adLoadListener) {
        // Null or empty JSON fails at once without parsing.
        if (TextUtils.isEmpty(jsonData)) {
            adLoadListener.onAdFail();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // getJSONObject throws when "native" is absent or not an object. That error, and any
            // Gson error, ends in the catch below as onAdFail.
            JSONObject responseBean = jsonObject.getJSONObject("native");

            Gson gson = new Gson();
            adUnit = gson.fromJson(responseBean.toString(), NativeAdUnit.class);
            notifyLoadResult(adLoadListener);
        } catch (Exception e) {
            adLoadListener.onAdFail();
        }
    }

    /**
     * Call only after onAdLoad; before that, or after a failed load, titleAsset may be null.
     */
    public String getTitle() {
        return titleAsset.getText();
    }

    public String getDesc() {
        return descData != null ? descData.getValue() : "";
    }

    /**
     * Same precondition as getTitle: imageAsset is set only when a load succeeded.
     */
    public String getImageUrl() {
        return imageAsset.getUrl();
    }

    public String getCta() {
        return ctaData != null ? ctaData.getValue() : "";
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The attach listener on target fires display and impressions at most once. Each click view
     * opens the landing page and fires the click trackers on every tap. A target that is already
     * attached when this runs gets no attach callback until it is attached again.
     */
    public void bindViews(List<View> clickViews, View target) {
        target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {

                // A view attached while hidden is not counted, and only a later attach can record
                // the display.
                if (target.isShown()) {
                    if (listener != null && firstView) {
                        firstView = false;
                        listener.onDisplay();
                        reportEvent(2);
                    }
                }

            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {

            }
        });
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClickUrl();
                }
            });
        }
    }

}
