package plobalapps.android.baselib.model;

/** Stand-in for the maker's base library, which can't be had: the app's id, menu type and name. */
public class AppInfo {

    private final String app_id;
    private final String menu_type;
    private final String name;

    public AppInfo(String app_id, String menu_type, String name) {
        this.app_id = app_id;
        this.menu_type = menu_type;
        this.name = name;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getMenu_type() {
        return menu_type;
    }

    public String getName() {
        return name;
    }
}
