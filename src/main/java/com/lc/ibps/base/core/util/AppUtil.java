package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Keeps the application context, so that code outside the container can look up its beans.
 */
@Component
public class AppUtil implements ApplicationContextAware {

    /**
     * This is static, so getBean fails until Spring has created this component and set the
     * context.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> cls) {
        // Throws if the context has no bean of the type, or more than one.
        return context.getBean(cls);
    }
}
