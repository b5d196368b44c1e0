// Stand-in for the app's cc.sdkutil framework: marks a field to be bound to the view with this id by CCInjectUtil.
package cc.sdkutil.model.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CCInjectRes {
    int value();
}
