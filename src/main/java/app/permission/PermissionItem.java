package app.permission;

/**
 * One permission to ask for, the name shown for it, and whether the feature needs it. An alternate
 * or extra permission is asked for with it.
 */
public class PermissionItem {
    public String permission;
    public String name;
    public boolean required;
    public String alternatePermission;
    public String extraPermission;
    public String suffix;

    public PermissionItem(String permission, String name, boolean required) {
        this.permission = permission;
        this.name = name;
        this.required = required;
    }
}
