/*
 * Holds one event-bus subscriber method with its event type, thread mode, priority and sticky
 * flag. equals compares a key built on first use from the declaring class, method name and event
 * type name, while hashCode uses Method.hashCode.
 */
package defaultpackage;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.ThreadMode;

public class SubscriberMethod {
    final Class<?> eventType;
    final Method method;
    /**
     * Null until equals first builds it, then kept for later comparisons.
     */
    String methodKey;
    final ThreadMode threadMode;
    final int priority;
    final boolean sticky;

    public SubscriberMethod(Method method, Class<?> eventType, ThreadMode threadMode, int priority,
                            boolean sticky) {
        this.method = method;
        this.threadMode = threadMode;
        this.eventType = eventType;
        this.priority = priority;
        this.sticky = sticky;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof SubscriberMethod) {
            // Both keys are built before comparing. A method onEvent in class a.B taking a.E gives
            // "a.B#onEvent(a.E", with no closing parenthesis.
            buildMethodKey();
            SubscriberMethod otherSubscriberMethod = (SubscriberMethod) other;
            otherSubscriberMethod.buildMethodKey();
            return methodKey.equals(otherSubscriberMethod.methodKey);
        } else {
            return false;
        }
    }

    /**
     * Synchronized on this instance, so concurrent equals calls build each object's key once.
     */
    private synchronized void buildMethodKey() {
        if (methodKey == null) {
            StringBuilder builder = new StringBuilder(64);
            builder.append(method.getDeclaringClass().getName());
            builder.append('#').append(method.getName());
            builder.append('(').append(eventType.getName());
            methodKey = builder.toString();
        }
    }

    @Override
    public int hashCode() {
        // Method.hashCode depends on the declaring class and method name, which are both in the
        // key, so equal objects hash the same.
        return method.hashCode();
    }
}
