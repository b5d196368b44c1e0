// Stand-in for the app's cc.sdkutil framework: marks a method as the listener (of the given types) for the given view ids.
package cc.sdkutil.model.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CCInjectEvent {
    int[] value();

    Class<?>[] clazz();
}
