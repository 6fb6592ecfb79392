/*
 * Runs methods of a target object on one background thread by reflection, then hands each result
 * to a callback on the Android main thread. A method of the target calls submit with its own
 * arguments. The task records that caller's name and invokes the target's public method with the
 * same name and argument types. Any argument that has a one-parameter onResult method is pulled
 * out as the callback. The worker then posts the callback to the main looper and polls the shared
 * result field, so the next queued task starts only after that callback has run.
 */
package com.mf.mpos.bluetooth2;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ConnectionManager
{
    private Context appContext;
    /**
     * Single thread, so submitted tasks run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private String returnMethodName = "onResult";
    private Object target = null;
    /**
     * Shared with runOnMainAndWait: it is cleared before each wait, and any non-null value ends
     * the wait. It is volatile so the polling thread sees writes made on the main thread.
     */
    volatile Object result = null;
    /**
     * Created lazily on the main looper by postToMain.
     */
    public Handler handler = null;
    public ConnectionManager(Object target, Context context)
    {
        // The application context is kept so its main looper can be fetched later.
        appContext = context.getApplicationContext();
        this.target = target;
    }
    // Posts the runnable to the main thread and polls until a result has been stored.
    public Object runOnMainAndWait(Runnable runnable)
    {
        result = null;
        postToMain(runnable);
        // Checked every 100 ms. An interrupt is only printed and polling continues, so this
        // returns only once setResult or the posted runnable stores a non-null value.
        while (true)
        {
            Object current = result;
            if (current != null)
            {
                return current;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    public void setResult(Object o) {
        result = o;
    }
    public void postToMain(Runnable runnable)
    {
        if (handler == null)
        {
            handler = new Handler(appContext.getMainLooper());
        }
        handler.post(runnable);
    }
    /**
     * Must be called directly from the method whose name should be invoked on the target, because
     * the task reads the caller two stack frames up. The returned Future yields null; the target's
     * return value goes only to the callback.
     */
    public Future<Object> submit(Object... args)
    {
        ReflectTask reflectTask = new ReflectTask(args);
        return executor.submit(reflectTask);
    }
    private class ReflectTask implements Callable<Object>
    {
        /**
         * Holds the target's return value; stays null when the lookup or the invocation fails.
         */
        Object callResult = null;
        Object callbackTarget = null;
        Method callbackMethod;
        /**
         * Counts the ordinary arguments kept; the callback, if any, is not counted.
         */
        int argCount = 0;
        // Name of the method that called submit(); the same-named method is invoked on the target.
        String methodName = new Exception().getStackTrace()[2].getMethodName();
        Object[] args;
        /**
         * Returns the first public method named onResult that takes exactly one parameter,
         * inherited methods included.
         */
        Method findCallbackMethod(Object o)
        {
            if (o == null) return null;
            Method[] methods = o.getClass().getMethods();
            for (Method method : methods)
            {
                if (method.getName().equals(returnMethodName) && method.getParameterTypes().length == 1)
                {
                    return method;
                }
            }
            return null;
        }
        /**
         * Arguments keep their order. The array is sized for all of them, so when a callback is
         * removed its trailing slot stays null and argCount marks the end. If several arguments
         * have onResult, the last one becomes the callback.
         */
        public ReflectTask(Object[] args) {
            this.args = new Object[args.length];
            int count = 0;
            for (Object o : args)
            {
                Method method = findCallbackMethod(o);
                if (method != null)
                {
                    callbackMethod = method;
                    callbackTarget = o;
                }
                else
                {
                    this.args[count] = o;
                    count += 1;
                    argCount += 1;
                }
            }
        }
        // Boxed argument types are mapped to primitives so the lookup matches primitive parameters.
        Class<?>[] buildArgTypes()
        {
            // Example: args ("abc", 3) give {String.class, int.class}, so a target method taking
            // an Integer parameter would not be found.
            Class<?>[] argTypes = new Class<?>[argCount];
            for (int i = 0; i < argCount; ++i) {
                argTypes[i] = args[i].getClass();
                if (argTypes[i].getName().equals("java.lang.Long"))
                {
                    argTypes[i] = long.class;
                }
                else if (argTypes[i].getName().equals("java.lang.Integer"))
                {
                    argTypes[i] = int.class;
                }
                else if (argTypes[i].getName().equals("java.lang.Boolean"))
                {
                    argTypes[i] = boolean.class;
                }
                else if (argTypes[i].getName().equals("java.lang.Float"))
                {
                    argTypes[i] = float.class;
                }
                else if (argTypes[i].getName().equals("java.lang.Byte"))
                {
                    argTypes[i] = byte.class;
                }
                else if (argTypes[i].getName().equals("java.lang.Short"))
                {
                    argTypes[i] = short.class;
                }
                else if (argTypes[i].getName().equals("java.lang.Character"))
                {
                    argTypes[i] = char.class;
                }
                else if (argTypes[i].getName().equals("java.lang.Double"))
                {
                    argTypes[i] = double.class;
                }
            }
            return argTypes;
        }

        @Override
        public Object call() throws Exception {

            Log.w("LongTask", methodName+" start");
            try {
                // getMethod matches public methods with exactly these parameter types, so a
                // parameter declared as a supertype of an argument's class does not match.
                Method method = target.getClass().getMethod(methodName, buildArgTypes());
                // Up to 12 arguments are passed explicitly; with more, no case matches and
                // callResult stays null.
                switch (argCount)
                {
                    case 0:callResult = method.invoke(target);break;
                    case 1:callResult = method.invoke(target, args[0]);break;
                    case 2:callResult = method.invoke(target, args[0], args[1]);break;
                    case 3:callResult = method.invoke(target, args[0], args[1], args[2]);break;
                    case 4:callResult = method.invoke(target, args[0], args[1], args[2], args[3]);break;
                    case 5:callResult = method.invoke(target, args[0], args[1], args[2], args[3], args[4]);break;
                    case 6:callResult = method.invoke(target, args[0], args[1], args[2], args[3], args[4], args[5]);break;
                    case 7:callResult = method.invoke(target, args[0], args[1], args[2], args[3], args[4], args[5], args[6]);break;
                    case 8:callResult = method.invoke(target, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);break;
                    case 9:callResult = method.invoke(target, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8]);break;
                    case 10:callResult = method.invoke(target, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9]);break;
                    case 11:callResult = method.invoke(target, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], args[10]);break;
                    case 12:callResult = method.invoke(target, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9], args[10], args[11]);break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a callback the task ends without touching the main thread.
            if (callbackTarget != null)
            {
                // Blocks this worker thread until the callback has run on the main thread, so the
                // executor's next task waits as well.
                runOnMainAndWait(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callbackMethod.invoke(callbackTarget, callResult);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            // The callback cannot take the result, e.g. null for a primitive.
                            e.printStackTrace();
                        }
                        // Set even when the invocation threw, so the waiting worker is released.
                        result = methodName;
                    }
                });
            }
            Log.w("LongTask", methodName+" exit");
            return null;
        }
    }
}
