/*
 * Builds the ordered interceptor list for one request type, 0 through 7; any other type throws
 * IllegalArgumentException. Caller-supplied interceptors come first. Next come the header,
 * content-type marking, logging, signature, response-check, cache-validation and encryption
 * interceptors chosen by type, then the progress, cookie, force-interrupt and cache interceptors,
 * and last the internal-header stripper. Order matters because each interceptor sees the request
 * as changed by those before it.
 */
package app.network.interceptor;

import androidx.annotation.NonNull;

import app.barcode.DelegatingAdapter;
import app.progress.ProgressInterceptor;
import cache.CacheInterceptor;
import cache.CacheValidationInterceptor;
import net.jalvovia.ApiServiceHolder;
import okhttp3.Interceptor;

import java.util.ArrayList;

/**
 * 根据请求类型创建协议栈
 *
 */
public final class InterceptorFactory {

    /**
     * 获取拦截器协议栈
     *
     * @param config          配置
     * @param type            类型
     * @param progressAdapter 进度监听，可为null
     * @return 协议栈
     */
    public static ArrayList<Interceptor> createInterceptors(@NonNull ApiServiceHolder config,
                                                    int type,
                                                    DelegatingAdapter progressAdapter) {
        ArrayList<Interceptor> interceptors = new ArrayList<>();

        // ApiService使用方自定义的Interceptor，作为协议栈头部
        if (config.interceptors.size() > 0) {
            interceptors.addAll(config.interceptors);
        }

        // 公共Header追加
        if (type != 5) {
            HeaderInterceptor headerInterceptor = new HeaderInterceptor();
            headerInterceptor.config = config;
            interceptors.add(headerInterceptor);
        }

        // 设置中间管道的Header，这些Header内部使用
        switch (type) {
            case 0:
            case 4:
            case 5:
                break;

            case 1:
                interceptors.add(new ContentTypeTransformInterceptor.EncryptedTypeOneInterceptor(config));
                break;

            case 2:
            case 6:
                interceptors.add(new ContentTypeTransformInterceptor.EncryptedTypeTwoInterceptor(config));
                break;

            case 3:
            case 7:
                interceptors.add(new ContentTypeTransformInterceptor.EncryptedTypeThreeInterceptor(config));
                break;

            default:
                throw new IllegalArgumentException("Unsupported request type:" + type);
        }

        // 日志输出
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor();
        loggingInterceptor.config = config;
        interceptors.add(loggingInterceptor);

        // 请求校验、签名
        switch (type) {
            case 0:
                interceptors.add(new SignatureInterceptor.SessionKeySignature(config));
                interceptors.add(new AbnormalResponseInterceptor.LenientResponseCheck(config));
                interceptors.add(new CacheValidationInterceptor());
                break;

            case 1:
                interceptors.add(new SignatureInterceptor.SessionKeySignature(config));
                interceptors.add(new AbnormalResponseInterceptor.StrictResponseCheck(config));
                interceptors.add(new CacheValidationInterceptor());
                interceptors.add(new ConfigKeyInterceptor(config));
                break;

            case 2:
                interceptors.add(new SignatureInterceptor.RandomKeySignature(config));
                interceptors.add(new AbnormalResponseInterceptor.StrictResponseCheck(config));
                interceptors.add(new CacheValidationInterceptor());
                // AuthHeaderInterceptor throws if the request lacks the trade certificate header.
                interceptors.add(new AuthHeaderInterceptor(config));
                break;

            case 3:
                interceptors.add(new SignatureInterceptor.SessionKeySignature(config));
                interceptors.add(new AbnormalResponseInterceptor.StrictResponseCheck(config));
                interceptors.add(new CacheValidationInterceptor());
                interceptors.add(new ConfigKeyOrHashInterceptor(config));
                break;

            case 4:
                interceptors.add(new SignatureInterceptor.RandomKeySignature(config));
                interceptors.add(new AbnormalResponseInterceptor.LenientResponseCheck(config));
                interceptors.add(new CacheValidationInterceptor());
                break;

            case 5:
                break;

            // Unlike type 2, the signature here comes after the encryption interceptor, so it sees
            // the encrypted body and the final Content-Type.
            case 6:
                interceptors.add(new AbnormalResponseInterceptor.StrictResponseCheck(config));
                interceptors.add(new CacheValidationInterceptor());
                interceptors.add(new AuthHeaderInterceptor(config));
                interceptors.add(new SignatureInterceptor.RandomKeySignature(config));
                break;

            case 7:
                interceptors.add(new SignatureInterceptor.UserKeySignature(config));
                interceptors.add(new AbnormalResponseInterceptor.StrictResponseCheck(config));
                interceptors.add(new CacheValidationInterceptor());
                interceptors.add(new ConfigHashInterceptor(config));
                break;

            default:
                throw new IllegalArgumentException("Unsupported request type:" + type);
        }

        // 上传下载进度监听
        if (progressAdapter != null) {
            ProgressInterceptor progressInterceptor = new ProgressInterceptor();
            progressInterceptor.listener = progressAdapter;
            interceptors.add(progressInterceptor);
        }

        // Cookie管理
        interceptors.add(new CookieNetworkInterceptor(0));

        // 强制中断的拦截
        interceptors.add(new ForceInterruptInterceptor());

        // 缓存拦截
        CacheInterceptor cacheInterceptor = new CacheInterceptor();
        cacheInterceptor.cacheManager = config;
        interceptors.add(cacheInterceptor);

        // 清理内部Header
        interceptors.add(new InternalHeaderStripInterceptor());

        return interceptors;
    }
}
