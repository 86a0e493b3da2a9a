// Stand-in for the AMap search SDK's DistrictSearchQuery: the SDK answers from the maker's servers;
// this plain query is what the stand-in DistrictSearch looks up in the place list.
package com.amap.api.services.district;

public class DistrictSearchQuery {
    private String keywords;
    private boolean showBoundary;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    /**
     * Ignored here: nothing reads showBoundary, whereas in the AMap SDK true asks for the
     * district's boundary points.
     */
    public void setShowBoundary(boolean showBoundary) {
        this.showBoundary = showBoundary;
    }
}
