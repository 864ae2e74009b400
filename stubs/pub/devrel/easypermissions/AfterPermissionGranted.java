package pub.devrel.easypermissions;

// Stand-in for EasyPermissions (pub.devrel:easypermissions), which no registry here serves for
// android.support: marks the method to run again once the permissions of this request code are granted.

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
