/*
 * Holds one language's server configuration, filled in by ServerConfigHelper.loadServerConfig from
 * a language code. Three static caches, one per language, are each created on first request and
 * then reused, and getCurrent picks among them by the app language. The instance getters read
 * nested sections and turn a missing section or value into an empty string or empty list, so
 * callers need no null checks.
 */
package com.symetor.asia.middleware.manager;

import com.symetor.asia.middleware.net.helper.ServerConfigHelper;
import com.symetor.asia.network.model.config.Agreement;
import com.symetor.asia.network.model.config.CcbaAppInfo;
import com.symetor.asia.network.model.config.FaqUrl;
import com.symetor.asia.network.model.config.RegularExpression;
import com.symetor.asia.network.model.config.SimulatedUrl;
import com.symetor.asia.network.model.config.Statement;
import com.symetor.asia.network.model.config.TradeUrl;

import app.widget.AppLanguage;

public final class ServerConfig {
    /**
     * Each cache is volatile so that a thread reading a non-null reference outside the lock also
     * sees the fields written by the load before the reference was published.
     */
    public static volatile ServerConfig simplifiedChineseConfig;
    public static volatile ServerConfig traditionalChineseConfig;
    public static volatile ServerConfig englishConfig;
    public SimulatedUrl simulatedUrl;
    public String baseUrl;
    public String bankName;
    public String contactPhone;
    public String copyright;
    public Agreement agreement;
    public Statement statement;
    public FaqUrl faqUrl;
    public String statementUrl;
    public String helpUrl;
    public CcbaAppInfo ccbaAppInfo;
    public RegularExpression regularExpression;
    public String securityTipsUrl;
    public String helperAndCustomerUrl;
    public String language;
    public String activityCenterUrl;
    public String tradePhoneNumber;
    public String systemMaintenanceScheduleUrl;
    public String costAndProfitUrl;
    public TradeUrl tradeUrl;

    /**
     * Double-checked locking: the config is loaded into a local and only then stored, so no other
     * thread can see a half-filled object; the lock is shared by all three languages, so a first
     * load of one waits for a first load of another. Nothing in this class resets a cache once it
     * is set.
     */
    public static ServerConfig getEnglish() {
        if (englishConfig == null) {
            synchronized (ServerConfig.class) {
                if (englishConfig == null) {
                    ServerConfig config = new ServerConfig();
                    ServerConfigHelper.loadServerConfig(config, "en");
                    englishConfig = config;
                }
            }
        }
        return englishConfig;
    }

    /**
     * The config of the current app language; the same as getCurrent().
     */
    public static ServerConfig getInstance() {
        return getCurrent();
    }

    /**
     * Checks run simplified, traditional, then English; a language matching none of them falls
     * back to the simplified Chinese config.
     */
    public static ServerConfig getCurrent() {
        if (AppLanguage.isSimplifiedChinese()) {
            return getSimplifiedChinese();
        }
        if (AppLanguage.isTraditionalChinese()) {
            return getTraditionalChinese();
        }
        if (AppLanguage.isEnglish()) {
            return getEnglish();
        }
        return getSimplifiedChinese();
    }

    /**
     * Same lazy, locked load as getEnglish, with the code zh-hans; it also serves as the fallback
     * in getCurrent.
     */
    public static ServerConfig getSimplifiedChinese() {
        if (simplifiedChineseConfig == null) {
            synchronized (ServerConfig.class) {
                if (simplifiedChineseConfig == null) {
                    ServerConfig config = new ServerConfig();
                    ServerConfigHelper.loadServerConfig(config, "zh-hans");
                    simplifiedChineseConfig = config;
                }
            }
        }
        return simplifiedChineseConfig;
    }

    /**
     * Same lazy, locked load as getEnglish, with the code zh-hant.
     */
    public static ServerConfig getTraditionalChinese() {
        if (traditionalChineseConfig == null) {
            synchronized (ServerConfig.class) {
                if (traditionalChineseConfig == null) {
                    ServerConfig config = new ServerConfig();
                    ServerConfigHelper.loadServerConfig(config, "zh-hant");
                    traditionalChineseConfig = config;
                }
            }
        }
        return traditionalChineseConfig;
    }

    /**
     * Returns an empty string when the agreement section or its version is absent, so an absent
     * version and an empty one look the same to callers.
     */
    public final String getAgreementVersion() {
        Agreement agreement = this.agreement;
        return (agreement == null || agreement.getVersion() == null) ? "" : this.agreement.getVersion();
    }

    /**
     * The trade URL getters below share this pattern: a null section or a null value gives an
     * empty string.
     */
    public final String getGeneralOrderUrl() {
        TradeUrl tradeUrl = this.tradeUrl;
        return (tradeUrl == null || tradeUrl.getGeneralOrderUrl() == null) ? "" : this.tradeUrl.getGeneralOrderUrl();
    }

    public final String getMarketPriceOrderUrl() {
        TradeUrl tradeUrl = this.tradeUrl;
        return (tradeUrl == null || tradeUrl.getMarketPriceOrderUrl() == null) ? "" : this.tradeUrl.getMarketPriceOrderUrl();
    }

    public final String getStopLoseOrderUrl() {
        TradeUrl tradeUrl = this.tradeUrl;
        return (tradeUrl == null || tradeUrl.getStopLoseOrderUrl() == null) ? "" : this.tradeUrl.getStopLoseOrderUrl();
    }

    public final String getOpenAccountUrl() {
        CcbaAppInfo ccbaAppInfo = this.ccbaAppInfo;
        return (ccbaAppInfo == null || ccbaAppInfo.getOpenAccountUrl() == null) ? "" : ccbaAppInfo.getOpenAccountUrl();
    }

    public final String getTradeFeeListUrl() {
        TradeUrl tradeUrl = this.tradeUrl;
        return (tradeUrl == null || tradeUrl.getTradeFeeListUrl() == null) ? "" : this.tradeUrl.getTradeFeeListUrl();
    }

    /**
     * Reads the home page URL from the statement section, not from the statementUrl field.
     */
    public final String getHomePageUrl() {
        Statement statement = this.statement;
        return (statement == null || statement.getHomePageUrl() == null) ? "" : statement.getHomePageUrl();
    }

    public final String getOrderTodayPageUrl() {
        Statement statement = this.statement;
        return (statement == null || statement.getOrderTodayUrl() == null) ? "" : statement.getOrderTodayUrl();
    }

    /**
     * The login patterns; an empty list, never null, when the config has none.
     */
    public final java.util.List<String> getAccountIdRegularExpression() {
        RegularExpression regularExpression = this.regularExpression;
        return (regularExpression == null || regularExpression.getAccountId() == null) ? java.util.Collections.<String>emptyList() : regularExpression.getAccountId();
    }

    /**
     * Password patterns, with the same empty-list fallback as the account-id patterns.
     */
    public final java.util.List<String> getPasswordRegularExpression() {
        RegularExpression regularExpression = this.regularExpression;
        return (regularExpression == null || regularExpression.getPassword() == null) ? java.util.Collections.<String>emptyList() : regularExpression.getPassword();
    }
}
