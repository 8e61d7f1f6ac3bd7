package com.jaldarex.walktalktrack.pojo.geocode;

/**
 * Answer of the geocoding call (IApiRepo.getGeoLocation). No caller reads any member.
 */
public class GeoResponse {

}
