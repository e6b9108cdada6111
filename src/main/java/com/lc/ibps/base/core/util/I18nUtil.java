package com.lc.ibps.base.core.util;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

public class I18nUtil {

    /**
     * The text of the code from the program's messages, with the arguments filled in.
     */
    public static String getMessage(String code, Object... args) {
        // Uses the locale bound to the current thread, and needs AppUtil to hold the context.
        return AppUtil.getBean(MessageSource.class).getMessage(code, args, LocaleContextHolder.getLocale());
    }
}
