/*
 * Hosts a React Native screen inside a native activity that has its own toolbar. onCreate reads
 * the bundle file, main module path, component name and launch props from the intent. It then
 * builds the toolbar and a ReactInstanceManager with the app's packages, and starts the component
 * in the root view. The activityBridge object is handed to BridgeReactPackage and lets bridge code
 * reach the toolbar and change back handling by writing backEnabled and backEvent, which
 * onBackPressed then reads. onActivityResult, onBackPressed and onDestroy all use the instance
 * manager, so each relies on onCreate having built it.
 */
package com.symetor.asia.middleware.reactnative;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belnorex.ui.core.FailedLoadingEmptyLayout;
import cn.belnorex.ui.core.customtoolbar.CustomToolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.symetor.asia.middleware.R;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.horcrux.svg.SvgPackage;

import com.extras.ExtrasPackage;
import com.interaction.input.react.InputReactPackage;
import com.interaction.motion.MotionReactPackage;
import com.interaction.screens.ScreensReactPackage;
import com.layout.insets.InsetsReactPackage;
import com.mobile.app.bridge.base.BaseActivity;
import com.mobile.app.bridge.provider.impl.BackEvent;
import com.mobile.app.bridge.reactnative.BackClickListener;
import com.mobile.app.bridge.reactnative.BridgeReactPackage;
import com.mobile.app.bridge.reactnative.ReactBridge;
import com.mobile.app.common.AppHolder;
import com.mobile.app.common.base.HostPage;
import com.mobile.app.common.skin.SkinManager;
import com.mobile.app.common.skin.attr.SkinAttrFactory;
import com.mobile.app.common.skin.model.SkinAttrType;
import com.mobile.app.common.skin.model.SkinItem;
import com.mobile.app.react.extension.ExtensionReactPackage;
import com.mobile.app.ui.toolbar.ToolbarHelper;
import com.symetor.asia.resource.widget.IconMenuItem;
import com.symetor.asia.resource.widget.SimpleTitleMenuItem;
import com.plugins.base.PluginsPackage;
import com.widgets.base.WidgetsPackage;

import kotlin.jvm.functions.Function1;

import org.components.mask.MaskReactPackage;

/**
 * Registers this activity under the given route path so it can be opened by path instead of by
 * class.
 */
@Route(path = "/middleware/CommonReactActivity")
public class CommonReactActivity extends BaseActivity {

    public ReactInstanceManager reactInstanceManager;

    public ToolbarHelper toolbarHelper;

    /**
     * Bundle file to load; when it is null or empty, the packaged asset bundle is used instead.
     */
    public String bundlePath;

    //bundle index
    public String modulePath;
    //RN组建名称
    public String moduleName;
    /**
     * Initial props for the root component; this is null if the intent carries no such extra.
     */
    public Bundle launchParams;

    public ReactRootView reactRootView;

    /**
     * When false, onBackPressed skips the superclass handling. It is only consulted while no
     * backEvent is set.
     */
    public boolean backEnabled = true;
    /**
     * When non-null, a back press is fully taken over: its listener receives the event name and
     * nothing else runs.
     */
    public BackEvent backEvent = null;

    /**
     * Handed to BridgeReactPackage so bridge code can reach the toolbar helper and switch back
     * handling on this activity. The toolbar helper stays null until onCreate sets it.
     */
    public ReactBridge activityBridge = new ReactBridge() {
        @Override
        public ToolbarHelper getToolbarHelper() {
            return toolbarHelper;
        }

        @Override
        public void setBackEnabled(boolean backEnabled) {
            CommonReactActivity.this.backEnabled = backEnabled;
        }

        @Override
        public void setBackEvent(BackEvent backEvent) {
            CommonReactActivity.this.backEvent = backEvent;
        }

        @Override
        public void goBack() {
            // Goes through onBackPressed so a programmatic back obeys the same backEvent and
            // backEnabled rules as the hardware button.
            CommonReactActivity.this.onBackPressed();
        }

        @Override
        public HostPage getHost() {
            return CommonReactActivity.this;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that React Native modules which started activities receive their results.
        reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Copied to a local so the null check and the later use see one value, even if the bridge
        // replaces the field in between.
        BackEvent backEvent = this.backEvent;
        if (backEvent != null) {
            Function1 listener = backEvent.listener;
            String event = backEvent.event;
            if (listener != null) {
                listener.invoke(event);
            }
            // Returns even when the listener is null, so a backEvent set without a listener makes
            // back presses do nothing.
            return;
        }
        if (this.backEnabled)
            super.onBackPressed();
        // Runs whether or not backEnabled is set, after any superclass handling.
        reactInstanceManager.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.middleware_activity_common_react);
        // All four extras are read before the instance is built, because the builder and
        // startReactApplication use them. Missing string extras come back as null.
        bundlePath = getIntent().getStringExtra("KEY_BUNDLE_PATH");
        modulePath = getIntent().getStringExtra("KEY_MODULE_PATH");
        moduleName = getIntent().getStringExtra("KEY_MODULE_NAME");
        launchParams = getIntent().getBundleExtra("KEY_REACT_PARAM");

        CustomToolbar toolbar = findViewById(R.id.ct_rn_toolbar);
        TextView textView = toolbar.addItem(new SimpleTitleMenuItem(this));
        IconMenuItem properties = new IconMenuItem(this, 0);
        properties.iconRes = R.drawable.resource_skin_ic_back;
        properties.clickListener = new BackClickListener(this);
        ImageButton backButton = toolbar.addItem(properties);
        // Registering the back icon with the skin manager under its resource name lets a skin
        // change swap the icon's image source.
        SkinItem skinModel = SkinAttrFactory.create(backButton, SkinAttrType.SRC, "resource_skin_ic_back");
        SkinManager.INSTANCE.registerSkinView(this, skinModel);
        toolbarHelper = new ToolbarHelper(this, toolbar, textView, backButton);

        FailedLoadingEmptyLayout emptyLayout = findViewById(R.id.failed_loading_empty_layout);
        reactRootView = findViewById(R.id.react_root_view);

        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(AppHolder.application)
                .setCurrentActivity(this)
                .setJSMainModulePath(modulePath)
                .setJSBundleFile(TextUtils.isEmpty(bundlePath) ? "assets://index.android.jsbundle" : bundlePath)
                .addPackage(new MainReactPackage())
                //custom package
                .addPackage(new BridgeReactPackage(activityBridge))
                .addPackage(new PluginsPackage())
                .addPackage(new SvgPackage())
                .addPackage(new WidgetsPackage())
                .addPackage(new InputReactPackage())
                .addPackage(new MotionReactPackage())
                .addPackage(new ExtrasPackage())
                .addPackage(new InsetsReactPackage())
                .addPackage(new ScreensReactPackage())
                .addPackage(new MaskReactPackage())
                .addPackage(new ExtensionReactPackage())
                .setInitialLifecycleState(LifecycleState.RESUMED);
        reactInstanceManager = builder.build();
        reactRootView.startReactApplication(reactInstanceManager, moduleName, launchParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The component is unmounted before the instance is destroyed, so the root view releases
        // it while the instance still exists.
        reactRootView.unmountReactApplication();
        reactInstanceManager.destroy();
    }


}
