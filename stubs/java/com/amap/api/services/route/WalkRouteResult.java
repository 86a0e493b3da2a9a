// Stand-in for the AMap search SDK's WalkRouteResult: the SDK plans routes on the maker's servers; the
// screens only name this type in their route listener, the stand-in never plans walks.
package com.amap.api.services.route;

public class WalkRouteResult {
}
