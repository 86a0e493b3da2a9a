// Stand-in for the AMap search SDK's BusRouteResult: the SDK plans routes on the maker's servers; the
// screens only name this type in their route listener, the stand-in never plans bus routes.
package com.amap.api.services.route;

public class BusRouteResult {
}
