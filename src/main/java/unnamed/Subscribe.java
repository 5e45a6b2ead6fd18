package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Marks a method to be an event subscriber.
 *
 * <p>The default thread mode is {@link ThreadMode#POSTING}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD })
public @interface Subscribe {
    // Defaults are non-sticky, the POSTING thread mode and priority 0. RUNTIME retention lets
    // these values be read reflectively.
    boolean sticky() default false;

    ThreadMode threadMode() default ThreadMode.POSTING;

    int priority() default 0;
}
