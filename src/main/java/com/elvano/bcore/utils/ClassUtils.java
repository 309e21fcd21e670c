/*
 * Reflection helpers that obtain objects by class name and dispatch named calls to them.
 * getInstance prefers a public static no-argument getInstance() and falls back to the declared
 * no-argument constructor, even a private one. invoke takes the first public one-argument method
 * with the given name, in the unspecified order of getMethods, and adapts params to its parameter
 * type. Both log failures and return null rather than throw.
 */
package com.elvano.bcore.utils;

import com.elvano.bcore.base.BCoreLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 反射工具：按类名取得实例，按方法名调用
 */
public class ClassUtils
{
    /**
     * 有公开的静态 getInstance() 时取其单例，否则用无参构造函数创建；类不存在或不是 type 时返回 null
     */
    public static <T> T getInstance(String className, Class<T> type)
    {
        try
        {
            Class<?> clazz = Class.forName(className);
            Object instance;
            try
            {
                // invoke(null) works only when getInstance is static; an instance method throws
                // here, and the outer catch turns that into null.
                instance = clazz.getMethod("getInstance").invoke(null);
            }
            catch (NoSuchMethodException e)
            {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            }
            // A wrong type makes cast throw ClassCastException, which the catch below also turns
            // into a null result.
            return type.cast(instance);
        }
        catch (Exception e)
        {
            BCoreLog.e("can't create " + className + ": " + e);
            return null;
        }
    }
    
    /**
     * 调用 target 的公开方法 functionName：参数为 Map 的方法收到 params，只有一个其他类型参数的方法
     * （如 open(boolean)）收到 params 中唯一的值。没有该方法时返回 null。
     */
    public static Object invoke(Object target, String moduleName, String functionName, Map<String, Object> params)
    {
        for (Method method : target.getClass().getMethods())
        {
            if (!method.getName().equals(functionName) || method.getParameterTypes().length != 1)
            {
                continue;
            }
            Class<?> type = method.getParameterTypes()[0];
            Object arg = params;
            if (!Map.class.isAssignableFrom(type))
            {
                // Example: params {"open":"true"} for open(boolean) gives Boolean.TRUE. With
                // several entries, the value taken depends on the map's iteration order. An empty
                // map passes null, which a primitive parameter rejects, so the catch below returns
                // null.
                arg = params.isEmpty() ? null : params.values().iterator().next();
                if ((type == boolean.class || type == Boolean.class) && arg instanceof String)
                {
                    arg = Boolean.valueOf((String)arg);
                }
            }
            try
            {
                return method.invoke(target, arg);
            }
            catch (Exception e)
            {
                BCoreLog.e(moduleName + "." + functionName + " failed: " + e);
                return null;
            }
        }
        BCoreLog.w(moduleName + " has no function " + functionName);
        return null;
    }
}
