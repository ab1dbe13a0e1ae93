// Stand-in for the Android mediarouter-v7 library (not served): a set of control categories.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> mCategories;

    private MediaRouteSelector(List<String> categories) {
        mCategories = categories;
    }

    /** A route matches when it supports one of the selector's categories. */
    boolean matches(MediaRouter.RouteInfo route) {
        for (String category : mCategories) {
            if (route.supportsControlCategory(category)) {
                return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private final List<String> mCategories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            if (!mCategories.contains(category)) {
                mCategories.add(category);
            }
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(new ArrayList<>(mCategories));
        }
    }
}
