// Stand-in for EasyPermissions' AfterPermissionGranted (pub.devrel.easypermissions): marks the
// method EasyPermissions calls once all permissions of the request with this code are granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
