package plobalapps.android.baselib.model;

/** Stand-in for the maker's base library, which can't be had: one configured feature. */
public class AppFeature {

    private final String id;
    private final String feature_name;
    private final String feature_json;

    public AppFeature(String id, String feature_name, String feature_json) {
        this.id = id;
        this.feature_name = feature_name;
        this.feature_json = feature_json;
    }

    public String getId() {
        return id;
    }

    public String getFeature_name() {
        return feature_name;
    }

    public String getFeature_json() {
        return feature_json;
    }
}
