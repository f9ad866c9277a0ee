/*
 * Turns a tap on a push notification into navigation. dealWithCustomAction parses the message's
 * custom JSON string and switches on its "type" field: "1" goes to dispatchPushByPage, "3" opens
 * the string in "content" in the system browser, and "4" launches another app's component.
 * dispatchPushByPage picks the in-app web page or the router page. Both page paths navigate at
 * once when the main activity is present; otherwise they start the splash route with a postcard
 * action that carries the target URL. Each parse or navigation failure is caught and logged, so a
 * malformed message ends in a log line and no navigation.
 */
package com.symetor.asia.middleware.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.annotation.Nullable;

import cn.belnorex.logger.Logs;
import cn.belnorex.utils.android.SystemBrowser;

import com.symetor.asia.base.core.AppActivityManager;
import com.symetor.asia.middleware.model.push.PushRouterModel;
import com.symetor.asia.middleware.model.push.PushWebViewModel;
import com.symetor.asia.middleware.router.external.RouteDispatcher;
import com.symetor.asia.middleware.router.internal.RouteManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import app.widget.AppLanguage;
import app.widget.JsonHelper;

/**
 * This class handles clicks on Umeng notification messages
 */
public final class PushNotificationClickHandler extends UmengNotificationClickHandler {
    /**
     * Builds an explicit MAIN/LAUNCHER intent from the top-level "packageName" and "className"
     * fields, e.g. {"type":"4","packageName":"p","className":"p.A"} targets component p/p.A. It
     * returns null when either field is absent or is not a primitive, such as a nested object, so
     * callers must check the result.
     */
    @Nullable
    public static Intent createLaunchIntent(@Nullable JsonObject param) {
        Intent intent = null;
        if (param.isJsonObject()) {
            JsonElement packageElement = param.get("packageName");
            JsonElement clsElement = param.get("className");
            if (packageElement != null && packageElement.isJsonPrimitive() && clsElement != null && clsElement.isJsonPrimitive()) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                ComponentName comp = new ComponentName(packageElement.getAsString(), clsElement.getAsString());
                intent.setComponent(comp);
            }
        }
        return intent;
    }

    /**
     * 打开app路由页面
     */
    public static void openAppRouterPage(Context context, JsonObject routerParamObj) {
        try {
            // routerParamObj is the "param" object from the message's "content"; only its URL is
            // used below.
            PushRouterModel pushRouterModel = JsonHelper.gson.fromJson(routerParamObj, new TypeToken<PushRouterModel>() {
            }.getType());
            // With the main activity running, routing starts from the current top activity.
            // Otherwise the app is started through the splash route, and RouterPostcardAction
            // passes the URL as that route's "url" extra.
            if (AppActivityManager.Companion.getInstance().getMainActivityPresent()) {
                RouteDispatcher.routeTo(AppActivityManager.Companion.getInstance().getTopActivity(), pushRouterModel.getUrl(), null, null);
            } else {
                RouteManager.routeTo(context, "/ccba/SplashActivity", new RouterPostcardAction(pushRouterModel));
            }
        } catch (Exception e) {
            Logs.error("go app router page failed, error = " + e);
        }
    }

    /**
     * 打开webview 页面
     */
    public final void openAppWebPage(Context context, JsonObject webViewParamObj) {
        try {
            PushWebViewModel pushWebViewModel = JsonHelper.gson.fromJson(webViewParamObj, new TypeToken<PushWebViewModel>() {
            }.getType());
            String url = "";
            // Traditional Chinese is checked before simplified Chinese, and the English URL is the
            // fallback for any other language. The same order is repeated in the else branch, so
            // change both together.
            if (AppActivityManager.Companion.getInstance().getMainActivityPresent()) {
                if (AppLanguage.isTraditionalChinese()) {
                    RouteManager.openWebPage(context, pushWebViewModel.getZhTraditionUrl());
                } else if (AppLanguage.isSimplifiedChinese()) {
                    RouteManager.openWebPage(context, pushWebViewModel.getZhSimpleUrl());
                } else {
                    RouteManager.openWebPage(context, pushWebViewModel.getEnUrl());
                }
            } else {
                if (AppLanguage.isTraditionalChinese()) {
                    url = pushWebViewModel.getZhTraditionUrl();
                } else if (AppLanguage.isSimplifiedChinese()) {
                    url = pushWebViewModel.getZhSimpleUrl();
                } else {
                    url = pushWebViewModel.getEnUrl();
                }
                RouteManager.routeTo(context, "/ccba/SplashActivity",
                        new WebPostcardAction(PushNotificationClickHandler.this, url));
            }
        } catch (Exception e) {
            Logs.error("go app web failed, error = " + e);
        }
    }

    /**
     * 内部页面通过page字段分发
     */
    public final void dispatchPushByPage(Context context, JsonObject pushParam) {
        try {
            // Expected shape: {"content":{"page":"0","param":{...}}}. A missing field or wrong
            // JSON kind throws and is logged; a page value other than "0" or "1" falls through
            // silently.
            JsonObject contentObj = pushParam.get("content").getAsJsonObject();
            JsonObject openParam = contentObj.get("param").getAsJsonObject();
            String page = contentObj.get("page").getAsString();
            switch (page) {
                case "0":
                    openAppWebPage(context, openParam);
                    break;
                case "1":
                    openAppRouterPage(context, openParam);
                    break;
            }
        } catch (Exception e) {
            Logs.error("native type parse failed, error = " + e);
        }
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        // The superclass handling runs first, before the custom payload is read.
        super.dealWithCustomAction(context, uMessage);

        //读取自定义数据
        String customStr = uMessage.custom;
        try {
            //解析数据
            JsonObject jsonObject = JsonHelper.parser.parse(customStr).getAsJsonObject();
            // "type" is compared as a string, so a numeric 1 in the JSON still matches via
            // getAsString, but "01" does not.
            String type = jsonObject.get("type").getAsString();
            switch (type) {
                case "1":
                    dispatchPushByPage(context, jsonObject);
                    break;
                case "2":
                    break;
                case "3":
                    // Each action has its own try, so a failure is logged under a specific message
                    // instead of the generic parse error.
                    try {
                        // For type "3", "content" must be a plain string URL, unlike type "1",
                        // where it is an object.
                        String url = jsonObject.get("content").getAsString();
                        SystemBrowser.open(context, url);
                    } catch (Exception e) {
                        Logs.error("go system web failed, error = " + e);
                    }
                    break;
                case "4":
                    try {
                        Intent launchIntent = createLaunchIntent(jsonObject);
                        if (launchIntent != null) {
                            // When the component resolves to an activity that is not exported, the
                            // SecurityException is caught just below, so startActivity is never
                            // reached. If it does not resolve at all, activityInfo is null and
                            // startActivity is still attempted; its exception is logged the same
                            // way.
                            ActivityInfo activityInfo = launchIntent.resolveActivityInfo(context.getPackageManager(), 0);
                            if (activityInfo != null && !activityInfo.exported) {
                                throw new SecurityException("activity is not exported: " + launchIntent.getComponent());
                            }
                        }
                        context.startActivity(launchIntent);
                    } catch (Exception e) {
                        Logs.error("go other app  failed, error = " + e);
                    }
                    break;
            }
        } catch (Exception e) {
            Logs.error("parse push message  failed, error = " + e);
        }
    }
}
