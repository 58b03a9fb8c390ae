/*
 * Builds a dynamic proxy for any requested interface, loaded through DynamicLoaderFallback's class
 * loader, with every call routed to one shared invocation handler.
 */
package com.facebook.ads.internal.dynamicloading;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import unnamed.ProxyInvocationHandler;

public final class b {
    public Method a;
    public final ProxyInvocationHandler b = new ProxyInvocationHandler(1, this);

    public final Object a(Class cls) {
        return cls.cast(Proxy.newProxyInstance(DynamicLoaderFallback.class.getClassLoader(), new Class[]{cls}, this.b));
    }
}
