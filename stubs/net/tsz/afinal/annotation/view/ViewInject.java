/* Stand-in for the afinal library's @ViewInject (not served by any registry): marks an activity field
 * that FinalActivity.initInjectedView fills with findViewById(id); click names the activity's
 * method m(View) that a tap on the view calls. */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int id();

    String click() default "";
}
