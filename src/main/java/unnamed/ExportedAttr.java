/*
 * Runtime-retained annotation for fields and methods, giving a required short name and optional
 * alias names that reflection can read.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface ExportedAttr {
    // short name
    String value();

    // alias names
    String[] aliases() default {};
}
