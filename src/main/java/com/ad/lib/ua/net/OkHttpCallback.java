/*
 * Callback for OkHttpUtil.postJson, which parses the reply into the type given by getType.
 */
package com.ad.lib.ua.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * http 请求回调，T 为返回数据的实体类型
 */

public abstract class OkHttpCallback<T> {

    /**
     * 子类声明的 T 的实际类型
     */
    Type getType() {
        // Reads the direct superclass's type argument, so a subclass must name T concretely, for
        // example OkHttpCallback<Bucket>.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Exception e);
}
