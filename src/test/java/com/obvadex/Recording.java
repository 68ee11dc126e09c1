package com.obvadex;

import java.lang.reflect.Proxy;
import java.util.List;

/** An app's listener of any type that writes each call, with its plain arguments, into calls. */
final class Recording {
    private Recording() {
    }

    static <T> T listener(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    StringBuilder call = new StringBuilder(method.getName());
                    if (args != null) {
                        for (Object arg : args) {
                            if (arg instanceof String || arg instanceof Number || arg instanceof Boolean) {
                                call.append(' ').append(arg);
                            } else if (arg instanceof List) {
                                call.append(" [").append(((List<?>) arg).size()).append(" ads]");
                            }
                        }
                    }
                    calls.add(call.toString());
                    return null;
            }
        }));
    }
}
