// Stand-in for the AMap search SDK's DriveRouteResult: the SDK plans routes on the maker's servers;
// the stand-in RouteSearch answers with the one drive it computed.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {
    private final List<DrivePath> paths = new ArrayList<>();

    DriveRouteResult(DrivePath path) {
        paths.add(path);
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
