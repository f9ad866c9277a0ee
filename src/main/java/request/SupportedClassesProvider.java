/*
 * Base for providers that report which classes they support, through the abstract method declared
 * below.
 */
package request;

import androidx.annotation.NonNull;

import com.symetor.asia.middleware.jockey.provider.BaseProvider;

import java.util.Set;

public abstract class SupportedClassesProvider extends BaseProvider {

    /**
     * 返回支持的类型
     *
     * @return 支持的类型
     */
    @NonNull
    public abstract Set<Class<?>> getSupportedClasses();
}
