/*
 * Parameter annotation, kept at runtime, that names a data format (default "binary") with an
 * optional description.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表示参数的数据格式。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamFormat {

  /**
   * 格式。
   */
  String format() default "binary";

  String description() default "";
}
